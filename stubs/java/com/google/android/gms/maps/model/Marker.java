/* Stand-in for Google Play services' Marker (com.google.android.gms.maps.model, not served): a marker of the stand-in
   GoogleMap. Equality is identity (the app uses markers as HashMap keys). One info window is shown at a time; showing
   it asks the map's InfoWindowAdapter for its view (getInfoWindow, else getInfoContents). A showInfoWindow() made
   while that view is being built (the app re-shows the window when a picture loads) only keeps the window shown. */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap mMap;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private boolean mVisible = true;
    private BitmapDescriptor mIcon;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    private boolean mInfoWindowShown;
    private boolean mBuildingInfoWindow;
    private View mInfoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.position;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void remove() {
        mInfoWindowShown = false;
        mMap.getMarkers().remove(this);
    }

    public void showInfoWindow() {
        for (Marker marker : mMap.getMarkers())
            marker.mInfoWindowShown = false;
        mInfoWindowShown = true;
        if (mBuildingInfoWindow)
            return;

        mBuildingInfoWindow = true;
        GoogleMap.InfoWindowAdapter adapter = mMap.getInfoWindowAdapter();
        View window = null;
        if (adapter != null) {
            window = adapter.getInfoWindow(this);
            if (window == null)
                window = adapter.getInfoContents(this);
        }
        mInfoWindow = window;
        mBuildingInfoWindow = false;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** The view the InfoWindowAdapter gave the last time the info window was shown (null without an adapter). */
    public View getInfoWindowView() {
        return mInfoWindow;
    }
}
