/*
 * Links the current user to the current store using an association code, either typed into a text
 * field or read by QRCodeActivity. Both paths build the same AssociationBody from EICApp.storeID,
 * EICApp.userID and the code, then send it with the v2 client's associateUser. Each path opens a
 * progress dialog that can't be cancelled, and the callback dismisses it. A response code of
 * EICApp.HTTP_CREATED shows a success toast and keeps the screen; any other outcome shows the
 * server's message or a generic error and then goes back.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.repository.api.model.AssociationBody;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;

import retrofit2.Call;
import retrofit2.Callback;

public class AssociationFragment extends Fragment {
    /**
     * The request code passed to startActivityForResult when launching the scanner.
     */
    public static final int REQUEST_CODE_QRCODE = 1;
    /**
     * Filled by ButterKnife.inject in onCreateView, so it is null before the view is created.
     */
    @InjectView(R.id.et_association_code) EditText associationCodeET;

    private ProgressDialog mProgress;

    public static AssociationFragment newInstance() {
        AssociationFragment fragment = new AssociationFragment();
        return fragment;
    }


    public AssociationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_associate_user, container, false);

        // Binds associationCodeET and the two button handlers to this view; this must run before
        // any tap can reach them.
        ButterKnife.inject(this, v);

        return v;
    }

    @OnClick(R.id.btn_association_code) protected void onClickAssociationCode() {
        AssociationBody body = new AssociationBody();
        // Appending "" turns the ids and the Editable into plain strings; an empty field sends an
        // empty code.
        body.store_id = EICApp.storeID + "";
        body.user_id = EICApp.userID + "";
        body.code = associationCodeET.getText() + "";

        Call<Response<Void>> associateUser = EICApp.getV2RestClient().getv2API().associateUser(body);
        // Callbacks arrive after this method returns, so showProgress below has already set
        // mProgress by the time they dismiss it.
        associateUser.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                mProgress.dismiss();
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    Toast toast = Toast.makeText(getContext(), getString(R.string.successful_association), Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    // Shows the server's message when there is a body, and the generic page_error
                    // text when there isn't.
                    Toast toast = Toast.makeText(getContext(), response.body() != null ? response.body().getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT);
                    toast.show();
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                mProgress.dismiss();
                Toast toast = Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT);
                toast.show();
                getActivity().onBackPressed();
            }
        });
        showProgress();
    }

    @OnClick(R.id.btn_association_qrcode) protected void onClickAssociationQRCode() {
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        Bundle b = new Bundle();
        // Tells QRCodeActivity to run its associate-user action; the scanned text is expected back
        // in the result extras under "QRCODE".
        b.putInt("action", QRCodeActivity.QRCodeAction.ACTION_ASSOCIATE_USER.getValue());
        intent.putExtras(b);

        startActivityForResult(intent, REQUEST_CODE_QRCODE);
    }

    /**
     * Only RESULT_OK is handled and the request code isn't checked, so any successful child result
     * is read as a scan, while a cancelled scan does nothing. data must carry extras containing
     * "QRCODE".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            AssociationBody body = new AssociationBody();
            body.store_id = EICApp.storeID + "";
            body.user_id = EICApp.userID + "";
            body.code = data.getExtras().getString("QRCODE");

            Call<Response<Void>> associateUser = EICApp.getV2RestClient().getv2API().associateUser(body);
            associateUser.enqueue(new Callback<Response<Void>>() {
                @Override
                public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                    mProgress.dismiss();
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        Toast toast = Toast.makeText(getContext(), getString(R.string.successful_association), Toast.LENGTH_SHORT);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getContext(), response.body() != null ? response.body().getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT);
                        toast.show();
                        getActivity().onBackPressed();
                    }
                }

                @Override
                public void onFailure(Call<Response<Void>> call, Throwable t) {
                    mProgress.dismiss();
                    Toast toast = Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT);
                    toast.show();
                    getActivity().onBackPressed();
                }
            });
            showProgress();
        }
    }

    private void showProgress() {
        // The four-argument form makes the dialog indeterminate and not cancelable, so the user
        // waits until the request finishes.
        mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.progress_dialog), true);
    }
}
