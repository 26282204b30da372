/*
 * Creates a progress dialog that is already showing, and dismisses one while ignoring null, so
 * callers may pass a dialog they never created.
 */
package com.jalleno.promoincloud.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog helpers.
 */
public class DialogUtil {

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
        return progressDialog;
    }

    public static void removeProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
