/*
 * Handles beacon actions for a BaseActivity. goToLiveConsole sends the beacon id to the
 * store-by-activator endpoint and, when the reply's code is HTTP_CREATED, opens the live console
 * with the returned store data; any other reply or a network failure shows a short page-error
 * toast. newBeaconDiscovered only adds the beacon to history through BuilderUtils.
 */
package com.jalleno.promoincloud.ui.presenter;

import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.repository.api.model.ActivatorBody;
import com.jalleno.promoincloud.domain.repository.api.model.QRCodeStoreResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Presenter of BaseActivity: opens the page of a discovered beacon and the live console of a beacon's store.
 */
public class MainPresenterImpl implements MainPresenter {

    private BaseActivity mActivity;

    public MainPresenterImpl(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void goToLiveConsole(String beaconId) {
        ActivatorBody body = new ActivatorBody();
        body.beacon_id = beaconId;
        Call<Response<QRCodeStoreResponse>> storeResponse = EICApp.getAppRestClient().getPicAPI().getStoreByActivatorID(Config.LANGUAGE, EICApp.storeID, body);
        storeResponse.enqueue(new Callback<Response<QRCodeStoreResponse>>() {
            @Override
            public void onResponse(Call<Response<QRCodeStoreResponse>> call, retrofit2.Response<Response<QRCodeStoreResponse>> response) {
                // Success is judged by the code inside the body, not the HTTP status, so a 200
                // reply whose body code differs still shows the error.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    BuilderUtils.goToLiveConsole(mActivity, response.body().getData().store_data);
                } else {
                    Toast.makeText(mActivity.getApplicationContext(), R.string.page_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<QRCodeStoreResponse>> call, Throwable t) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.page_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void newBeaconDiscovered(String beaconId) {
        BuilderUtils.addToHistory(beaconId, mActivity);
    }
}
