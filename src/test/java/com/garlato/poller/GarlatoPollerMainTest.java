/*
 * Runs GarlatoPollerMain end to end against GarlatoStub, serving stubs/garlato-orders.json, and a
 * fresh PosDbStub in each test. Tests write the poller's properties file and pair with a one-time
 * code or a saved token. They then run one cycle with --once, or the loop on a thread. Results are
 * checked through raw M commands on the POS nodes and through what Garlato still lists as open.
 */
package com.garlato.poller;

import com.elnorel.resources.DBConnector;
import com.genorder.bean.GeneralOrder;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.GarlatoStub;
import stubs.PosDbStub;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GarlatoPollerMainTest {

    /**
     * The only pairing code the stub accepts; the wrong-code test expects any other to be answered
     * with HTTP 401.
     */
    private static final String OTP = "246810";

    @TempDir
    File dir;
    private File config;
    private String garlatoUrl;

    @BeforeEach
    void startPosDb() throws IOException {
        System.setProperty("elnorel.db.port", String.valueOf(new PosDbStub(0).start().getPort()));
        config = new File(dir, "poller.properties");
    }

    private void startGarlato(int tokenMinutes) throws IOException {
        // tokenMinutes sets the lifetime of the tokens the stub issues; the refresh test uses 30
        // and expects the poller to renew the pair.
        GarlatoStub garlato = new GarlatoStub(0, OTP, new File("stubs/garlato-orders.json"), tokenMinutes);
        garlatoUrl = "http://localhost:" + garlato.getPort();
        // A one-second interval lets the loop test see changes quickly.
        writeConfig(garlatoUrl, 1);
    }

    private void writeConfig(String baseUrl, int pollIntervalSeconds) throws IOException {
        long before = config.lastModified();
        Properties properties = new Properties();
        properties.setProperty("garlato.baseUrl", baseUrl);
        properties.setProperty("garlato.pollIntervalSeconds", String.valueOf(pollIntervalSeconds));
        properties.setProperty("garlato.tokenFile", new File(dir, "token.properties").getPath());
        properties.setProperty("garlato.logFilePattern", new File(dir, "poller-%g.log").getPath());
        FileOutputStream out = new FileOutputStream(config);
        properties.store(out, null);
        out.close();
        // Moves the modified time forward by at least two seconds on every write, so a rewrite
        // stays visible even when two writes fall within the file system's time resolution.
        config.setLastModified(Math.max(before + 2000, config.lastModified()));
    }

    private GarlatoTokenStore tokenStore() {
        return new GarlatoTokenStore(new File(dir, "token.properties"));
    }

    private List<GeneralOrder> listedAtGarlato() throws IOException {
        GarlatoClient client = new GarlatoClient(new GarlatoConfig(config));
        // Lists what Garlato still holds as open from today on, using the token the poller saved.
        return client.getGeneralOrders(tokenStore().load().getAccessToken(), GarlatoDates.todayMinusDays(0));
    }

    private static String m(String command) throws Exception {
        // No nodes are set first; a reply of "[]" means the command wrote nothing, e.g. for an
        // undefined node.
        return new DBConnector().execute(command, Collections.<String, String>emptyMap());
    }

    @Test
    void pairsPollsOnceSavesOrdersInThePosAndAcceptsThem() throws Exception {
        startGarlato(120);

        // --otp pairs and saves the tokens before the cycle, and --once makes main return after
        // that single cycle.
        GarlatoPollerMain.main(new String[] {"--config", config.getPath(), "--otp", OTP, "--once"});

        // local ids follow the delivery times: G-1001 first
        assertTrue(m("W $G(^GARLATO(\"SAVED\",\"G-1001\"))").startsWith("1~"));
        // A saved marker starts with the assigned POS id followed by "~".
        assertTrue(m("W $G(^GARLATO(\"SAVED\",\"G-1002\"))").startsWith("2~"));
        assertTrue(m("W $G(^W3ORD(1))").startsWith("0501234567~כהן דנה~הרצל~"));
        // Item record fields in order: level, code, name, price, quantity with the pizza part
        // after "|", each ending in "~".
        assertEquals("0~310~פיצה משפחתית~62.00~2|++~", m("W $G(^W3ORD(1,1))"));
        // The fourth line of order 1 is a generated comment line with code suffix "-C", price 0.00
        // and quantity 1.00.
        assertEquals("1~520-C~רוטב בצד~0.00~1.00~", m("W $G(^W3ORD(1,4))"));
        assertTrue(m("W $G(^W3ORD(2))").startsWith("0529876543~לוי יוסי~בן יהודה~"));
        assertEquals("0~0-b-9~המבורגר~58.00~1~", m("W $G(^W3ORD(2,1))"));
        // the order with an empty id got no POS order and stays open at Garlato
        assertEquals("[]", m("W $G(^W3ORD(3))"));
        // Only the empty-id order is still listed, so both saved orders were accepted.
        List<GeneralOrder> open = listedAtGarlato();
        assertEquals(1, open.size());
        assertEquals("", open.get(0).getOrder_id());
    }

    @Test
    void refreshesAnExpiringTokenAndSavesTheNewPair() throws Exception {
        startGarlato(30);
        GarlatoClient client = new GarlatoClient(new GarlatoConfig(config));
        // Pairs outside the poller and stores the pair, so the run below needs no --otp.
        GarlatoTokenPair paired = client.register(OTP);
        tokenStore().save(paired);

        GarlatoPollerMain.main(new String[] {"--config", config.getPath(), "--once"});

        // A new refresh token was saved, and the stub now answers the old one with 401.
        assertNotEquals(paired.getRefreshToken(), tokenStore().load().getRefreshToken());
        IOException refused = assertThrows(IOException.class, () -> client.refresh(paired.getRefreshToken()));
        assertTrue(refused.getMessage().contains("401"));
        // Orders are still saved in the same cycle after the refresh.
        assertTrue(m("W $G(^GARLATO(\"SAVED\",\"G-1002\"))").startsWith("2~"));
    }

    @Test
    void refusesToPollWithoutATokenOrWithAWrongPairingCode() throws Exception {
        startGarlato(120);

        // With neither a saved token nor --otp, main fails with a message that names the --otp
        // option.
        IllegalStateException missing = assertThrows(IllegalStateException.class,
                () -> GarlatoPollerMain.main(new String[] {"--config", config.getPath(), "--once"}));
        assertEquals("Garlato token is missing. Run with --otp <pairing-code> once.", missing.getMessage());
        // A wrong code fails pairing with an IOException that carries the 401 status.
        IOException wrong = assertThrows(IOException.class,
                () -> GarlatoPollerMain.main(new String[] {"--config", config.getPath(), "--otp", "999999", "--once"}));
        assertTrue(wrong.getMessage().contains("401"));
        // Neither failed run wrote a POS order.
        assertEquals("[]", m("W $G(^W3ORD(1))"), "no order reached the POS");
    }

    @Test
    void acceptsAnAlreadySavedOrderWithoutSavingItAgain() throws Exception {
        startGarlato(120);
        // Marks G-1001 as saved under POS id 77 without any POS order: the command only writes 1,
        // and the marker node comes from the map.
        new DBConnector().execute("W 1", Collections.singletonMap("^GARLATO(\"SAVED\",\"G-1001\")", "\"77~2026-12-01 10:00:00\""));

        GarlatoPollerMain.main(new String[] {"--config", config.getPath(), "--otp", OTP, "--once"});

        // G-1002 still receives id 1, so the marker's 77 does not drive the numbering, and no
        // second POS order exists.
        assertTrue(m("W $G(^GARLATO(\"SAVED\",\"G-1002\"))").startsWith("1~"));
        assertEquals("[]", m("W $G(^W3ORD(2))"));
        // Only the empty-id order is left open, so G-1001 was accepted even though it was not
        // saved again.
        assertEquals(1, listedAtGarlato().size(), "G-1001 was accepted");
    }

    @Test
    void keepsPollingAfterAFailedCycleAndPicksUpAnEditedConfig() throws Exception {
        startGarlato(120);
        // Pairs while the config points at the stub, then points it at an unreachable port so the
        // first cycles fail.
        tokenStore().save(new GarlatoClient(new GarlatoConfig(config)).register(OTP));
        writeConfig("http://localhost:1", 1);
        // The daemon thread cannot keep the JVM alive, and main's checked exceptions are rethrown
        // unchecked from inside the lambda.
        Thread poller = new Thread(() -> {
            try {
                GarlatoPollerMain.main(new String[] {"--config", config.getPath()});
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        poller.setDaemon(true);
        poller.start();
        // Leaves time for at least one failing cycle.
        Thread.sleep(1500);

        // The restored URL has to take effect without restarting the loop.
        writeConfig(garlatoUrl, 1);
        long deadline = System.currentTimeMillis() + 15000;
        // Waits up to fifteen seconds for G-1002 to be saved.
        while (m("W $G(^GARLATO(\"SAVED\",\"G-1002\"))").equals("[]") && System.currentTimeMillis() < deadline) {
            Thread.sleep(200);
        }
        // quiets the loop before the next test moves the POS port
        writeConfig(garlatoUrl, 3600);

        // The loop survived its failed cycles.
        assertTrue(poller.isAlive());
        assertTrue(m("W $G(^GARLATO(\"SAVED\",\"G-1002\"))").startsWith("2~"));
        // Interrupting the thread has to end main within the five-second join.
        poller.interrupt();
        poller.join(5000);
        assertFalse(poller.isAlive(), "an interrupt ends the loop");
    }
}
