/*
 * Serves ViewPager pages straight from a fragment list given at construction: getItem returns the
 * fragment at that index and getCount the list size, while FragmentStatePagerAdapter saves and
 * destroys pages that move out of range.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a gallery (GalleryFragment slides).
 */
public class GalleryPageAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public GalleryPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
