/*
 * Read-only view of a beacon record: private fields with no setters, exposed through getters that
 * mostly return them as stored.
 */
package com.jalleno.promoincloud.domain.model;

public class Beacon {
    private String unique_id;
    private String major;
    private String minor;
    private String id;
    private String store_id;
    private String created_at;
    private int page_id;
    private int visited;
    /**
     * Unlike the other fields, page_name is public and can be written directly.
     */
    public String page_name;
    private double timing_popup;
    private double timing_push;
    private String popup_title;
    private String popup_description;
    private String popup_button;

    public Beacon() {}

    public String getBeaconId() {
        return unique_id;
    }

    public String getMajor() {
        return major;
    }

    /**
     * Parses minor on each call, so "12" gives 12, and a null or non-numeric value throws
     * NumberFormatException.
     */
    public int getMinor() {
        return Integer.parseInt(minor);
    }

    public String getInstanceId() {
        return id;
    }

    public String getStoreId() {
        return store_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public int getPageId() {
        return page_id;
    }

    /**
     * Only visited == 1 counts as true; 0, 2 or any other value gives false.
     */
    public boolean getVisited() {
        return visited == 1;
    }

    public String getPageName() {
        return page_name;
    }

    public double getTimingPopup() {
        return timing_popup;
    }

    public double getTimingPush() {
        return timing_push;
    }

    public String getPopupTitle() {
        return popup_title;
    }

    public String getPopupDescription() {
        return popup_description;
    }

    public String getPopupButton() {
        return popup_button;
    }

}
