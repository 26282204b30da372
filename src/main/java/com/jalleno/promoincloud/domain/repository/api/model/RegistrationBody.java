/*
 * Carries a registration id, store id, email and name, all as strings.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class RegistrationBody {

    public String regId;
    public String storeId;
    public String email;
    public String name;
}
