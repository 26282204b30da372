/* Stand-in for SmartLocation's LocationGooglePlayServicesProvider (io.nlopez.smartlocation, not served).
   Google Play services is not used: SmartLocation reads LocationManager whatever provider it is given. */
package io.nlopez.smartlocation.location.providers;

public class LocationGooglePlayServicesProvider {

    private boolean checkLocationSettings;
    private Runnable stop;

    public void setCheckLocationSettings(boolean checkLocationSettings) {
        // Stored but never read, so no location settings check runs, unlike SmartLocation's
        // provider.
        this.checkLocationSettings = checkLocationSettings;
    }

    /** Set by SmartLocation when it starts updates through this provider. */
    public void setStop(Runnable stop) {
        this.stop = stop;
    }

    /** Ends the location updates started through this provider. */
    public void stop() {
        if (stop != null)
            stop.run();
    }
}
