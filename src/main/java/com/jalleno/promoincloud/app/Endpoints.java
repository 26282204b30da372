package com.jalleno.promoincloud.app;

/**
 * Base URLs of the services the app talks to, all taken from the one "likestore.endpoint" setting.
 */
public class Endpoints {

    public static String endpoint;
    public static String endpoint_app;
    public static String endpoint_oauth;
    public static String endpoint_v2;
    public static String endpoint_pic;
    public static String endpoint_om;
    public static String endpoint_sellers;
    public static String endpoint_tokk;

    static {
        load();
    }

    public static void load() {
        String base = System.getProperty("likestore.endpoint", "http://127.0.0.1:8080/");
        endpoint = base;
        endpoint_app = base;
        endpoint_oauth = base;
        endpoint_v2 = base;
        endpoint_pic = base;
        endpoint_om = base;
        endpoint_sellers = base;
        endpoint_tokk = base;
    }
}
