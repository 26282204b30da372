/*
 * Request body with user id, store id and the new password.
 */
package com.jalleno.promoincloud.domain.model;

public class ResetPasswordBody {
    public int user_id;
    public int store_id;
    public String new_password;
}
