/*
 * Card fields as Gson fills them; the tests expect the number and the owner id stored only
 * encoded, and the expiry without its slash.
 */
package com.genorder.bean;

public class PaymentCardDets {
	private String cc_number;
	private String cc_card_type;
	private String cc_exp;
	private String cc_cvv;
	private String cc_owner_id;

	public String getCc_number() {
		return cc_number;
	}
	public String getCc_card_type() {
		return cc_card_type;
	}
	public String getCc_exp() {
		return cc_exp;
	}
	public String getCc_cvv() {
		return cc_cvv;
	}
	public String getCc_owner_id() {
		return cc_owner_id;
	}
}
