package com.jalleno.promoincloud.domain.repository.api.model.v2;

/**
 * Body of Retrofitv2Service.registerUser; store_id goes out as a JSON string.
 */
public class RegisterBody {
    public String platform_code;
    public String name;
    public String email;
    // Field names are serialized as JSON keys
    public String a1;
    public String a2;
    public String password;
    public String store_id;
}
