/*
 * Request body with store id, Facebook id, name and email as strings.
 */
package com.jalleno.promoincloud.domain.model;

public class FacebookSignInBody {
    public String store_id;
    public String facebook_id;
    public String name;
    public String email;
}
