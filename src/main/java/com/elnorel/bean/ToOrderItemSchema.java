/*
 * Turns a ToOrderItem into a "~"-separated record with level, POS code, name, price and quantity
 * at positions 1 to 5, or holds a record read from elsewhere.
 */
package com.elnorel.bean;

import java.util.ArrayList;
import java.util.List;

public class ToOrderItemSchema{

	public static final short itemLevelPoz 				= 1;
	public static final short itemPOSCodePoz 			= 2;
	public static final short itemNamePoz 				= 3;
	public static final short itemPricePoz 				= 4;
	public static final short itemQtyPoz 				= 5;
	public static final short itemRecodSize 			= 6;
	 
	
	private String item_record  = ""; 
	
	
	public ToOrderItemSchema(){
		
	}
	
	
	public ToOrderItemSchema(ToOrderItem torder_item){
		 List<String> itemDets = new ArrayList<String>(itemRecodSize);
		 for(short i = 0; i < itemRecodSize; i++){
			 itemDets.add("");
		 }
		 if(torder_item != null){
			 itemDets.set(itemLevelPoz, safe(torder_item.getItemLevel()));
			 itemDets.set(itemPOSCodePoz, safe(torder_item.getItemPOSCode()));
			 itemDets.set(itemNamePoz, safe(torder_item.getItemName()));
			 itemDets.set(itemPricePoz, safe(torder_item.getItemPrice()));
			 itemDets.set(itemQtyPoz, safe(torder_item.getItemQty()));
		 }
		 StringBuilder sb = new StringBuilder();
		 // Slot 0 is skipped and each field is followed by "~": level "1", POS code "P", name
		 // "Pizza", price "30" and quantity "2" give "1~P~Pizza~30~2~", and the item comment is
		 // never included.
		 for(short i = 1; i < itemRecodSize; i++){
			 sb.append(itemDets.get(i)).append("~");
		 }
		 item_record = sb.toString();
	}


	
	
	

	public String getItem_record() {
		return item_record;
	}


	public void setItem_record(String item_record) {
		// Null becomes "~" and a missing leading "~" is added, so splitting on "~" puts the level
		// at index 1, where ToOrderItem reads it.
		this.item_record = item_record == null ? "~" : (item_record.startsWith("~") ? item_record : "~" + item_record);
	}

	private static String safe(String value) {
		return value == null ? "" : value;
	}
}
