/*
 * Carries a beacon id and a QR code token as public strings.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class ActivatorBody {

    public String beacon_id;
    public String qrcode_token;
}
