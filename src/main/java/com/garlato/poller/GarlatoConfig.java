/*
 * Loads key/value settings from a properties file and serves typed values with fallbacks. The
 * constructor loads once, and callers then poll reloadIfChanged, which reloads the whole set when
 * the file's modification time differs from the one recorded at the last load. Every getter reads
 * the current Properties object through getString or getInt, so a blank or missing key, or a
 * non-numeric int, yields the built-in default.
 */
package com.garlato.poller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class GarlatoConfig {

    private final File file;
    /**
     * Replaced as a whole on each reload and never edited in place.
     */
    private Properties properties;
    private long lastModified;

    public GarlatoConfig(File file) throws IOException {
        this.file = file;
        reload();
    }

    /**
     * Any difference in modification time, earlier or later, triggers a reload; if the file is
     * gone, File.lastModified reports 0 and the attempted load throws.
     */
    public synchronized boolean reloadIfChanged() throws IOException {
        if (file.lastModified() != lastModified) {
            reload();
            return true;
        }

        return false;
    }

    /**
     * The new set is built in a local object and assigned only after load succeeds, so a read
     * failure leaves the previous settings and timestamp in place.
     */
    private synchronized void reload() throws IOException {
        Properties loaded = new Properties();
        FileInputStream in = new FileInputStream(file);

        try {
            loaded.load(in);
        } finally {
            in.close();
        }

        properties = loaded;
        lastModified = file.lastModified();
    }

    public String getBaseUrl() {
        return getString("garlato.baseUrl", "https://order.garlato.com");
    }

    public String getStatuses() {
        return getString("garlato.statuses", "CREATED,UNSENT");
    }

    public int getPollIntervalSeconds() {
        return getInt("garlato.pollIntervalSeconds", 30);
    }

    public int getPageSize() {
        return getInt("garlato.pageSize", 50);
    }

    public String getSort() {
        return getString("garlato.sort", "effectivePromisedTime,asc");
    }

    public int getFromDateDaysBack() {
        return getInt("garlato.fromDateDaysBack", 0);
    }

    public File getTokenFile() {
        return new File(getString("garlato.tokenFile", "garlato-token.properties"));
    }

    public String getLogFilePattern() {
        return getString("garlato.logFilePattern", "logs/garlato-poller-%g.log");
    }

    public int getTokenRefreshBeforeMinutes() {
        return getInt("garlato.tokenRefreshBeforeMinutes", 60);
    }

    private String getString(String key, String defaultValue) {
        String value = properties.getProperty(key);
        // Values are trimmed, and whitespace-only text counts as missing.
        if (value == null || value.trim().length() == 0) {
            return defaultValue;
        }

        return value.trim();
    }

    /**
     * For example, "abc" under garlato.pollIntervalSeconds falls back to 30, while " 45 " becomes
     * 45 because getString trims it first.
     */
    private int getInt(String key, int defaultValue) {
        String value = getString(key, String.valueOf(defaultValue));
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
