/*
 * Checks three poller rules against fixed inputs: an expiry check that asks for a refresh when the
 * expiry is null or has passed but not when it is far ahead, an ISO parser that keeps only
 * millisecond precision and accepts only a Z zone, and a properties config that yields 30 for the
 * value 30s and reloads only after its file changes.
 */
package com.garlato.poller;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GarlatoRulesTest {

    @TempDir
    File dir;

    @Test
    void expiresSoonForcesARefreshForAMissingOrPastExpiryOnly() {
        assertTrue(GarlatoDates.expiresSoon(null, 60));
        assertTrue(GarlatoDates.expiresSoon("2026-01-01T10:00:00.000Z", 60));
        assertFalse(GarlatoDates.expiresSoon("2999-01-01T10:00:00.000Z", 60));
    }

    @Test
    void parseIsoUtcCutsLongFractionsAndTakesOnlyAZ() {
        assertEquals(1765533605123L, GarlatoDates.parseIsoUtc("2025-12-12T10:00:05.1234567Z").getTime());
        assertNull(GarlatoDates.parseIsoUtc("2025-12-12T10:00:05.123+02:00"));
    }

    @Test
    void configFallsBackOnANonNumericIntAndReloadsAChangedFile() throws IOException {
        File file = new File(dir, "poller.properties");
        write(file, "garlato.pollIntervalSeconds=30s\ngarlato.pageSize=20\n");
        GarlatoConfig config = new GarlatoConfig(file);
        assertEquals(30, config.getPollIntervalSeconds());
        assertEquals(20, config.getPageSize());
        // Nothing has changed since the constructor read the file, so no reload is expected.
        assertFalse(config.reloadIfChanged());

        write(file, "garlato.pageSize=5\n");
        // The rewrite can land in the same modification-time tick as the first write, so the time
        // is pushed two seconds ahead to make the change visible to reloadIfChanged.
        file.setLastModified(file.lastModified() + 2000);
        assertTrue(config.reloadIfChanged());
        assertEquals(5, config.getPageSize());
    }

    private static void write(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
