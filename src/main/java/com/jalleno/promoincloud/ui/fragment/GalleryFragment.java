/*
 * Shows one image module and, on tap, follows the link attached to it. newInstance stores the
 * image URL and link in the arguments bundle, onCreate copies them into fields, and onCreateView
 * binds the image view, loads the URL into it with Picasso and installs the click handler. Links
 * that match the in-app page pattern are resolved through the API to a page id and opened as a
 * PageFragment in the shared container. Any other non-blank link is handed to the system with a
 * view intent.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.util.MessageUtil;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;

public class GalleryFragment extends Fragment {

    private static final String IMAGE = "image";
    private static final String LINK = "link";

    @InjectView(R.id.iv_image_module)
    ImageView galleryIV;

    private String imageUrl ;
    private String link;

    /**
     * The values go through the arguments bundle so that they survive the framework recreating the
     * fragment, which restores arguments but not fields.
     */
    public static GalleryFragment newInstance(String image, String link) {

        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE, image);
        args.putString(LINK, link);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);

        if(getArguments() != null) {
            imageUrl = getArguments().getString(IMAGE);
            link = getArguments().getString(LINK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_image, container, false);

        ButterKnife.inject(this, view);

        Picasso.with(getActivity())
                .load(imageUrl)
                .into(galleryIV);

        galleryIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty link, or a bare scheme with nothing after it, is ignored, so tapping
                // the image does nothing.
                if (!link.equals("") && !link.equals("http://") && !link.equals("https://")) {

                    // For a link ending in "/page/abc", splitting on "/" gives "abc" as the last
                    // element. split drops trailing empty strings, so a link ending in
                    // "/page/abc/" also yields "abc".
                    if (link.contains("page") && link.contains("promoincloud")) {
                        String[] elems = link.split("/");
                        String token = elems[elems.length-1];

                        Call<Response<Integer>> getPageID = EICApp.getRestClient().getBicAPI().getPageId(token);
                        getPageID.enqueue(new Callback<Response<Integer>>() {
                            @Override
                            public void onResponse(Call<Response<Integer>> call, retrofit2.Response<Response<Integer>> response) {
                                // The reply can arrive after the fragment has left its activity;
                                // without this check getActivity would be null and getString would
                                // throw.
                                if (!isAdded()) return;
                                if (response.body() != null && response.body().getData() != null)
                                    goToPage(response.body().getData());
                                else
                                    MessageUtil.showShortMessage(getActivity(), getString(R.string.page_error));
                            }

                            @Override
                            public void onFailure(Call<Response<Integer>> call, Throwable t) {
                                if (!isAdded()) return;
                                MessageUtil.showShortMessage(getActivity(), getString(R.string.page_error));
                            }
                        });
                    } else {
                        // Any other link is opened by whichever activity the system picks for that
                        // URI.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Pops the top back-stack entry first, so the new page takes the place of that entry instead
     * of stacking on top of it.
     */
    public void goToPage(int id) {

        getActivity().getSupportFragmentManager().popBackStack();

        PageFragment pageFragment = PageFragment.newInstance(id, null);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, pageFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
