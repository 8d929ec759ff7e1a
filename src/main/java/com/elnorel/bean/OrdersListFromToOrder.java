package com.elnorel.bean;

import java.util.List;

/**
 * The JSON that D ^W3AN2ASK writes for one restaurant; Gson fills it.
 */
public class OrdersListFromToOrder {
	/**
	 * Gson leaves this null when the JSON has no orders key.
	 */
	public List<Order> orders;

	public static class Order {
		public String orderNumber;
		public String orderHeader;
		public String orderContent;
	}
}
