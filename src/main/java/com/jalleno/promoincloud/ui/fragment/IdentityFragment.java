/*
 * Shows the current user's association code and its QR code image, fetched asynchronously from the
 * v2 API for the store and user held in EICApp. onCreateView inflates and binds the views,
 * enqueues the request and then opens a progress dialog. The response callback dismisses that
 * dialog, fills in the code and image, and picks one of two cards depending on whether an
 * associated username came back. The dialog field is shared by both callbacks and by
 * onDestroyView, which dismisses it when the view goes away.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.repository.api.model.IdentityResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;

public class IdentityFragment extends Fragment {

    @InjectView(R.id.tv_association_code) TextView associationCodeTV;
    @InjectView(R.id.iv_qrcode) ImageView qrcodeIV;

    @InjectView(R.id.cv_associate) CardView associateCV;
    @InjectView(R.id.cv_associated) CardView associatedCV;

    @InjectView(R.id.tv_associated_username) TextView associatedUsernameTV;

    public static IdentityFragment newInstance() {
        IdentityFragment fragment = new IdentityFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_identity, container, false);

        ButterKnife.inject(this, v);

        // The call is enqueued before showProgress runs. Retrofit delivers callbacks on the main
        // thread, which stays busy until onCreateView returns, so mProgress is already set when
        // either callback dismisses it.
        Call<Response<IdentityResponse>> getIdentityCodes = EICApp.getV2RestClient().getv2API().getIdentityCodes(EICApp.storeID, EICApp.userID);
        getIdentityCodes.enqueue(new Callback<Response<IdentityResponse>>() {
            @Override
            public void onResponse(Call<Response<IdentityResponse>> call, retrofit2.Response<Response<IdentityResponse>> response) {
                // Results that arrive after the fragment is detached are dropped, because
                // getActivity and getString need an attached host.
                if (!isAdded()) return;
                mProgress.dismiss();

                // The views are filled only when the envelope's own code equals HTTP_CREATED. Any
                // other code, or an empty body, just closes the dialog and leaves the layout as
                // inflated, with no message.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    associationCodeTV.setText(response.body().getData().code);
                    Picasso.with(getActivity()).load(response.body().getData().qrcode).into(qrcodeIV);

                    String associatedUsername = response.body().getData().associated_username;

                    // A non-empty username means the user is already associated: the associated
                    // card shows the name and the associate card is hidden. An empty string shows
                    // the associate card instead.
                    if(!associatedUsername.equals("")) {
                        //associated card view
                        associateCV.setVisibility(View.GONE);
                        associatedCV.setVisibility(View.VISIBLE);
                        associatedUsernameTV.setText(associatedUsername);

                    } else {
                        //associate card view
                        associatedCV.setVisibility(View.GONE);
                        associateCV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<IdentityResponse>> call, Throwable t) {
                if (!isAdded()) return;
                mProgress.dismiss();
                Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
            }
        });

        showProgress();

        return v;
    }

    private ProgressDialog mProgress;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProgress.dismiss();
    }

    private void showProgress() {
        // Indeterminate dialog with an empty title, shown over the host activity.
        mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.progress_dialog), true);
    }


}
