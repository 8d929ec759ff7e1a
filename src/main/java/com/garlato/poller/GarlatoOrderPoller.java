/*
 * Runs the fetch, save and accept cycle against the remote order service. Each cycle first makes
 * sure the access token is valid, refreshing and persisting it when near expiry, then fetches
 * general orders from a computed start date. Each order is looked up in an M global keyed by its
 * remote id; unsaved ones are converted, saved and marked, and every order that is saved or was
 * already saved is accepted back in one batch. runForever repeats the cycle, with a config reload
 * before it and a sleep after it, until the thread is interrupted.
 */
package com.garlato.poller;

import com.genorder.bean.GeneralOrder;
import com.elnorel.bean.ToOrderOrder;
import com.elnorel.resources.DBConnector;
import com.elnorel.resources.DBFuncs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GarlatoOrderPoller {

    private static final Logger LOG = Logger.getLogger(GarlatoOrderPoller.class.getName());

    private final GarlatoConfig config;
    private final GarlatoClient client;
    private final GarlatoTokenStore tokenStore;
    /**
     * Not final, because ensureAccessToken replaces it on refresh.
     */
    private GarlatoTokenPair tokenPair;

    public GarlatoOrderPoller(GarlatoConfig config, GarlatoClient client, GarlatoTokenStore tokenStore,
                               GarlatoTokenPair tokenPair) {
        this.config = config;
        this.client = client;
        this.tokenStore = tokenStore;
        this.tokenPair = tokenPair;
    }

    public void runForever() {
        LOG.info("Garlato poller started");
        while (!Thread.currentThread().isInterrupted()) {
            // Errors from a whole cycle, including a missing token, are logged, and the loop goes
            // on after the sleep.
            try {
                config.reloadIfChanged();
                pollOnce();
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "poll cycle failed", ex);
            }

            // Read after the reload, so a changed interval applies to this very sleep.
            sleepSeconds(config.getPollIntervalSeconds());
        }
    }

    public void pollOnce() throws Exception {
        ensureAccessToken();
        String fromDate = GarlatoDates.todayMinusDays(config.getFromDateDaysBack());
        List<GeneralOrder> orders = client.getGeneralOrders(tokenPair.getAccessToken(), fromDate);
        LOG.info("fetched " + orders.size() + " Garlato general orders fromDate=" + fromDate);

        List<String> acceptedRemoteIds = new ArrayList<String>();
        for (int i = 0; i < orders.size(); i++) {
            GeneralOrder order = orders.get(i);
            // hasText also rejects the literal "[]", so such an id is skipped like a blank one.
            if (order == null || !hasText(order.getOrder_id())) {
                LOG.warning("skipping empty Garlato order at index " + i);
                continue;
            }

            String remoteOrderId = order.getOrder_id();
            try {
                String previousLocalId = getSavedLocalOrderId(remoteOrderId);
                if (hasText(previousLocalId)) {
                    LOG.info("remote order already saved remoteOrderId=" + remoteOrderId
                            + " localOrderId=" + previousLocalId);
                    // Already saved orders still join the batch, so if such an order is fetched
                    // again it is accepted without a second save.
                    acceptedRemoteIds.add(remoteOrderId);
                    continue;
                }

                ToOrderOrder toOrderOrder = new ToOrderOrder(order);
                String localOrderId = toOrderOrder.getToorder_id();
                String saveResponse = DBFuncs.saveOrderToDB(toOrderOrder);
                // The marker is written only after the save call returns; an exception in either
                // step keeps the id out of the accept batch.
                markSaved(remoteOrderId, localOrderId);
                acceptedRemoteIds.add(remoteOrderId);
                LOG.info("saved Garlato order remoteOrderId=" + remoteOrderId
                        + " localOrderId=" + localOrderId
                        + " saveResponse=" + saveResponse);
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "failed saving Garlato order remoteOrderId=" + remoteOrderId, ex);
            }
        }

        // Accept failures are only logged; the saved markers mean a later fetch of the same orders
        // goes straight to accepting them.
        if (!acceptedRemoteIds.isEmpty()) {
            try {
                String response = client.acceptBatch(tokenPair.getAccessToken(), acceptedRemoteIds);
                LOG.info("accepted Garlato orders count=" + acceptedRemoteIds.size() + " response=" + response);
            } catch (Exception ex) {
                LOG.log(Level.SEVERE, "failed accepting Garlato orders count=" + acceptedRemoteIds.size(), ex);
            }
        }
    }

    private void ensureAccessToken() throws Exception {
        if (tokenPair == null) {
            throw new IllegalStateException("Garlato token is missing. Run with --otp <pairing-code> once.");
        }

        if (GarlatoDates.expiresSoon(tokenPair.getAccessTokenExpiresAt(), config.getTokenRefreshBeforeMinutes())) {
            LOG.info("refreshing Garlato access token");
            tokenPair = client.refresh(tokenPair.getRefreshToken());
            // The refreshed pair is saved at once, so a restart begins with the newest refresh
            // token.
            tokenStore.save(tokenPair);
        }
    }

    private String getSavedLocalOrderId(String remoteOrderId) throws Exception {
        DBConnector dbc = new DBConnector();
        Map<String, String> empty = new LinkedHashMap<String, String>();
        // The command writes $G of this id's SAVED node, which is empty when the node is
        // undefined; the caller treats blank text as not saved.
        return dbc.execute("W $G(^GARLATO(\"SAVED\",\"" + escapeM(remoteOrderId) + "\"))", empty);
    }

    private void markSaved(String remoteOrderId, String localOrderId) throws Exception {
        DBConnector dbc = new DBConnector();
        Map<String, String> globalMap = new LinkedHashMap<String, String>();
        // Stored as localOrderId~yyyy-MM-dd HH:mm:ss in local time; a null local id becomes empty
        // before the tilde.
        String value = safe(localOrderId) + "~" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // The value goes in as a quoted M string literal, with inner quotes doubled by escapeM.
        globalMap.put("^GARLATO(\"SAVED\",\"" + escapeM(remoteOrderId) + "\")", "\"" + escapeM(value) + "\"");
        dbc.execute("W 1,!", globalMap);
    }

    private static void sleepSeconds(int seconds) {
        try {
            // Multiplying by a long keeps large settings from overflowing int; 30 seconds gives
            // 30000 ms.
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException ex) {
            // The interrupt flag is kept so the loop in runForever stops.
            Thread.currentThread().interrupt();
        }
    }

    private static String escapeM(String value) {
        // Doubling quotes keeps an id such as a"b inside one M literal as "a""b".
        return safe(value).replace("\"", "\"\"");
    }

    private static boolean hasText(String value) {
        return value != null && value.trim().length() > 0 && !"[]".equals(value.trim());
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }
}
