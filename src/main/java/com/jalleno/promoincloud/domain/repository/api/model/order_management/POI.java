/*
 * Pairs a POI's string id with its name.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

public class POI {

    public String id;
    public String name;

}
