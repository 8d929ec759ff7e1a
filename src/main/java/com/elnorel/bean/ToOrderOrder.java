/*
 * Converts an order between a GeneralOrder, or an OrdersListFromToOrder.Order carrying a header
 * record and item text, and a header plus an item list. Building from a GeneralOrder first fetches
 * a new order id through DBConnector and writes it into that order, then derives the header and
 * the items, where comments become extra item rows. mapToOrderToGlobal turns a header and items
 * into records keyed under ^TMPORD, and saveToDB hands the whole object to DBFuncs.
 */
package com.elnorel.bean;

import com.genorder.bean.GeneralOrder;
import com.genorder.bean.OrderItem;
import com.elnorel.resources.DBConnector;
import com.elnorel.resources.DBFuncs;
import com.elnorel.resources.ToOrderFormatUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ToOrderOrder {
	private String 					toorder_id; 
	private List<ToOrderItem>		toord_items; 
	private ToOrderHeader			toord_header; 
	private String 					toorderRestID;

	public ToOrderOrder(){
		toord_items	= new ArrayList<ToOrderItem>();
	}
	public ToOrderOrder(GeneralOrder gen_ord) throws Exception{

		if(gen_ord == null){
			throw new IllegalArgumentException("GeneralOrder is null");
		}
		// The database call comes first, so any exception it throws stops construction; the id is
		// written into gen_ord before ToOrderHeader is built from it.
		toorder_id = getOrderId();
		gen_ord.setOrder_id(toorder_id);
		toorderRestID = gen_ord.getOrder_rest() == null ? "" : safe(gen_ord.getOrder_rest().getRest_local_id());
		toord_header = new ToOrderHeader(gen_ord);
		toord_items	= buildItems(gen_ord);
	}

	
	
	/**
	 * A null msmord gives an empty id, an empty item list and a header schema whose record stays
	 * "" rather than "~".
	 */
	public ToOrderOrder(OrdersListFromToOrder.Order msmord){
		
		toorder_id 		= msmord == null ? "" : safe(msmord.orderNumber);
		toorderRestID 	= "";
		ToOrderHeaderShema tohdrshem = new ToOrderHeaderShema();
		if(msmord != null){
			tohdrshem.setHeader_record(msmord.orderHeader);
		}
		toord_header	= new ToOrderHeader(tohdrshem); 
		toord_items 	= parseItems(msmord == null ? "" : msmord.orderContent);
	}
	
	
	
	public Map<String,String> mapToOrderToGlobal(String toOrderID,String toorderRestID,	ToOrderHeader toord_header,	List<ToOrderItem> toord_items){
		Map<String,String> toorderMap = new LinkedHashMap<String,String>();
		ToOrderHeaderShema headerSchema = new ToOrderHeaderShema(toord_header);
		// Header and item records are wrapped in double quotes, while the value under "MSD" is
		// stored as given; the LinkedHashMap keeps the order header, items, then MSD.
		toorderMap.put("^TMPORD("+toOrderID+")", "\""+headerSchema.getHeader_record()+"\"");
		if(toord_items != null){
			int num = 0;
			for(ToOrderItem item : toord_items){
				if(item == null){
					continue;
				}
				ToOrderItemSchema itemSchema = new ToOrderItemSchema(item);
				// Numbering counts only non-null items, so items [A, null, B] get keys (id,1) and
				// (id,2) with no gap.
				num++;
				toorderMap.put("^TMPORD("+toOrderID+","+num+")", "\""+itemSchema.getItem_record()+"\"");
			}
		}
		toorderMap.put("^TMPORD("+toOrderID+",\"MSD\")", safe(toorderRestID));
		return toorderMap;
	}

	
	public ToOrderHeader getToord_header() {
		return toord_header;
	}
	public void setToord_header(ToOrderHeader toord_header) {
		this.toord_header = toord_header;
	}
	public List<ToOrderItem> getToord_items() {
		return toord_items;
	}
	
	public void setToord_items(List<ToOrderItem> toord_items) {
		this.toord_items = toord_items;
	}
	


	public String getToorder_id() {
		return toorder_id;
	}
	public void setToorder_id(String toorder_id) {
		this.toorder_id = safe(toorder_id);
	}
	public String getToorderRestID() {
		return toorderRestID;
	}
	public void setToorderRestID(String toorderRestID) {
		this.toorderRestID = safe(toorderRestID);
	}
	
	public String getToOrderRestCode(String SourceRestCod) throws Exception {
		 
		DBConnector	dbc = new DBConnector(); 
		Map<String,String> globalMap = new LinkedHashMap<String,String>();
		String resp = dbc.execute("W $G(^[$$^W3MAIN]W3SOR2M(\""+escapeQuotes(SourceRestCod)+"\")) ", globalMap);
		// Only a reply of exactly "[]" raises the exception; any other reply, including "", is
		// returned unchanged.
		if("[]".equals(resp)){
			throw new Exception("Restaurant not connected to POS DB");
		}
		return resp;
	}
	
	public String getToOrderRestCodeV3(String SourceRestCod) throws Exception {
		 
		DBConnector	dbc = new DBConnector(); 
		Map<String,String> globalMap = new LinkedHashMap<String,String>();
		String resp = dbc.execute("W $G(^[$$^W3MAIN]W3SOR2MV3(\""+escapeQuotes(SourceRestCod)+"\")) ", globalMap);
		if("[]".equals(resp)){
			throw new Exception("Restaurant not connected to POS DB");
		}
		return resp;
	}
	
	private String getOrderId() throws Exception{
		DBConnector	dbc = new DBConnector(); 
		Map<String,String> globalMap = new LinkedHashMap<String,String>();
		// Returns whatever the M command writes as the new order id.
		return dbc.execute("W $$^%W1SsID(\"SeferHaOchel\")", globalMap);
	}
	


	private List<ToOrderItem> buildItems(GeneralOrder gen_ord) {
		List<ToOrderItem> items = new ArrayList<ToOrderItem>();
		if(gen_ord.getOrder_items() == null){
			return items;
		}
		for(OrderItem genOrderItem : gen_ord.getOrder_items()){
			if(genOrderItem == null){
				continue;
			}
			String textItmNam = safe(genOrderItem.getItem_name());
			String posId = safe(genOrderItem.getItem_pos_id());
			// virtual items are not sent to the POS
			if(posId.contains("וירטואלי")){
				continue;
			}
			String itemLevel = String.valueOf(genOrderItem.getItem_level());
			// A blank POS id falls back to "0-" plus the source id, e.g. source id "17" gives
			// "0-17".
			String itemPOSCode = hasText(posId) ? posId : "0-" + safe(genOrderItem.getItem_source_id());
			String itemName = ToOrderFormatUtils.frmToMSMString(textItmNam);
			String itemPrice = safe(genOrderItem.getItem_price());
			String itemQty = buildPizzaAwareQty(genOrderItem);
			String itemComment = ToOrderFormatUtils.frmToMSMString(safe(genOrderItem.getItem_comment()));
			ToOrderItem item = new ToOrderItem(itemLevel,itemPOSCode,itemName,itemPrice,itemQty);
			items.add(item);
			// The comment is added as its own row right after its item, with level "1", the item's
			// POS code plus "-C", price "0.00" and quantity "1.00"; a comment of one character or
			// less after trimming is dropped.
			if(itemComment.trim().length() > 1){
				items.add(new ToOrderItem("1",itemPOSCode+"-C",itemComment,"0.00","1.00"));
			}
		}
		return items;
	}

	private String buildPizzaAwareQty(OrderItem genOrderItem) {
		String pizzaPart = safe(genOrderItem.getItem_pizza_part()).trim();
		if(!hasText(pizzaPart)){
			return safe(genOrderItem.getItem_qty());
		}
		// "++" doubles the quantity and "+-" or "-+" keep it, each followed by "|" and the marker:
		// quantity "1" with "++" gives "2|++" and "1.5" with "+-" gives "1.5|+-"; any other pizza
		// part returns the quantity unchanged.
		if("++".equals(pizzaPart)){
			return formatHalfCount(genOrderItem.getItem_qty(),2d)+"|++";
		}
		if("+-".equals(pizzaPart)){
			return formatHalfCount(genOrderItem.getItem_qty(),1d)+"|+-";
		}
		if("-+".equals(pizzaPart)){
			return formatHalfCount(genOrderItem.getItem_qty(),1d)+"|-+";
		}
		return safe(genOrderItem.getItem_qty());
	}

	private String formatHalfCount(String qty, double multiplier) {
		// A blank or unparsable quantity counts as 1, so with "++" it gives "2|++".
		double baseQty = parseDouble(qty,1d);
		double value = baseQty * multiplier;
		// Whole results lose the decimal part, e.g. 1.5 * 2 = 3.0 gives "3", while 0.75 * 2 = 1.5
		// gives "1.5".
		if(value == Math.rint(value)){
			return String.valueOf((long)value);
		}
		return String.valueOf(value);
	}

	private double parseDouble(String value, double defaultValue) {
		String text = safe(value).trim();
		if(text.length() == 0){
			return defaultValue;
		}
		try{
			return Double.valueOf(text);
		}catch(NumberFormatException ex){
			return defaultValue;
		}
	}

	private List<ToOrderItem> parseItems(String orderContent) {
		List<ToOrderItem> items = new ArrayList<ToOrderItem>();
		String content = safe(orderContent);
		if(!hasText(content)){
			return items;
		}
		// everything from the "CS||" line on is not an item row
		int csIndex = content.indexOf("CS||");
		String itemPart = csIndex >= 0 ? content.substring(0,csIndex) : content;
		// Runs of CR and LF split the lines, so blank lines vanish; rows without "||" are skipped
		// below.
		String[] msmItmArr = itemPart.split("[\\r\\n]+");
		for(int i = 0; i < msmItmArr.length; i++){
			String row = msmItmArr[i];
			if(!hasText(row) || row.indexOf("||") < 0){
				continue;
			}
			// Splits at the first "||" only, so any later "||" stays inside the record:
			// "X||1~P~Pizza~30~2~" yields "1~P~Pizza~30~2~", which setItem_record prefixes with
			// "~" before ToOrderItem reads it.
			String[] itmrec = row.split("\\|\\|",2);
			if(itmrec.length < 2){
				continue;
			}
			ToOrderItemSchema schema = new ToOrderItemSchema();
			schema.setItem_record(itmrec[1]);
			items.add(new ToOrderItem(schema));
		}
		return items;
	}
	
	public void saveToDB() throws Exception{
		DBFuncs.saveOrderToDB(this);
	}

	private static boolean hasText(String value) {
		return value != null && value.trim().length() > 0;
	}

	private static String safe(String value) {
		return value == null ? "" : value;
	}

	// doubles quotes so the value stays inside an M string literal
	private static String escapeQuotes(String value) {
		return safe(value).replace("\"", "\"\"");
	}

}
