/*
 * Keeps one static list of beacons that a setter replaces and a lookup scans in order by beacon
 * id.
 */
package com.jalleno.promoincloud.util;

import com.jalleno.promoincloud.domain.model.Beacon;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache of the app's beacons, loaded by BeaconRangingService.
 */
public class BeaconUtil {

    private static List<Beacon> sBeacons = new ArrayList<>();

    public static void setBeacons(List<Beacon> beacons) {
        // Keeps the caller's list reference, so later changes to that list show in lookups.
        sBeacons = beacons;
    }

    public static Beacon getBeaconByID(String beaconId) {
        for (Beacon beacon : sBeacons) {
            // Beacons with a null id never match; the first match wins, and no match returns null.
            if (beacon.getBeaconId() != null && beacon.getBeaconId().equals(beaconId))
                return beacon;
        }
        return null;
    }
}
