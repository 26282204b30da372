/*
 * Scanner start and stop, decoding a scanned code, and storing a page token in history.
 */
package com.jalleno.promoincloud.ui.presenter;

public interface QRCodePresenter {
    void startScanning();

    void stopScanning();

    void handleQRCode(String format, String text);

    void addPageToHistory(String token);
}
