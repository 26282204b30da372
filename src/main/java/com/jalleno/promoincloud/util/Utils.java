/*
 * Static helpers for colour darkening, alert and progress dialogs, Bluetooth state and input
 * checks; the progress dialog and blank-string helpers only forward to DialogUtil and StringUtil.
 */
package com.jalleno.promoincloud.util;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Common UI and validation helpers.
 */
public class Utils {

    /**
     * Each RGB channel is scaled by this factor; alpha is left unchanged.
     */
    private static final float DARK_FACTOR = 0.8f;

    /**
     * Example: red 100 becomes 80, green 200 becomes 160, blue 255 becomes round(204.0) = 204, and
     * alpha 255 is kept.
     */
    public static int calculateDarkColor(int color) {
        return Color.argb(Color.alpha(color),
                Math.round(Color.red(color) * DARK_FACTOR),
                Math.round(Color.green(color) * DARK_FACTOR),
                Math.round(Color.blue(color) * DARK_FACTOR));
    }

    public static SweetAlertDialog createPopup(String title, String content, String confirmText, Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(content)
                .setConfirmText(confirmText);
        // Shown at once; the dialog is returned so the caller can change or dismiss it.
        dialog.show();
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        return DialogUtil.createProgressDialog(context, message);
    }

    public static void removeProgressDialog(ProgressDialog progressDialog) {
        DialogUtil.removeProgressDialog(progressDialog);
    }

    public static boolean isNullOrVoid(String string) {
        return StringUtil.isNullOrVoid(string);
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device with no Bluetooth adapter counts as disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static boolean isEditTextEmpty(EditText editText) {
        // Text made only of whitespace counts as empty.
        return isNullOrVoid(editText.getText().toString());
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
