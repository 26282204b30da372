/*
 * Pairs a token string with an integer user id.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class NotificationBody {

    public String token;
    public int user_id;
}
