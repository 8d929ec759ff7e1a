/*
 * Parses arguments, loads the config, sets up file logging and starts polling. An optional pairing
 * code registers the device and overwrites the stored token pair before the poller is built.
 * --once runs a single cycle; otherwise the process polls until interrupted. Config is loaded
 * before logging because the log file pattern comes from it.
 */
package com.garlato.poller;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class GarlatoPollerMain {

    private static final Logger LOG = Logger.getLogger(GarlatoPollerMain.class.getName());

    public static void main(String[] args) throws Exception {
        // An https.protocols value already given as a system property is kept; only an unset one
        // defaults to TLSv1.2.
        if (System.getProperty("https.protocols") == null) {
            System.setProperty("https.protocols", "TLSv1.2");
        }

        String env = "prod";
        String configPath = null;
        String otp = null;
        boolean once = false;

        // A value-taking flag given last is ignored, and a bare argument not starting with -- is
        // taken as the OTP, so "123456" equals "--otp 123456"; a later OTP wins over an earlier
        // one.
        for (int i = 0; i < args.length; i++) {
            if ("--config".equals(args[i]) && i + 1 < args.length) {
                configPath = args[++i];
            } else if ("--env".equals(args[i]) && i + 1 < args.length) {
                env = args[++i];
            } else if ("--otp".equals(args[i]) && i + 1 < args.length) {
                otp = args[++i];
            } else if ("--once".equals(args[i])) {
                once = true;
            } else if (args[i] != null && args[i].trim().length() > 0 && !args[i].startsWith("--")) {
                otp = args[i];
            }
        }

        if (configPath == null) {
            // With no --config, the file name comes from the env, e.g.
            // garlato-poller-prod.properties.
            configPath = "garlato-poller-" + env + ".properties";
        }

        GarlatoConfig config = new GarlatoConfig(new File(configPath));
        configureLogging(config);

        GarlatoClient client = new GarlatoClient(config);
        GarlatoTokenStore tokenStore = new GarlatoTokenStore(config.getTokenFile());
        // If no pair is loaded and no OTP is given, each cycle stops at the poller's missing-token
        // check.
        GarlatoTokenPair tokenPair = tokenStore.load();

        if (otp != null && otp.trim().length() > 0) {
            LOG.info("registering Garlato POS device with OTP argument");
            tokenPair = client.register(otp.trim());
            tokenStore.save(tokenPair);
            LOG.info("Garlato POS registration completed and tokens saved");
        }

        GarlatoOrderPoller poller = new GarlatoOrderPoller(config, client, tokenStore, tokenPair);
        if (once) {
            poller.pollOnce();
        } else {
            poller.runForever();
        }
    }

    private static void configureLogging(GarlatoConfig config) throws IOException {
        String pattern = config.getLogFilePattern();
        // %g and %u are set to 0 only to find the first log file's folder, which is created here
        // because FileHandler does not create directories.
        File file = new File(pattern.replace("%g", "0").replace("%u", "0"));
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        Logger root = Logger.getLogger("");
        // Rotates over 10 files of 1 MB each and appends to existing logs across restarts.
        FileHandler handler = new FileHandler(pattern, 1024 * 1024, 10, true);
        handler.setFormatter(new SimpleFormatter());
        root.addHandler(handler);
        root.setLevel(Level.INFO);
    }
}
