/*
 * Beacon actions: open a beacon store's live console, record a discovered beacon.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface MainPresenter {
    void goToLiveConsole(String beaconId);

    void newBeaconDiscovered(String beaconId);
}
