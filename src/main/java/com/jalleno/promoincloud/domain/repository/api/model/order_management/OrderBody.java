/*
 * Carries one order: user, store and manager ids, the customer's name and surname, custom text, a
 * note, an optional code, the product lines, and a POI id with its QR code and beacon activators.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

import java.util.List;

public class OrderBody {

    public int user_id;
    public int store_id;
    public int manager_id;
    public String name;
    public String surname;
    public String custom;
    public String note;
    public String optional_code;
    public List<ProductBody> products;
    public String poi_id;
    public String poi_activator_qrcode;
    /**
     * Each entry holds one beacon code string.
     */
    public List<BeaconActivator> poi_activator_beacon;//beacon codes

}
