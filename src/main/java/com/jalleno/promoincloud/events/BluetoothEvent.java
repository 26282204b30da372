package com.jalleno.promoincloud.events;

/**
 * Bluetooth on or off, posted by BeaconRangingService.
 */
public class BluetoothEvent {

    public boolean active;

    public BluetoothEvent(boolean active) {
        this.active = active;
    }
}
