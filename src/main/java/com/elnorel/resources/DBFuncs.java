/*
 * Sends order data and log records to a MUMPS database through DBConnector, and asks it for a
 * restaurant's orders. Each public method opens its own connector, passes a command string with a
 * map of global entries, and returns the last response text.
 */
package com.elnorel.resources;

import com.elnorel.bean.ToOrderOrder;

import java.util.LinkedHashMap;
import java.util.Map;

public class DBFuncs {
	public static String saveOrderToDB(ToOrderOrder toorder) throws Exception {
		DBConnector dbc = new DBConnector();
		String dbrespond = "";
		// All the data are now prepared for sending to mumps globals.
		Map<String, String> global_map = toorder.mapToOrderToGlobal(
				toorder.getToorder_id(), toorder.getToorderRestID(),
				toorder.getToord_header(), toorder.getToord_items());

		// Send each global entry in its own call.
		Map<String, String> one_record_map = new LinkedHashMap<String, String>();
		// One entry goes per execute call, and the reused map is cleared each pass so no earlier
		// entry is sent again.
		for (String tmp : global_map.keySet()) {
			one_record_map.clear();
			one_record_map.put(tmp, global_map.get(tmp));
			dbrespond = dbc.execute("W 1,!", one_record_map);
		}

		// The id is quoted once and used in both commands, so a double quote inside it stays
		// literal text.
		String quotedOrderId = mumpsStringLiteral(toorder.getToorder_id());
		dbrespond = dbc.execute("D PUT^W3ORDVW(" + quotedOrderId + "," + quotedOrderId + ")",
				new LinkedHashMap<String, String>());
		// Only this response is returned, because it overwrites the earlier ones.
		dbrespond = dbc.execute("W $$^W3NEWHZN(" + quotedOrderId + ")",
				new LinkedHashMap<String, String>());

		global_map.clear();
		one_record_map.clear();

		return dbrespond;
	}

	/**
	 * Doubles each double quote, so ab"c becomes "ab""c", and null becomes an empty literal.
	 */
	private static String mumpsStringLiteral(String value) {
		String text = value == null ? "" : value;
		return "\"" + text.replace("\"", "\"\"") + "\"";
	}

	public static String getRestOrdersFromDB(String restId, String restPsw)
			throws Exception {

		DBConnector dbc = new DBConnector();
		String dbrespond = "";

		Map<String, String> global_map = new LinkedHashMap<String, String>();

		// The credentials travel as %ARG subscripts in the map, not in the command text.
		global_map.put("%ARG(\"MSD\")", restId);
		global_map.put("%ARG(\"PSW\")", restPsw);

		dbrespond = dbc.execute("D ^W3AN2ASK", global_map);

		global_map.clear();

		return dbrespond;
	}
	
	/**
	 * Writes one log record under the global name the caller gives, in a single call.
	 */
	public static String saveOrderLogToDB(String logGlobal, String orderLogRec) throws Exception{
		DBConnector dbc = new DBConnector();
		String dbrespond = "";
		
		Map<String, String> global_map = new LinkedHashMap<String, String>();
		global_map.put(logGlobal, orderLogRec);
		
		dbrespond = dbc.execute("W 1,!", global_map);
		
		global_map.clear();

		return dbrespond;
	}

}
