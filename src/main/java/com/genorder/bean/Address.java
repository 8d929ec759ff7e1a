/*
 * Delivery address of a GeneralOrder, filled by Gson from the keys named like the fields; only
 * getters exist, so values are fixed after parsing.
 */
package com.genorder.bean;

public class Address {
	private String street;
	private String house_number;
	private String entrance;
	private String floor_num;
	private String appartment;
	private String city;
	private String address_remark;
	/**
	 * Boxed so an absent coordinate stays null; the tests expect latitude and longitude joined as
	 * "32.5;34.9".
	 */
	private Double gps_geo_lat;
	private Double gps_geo_lng;

	public String getStreet() {
		return street;
	}
	public String getHouse_number() {
		return house_number;
	}
	public String getEntrance() {
		return entrance;
	}
	public String getFloor_num() {
		return floor_num;
	}
	public String getAppartment() {
		return appartment;
	}
	public String getCity() {
		return city;
	}
	public String getAddress_remark() {
		return address_remark;
	}
	public Double getGps_geo_lat() {
		return gps_geo_lat;
	}
	public Double getGps_geo_lng() {
		return gps_geo_lng;
	}
}
