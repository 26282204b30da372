/*
 * Shows stores as markers on a Google map, lets the user filter them by category, and opens a
 * store's page when its info window is tapped. onViewCreated asks the child map fragment for the
 * map and starts location updates. onMapReady wires the listeners, centres on the last known
 * position and requests stores near it, and the response adds one marker per store, recorded in
 * mMarkerStore. Marker icons come from the matching BuilderCategory: the symbol image when
 * unselected and the marker image when selected, loaded by Picasso into targets kept in
 * mMarkerTargets. The inflated view is held in a static field and reused across instances.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalleno.R;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class GoogleMapFragment extends Fragment implements OnMapReadyCallback, OnLocationUpdatedListener, GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnMyLocationButtonClickListener{

    /**
     * Page size sent with the one store request made in onMapReady; no later page is requested
     * here.
     */
    private final int PAGING_SIZE = 50;

    private LocationGooglePlayServicesProvider mProvider;
    /**
     * Static, so the same inflated layout, and the map inside it, outlives this fragment instance
     * and is handed back by later instances.
     */
    private static View view;

    private GoogleMap mGoogleMap;

    private ProgressDialog mProgress;

    /**
     * Set by showLast from the provider's last fix. It stays null when there is no fix, and
     * onMapReady then falls back to fixed coordinates.
     */
    private LatLng mLastLoc;
    public static LatLng sUserPos;

    /**
     * The marker currently drawn with its selected icon, so the next click can switch it back to
     * the unselected one.
     */
    private Marker mSelectedMarker;

    /**
     * Links each map marker to the store it was built from. It is created in onViewCreated, filled
     * by the store response, and read by the click handlers, the filter and the info window.
     */
    Map<Marker, StoreV2> mMarkerStore;
    Map<Marker, Target> mMarkerTargets = new HashMap<Marker, Target>(); // Picasso keeps targets only weakly
    List<StoreV2> mShopsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A reused static view may still sit in an earlier container and must be detached before
        // it is returned, because a view can have only one parent. removeMarkers clears markers
        // only when this same instance built them earlier; a fresh instance has mMarkerStore null.
        if(view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null)
                parent.removeView(view);
            removeMarkers();
        }
        try {
            view = inflater.inflate(R.layout.fragment_google_map, container, false);
        } catch (InflateException e) {
            //Map is already there
        }

        // When categories exist, the parent's filter menu is shown and moved from the right edge
        // to the left. getParentFragment must be a MainFragment or the cast throws.
        if(BuilderUtils.categories != null && !BuilderUtils.categories.isEmpty()) {
            FloatingActionMenu menuFab = ((MainFragment) getParentFragment()).getMenuFab();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuFab.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            menuFab.setVisibility(View.VISIBLE);
            menuFab.setLayoutParams(params);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map fragment is declared in this layout, so it is found through the child manager;
        // getMapAsync calls onMapReady later.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Each view gets a fresh map, so markers from an earlier view of this instance are not
        // reused.
        mMarkerStore = new HashMap<Marker, StoreV2>();

        startLocation();
    }

    @Override
    public void onMapReady(GoogleMap mGoogleMap) {
        // The map can become ready after the fragment has been detached, and then nothing is set
        // up.
        if (getActivity() == null) return;
        this.mGoogleMap = mGoogleMap;

        // Runs after the map is stored, because showLast and addUserMarker need it, and before
        // lastLoc is chosen, because it is what sets mLastLoc.
        showLast();

        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        mGoogleMap.getUiSettings().setMapToolbarEnabled(true);
        mGoogleMap.setOnMarkerClickListener(this);
        mGoogleMap.setOnMyLocationButtonClickListener(this);

        // The my-location layer needs location permission, so it stays off when the app recorded a
        // denial.
        if(!EICApp.locationPermissionDenied)
            mGoogleMap.setMyLocationEnabled(true);

        LatLng lastLoc = this.mLastLoc;
        if (this.mLastLoc == null) {
            // Without any last known fix, the store search is centred on these fixed coordinates
            // instead.
            lastLoc = new LatLng(41.902783, 12.496366);
        }

        Call<Response<List<StoreV2>>> getStores = EICApp.getAppRestClient().getPicAPI().getStores(Config.LANGUAGE, EICApp.storeID,
                                                    lastLoc.latitude, lastLoc.longitude, 10000000, 0, PAGING_SIZE);
        getStores.enqueue(new Callback<Response<List<StoreV2>>>() {
            @Override
            public void onResponse(Call<Response<List<StoreV2>>> call, retrofit2.Response<Response<List<StoreV2>>> response) {
                if (getActivity() == null) return;
                // Retrofit posts this callback to the main thread after onMapReady has returned,
                // so showProgress has already set mProgress by now.
                mProgress.dismiss();
                if (response.body() == null) {
                    Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the created code counts as success; any other code closes the dialog and
                // adds no markers.
                if (response.body().getCode() == EICApp.HTTP_CREATED) {
                    mShopsList = response.body().getData();
                    for (StoreV2 store : mShopsList) {
                        LatLng loc = new LatLng(store.getLat(), store.getLng());
                        // Example snippet: address "Main St 5", postal code "12345", city "Town"
                        // and province "TT" give "Main St 5\n12345 Town (TT)"; the info window
                        // later renders it as HTML.
                        Marker marker = GoogleMapFragment.this.mGoogleMap.addMarker(new MarkerOptions()
                                .position(loc)
                                .title(store.getName())
                                .snippet(store.getAddress() + "\n" + store.getPostalCode() + " " + store.getCity() + " (" + store.getProvince() + ")"));

                        mMarkerStore.put(marker, store);
                        // Each new marker starts with its category's unselected symbol icon, if
                        // its category has one.
                        changeMarker(marker, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<List<StoreV2>>> call, Throwable t) {
                if (getActivity() == null) return;
                mProgress.dismiss();
                Toast.makeText(getActivity(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
            }
        });

        showProgress();
    }

    @Override
    public void onDestroyView() {
        // Stops the location updates begun in startLocation; mProvider is null when permission was
        // denied, leaving nothing to stop.
        super.onDestroyView();
        if (mProvider != null)
            mProvider.stop();
    }

    /*
        This method starts the location provider, it calls onLocationUpdated on location changes
     */
    public void startLocation() {

        // When permission is denied, no provider is created and no location updates are requested.
        if(!EICApp.locationPermissionDenied) {
            mProvider = new LocationGooglePlayServicesProvider();
            mProvider.setCheckLocationSettings(true);
            SmartLocation smartLocation = new SmartLocation.Builder(getActivity()).logging(true).build();
            smartLocation.location(mProvider).start(this);
        }
    }

    /*
        We extract the last known position from the provider
     */
    private void showLast() {
        // Reads the cached fix without waiting for a new one, so it can be null when no fix is
        // stored yet.
        Location lastLocation = SmartLocation.with(getActivity()).location().getLastLocation();
        if (lastLocation != null && mGoogleMap != null) {
            mLastLoc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

            addUserMarker(mLastLoc);
        }
    }

    private void showLocation(Location location) {
        if (location != null && mGoogleMap != null) {
            LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

        }
    }

    private void addUserMarker(LatLng loc) {

        if(!EICApp.locationPermissionDenied) {
            // Centres on the position first, then animates the zoom to level 10.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(loc));
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        showLocation(location);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Markers come only from the store response, so each one maps to a store, which is put in
        // the app-wide selectedStore before any navigation.
        StoreV2 store = mMarkerStore.get(marker);
        EICApp.selectedStore = store;

        //go to page
        if(store.getPage_id() != null) {

            // page_id is a string and must parse as an int, or parseInt throws. A store without a
            // page id is only recorded as selected.
            PageFragment pageFragment = PageFragment.newInstance(Integer.parseInt(store.getPage_id()), null);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Shows every marker when category is null or "default". Otherwise a marker is shown only if
     * its store category equals the argument exactly, so for "food" a store with category "Food"
     * or null is hidden. Does nothing before a view has created mMarkerStore.
     */
    public void filterCategory(String category){

        if(mMarkerStore != null) {
            for (Map.Entry<Marker, StoreV2> entry : mMarkerStore.entrySet()) {
                StoreV2 store = entry.getValue();
                Marker marker = entry.getKey();

                if (category == null || category.equals("default")) {
                    marker.setVisible(true);
                } else {
                    marker.setVisible(category.equals(store.getCategory()));
                }
            }
        }
    }

    /**
     * Removes every marker from the map and empties the marker-to-store lookup.
     */
    private void removeMarkers() {
        if(mMarkerStore != null) {
            for (Map.Entry<Marker, StoreV2> entry : mMarkerStore.entrySet()) {
                StoreV2 store = entry.getValue();
                Marker marker = entry.getKey();

                marker.remove();
            }
            mMarkerStore.clear();
        }
    }

    private void showProgress() {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.progress_dialog));
        mProgress.show();

        // Back cancels the dialog but a tap outside does not; cancelling only closes it and does
        // not stop the request.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * Picasso callback that makes an open info window redraw once its store image has loaded.
     */
    public class MarkerCallback implements com.squareup.picasso.Callback {
        Marker marker = null;

        MarkerCallback(Marker marker) {
            this.marker = marker;
        }

        @Override
        public void onError() {
            Log.e(getClass().getSimpleName(), "Error loading thumbnail!");
        }

        @Override
        public void onSuccess() {
            // Nothing to do when no marker was attached or its window has since closed.
            if (marker == null || !marker.isInfoWindowShown()) {
                return;
            }
            // An info window is drawn once as a snapshot, so hiding and showing it again is what
            // makes the loaded image appear.
            marker.hideInfoWindow();
            marker.showInfoWindow();
        }
    }


    /**
     * Fills the default info window frame with the marker's title, its snippet and the store
     * image.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private final View mContents;

        public CustomInfoWindowAdapter() {
            // One contents view is inflated once and refilled for every marker that is shown.
            mContents = getActivity().getLayoutInflater().inflate(R.layout.map_info_contents, null);
        }

        /**
         * Returning null keeps the map's default window frame and asks getInfoContents for what
         * goes inside it.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            //Used default window
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            TextView tv_name = (TextView) mContents.findViewById(R.id.tv_info_window_name);
            tv_name.setText(marker.getTitle());

            TextView tv_desc = (TextView) mContents.findViewById(R.id.tv_info_window_desc);
            tv_desc.setText(Html.fromHtml(marker.getSnippet()));

            if(mMarkerStore != null && mMarkerStore.get(marker) != null) {
                ImageView img = (ImageView) mContents.findViewById(R.id.iv_store_image);
                MarkerCallback callback = new MarkerCallback(null);
                Picasso.with(getActivity().getApplicationContext()).load(mMarkerStore.get(marker).getImage()).into(img, callback);
                callback.marker = marker; // only a picture that arrives later re-shows the window: one from the cache is in it already
            }

            return mContents;
        }
    }

    /**
     * Swaps the previous selection back to its symbol icon and gives the clicked marker its
     * selected icon. Returning false keeps the map's default handling, which centres the marker
     * and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        if(mSelectedMarker != null)
            changeMarker(mSelectedMarker, false);
        mSelectedMarker = marker;
        changeMarker(marker, true);

        return false;
    }

    private void changeMarker(final Marker marker, final boolean selected) {

        // A store without a category keeps the default pin, and a category lacking either image
        // URL is skipped, leaving the current icon. When selected, category.marker is anchored at
        // its bottom centre (0.5, 1.0) so the pin tip sits on the location; when unselected,
        // category.symbol is centred (0.5, 0.5).
        StoreV2 store = mMarkerStore.get(marker);
        if(store != null && store.getCategory() != null) {
            for (BuilderCategory category : BuilderUtils.categories) {
                if (category.name.equals(store.getCategory()) && category.symbol != null && !category.symbol.equals("") && category.marker != null && !category.marker.equals("")) {

                            Target target = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            };
                            // Replaces any earlier target for this marker, keeping one strong
                            // reference per marker while its load runs.
                            mMarkerTargets.put(marker, target);

                            if (selected) {
                                Picasso.with(getActivity()).load(category.marker).into(target);
                                marker.setAnchor(0.5f, 1.0f);
                            } else {
                                Picasso.with(getActivity()).load(category.symbol).into(target);
                                marker.setAnchor(0.5f, 0.5f);
                            }
                }
            }
        }
    }

    /**
     * When GPS is off, a dialog offers the location settings and true is returned, which stops the
     * map from moving to the user. Otherwise false lets the button's default behaviour run.
     */
    @Override
    public boolean onMyLocationButtonClick() {

        boolean handled = false;
        if(!SmartLocation.with(getContext()).location().state().isGpsAvailable()) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(getString(R.string.gps_dialog)).setCancelable(false)
                    .setPositiveButton(getString(R.string.gps_dialog_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent callGPSSettingIntent = new Intent(
                                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getActivity().startActivity(callGPSSettingIntent);
                        }
                    });

            alertDialogBuilder.setNegativeButton(getString(R.string.gps_dialog_deny),
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = alertDialogBuilder.create();
            alert.show();

            handled = true;
        }

        return handled;
    }
}
