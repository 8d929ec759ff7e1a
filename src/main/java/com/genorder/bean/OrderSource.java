/*
 * Source of the order: a numeric source id and that source's own order id.
 */
package com.genorder.bean;

public class OrderSource {
	private int source_id;
	private String source_order_id;

	public int getSource_id() {
		return source_id;
	}
	public String getSource_order_id() {
		return source_order_id;
	}
}
