package com.jalleno.tokk.model;

/**
 * POJO for requesting Wearable activation
 */
public class ActivateWearableBody {
    /**
     * Public fields are read by name when serialized, so renaming one changes the request body.
     */
    public String wear_id;
    public boolean activated;
    public int store_id;
    public int user_id;
}
