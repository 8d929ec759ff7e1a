/*
 * Lays out an order header as one "~"-separated text record, with each field at a fixed position,
 * and holds that record. The constructor taking a ToOrderHeader copies its fields into a list of
 * headerSize empty strings at the positions the constants name, then joins positions 1 to
 * headerSize - 1 into the record. The constructor taking a String, and setHeader_record, store an
 * existing record and add a leading "~" when it is missing. Positions that no constant names, such
 * as 10 or 19, are always written as empty fields.
 */
package com.elnorel.bean;

import java.util.ArrayList;
import java.util.List;

public class ToOrderHeaderShema{
	
	/**
	 * Length of the working list, counting the unused slot 0, so a built record holds headerSize -
	 * 1 = 78 fields, each followed by "~".
	 */
	public static final short headerSize 					= 79;
	/**
	 * Each position constant below, including orderCollectorId, orderNumOfDinners,
	 * orderGeoLocationXY and orderPaymentTrasactionId, is a 1-based field index; all are distinct
	 * and below headerSize, so no two fields overwrite each other.
	 */
	public static final short custPhoneNumberPoz 			= 1;
	public static final short custNamePoz 					= 2;
	public static final short orderAddressStreetPoz 		= 3;
	public static final short orderReceiveTimePoz 			= 4;
	public static final short orderDestDatePoz 				= 5;
	public static final short orderDestTimePoz 				= 6;
	public static final short orderAddressCommentPoz 		= 7;
	public static final short orderDiscounNISPoz 			= 8;
	public static final short orderDeliveryFeeNISPoz 		= 9;
	public static final short orderTotalPoz 				= 11;
	public static final short orderTotalCOCPoz 				= 12;
	public static final short orderAddressFloorPoz 			= 13;
	public static final short orderAddressFlatPoz 			= 14;
	public static final short orderAddressHousePoz 			= 15;
	public static final short orderAddressEntrancePoz 		= 16;
	public static final short orderClientCreditTotalPoz 	= 17;
	public static final short orderCollectorId 				= 18;
	public static final short orderTypeOfPaymentPoz 		= 21;
	public static final short orderDeliveryFeeInPersentPoz 	= 23;
	public static final short orderNumOfDinners 			= 24;
	public static final short orderCustomerNumberPoz 		= 27;
	public static final short orderNumberPoz 				= 30;
	public static final short orderAddressCityPoz 			= 31;
	public static final short orderMobilePhoneNumberPoz 	= 32;
	public static final short orderMinimumPricePoz 			= 33;
	public static final short orderCommentPoz 				= 34;
	public static final short orderPriceCanceldeliveryFeePoz = 37;
	public static final short orderDiscountInPercentPoz		= 38;
	public static final short orderPaymentCibusCompanyIdPoz	= 45;
	public static final short orderPaymentCibusCardNumPoz	= 46;
	public static final short orderCustomerCompanyNamePoz	= 47;
	public static final short orderCreditCardNumberPoz		= 48;
	public static final short orderCreditCardValidityPoz	= 49;
	public static final short orderCreditOwnerIDPoz		= 50;
	public static final short orderSourcePoz				= 51;
	public static final short orderPaymentTenbisCompanyIDPoz	= 52;
	public static final short orderPaymentTenbisCardNumPoz		= 53;
	public static final short orderPaymentTenbisSumPoz		= 54;
	public static final short orderCustomerEmailPoz		= 56;
	public static final short orderCustomerPostIndexPoz		= 57;
	public static final short orderCustomerFaxNumberPoz		= 58;
	public static final short orderCustomerPhoneNumPoz		= 59;
	public static final short orderCustomerOrderIdPoz		= 60;
	public static final short orderCreditCardCVVPoz		= 61;
	public static final short orderCreditCardSumPoz		= 62;
	public static final short orderCibusSumPoz				= 68;
	public static final short orderGoodiesCardPoz				= 69;
	public static final short orderGoodiesSumPoz				= 73;
	public static final short orderGeoLocationXY				= 75;
	public static final short orderPaymentTrasactionId			= 78;
	
	
	
