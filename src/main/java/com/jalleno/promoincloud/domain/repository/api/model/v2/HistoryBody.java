/*
 * Request body for adding a history entry; each public field is serialized to JSON.
 */
package com.jalleno.promoincloud.domain.repository.api.model.v2;

public class HistoryBody {
    public int manager_id;
    public String qrcode;
    public int user_id;
    public int app_id;
    public String beacon_id;
}
