/*
 * Holds a store's descriptive, contact, social-link and app-theme values, all kept as strings and
 * read only through getters. A few getters derive their result instead of returning the field: the
 * colour getters prepend "#", getPageId and getMasterIdApp parse integers, and isCatalog and
 * isPage compare the master type against the class constants. No constructor or setter assigns any
 * field, so each stays null unless it is set from outside the class.
 */
package com.jalleno.promoincloud.domain.model;

public class Store {

    /**
     * PAGE and CATALOG are the only values that isPage and isCatalog recognise in master_id_type,
     * and the comparison is case-sensitive.
     */
    public final static String PAGE = "page";
    public final static String CATALOG = "catalog";

    /**
     * Every field is a String, including ones read as numbers. app_welcome_background and
     * master_id_app are parsed again on each getter call, not once when stored.
     */
    private String id;
    private String nome;
    private String description;
    private String short_description;

    private String city_name;
    private String cap;
    private String province;

    private String indirizzo;
    private String foto;
    private String sitoweb;

    private String profilefb;
    private String profiletw;

    private String youtube_channel;
    private String tripadvisor;
    private String google_plus;
    private String linkedin;
    private String pinterest;

    private String app_icon_color;
    private String app_logo_background;
    private String header_image;
    private String app_contact_color;
    private String app_text;
    private String app_drawer_background;

    private String app_welcome_background;
    private String app_welcome_button;
    private String app_welcome_color;
    private String app_welcome_text;

    private String subscribe_text0;
    private String subscribe_text1;
    private String subscribe_text2;

    private String email;
    private String telefono;
    private String googlemap;

    private String privacy_file;

    private String note1,note2;

    private String master_id_app,master_id_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return nome;
    }

    public String getDescription() {
        return description;
    }

    public String getShortDescription() {
        return short_description;
    }

    public String getCity() {
        return city_name;
    }

    public String getCap() {
        return cap;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return indirizzo;
    }

    public String getFoto() {
        return foto;
    }

    public String getWebsite() {
        return sitoweb;
    }

    public String getProfilefb() {
        return profilefb;
    }

    public String getProfiletw() {
        return profiletw;
    }

    public String getYoutubeChannel() {
        return youtube_channel;
    }

    public String getTripadvisor() {
        return tripadvisor;
    }

    public String getGooglePlus() {
        return google_plus;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public String getPinterest() {
        return pinterest;
    }

    public String getHeaderImage() {
        return header_image;
    }

    /**
     * Prepends "#" to the raw value, so a stored "ff0000" becomes "#ff0000". A null field yields
     * "#null" rather than null, because string concatenation turns null into "null".
     */
    public String getContactColor() {
        return "#"+app_contact_color;
    }

    public String getAppText() {
        return app_text;
    }

    public String getAppIconColor() {
        return app_icon_color;
    }

    public String getAppLogoBackground() {
        return app_logo_background;
    }

    public String getAppDrawerBackground() {
        return app_drawer_background;
    }

    /**
     * Parses app_welcome_background as a decimal int on every call, so "12" gives 12.
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
     */
    public int getPageId() {
        return Integer.parseInt(app_welcome_background);
    }

    public String getSubscribeIntro() {
        return subscribe_text0;
    }

    public String getSubscribePrivacy() {
        return subscribe_text1;
    }

    public String getSubscribeComm() {
        return subscribe_text2;
    }

    public String getPrivacyFile() {
        return privacy_file;
    }

    public String getNote1() {
        return note1;
    }

    public String getNote2() {
        return note2;
    }

    /**
     * Follows the same parsing rule as getPageId, applied to master_id_app: "7" returns 7, while
     * null or "abc" throws NumberFormatException.
     */
    public int getMasterIdApp() {
        return Integer.parseInt(master_id_app);
    }

    public String getMasterIdType() {
        return master_id_type;
    }

    /**
     * Calls equals on the stored type, so a null master_id_type throws NullPointerException. A
     * value of "Catalog" with a capital letter returns false.
     */
    public boolean isCatalog() {
        return getMasterIdType().equals(Store.CATALOG);
    }

    /**
     * Mirrors isCatalog. A type that matches neither constant makes both methods return false.
     */
    public boolean isPage() {
        return getMasterIdType().equals(Store.PAGE);
    }

    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return googlemap;
    }

    public String getPhone() {
        return telefono;
    }

    /**
     * Prefixes with "#" the same way as getContactColor, including the "#null" result when the
     * field is unset.
     */
    public String getAppWelcomeColor() {
        return "#"+app_welcome_color;
    }

    public String getAppWelcomeText() {
        return app_welcome_text;
    }

    /**
     * Also prefixes with "#", so an unset app_welcome_button gives "#null".
     */
    public String getAppWelcomeButton() {
        return "#"+app_welcome_button;
    }
}
