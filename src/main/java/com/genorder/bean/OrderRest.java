/*
 * Holds the restaurant's local id, read from the order_rest object.
 */
package com.genorder.bean;

public class OrderRest {
	private String rest_local_id;

	public String getRest_local_id() {
		return rest_local_id;
	}
}
