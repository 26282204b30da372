/*
 * Public-field record pairing an app id with a store id and name.
 */
package com.jalleno.promoincloud.domain.model;

public class AppListResponse {
    public int app_id;
    public int store_id;
    public String store_name;
}
