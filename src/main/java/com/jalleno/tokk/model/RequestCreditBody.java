package com.jalleno.tokk.model;

/**
 * POJO fro request Wearable credit by Wearable ID
 */
public class RequestCreditBody {
    /**
     * Field names are kept as written, because serialization by name makes them the body keys.
     */
    public String value;
    public String id_w_jalleno;
}
