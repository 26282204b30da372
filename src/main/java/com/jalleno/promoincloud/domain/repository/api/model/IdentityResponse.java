/*
 * Holds a code, a QR code string and an associated username.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class IdentityResponse {

    public String code;
    public String qrcode;
    public String associated_username;
}
