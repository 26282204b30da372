/*
 * Validates a scanned code: readQRCode stores the format, payload and callback in fields, then
 * hands this interactor to the interactor executor. run does no work of its own beyond passing one
 * Runnable to the main-thread executor, and that Runnable performs both checks and picks exactly
 * one callback method.
 */
package com.jalleno.promoincloud.domain.interactor;

import android.webkit.URLUtil;

import com.jalleno.promoincloud.executor.InteractorExecutor;
import com.jalleno.promoincloud.executor.MainThreadExecutor;

public class ProcessQRCodeImpl extends AbstractInteractor implements ProcessQRCode {

    Callback callback;
    String format;
    String qrCode;

    public ProcessQRCodeImpl (InteractorExecutor interactorExecutor, MainThreadExecutor mainThreadExecutor) {
        super(interactorExecutor, mainThreadExecutor);
    }

    @Override
    public void readQRCode(String format, String qrCode, Callback callback) {
        this.callback = callback;
        this.format = format;
        this.qrCode = qrCode;
        getInteractorExecutor().run(this);
    }

    @Override
    public void run() {
        getMainThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The format match is exact and case-sensitive: "EAN_13" gives onFormatError, and
                // a null format throws here.
                if (format.equals("QR_CODE")) {
                    if (URLUtil.isValidUrl(qrCode)) {
                        callback.onUrlDecoded(qrCode);
                    } else {
                        callback.onUrlError();
                    }
                } else {
                    callback.onFormatError();
                }
            }
        });
    }

}
