package com.jalleno.tokk.model;

/**
 * POJO for obtaining AccessToken response by Retrofit
 */
public class TOKKAccessToken {
    public BToken b_token;


    /**
     * This is a non-static inner class, so each instance belongs to an outer TOKKAccessToken.
     */
    public class BToken {
        public String message;
        public int duration;
    }
}
