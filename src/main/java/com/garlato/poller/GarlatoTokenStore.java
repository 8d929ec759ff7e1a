/*
 * Persists the GarlatoTokenPair between runs as three properties in one file; load reads back the
 * same three keys that save writes.
 */
package com.garlato.poller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps the token pair in a properties file between runs.
 */
public class GarlatoTokenStore {

    private final File file;

    public GarlatoTokenStore(File file) {
        this.file = file;
    }

    /**
     * Returns null when no pair was saved yet.
     */
    public GarlatoTokenPair load() throws IOException {
        // No file means no pair has been saved yet, and callers treat null as that case.
        if (!file.exists()) {
            return null;
        }

        Properties properties = new Properties();
        FileInputStream in = new FileInputStream(file);
        try {
            properties.load(in);
        } finally {
            in.close();
        }

        // A key missing from the file gives that field as null instead of an error.
        return new GarlatoTokenPair(properties.getProperty("accessToken"),
                properties.getProperty("accessTokenExpiresAt"), properties.getProperty("refreshToken"));
    }

    public void save(GarlatoTokenPair pair) throws IOException {
        Properties properties = new Properties();
        properties.setProperty("accessToken", pair.getAccessToken());
        properties.setProperty("accessTokenExpiresAt", pair.getAccessTokenExpiresAt());
        properties.setProperty("refreshToken", pair.getRefreshToken());

        // Replaces the whole file; Properties rejects null values, so all three fields of the pair
        // must be non-null.
        FileOutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, "Garlato POS device tokens");
        } finally {
            out.close();
        }
    }
}
