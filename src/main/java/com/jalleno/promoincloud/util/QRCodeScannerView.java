package com.jalleno.promoincloud.util;

import android.content.Context;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The camera view of the QR code scanner.
 */
public class QRCodeScannerView extends ZXingScannerView {

    public QRCodeScannerView(Context context) {
        super(context);
    }
}
