/*
 * Holds one order item as strings that are never null, because every constructor and setter maps
 * null to "". The ToOrderItemSchema constructor splits that schema's "~"-separated record and
 * reads the fields at the positions ToOrderItemSchema defines.
 */
package com.elnorel.bean;

import java.util.ArrayList;
import java.util.List;

public class ToOrderItem {
	
	private String itemLevel		="";
	private String itemPOSCode		="";
	private String itemQty			="";
	private String itemName			="";
	private String itemPrice		="";
	private String itemComment		="";
	
	public ToOrderItem() {
		
	}
	
	/**
	 * Arguments come in the order level, POS code, name, price, quantity, which is not the record
	 * order (there the POS code comes before the name); the comment is not set here.
	 */
	public ToOrderItem(String itemLevel,String  itemPOSCode,String  itemName,String  itemPrice,String itemQty){
		
		this.itemLevel = safe(itemLevel);
		this.itemName = safe(itemName);
		this.itemPOSCode = safe(itemPOSCode);
		this.itemPrice = safe(itemPrice);
		this.itemQty = safe(itemQty);
	}

	public ToOrderItem(ToOrderItemSchema toordshema){

		String record = toordshema == null ? "" : safe(toordshema.getItem_record());
		// The limit -1 keeps trailing empty strings, and fields missing from a short record are
		// padded with "". Example: "~1~P~Pizza~30~2~" gives level "1", POS code "P", name "Pizza",
		// price "30" and quantity "2".
		String[] itmarr = record.split("~", -1);
		List<String> itemDets = new ArrayList<String>(ToOrderItemSchema.itemRecodSize);
		for(short i = 0; i < ToOrderItemSchema.itemRecodSize; i++){
			itemDets.add(i >= itmarr.length ? "" : safe(itmarr[i]));
		}
		// itemComment is not part of the record and stays "".
		itemLevel = itemDets.get(ToOrderItemSchema.itemLevelPoz);
		itemName = itemDets.get(ToOrderItemSchema.itemNamePoz);
		itemPOSCode = itemDets.get(ToOrderItemSchema.itemPOSCodePoz);
		itemPrice = itemDets.get(ToOrderItemSchema.itemPricePoz);
		itemQty = itemDets.get(ToOrderItemSchema.itemQtyPoz);
	}
	
	public String getItemLevel() {
		return itemLevel;
	}
	public void setItemLevel(String itemLevel) {
		this.itemLevel = safe(itemLevel);
	}
	public String getItemPOSCode() {
		return itemPOSCode;
	}
	public void setItemPOSCode(String itemPOSCode) {
		this.itemPOSCode = safe(itemPOSCode);
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = safe(itemName);
	}
	public String getItemPrice() {
		return itemPrice;
	}
	public void setItemPrice(String itemPrice) {
		this.itemPrice = safe(itemPrice);
	}
	public String getItemQty() {
		return itemQty;
	}
	public void setItemQty(String itemQty) {
		this.itemQty = safe(itemQty);
	}

	public String getItemComment() {
		return itemComment;
	}

	public void setItemComment(String itemComment) {
		this.itemComment = safe(itemComment);
	}

	private static String safe(String value) {
		return value == null ? "" : value;
	}
}
