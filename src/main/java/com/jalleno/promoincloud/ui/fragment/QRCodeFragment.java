/*
 * Hosts a camera scanner view and acts on each decoded code according to the action chosen when
 * the fragment was created. newInstance stores the action's getValue() in the arguments, and
 * onCreateView turns it back into the enum by indexing values(), so each getValue() must equal
 * that constant's ordinal. The presenter is built with a background executor and a main-thread
 * executor. Scanning runs only while the fragment is resumed. A decoded URL leaves the screen in
 * one of three ways: as a history entry through the presenter, as an ACTION_VIEW intent, or as an
 * activity result followed by finishing the host activity.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.interactor.ProcessQRCodeImpl;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.executor.MainThreadExecutorImp;
import com.jalleno.promoincloud.executor.ThreadExecutor;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.presenter.QRCodePresenter;
import com.jalleno.promoincloud.ui.presenter.QRCodePresenterImpl;
import com.jalleno.promoincloud.ui.view.QRCodeView;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.QRCodeScannerView;
import com.jalleno.promoincloud.util.Utils;

import permission.auron.com.marshmallowpermissionhelper.FragmentManagePermission;

public class QRCodeFragment extends FragmentManagePermission implements QRCodeView {

    QRCodePresenter qrCodePresenter;
    public ProgressDialog mProgress;
    private QRCodeScannerView scannerView;
    private QRCodeActivity.QRCodeAction action;

    /**
     * The action is passed as an int because Bundle has no enum setter. It is read back by array
     * index in onCreateView, so a value outside values() throws ArrayIndexOutOfBoundsException.
     */
    public static QRCodeFragment newInstance(QRCodeActivity.QRCodeAction action) {
        QRCodeFragment qrCodeFragment = new QRCodeFragment();
        Bundle args = new Bundle();
        args.putInt("action", action.getValue());
        qrCodeFragment.setArguments(args);
        return qrCodeFragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        action = QRCodeActivity.QRCodeAction.values()[getArguments().getInt("action")];
        scannerView = new QRCodeScannerView(getActivity());

        // A new presenter is built each time the view is created, so it never outlives the scanner
        // view it drives.
        qrCodePresenter = new QRCodePresenterImpl(this, new ProcessQRCodeImpl(new ThreadExecutor(), new MainThreadExecutorImp()));

        return scannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here and stopping in onPause means the camera is held only while the fragment
        // is in the foreground.
        qrCodePresenter.startScanning();
    }

    @Override
    public void onPause() {
        super.onPause();
        qrCodePresenter.stopScanning();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog opened by showProgress so it does not outlive the view.
        Utils.removeProgressDialog(mProgress);
    }

    public void showError() {
        MessageUtil.showShortMessage(getActivity(), getString(R.string.page_error));
    }

    @Override
    public void navigateToBrowser(String url) {

        switch (action) {
            case ACTION_SCAN:
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }

                if (url.contains("page") && url.contains("promoincloud")) {
                    String[] elems = url.split("/");
                    String token = elems[elems.length - 1];
                    // Matching URLs are recorded through the presenter. Any other URL opens in an
                    // external app through ACTION_VIEW.
                    qrCodePresenter.addPageToHistory(token);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                break;
            // For both this case and ACTION_ASSOCIATE_USER, the token or full URL goes back to the
            // caller as the "QRCODE" extra with RESULT_OK. A non-matching URL is returned whole,
            // including the added scheme.
            case ACTION_CONFIRM_ORDER:
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }

                if (url.contains("page") && url.contains("promoincloud")) {
                    String[] elems = url.split("/");
                    url = elems[elems.length - 1];
                }

                Intent intent = new Intent();
                intent.putExtra("QRCODE", url);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case ACTION_ASSOCIATE_USER:
                if (!(url.startsWith("http://") || url.startsWith("https://"))) {
                    url = "http://" + url;
                }

                if (url.contains("page") && url.contains("promoincloud")) {
                    String[] elems = url.split("/");
                    url = elems[elems.length - 1];
                }

                Intent i = new Intent();
                i.putExtra("QRCODE", url);
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
                break;
        }

    }

    /**
     * The store is passed through the static EICApp.physicalStore field rather than the intent. It
     * must be set before finish() so the caller can read it alongside PAGE_ID and
     * IS_QRCODE_ACTIVATOR.
     */
    public void goToPage(int pageId, StoreV2 engageStore, boolean isQrCodeActivator) {
        EICApp.physicalStore = engageStore;
        Intent intent = new Intent();
        intent.putExtra("PAGE_ID", pageId);
        intent.putExtra("IS_QRCODE_ACTIVATOR", isQrCodeActivator);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void startScanning() {
        // The handler is set before the camera starts so the first decode is not lost. Each result
        // is forwarded as its barcode format name plus its text.
        scannerView.setResultHandler(new QRCodeScannerView.ResultHandler() {
            @Override
            public void handleResult(Result result) {
                qrCodePresenter.handleQRCode(result.getBarcodeFormat().toString(), result.getText());
            }
        });
        scannerView.startCamera();
    }

    @Override
    public void stopScanning() {
        scannerView.stopCamera();
    }

    @Override
    public void showUrlError() {
        // shows a toast message about the invalid URL and closes the scanner
        MessageUtil.showShortMessage(getActivity(), getString(R.string.url_error));
        getActivity().finish();
    }

    @Override
    public void showFormatError() {
        // shows a toast message in order to know that is an invalid format
        MessageUtil.showShortMessage(getActivity(), getString(R.string.format_error));
        getActivity().finish();
    }

    @Override
    public void showProgress() {
        // Opens an indeterminate dialog. Calling this again replaces the stored reference, so only
        // the latest dialog is dismissed in onDestroyView.
        mProgress = ProgressDialog.show(getActivity(), "", getString(R.string.progress_dialog), true);
    }
}
