/*
 * Holds a deserialized token response. Only the access token string is exposed, through a getter.
 */
package com.jalleno.promoincloud.domain.repository.api.model.oauth;

/**
 * OAuth2 client-credentials token.
 */
public class AccessToken {
    private String access_token;
    private String token_type;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }
}
