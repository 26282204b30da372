/*
 * Carries a user id, a code and a store id, all as strings.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class AssociationBody {

    public String user_id;
    public String code;
    public String store_id;
}
