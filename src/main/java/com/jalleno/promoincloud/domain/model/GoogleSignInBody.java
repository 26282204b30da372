/*
 * Request body with store id, Google id, name and email as strings.
 */
package com.jalleno.promoincloud.domain.model;

public class GoogleSignInBody {
    public String store_id;
    public String google_id;
    public String name;
    public String email;
}
