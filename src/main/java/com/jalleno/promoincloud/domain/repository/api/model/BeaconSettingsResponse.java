/*
 * Holds a single integer beacon push interval in a public field.
 */
package com.jalleno.promoincloud.domain.repository.api.model;

public class BeaconSettingsResponse {

    public int beacon_push_interval;
}
