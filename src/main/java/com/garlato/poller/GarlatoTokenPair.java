package com.garlato.poller;

/**
 * The tokens that the Garlato API hands out on register and refresh; Gson reads them from its
 * JSON. accessTokenExpiresAt is ISO 8601 in UTC.
 */
public class GarlatoTokenPair {

    private final String accessToken;
    private final String accessTokenExpiresAt;
    private final String refreshToken;

    /**
     * GarlatoTokenStore builds pairs through this. Gson sets the final fields itself, matching
     * JSON keys to the field names.
     */
    public GarlatoTokenPair(String accessToken, String accessTokenExpiresAt, String refreshToken) {
        this.accessToken = accessToken;
        this.accessTokenExpiresAt = accessTokenExpiresAt;
        this.refreshToken = refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
