package com.jalleno.tokk.model;

/**
 * POJO for adding a Device to a store
 */
public class AddDeviceBody {
    /**
     * Public fields are read by name when serialized, so renaming one changes the body sent.
     */
    public String value;
    public String id_store;
    public String id_wear;
}
