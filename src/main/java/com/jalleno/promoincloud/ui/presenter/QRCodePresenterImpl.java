/*
 * Drives the QR code screen. handleQRCode passes a scan to the ProcessQRCode interactor, which
 * answers with a decoded URL to open or with a format or URL error. addPageToHistory is a separate
 * two-step chain: it looks up the store for a token, records the token in the user's history, and
 * only then opens the page, with progress shown for the whole chain. Any failed step goes through
 * onError, which hides progress and shows an error.
 */
package com.jalleno.promoincloud.ui.presenter;

import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.interactor.ProcessQRCode;
import com.jalleno.promoincloud.domain.repository.api.model.QRCodeStoreResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.v2.HistoryBody;
import com.jalleno.promoincloud.ui.fragment.QRCodeFragment;
import com.jalleno.promoincloud.ui.view.QRCodeView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Reads a scanned code; a page code is resolved to its store and page, added to the user's history and opened.
 */
public class QRCodePresenterImpl implements QRCodePresenter {

    private QRCodeView mView;
    private ProcessQRCode mInteractor;

    public QRCodePresenterImpl(QRCodeView view, ProcessQRCode interactor) {
        mView = view;
        mInteractor = interactor;
    }

    @Override
    public void startScanning() {
        mView.startScanning();
    }

    @Override
    public void stopScanning() {
        mView.stopScanning();
    }

    @Override
    public void handleQRCode(String format, String text) {
        mInteractor.readQRCode(format, text, new ProcessQRCode.Callback() {
            @Override
            public void onUrlDecoded(String url) {
                mView.navigateToBrowser(url);
            }

            @Override
            public void onFormatError() {
                mView.showFormatError();
            }

            @Override
            public void onUrlError() {
                mView.showUrlError();
            }
        });
    }

    @Override
    public void addPageToHistory(final String token) {
        mView.showProgress();
        Call<Response<QRCodeStoreResponse>> getStore = EICApp.getV2RestClient().getv2API().getStoreByToken(Config.LANGUAGE, token);
        getStore.enqueue(new Callback<Response<QRCodeStoreResponse>>() {
            @Override
            public void onResponse(Call<Response<QRCodeStoreResponse>> call, retrofit2.Response<Response<QRCodeStoreResponse>> response) {
                // A reply counts only if its body's code equals HTTP_CREATED; the store data it
                // carries is needed later to open the page.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    addHistory(token, response.body().getData());
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<Response<QRCodeStoreResponse>> call, Throwable t) {
                onError();
            }
        });
    }

    /**
     * Runs only after the store lookup succeeded; the store object is final so the second callback
     * can open its page, activator flag included.
     */
    private void addHistory(String token, final QRCodeStoreResponse store) {
        HistoryBody body = new HistoryBody();
        body.qrcode = token;
        // The history entry carries the app-wide store, user and app ids from EICApp, not values
        // taken from the scanned store.
        body.manager_id = EICApp.storeID;
        body.user_id = EICApp.userID;
        body.app_id = EICApp.appID;

        Call<Response<String>> addHistory = EICApp.getAppRestClient().getPicAPI().addHistory(body);
        addHistory.enqueue(new Callback<Response<String>>() {
            @Override
            public void onResponse(Call<Response<String>> call, retrofit2.Response<Response<String>> response) {
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    // Progress is hidden before leaving for the page, as onError does on the
                    // failure path, so both ends of the chain dismiss the dialog.
                    hideProgress();
                    mView.goToPage(store.page_id, store.store_data, store.is_activator);
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure(Call<Response<String>> call, Throwable t) {
                onError();
            }
        });
    }

    private void onError() {
        hideProgress();
        mView.showError();
    }

    /**
     * Requires the view to be a QRCodeFragment whose mProgress dialog is set, since it is cast and
     * dismissed directly.
     */
    private void hideProgress() {
        ((QRCodeFragment) mView).mProgress.dismiss();
    }
}
