package com.jalleno.promoincloud.events;

/**
 * Location services on or off, posted by BeaconRangingService.
 */
public class LocationEvent {

    public boolean active;

    public LocationEvent(boolean active) {
        this.active = active;
    }
}
