/*
 * Credentials and store id sent as the JSON body of the login request.
 */
package com.jalleno.promoincloud.domain.repository.api.model.v2;

public class LoginBody {
    public String user_email;
    public String user_password;
    public String store_id;
}