	/**
	 * Stays "" after the no-argument constructor; only setHeader_record turns a null into "~".
	 */
	private String header_record 							= "";
	
	/**
	 * Leaves header_record as "" until setHeader_record is called.
	 */
	public ToOrderHeaderShema(){
		
	}
	
	public ToOrderHeaderShema(ToOrderHeader toorder_header){
		// Starts from 79 empty strings, so a null header, or any getter returning null, still
		// yields a full record of empty fields.
		List<String> headerDets = emptyHeaderList();
		// Every position used below is distinct, so the order of these set calls does not change
		// the result.
		if (toorder_header != null) {
			set(headerDets, custPhoneNumberPoz, toorder_header.getCustPhoneNumber());
			set(headerDets, custNamePoz, toorder_header.getCustName());
			set(headerDets, orderAddressStreetPoz, toorder_header.getOrderAddressStreet());
			set(headerDets, orderReceiveTimePoz, toorder_header.getOrderReceiveTime());
			set(headerDets, orderDestDatePoz, toorder_header.getOrderDestDate());
			set(headerDets, orderDestTimePoz, toorder_header.getOrderDestTime());
			set(headerDets, orderAddressCommentPoz, toorder_header.getOrderAddressComment());
			set(headerDets, orderDiscounNISPoz, toorder_header.getOrderDiscounNIS());
			set(headerDets, orderDeliveryFeeNISPoz, toorder_header.getOrderDeliveryFeeNIS());
			set(headerDets, orderTotalPoz, toorder_header.getOrderTotal());
			set(headerDets, orderTotalCOCPoz, toorder_header.getOrderTotalCOC());
			set(headerDets, orderAddressFloorPoz, toorder_header.getOrderAddressFloor());
			set(headerDets, orderAddressFlatPoz, toorder_header.getOrderAddressFlat());
			set(headerDets, orderAddressHousePoz, toorder_header.getOrderAddressHouse());
			set(headerDets, orderAddressEntrancePoz, toorder_header.getOrderAddressEntrance());
			set(headerDets, orderClientCreditTotalPoz, toorder_header.getOrderClientCreditTotal());
			set(headerDets, orderCollectorId, toorder_header.getOrderCollectorID());
			set(headerDets, orderTypeOfPaymentPoz, toorder_header.getOrderTypeOfPayment());
			set(headerDets, orderDeliveryFeeInPersentPoz, toorder_header.getOrderDeliveryFeeInPersent());
			set(headerDets, orderCustomerNumberPoz, toorder_header.getOrderCustomerNumber());
			set(headerDets, orderNumOfDinners, toorder_header.getOrderNumOfDinners());
			set(headerDets, orderNumberPoz, toorder_header.getOrderNumber());
			set(headerDets, orderAddressCityPoz, toorder_header.getOrderAddressCity());
			set(headerDets, orderMobilePhoneNumberPoz, toorder_header.getOrderMobilePhoneNumber());
			set(headerDets, orderMinimumPricePoz, toorder_header.getOrderMinimumPrice());
			set(headerDets, orderCommentPoz, toorder_header.getOrderComment());
			set(headerDets, orderPriceCanceldeliveryFeePoz, toorder_header.getOrderPriceCanceldeliveryFee());
			set(headerDets, orderDiscountInPercentPoz, toorder_header.getOrderDiscountInPercent());
			set(headerDets, orderPaymentCibusCompanyIdPoz, toorder_header.getOrderPaymentCibusCompanyId());
			set(headerDets, orderPaymentCibusCardNumPoz, toorder_header.getOrderPaymentCibusCardNum());
			set(headerDets, orderCustomerCompanyNamePoz, toorder_header.getOrderCustomerCompanyName());
			set(headerDets, orderCreditCardNumberPoz, toorder_header.getOrderCreditCardNumber());
			set(headerDets, orderCreditCardValidityPoz, toorder_header.getOrderCreditCardValidity());
			set(headerDets, orderCreditOwnerIDPoz, toorder_header.getOrderCreditOwnerID());
			set(headerDets, orderSourcePoz, toorder_header.getOrderSource());
			set(headerDets, orderPaymentTenbisCompanyIDPoz, toorder_header.getOrderPaymentTenbisCompanyID());
			set(headerDets, orderPaymentTenbisCardNumPoz, toorder_header.getOrderPaymentTenbisCardNum());
			set(headerDets, orderPaymentTenbisSumPoz, toorder_header.getOrderPaymentTenbisSum());
			set(headerDets, orderCustomerEmailPoz, toorder_header.getOrderCustomerEmail());
			set(headerDets, orderCustomerPostIndexPoz, toorder_header.getOrderCustomerPostIndex());
			set(headerDets, orderCustomerFaxNumberPoz, toorder_header.getOrderCustomerFaxNumber());
			set(headerDets, orderCustomerPhoneNumPoz, toorder_header.getOrderCustomerPhoneNum());
			set(headerDets, orderCustomerOrderIdPoz, toorder_header.getOrderCustomerOrderId());
			set(headerDets, orderCreditCardCVVPoz, toorder_header.getOrderCreditCardCVV());
			set(headerDets, orderCreditCardSumPoz, toorder_header.getOrderCreditCardSum());
			set(headerDets, orderCibusSumPoz, toorder_header.getOrderPaymentCibusSum());
			set(headerDets, orderGoodiesCardPoz, toorder_header.getOrderGoodiesCard());
			set(headerDets, orderGoodiesSumPoz, toorder_header.getOrderGoodiesSum());
			set(headerDets, orderGeoLocationXY, toorder_header.getOrderGeoLocationXY());
			set(headerDets, orderPaymentTrasactionId, toorder_header.getOrderPaymentTrasactionId());
		}
		// With a null toorder_header this is 78 "~" characters and nothing else; with only the
		// first field set to "A" it is "A~" followed by 77 "~".
		header_record = buildRecord(headerDets);
	}
	
	
	/**
	 * Goes through setHeader_record, so a record without a leading "~" is stored with one
	 * prepended, and null becomes "~".
	 */
	public ToOrderHeaderShema(String msmOrderHeader){
		setHeader_record(msmOrderHeader);
	}


	

