/*
 * JSON body for resetPasswordUser: the user's email and the store id.
 */
package com.jalleno.promoincloud.domain.repository.api.model.v2;

public class RecoverPasswordBody {
    public String user_email;
    public String store_id;
}
