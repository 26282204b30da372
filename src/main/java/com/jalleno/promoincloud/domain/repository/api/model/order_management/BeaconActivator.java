/*
 * Wraps one beacon code string. OrderBody sends a list of these.
 */
package com.jalleno.promoincloud.domain.repository.api.model.order_management;

public class BeaconActivator {

    public String code;
}
