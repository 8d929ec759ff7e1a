/*
 * One payment of a GeneralOrder as Gson fills it; payment_id is primitive, so an absent id reads
 * as 0.
 */
package com.genorder.bean;

public class Payment {
	private int payment_id;
	private String payment_type;
	private String amount;
	private String transaction_id;
	/**
	 * Card details; the tests send them only on card payments.
	 */
	private PaymentCardDets payment_card_dets;

	public int getPayment_id() {
		return payment_id;
	}
	public String getPayment_type() {
		return payment_type;
	}
	public String getAmount() {
		return amount;
	}
	// ToOrderHeader.getPaymentTransactionId finds this getter by name.
	public String getTransaction_id() {
		return transaction_id;
	}
	public PaymentCardDets getPayment_card_dets() {
		return payment_card_dets;
	}
}
