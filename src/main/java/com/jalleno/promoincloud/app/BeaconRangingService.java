/*
 * Runs as a started service: onCreate registers the service's producers on the bus, listens for
 * Bluetooth and location changes, fetches the store's beacons and push interval, and schedules the
 * expiry loop; onStartCommand starts scanning. The scan callback records each recognised beacon
 * with its last-seen time, the expiry runnable drops stale ones, and either change posts a fresh
 * BeaconListEvent built by produceBeacons. The beacon map and interval are shared by the callbacks
 * and the runnable.
 */
package com.jalleno.promoincloud.app;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.jalleno.promoincloud.domain.model.Beacon;
import com.jalleno.promoincloud.domain.repository.api.model.BeaconSettingsResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.events.BluetoothEvent;
import com.jalleno.promoincloud.events.LocationEvent;
import com.jalleno.promoincloud.util.BeaconUtil;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Scans for iBeacon frames with the Bluetooth LE API, matches them (major, minor) to the manager's beacons
 * and posts the ids in range, and the Bluetooth and location state, on the proximity bus.
 * A beacon leaves the list when it was not seen for the backend's beacon interval.
 */
public class BeaconRangingService extends Service {

    /**
     * Company id whose manufacturer-specific data carries the iBeacon frame.
     */
    private static final int APPLE_COMPANY_ID = 0x004C;

    /**
     * Created on the first getBus call and kept for the process, so activities can register before
     * the service starts.
     */
    private static Bus sBus;

    private List<Beacon> mBeacons = new ArrayList<>();
    /**
     * Insertion order means posted ids are in first-seen order; refreshing a key with put does not
     * move it.
     */
    private Map<String, Long> mInRange = new LinkedHashMap<>();
    /**
     * Default of 10 s, used for both the expiry window and the retry delay until the settings
     * response replaces it.
     */
    private long mInterval = 10000;
    /**
     * Reset when Bluetooth turns off, so startScan can begin again once it is back on.
     */
    private boolean mScanning = false;
    private Handler mHandler;

    public static Bus getBus() {
        if (sBus == null) {
            sBus = new Bus();
        }
        return sBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        // Registering the producers lets Otto hand the current Bluetooth, location and beacon
        // events to each subscriber as it registers.
        getBus().register(this);

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mStateReceiver, filter);

        // Accepted only when code equals EICApp.HTTP_CREATED; until then mBeacons is empty and
        // scan results match nothing.
        Call<Response<List<Beacon>>> getBeacons = EICApp.getAppRestClient().getPicAPI().getBeacons(Config.LANGUAGE, EICApp.storeID);
        getBeacons.enqueue(new Callback<Response<List<Beacon>>>() {
            @Override
            public void onResponse(Call<Response<List<Beacon>>> call, retrofit2.Response<Response<List<Beacon>>> response) {
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    mBeacons = response.body().getData();
                    BeaconUtil.setBeacons(mBeacons);
                }
            }

            @Override
            public void onFailure(final Call<Response<List<Beacon>>> call, Throwable t) {
                // A Retrofit Call runs once, so a clone is re-enqueued with the same callback
                // after mInterval, repeating until a response arrives; a response with another
                // code is not retried.
                final Callback<Response<List<Beacon>>> callback = this;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        call.clone().enqueue(callback);
                    }
                }, mInterval);
            }
        });

        Call<Response<BeaconSettingsResponse>> getSettings = EICApp.getAppRestClient().getPicAPI().getBeaconSettings(EICApp.storeID);
        getSettings.enqueue(new Callback<Response<BeaconSettingsResponse>>() {
            @Override
            public void onResponse(Call<Response<BeaconSettingsResponse>> call, retrofit2.Response<Response<BeaconSettingsResponse>> response) {
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED
                        && response.body().getData().beacon_push_interval > 0) {
                    // Seconds to ms, e.g. 30 gives 30000; zero or negative keeps the current
                    // value, and a failure is ignored.
                    mInterval = response.body().getData().beacon_push_interval * 1000L;
                }
            }

            @Override
            public void onFailure(Call<Response<BeaconSettingsResponse>> call, Throwable t) {
            }
        });

        // The first check uses the interval at this moment, normally the default, since settings
        // arrive later; later runs use the current value.
        mHandler.postDelayed(mExpire, mInterval);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startScan();
        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again and restarting the scan.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mStateReceiver);
        // The scan is stopped only if this service started one and Bluetooth is still on.
        if (mScanning && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(mScanCallback);
        }
        getBus().unregister(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Skipped while a scan runs, with no adapter, or with Bluetooth off; the receiver calls
        // again when Bluetooth turns on.
        if (!mScanning && adapter != null && adapter.isEnabled()) {
            adapter.getBluetoothLeScanner().startScan(mScanCallback);
            mScanning = true;
        }
    }

    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Produce
    public BluetoothEvent produceBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return new BluetoothEvent(adapter != null && adapter.isEnabled());
    }

    @Produce
    public LocationEvent produceLocation() {
        return new LocationEvent(isLocationEnabled());
    }

    @Produce
    public BeaconListEvent produceBeacons() {
        // Snapshot of the current ids, e.g. two beacons in range give a two-element array.
        return new BeaconListEvent(mInRange.keySet().toArray(new String[mInRange.size()]));
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            byte[] data = record == null ? null : record.getManufacturerSpecificData(APPLE_COMPANY_ID);
            // iBeacon: 0x02 0x15, 16-byte proximity UUID, major, minor, tx power
            if (data == null || data.length < 22 || data[0] != 0x02 || data[1] != 0x15)
                return;

            // Masking with 0xff stops sign extension of the big-endian bytes, e.g. 0x01 0xF4 gives
            // 500.
            int major = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
            int minor = ((data[20] & 0xff) << 8) | (data[21] & 0xff);
            for (Beacon beacon : mBeacons) {
                // The UUID is not checked: a beacon matches on major and minor alone, its major
                // parsed from a string; every listed beacon with that pair is marked.
                if (Integer.parseInt(beacon.getMajor()) == major && beacon.getMinor() == minor) {
                    // Only a newly seen id posts the list; a repeat sighting just updates its
                    // time.
                    boolean isNew = !mInRange.containsKey(beacon.getBeaconId());
                    mInRange.put(beacon.getBeaconId(), SystemClock.elapsedRealtime());
                    if (isNew)
                        getBus().post(produceBeacons());
                }
            }
        }
    };

    private final Runnable mExpire = new Runnable() {
        @Override
        public void run() {
            boolean changed = false;
            Iterator<Map.Entry<String, Long>> it = mInRange.entrySet().iterator();
            while (it.hasNext()) {
                // With mInterval 10000, a beacon last seen at 5000 ms is removed by the first
                // check after 15000 ms.
                if (SystemClock.elapsedRealtime() - it.next().getValue() > mInterval) {
                    it.remove();
                    changed = true;
                }
            }
            if (changed)
                getBus().post(produceBeacons());
            // Rescheduled each run, so a beacon leaves at most one interval late; onDestroy's
            // removeCallbacksAndMessages ends the loop.
            mHandler.postDelayed(this, mInterval);
        }
    };

    private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires for both Bluetooth and location changes, and both states are posted either
            // way; Bluetooth off clears mScanning so the next enable restarts the scan.
            if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                startScan();
            } else {
                mScanning = false;
            }
            getBus().post(produceBluetooth());
            getBus().post(produceLocation());
        }
    };
}
