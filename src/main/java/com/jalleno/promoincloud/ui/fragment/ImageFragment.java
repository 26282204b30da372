/*
 * Shows one remote image that becomes pinch-zoomable once it has loaded. newInstance stores the
 * URL in the arguments bundle, onCreate reads it back, and onCreateView asks Picasso to load it
 * into the ImageView.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalleno.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One image, full screen and zoomable.
 */
public class ImageFragment extends Fragment {

    private static final String IMAGE = "image";

    private String mImageUrl;

    public static ImageFragment newInstance(String imageUrl) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, which is why the
     * URL travels in the arguments bundle rather than as a constructor parameter.
     */
    public ImageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mImageUrl = getArguments().getString(IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image, container, false);
        final ImageView imageIV = (ImageView) v.findViewById(R.id.iv_image);
        Picasso.with(getActivity()).load(mImageUrl).into(imageIV, new Callback() {
            @Override
            public void onSuccess() {
                // The zoom attacher is added only after a successful load, so it wraps the loaded
                // image; on error the view is left without zoom.
                new PhotoViewAttacher(imageIV);
            }

            @Override
            public void onError() {

            }
        });
        return v;
    }
}
