/*
 * Adds no behavior to GalleryPageAdapter: pages and their count come from the fragment list passed
 * to the constructor.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of an offer gallery (OfferGalleryFragment pages).
 */
public class OfferPageAdapter extends GalleryPageAdapter {

    public OfferPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
