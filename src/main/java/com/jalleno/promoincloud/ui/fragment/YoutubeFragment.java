/*
 * Turns a list of video URLs into tappable text rows, one per URL, each opening its URL with an
 * ACTION_VIEW intent. newInstance puts the list in the arguments bundle and onCreate reads it
 * back, so onCreateView builds the rows from it.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleno.R;

import java.util.ArrayList;

/**
 * The videos of a page's video module, each a link that opens the video.
 */
public class YoutubeFragment extends Fragment {

    private static final String VIDEO_URLS = "video_urls";

    private ArrayList<String> mVideoUrls;

    public static YoutubeFragment newInstance(ArrayList<String> videoUrls) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(VIDEO_URLS, videoUrls);
        fragment.setArguments(args);
        return fragment;
    }

    public YoutubeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVideoUrls = getArguments().getStringArrayList(VIDEO_URLS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_youtube, container, false);
        LinearLayout videosLL = (LinearLayout) v.findViewById(R.id.ll_videos);

        // An empty list leaves the container empty; url is final so each click listener captures
        // its own row's address.
        for (final String url : mVideoUrls) {
            // The item_video root is cast straight to TextView, so that layout must have a
            // TextView as its root.
            TextView videoTV = (TextView) inflater.inflate(R.layout.item_video, videosLL, false);
            videoTV.setText(url);
            videoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // Which app opens the video is left to the system's handling of ACTION_VIEW
                    // for the parsed URI.
                    startActivity(i);
                }
            });
            videosLL.addView(videoTV);
        }
        return v;
    }
}