	public String getHeader_record() {
		return header_record;
	}



	// Positions are 1-based, so a stored record always starts with an empty field before "~".
	public void setHeader_record(String header_record) {
		if (header_record == null) {
			this.header_record = "~";
		} else {
			// Example: "A~B~" is stored as "~A~B~", putting "A" after the first "~" at position 1;
			// a value that already starts with "~" is kept as is, so calling this twice adds no
			// second one.
			this.header_record = header_record.startsWith("~") ? header_record : "~" + header_record;
		}
	}

	private static List<String> emptyHeaderList() {
		// The capacity argument only reserves space; the loop must add real elements, because
		// List.set throws for an index at or beyond size().
		List<String> headerDets = new ArrayList<String>(headerSize);
		for (short i = 0; i < headerSize; i++) {
			headerDets.add("");
		}
		return headerDets;
	}

	/**
	 * Indexes outside the list are ignored without error, and a null value is stored as "" so its
	 * position becomes an empty field.
	 */
	private static void set(List<String> values, int index, String value) {
		if (index >= 0 && index < values.size()) {
			values.set(index, value == null ? "" : value);
		}
	}

	private static String buildRecord(List<String> values) {
		StringBuilder sb = new StringBuilder();
		// Starts at 1, skipping the unused slot 0, and appends "~" after every field including the
		// last, so the record always ends with "~".
		for (short i = 1; i < headerSize; i++) {
			sb.append(values.get(i) == null ? "" : values.get(i)).append("~");
		}
		return sb.toString();
	}

}
