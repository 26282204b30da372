/*
 * Operations for a QR scanning screen: start and stop the scanner, show progress or errors, open a
 * browser or a store page.
 */
package com.jalleno.promoincloud.ui.view;

import com.jalleno.promoincloud.domain.model.v2.StoreV2;

public interface QRCodeView {
    void navigateToBrowser(String url);

    void startScanning();

    void stopScanning();

    void showUrlError();

    void showFormatError();

    void showProgress();

    void showError();

    void goToPage(int pageId, StoreV2 store, boolean isQrCodeActivator);
}
