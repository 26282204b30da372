/*
 * Holds order-management settings: opening and closing times, a payment string, three integer
 * modes, a custom field with its placeholder, order fields, a POI list and a banner. Only
 * fast_checkout is public and initialised, set to true by the constructor. The other fields have
 * no setters, so the modes read 0 and the rest read null unless set from outside.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

import java.util.List;

public class OMSettings {

    private String open_time;
    private String close_time;
    private String payment_string;
    private int beacon_mode;
    private int qrcode_mode;
    private int codegen_mode;
    private String custom_field;
    private String custom_field_placeholder;
    private String order_fields;
    /**
     * getPois hands out this same list object, so changes a caller makes to it show up here. The
     * list is null if never set.
     */
    private List<POI> pois;
    private String banner;
    public boolean fast_checkout;

    /**
     * fast_checkout starts as true, unlike every other field, which starts at its Java default.
     */
    public OMSettings() {
        this.fast_checkout = true;
    }

    public String getOpenTime() {
        return open_time;
    }

    public String getCloseTime() {
        return close_time;
    }

    public String getPaymentString() {
        return payment_string;
    }

    public int getBeaconMode() {
        return beacon_mode;
    }

    public int getQrcodeMode() {
        return qrcode_mode;
    }

    public int getCodegenMode() {
        return codegen_mode;
    }

    public String getCustomField() {
        return custom_field;
    }

    public String getCustomFieldPlaceholder() {
        return custom_field_placeholder;
    }

    public String getOrderFields() {
        return order_fields;
    }

    public List<POI> getPois() {
        return pois;
    }

    public String getBanner() {
        return banner;
    }

    public boolean getFastCheckout() {
        return fast_checkout;
    }
}
