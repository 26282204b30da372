/*
 * Holds the integer num_day_validation and the edit_password flag.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class UserControlResponse {

    public int num_day_validation;
    public boolean edit_password;

}
