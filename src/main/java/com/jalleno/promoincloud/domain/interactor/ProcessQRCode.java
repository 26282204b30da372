/*
 * Checks a scanned code's format and content, reporting a URL or which check failed.
 */
package com.jalleno.promoincloud.domain.interactor;

public interface ProcessQRCode {
    interface Callback {
        void onUrlDecoded(String url);
        void onFormatError();
        void onUrlError();
    }

    void readQRCode(String format, String qrCode, Callback callback);
}
