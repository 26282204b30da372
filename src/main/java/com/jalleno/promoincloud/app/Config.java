package com.jalleno.promoincloud.app;

/**
 * Static settings of the app: language, currency, seller build and the app's OAuth client.
 */
public class Config {

    public static String LANGUAGE = "it";
    public static String CURRENCY = "€";
    public static boolean SELLER_APP = false;

    public static final String OAUTH_CLIENT_ID = "likestore";
    public static final String OAUTH_CLIENT_SECRET = "likestore-secret";
}
