/*
 * Root of the bean tree Gson builds from each element of the Garlato orders list; nested objects
 * and arrays map to Address, OrderContact, Payment, OrderSource, OrderRest and OrderItem. Only
 * order_id has a setter.
 */
package com.genorder.bean;

import java.util.Date;
import java.util.List;

/**
 * An order as the Garlato API sends it; Gson fills the fields by their JSON names.
 */
public class GeneralOrder {
	/**
	 * The tests expect an order with an empty id to get no POS order and to stay open at Garlato.
	 */
	private String order_id;
	private String table_num;
	private List<OrderContact> order_contact;
	private Address address;
	/**
	 * Parsed by Gson's default date handling; the tests send ISO 8601 strings in UTC.
	 */
	private Date order_date_delivery;
	private String order_discount;
	private String delivery_fee;
	/**
	 * Money stays as the sent string; the tests expect the tip taken off, e.g. 110.00 with a 10.00
	 * tip gives 100.0.
	 */
	private String order_total;
	private String order_tip;
	/**
	 * Primitive, so a missing key reads as 0.
	 */
	private int num_of_dinners;
	private String collector_id;
	private String order_remark;
	private String company_name;
	private List<Payment> payments;
	private OrderSource order_source;
	/**
	 * Its rest_local_id decides which restaurant the saved order is listed under.
	 */
	private OrderRest order_rest;
	private List<OrderItem> order_items;

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getTable_num() {
		return table_num;
	}
	public List<OrderContact> getOrder_contact() {
		return order_contact;
	}
	public Address getAddress() {
		return address;
	}
	public Date getOrder_date_delivery() {
		return order_date_delivery;
	}
	public String getOrder_discount() {
		return order_discount;
	}
	public String getDelivery_fee() {
		return delivery_fee;
	}
	public String getOrder_total() {
		return order_total;
	}
	public String getOrder_tip() {
		return order_tip;
	}
	public int getNum_of_dinners() {
		return num_of_dinners;
	}
	public String getCollector_id() {
		return collector_id;
	}
	public String getOrder_remark() {
		return order_remark;
	}
	public String getCompany_name() {
		return company_name;
	}
	public List<Payment> getPayments() {
		return payments;
	}
	public OrderSource getOrder_source() {
		return order_source;
	}
	public OrderRest getOrder_rest() {
		return order_rest;
	}
	public List<OrderItem> getOrder_items() {
		return order_items;
	}
}
