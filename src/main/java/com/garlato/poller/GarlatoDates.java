/*
 * Provides date helpers for the poller: a local calendar date for the fetch filter, and parsing
 * plus expiry checks for UTC token timestamps.
 */
package com.garlato.poller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class GarlatoDates {

    private GarlatoDates() {
    }

    /**
     * Uses the JVM default time zone, so the date is local; daysBack 0 gives today, 3 gives three
     * days earlier.
     */
    public static String todayMinusDays(int daysBack) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysBack);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * A missing or unparseable date counts as expiring, which makes the caller refresh; with
     * beforeMinutes 60, a token expiring at 12:00 UTC is due from 11:00 on.
     */
    public static boolean expiresSoon(String isoUtcDate, int beforeMinutes) {
        Date expiresAt = parseIsoUtc(isoUtcDate);
        if (expiresAt == null) {
            return true;
        }

        long refreshAt = expiresAt.getTime() - beforeMinutes * 60L * 1000L;
        return System.currentTimeMillis() >= refreshAt;
    }

    public static Date parseIsoUtc(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }

        String text = value.trim();
        // Fractions longer than three digits are cut to milliseconds before parsing, so .1234567Z
        // becomes .123Z; the zone marker is searched for only after the dot.
        int dot = text.indexOf('.');
        if (dot >= 0) {
            int zone = text.indexOf('Z', dot);
            if (zone < 0) zone = text.indexOf('+', dot);
            if (zone < 0) zone = text.indexOf('-', dot);
            if (zone > dot + 4) {
                text = text.substring(0, dot + 4) + text.substring(zone);
            }
        }

        SimpleDateFormat withMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        withMillis.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat noMillis = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        noMillis.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Text without a fraction fails the first pattern and is retried without millis; anything
        // else, such as an offset in place of Z, yields null.
        try {
            return withMillis.parse(text);
        } catch (ParseException ignored) {
            try {
                return noMillis.parse(text);
            } catch (ParseException ignored2) {
                return null;
            }
        }
    }
}
