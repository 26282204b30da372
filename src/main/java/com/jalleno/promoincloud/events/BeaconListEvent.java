package com.jalleno.promoincloud.events;

/**
 * Ids of the known beacons currently in range, posted by BeaconRangingService.
 */
public class BeaconListEvent {

    public String[] beacons;

    public BeaconListEvent(String[] beacons) {
        this.beacons = beacons;
    }
}
