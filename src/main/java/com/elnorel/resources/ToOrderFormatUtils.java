package com.elnorel.resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ToOrderFormatUtils {

	private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;
	// $H day number of 1970-01-01; day 1 is 1841-01-01.
	private static final long MDAT_OF_EPOCH = 47117L;

	private ToOrderFormatUtils(){
	}

	/**
	 * Formats in the JVM's default time zone. A new format is made on each call because a
	 * SimpleDateFormat must not be shared between threads.
	 */
	public static String frmDateTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * "~" separates the record fields and a double quote would end the M string literal the
	 * record is stored in, so both are removed; null becomes "".
	 */
	public static String frmString(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("~", "").replace("\"", "").trim();
	}

	// free text in a record field: line breaks become spaces
	public static String frmToMSMString(String value) {
		// E.g. "a~\r\nb" becomes "a  b": each break turns into its own space before frmString
		// runs.
		return frmString(value == null ? null : value.replace('\r', ' ').replace('\n', ' '));
	}

	// only Latin a-z is upper-cased; Hebrew and everything else stays as it is
	public static String eng2Upper(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			sb.append(c >= 'a' && c <= 'z' ? (char) (c - 'a' + 'A') : c);
		}
		return sb.toString();
	}

	/**
	 * "dd.MM.yy" to the M day number ($H), e.g. "01.01.00" gives "58074".
	 */
	public static String datToMdat(String dat) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yy");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Non-lenient, so day 31 in February throws instead of rolling over into March.
		format.setLenient(false);
		try {
			// Midnight UTC is an exact multiple of a day. "yy" places "00" in the century near
			// today, so "01.01.00" is 10957 days after the epoch, and adding 47117 gives 58074.
			long days = format.parse(dat.trim()).getTime() / MILLIS_PER_DAY;
			return String.valueOf(days + MDAT_OF_EPOCH);
		} catch (ParseException ex) {
			throw new IllegalArgumentException("not a dd.MM.yy date: " + dat, ex);
		}
	}
}
