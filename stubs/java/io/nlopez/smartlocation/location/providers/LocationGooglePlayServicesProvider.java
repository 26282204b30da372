/* Stand-in for SmartLocation's LocationGooglePlayServicesProvider (io.nlopez.smartlocation, not served).
   Google Play services is not used: SmartLocation reads LocationManager whatever provider it is given. */
package io.nlopez.smartlocation.location.providers;

public class LocationGooglePlayServicesProvider {

    private boolean checkLocationSettings;

    public void setCheckLocationSettings(boolean checkLocationSettings) {
        this.checkLocationSettings = checkLocationSettings;
    }
}
