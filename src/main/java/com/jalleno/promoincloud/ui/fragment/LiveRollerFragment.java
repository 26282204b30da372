/*
 * Shows a translucent horizontal strip of sighted beacons, or a message saying why none can be
 * shown. Beacon, location and Bluetooth events arrive from the bus after subscribing through
 * BaseActivity. The location and Bluetooth handlers update a flag first, and every handler then
 * calls notifyBeacons, which picks either the message or the list. Both flags start false, so no
 * beacon list appears until a BluetoothEvent reports Bluetooth as active. Tapping the strip asks
 * BaseActivity to enable whichever setting the message names.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Beacon;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.events.BluetoothEvent;
import com.jalleno.promoincloud.events.LocationEvent;
import com.jalleno.promoincloud.ui.adapter.LiveRollerAdapter;
import com.jalleno.promoincloud.util.BeaconUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class LiveRollerFragment extends Fragment implements View.OnClickListener{

    @InjectView(R.id.rv_live_roller)
    RecyclerView mRecyclerView;
    @InjectView(R.id.tv_no_beacons)
    TextView mNoBeaconsTV;
    @InjectView(R.id.rl_live_roller)
    RelativeLayout mLiveRollerRL;

    private LiveRollerAdapter mAdapter;
    private static int REFRESH_INTERVAL = 4000;
    //state
    public boolean mLocationEnabled = false;
    public boolean mBluetoothEnabled = false;

    public static LiveRollerFragment newInstance() {

        return new LiveRollerFragment();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //inflate view
        View v = inflater.inflate(R.layout.fragment_live_roller, container, false);
        ButterKnife.inject(this, v);

        mLiveRollerRL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
        mLiveRollerRL.setAlpha(0.8f);

        //recyclerView
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new LiveRollerAdapter(mRecyclerView, getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mLiveRollerRL.setOnClickListener(this);

        ((BaseActivity) getActivity()).subscribeToProximityEvents(this);

        return v;

    }

    /**
     * Checks in a fixed order and shows the first problem found: Bluetooth off, then location off
     * on API 21 and later, then no beacon IDs. For example, with Bluetooth on, API 23 and location
     * off, the location message appears even when IDs are present.
     */
    private void notifyBeacons(String[] beaconIDs) {

        //bluetooth
        if (!mBluetoothEnabled) {

            mNoBeaconsTV.setText(getString(R.string.bluetooth_error));
            mNoBeaconsTV.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }

        //location
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !mLocationEnabled) {

            mNoBeaconsTV.setText(getString(R.string.enable_location));
            mNoBeaconsTV.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }

        //beacons
        else if(beaconIDs == null || beaconIDs.length == 0) {

            mNoBeaconsTV.setText(getString(R.string.no_beacons));
            mNoBeaconsTV.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);

        }

        else {

            mNoBeaconsTV.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

            List<Beacon> beacons = new ArrayList<>();
            // IDs that BeaconUtil cannot resolve are dropped. If none resolve, the list stays
            // visible with an empty adapter instead of showing the no-beacons message.
            for(String beaconID : beaconIDs) {
                Beacon b = BeaconUtil.getBeaconByID(beaconID);
                if(b != null) {
                    beacons.add(BeaconUtil.getBeaconByID(beaconID));
                }
            }
            mAdapter.newList(beacons);

        }

    }

    @Subscribe
    public void beacons(BeaconListEvent event) {

        // Events can arrive while the fragment is detached, when getString and the views cannot be
        // used.
        if(this.isAdded()) {

            notifyBeacons(event.beacons);

        }

    }

    @Subscribe
    public void location(LocationEvent event) {

        // The flag is recorded even while the fragment is detached, so the next redraw sees the
        // current state. The redraw uses EICApp's last beacon list because this event carries
        // none.
        mLocationEnabled = event.active;
        if(this.isAdded()) {

            notifyBeacons(EICApp.getLastBeaconList());

        }

    }

    @Subscribe
    public void bluetooth(BluetoothEvent event) {

        // Same pattern as the location handler: record the state, then redraw with the last known
        // beacon list.
        mBluetoothEnabled = event.active;
        if(this.isAdded()) {

            notifyBeacons(EICApp.getLastBeaconList());

        }

    }

    @Override
    public void onResume() {

        // Registers for proximity events on every resume, in addition to the registration in
        // onCreateView.
        super.onResume();
        ((BaseActivity) getActivity()).subscribeToProximityEvents(this);

    }

    /**
     * Follows notifyBeacons' order, so a tap requests the setting whose message is on screen; when
     * both settings are on, a tap does nothing.
     */
    @Override
    public void onClick(View v) {

        //bluetooth
        if (!mBluetoothEnabled) {

            ((BaseActivity)getActivity()).requestBluetooth();

        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !mLocationEnabled) {

            ((BaseActivity)getActivity()).requestLocation();

        }

    }

    public class CustomLinearLayoutManager extends LinearLayoutManager {

        /**
         * With the per-pixel time below, scrolling densityDpi pixels takes 100 ms on any display.
         */
        private static final float MILLISECONDS_PER_INCH = 100f;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // The direction toward the target comes from the layout manager, so the
                    // scroller moves along this layout's orientation.
                    return CustomLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }

                //This returns the milliseconds it takes to scroll one pixel.
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // At densityDpi 320 this gives 100 / 320 = 0.3125 ms per pixel, so a 960 px
                    // scroll lasts about 300 ms.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }

            };

            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

    }

}
