/*
 * Displays the static fragment_tutorial layout with no arguments or state; newInstance just calls
 * the public no-argument constructor that Android also uses when it recreates the fragment.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalleno.R;

/**
 * Explains how to turn on Bluetooth to discover the nearby points.
 */
public class TutorialFragment extends Fragment {

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    public TutorialFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial, container, false);
    }
}
