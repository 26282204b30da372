/* Stand-in for SmartLocation (io.nlopez.smartlocation, not served): a small working replacement on android.location.LocationManager. */
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;
import io.nlopez.smartlocation.location.utils.LocationState;

public class SmartLocation {

    private final Context context;
    private final boolean loggingEnabled;

    private SmartLocation(Context context, boolean loggingEnabled) {
        this.context = context.getApplicationContext();
        this.loggingEnabled = loggingEnabled;
    }

    public static SmartLocation with(Context context) {
        return new Builder(context).build();
    }

    /**
     * Without a provider, nothing here can end the request before it fires, whereas the library's
     * LocationControl offers its own stop().
     */
    public LocationControl location() {
        return new LocationControl(null);
    }

    /** Locations always come from LocationManager; the provider's stop() ends the updates started through it. */
    public LocationControl location(LocationGooglePlayServicesProvider provider) {
        return new LocationControl(provider);
    }

    public static class Builder {
        private final Context context;
        private boolean logging;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logging(boolean logging) {
            this.logging = logging;
            return this;
        }

        public SmartLocation build() {
            return new SmartLocation(context, logging);
        }
    }

    public class LocationControl {

        private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        private final LocationGooglePlayServicesProvider playServicesProvider;

        LocationControl(LocationGooglePlayServicesProvider playServicesProvider) {
            this.playServicesProvider = playServicesProvider;
        }

        /** The last known location of the GPS provider, else of the network provider (null if neither has one). */
        public Location getLastLocation() {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        /** Asks one update (GPS if enabled, else network) and hands it to the listener on the main thread. */
        public void start(final OnLocationUpdatedListener listener) {
            String provider = state().isGpsAvailable() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            final LocationListener update = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (loggingEnabled)
                        Log.d("SmartLocation", "onLocationUpdated " + location);
                    listener.onLocationUpdated(location);
                }
            };
            // Only one fix is delivered here, after which LocationManager drops the listener; the
            // library instead keeps sending updates until stopped unless oneFix() is chosen.
            locationManager.requestSingleUpdate(provider, update, Looper.getMainLooper());
            if (playServicesProvider != null)
                playServicesProvider.setStop(() -> locationManager.removeUpdates(update));
        }

        public LocationState state() {
            return new LocationState(context);
        }
    }
}
