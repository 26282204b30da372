/*
 * Page record holding layout colours, header and logo settings, a module list, and both Store and
 * StoreV2 data. Some flags arrive as booleans and are returned directly, while others are strings
 * that the getters turn into booleans by comparing them with "1".
 */
package com.jalleno.promoincloud.domain.model;

import com.jalleno.promoincloud.domain.model.v2.StoreV2;

import java.util.List;

public class Page {
    private boolean external_browser;
    private boolean om_enabled;
    private String in_browser_app;
    private String background_color;
    private String logo_text_color;
    private List<Module> modules;
    private Store store;
    private String currency;
    private String header_image;
    private String header_status;
    private String logo_status;
    private String image;
    private String url;
    private StoreV2 storeV2;

    public Page() {

    }

    public List<Module> getModules() {
        return modules;
    }

    public String getCurrency() {
        return currency;
    }

    public Store getStore() {
        return store;
    }

    public String getLogoTextColor() {
        return logo_text_color;
    }

    public String getBackgroundColor() {
        return background_color;
    }

    public String getHeaderImage() {
        return header_image;
    }

    /**
     * "1" gives true and "0" or any other text gives false; a null header_status throws
     * NullPointerException, as do the other string flags.
     */
    public boolean getHeaderStatus() {
        return header_status.equals("1");
    }

    public boolean getInBrowserApp() {
        return in_browser_app.equals("1");
    }

    /**
     * Boolean-typed fields such as external_browser and om_enabled default to false when never
     * set.
     */
    public boolean getIsExternalBrowser() {
        return external_browser;
    }

    public String getImage() {
        return image;
    }

    public boolean getLogoStatus() {
        return logo_status.equals("1");
    }

    public String getUrl() {
        return url;
    }

    public StoreV2 getStoreV2() {
        return storeV2;
    }

    public boolean getOMEnabled() {
        return om_enabled;
    }
}
