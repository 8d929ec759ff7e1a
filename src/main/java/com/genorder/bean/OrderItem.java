package com.genorder.bean;

/**
 * One ordered line as Gson fills it; every value except the level stays as the sent string.
 */
public class OrderItem {
	/**
	 * Primitive, so a missing level reads as 0; the tests give level 1 to a line nested under the
	 * level-0 line before it.
	 */
	private int item_level;
	private String item_pos_id;
	/**
	 * Used when item_pos_id is absent; the tests expect the stored code to be "0-" plus this id.
	 */
	private String item_source_id;
	private String item_name;
	private String item_price;
	private String item_qty;
	private String item_comment;
	/**
	 * The tests expect it appended to the quantity after a "|".
	 */
	private String item_pizza_part;

	public int getItem_level() {
		return item_level;
	}
	public String getItem_pos_id() {
		return item_pos_id;
	}
	public String getItem_source_id() {
		return item_source_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public String getItem_price() {
		return item_price;
	}
	public String getItem_qty() {
		return item_qty;
	}
	public String getItem_comment() {
		return item_comment;
	}
	public String getItem_pizza_part() {
		return item_pizza_part;
	}
}
