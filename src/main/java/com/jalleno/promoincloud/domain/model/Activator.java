/*
 * Public-field record of page id and name, beacon id, token and visited.
 */
package com.jalleno.promoincloud.domain.model;

public class Activator {
    public int page_id;
    public String page_name;
    public String beacon_id;
    public String qrcode_token;
    public int visited;
}
