/*
 * Lets a user set a new password by checking two fields locally, then sending the new password
 * with the app-wide user and store ids through the v2 REST client. onCreate binds views, colours
 * the toolbar and status bar from BuilderUtils.primaryColor, loads the app logo into the toolbar
 * and focuses the password field. A tap on the reset button runs reset, which disables the button,
 * calls validate, and only then calls resetPassword. The button is re-enabled on every failure
 * path, and the screen closes only after the server reports success.
 */
package com.jalleno.promoincloud.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.ResetPasswordBody;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit2.Call;
import retrofit2.Callback;

public class ResetPasswordActivity extends Activity {

    @InjectView(R.id.et_register_password)
    EditText passwordET;
    @InjectView(R.id.et_confirm_password)
    EditText confirmET;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btn_reset)
    Button resetBTN;

    /**
     * Created in resetPassword and dismissed by both network callbacks; null until the first
     * request.
     */
    ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.inject(this);

        // Runs 200 ms after onCreate, giving the password field focus and asking the input method
        // to show the keyboard for it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                passwordET.setFocusableInTouchMode(true);
                passwordET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordET, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        // setStatusBarColor exists only from Lollipop on; on older versions the status bar keeps
        // its default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.calculateDarkColor(Color.parseColor(BuilderUtils.primaryColor)));
        }

        toolbar.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        // The loaded logo replaces the toolbar logo only on success; a failed load leaves the
        // toolbar without a logo.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                toolbar.setLogo(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.with(this).load(BuilderUtils.appLogo).into(target);

    }

    /**
     * Disabling first blocks repeated taps while a request is pending; the button is enabled again
     * when validation fails or the server call does not succeed.
     */
    @OnClick(R.id.btn_reset)
    public void reset() {
        resetBTN.setEnabled(false);
        if (!validate()) {
            resetBTN.setEnabled(true);
            return;
        }

        String newPassword = passwordET.getText().toString();
        resetPassword(newPassword);
    }

    /**
     * The password must have at least 8 characters, and the confirmation is compared only when
     * that holds. Example: "abc1234" (7 chars) gets the length error and returns false whatever
     * the confirmation; "abcd1234" with confirmation "abcd1235" gets the mismatch error.
     */
    public boolean validate() {
        boolean valid = true;

        String newPassword = passwordET.getText().toString();
        String confirmPassword = confirmET.getText().toString();


        if (newPassword.isEmpty() || newPassword.length() < 8) {
            passwordET.setError(getString(R.string.password_length));
            valid = false;
        }
        else
        {
            // Clears the length error left by an earlier attempt.
            passwordET.setError(null);

            if (!newPassword.equals(confirmPassword)) {
                confirmET.setError(getString(R.string.password_not_match));
                valid = false;
            }
        }

        return valid;
    }

    /**
     * Builds the request from EICApp.userID, EICApp.storeID and the new password, then enqueues
     * it. enqueue returns at once, and the progress dialog is created and shown after it for the
     * callbacks to dismiss.
     */
    private void resetPassword(String newPassword)
    {

        ResetPasswordBody body = new ResetPasswordBody();
        body.user_id = EICApp.userID;
        body.store_id = EICApp.storeID;
        body.new_password = newPassword;

        Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call = EICApp.getV2RestClient().getv2API().resetPassword(body);
        call.enqueue(new Callback<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>>() {
            @Override
            public void onResponse(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, retrofit2.Response<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> response) {
                mProgress.dismiss();
                com.jalleno.promoincloud.domain.repository.api.model.Response<Void> res = response.body();
                // Only a parsed body whose code equals EICApp.HTTP_CREATED counts as success. A
                // null body shows the generic page_error text; otherwise the server's message is
                // shown.
                if (res != null && res.getCode() == EICApp.HTTP_CREATED) {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.reset_succesful), Toast.LENGTH_SHORT).show();
                    finish();

                } else {
                    Toast.makeText(ResetPasswordActivity.this, res != null ? res.getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                    resetBTN.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, Throwable t) {
                // Transport failures show the throwable's message and allow another try.
                mProgress.dismiss();
                Toast.makeText(ResetPasswordActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                resetBTN.setEnabled(true);
            }
        });

        mProgress = Utils.createProgressDialog(ResetPasswordActivity.this, getString(R.string.loading));
        mProgress.show();

    }

    /**
     * Not calling super leaves the back key with no effect, so the user leaves this screen only
     * through the finish() after a successful reset.
     */
    @Override
    public void onBackPressed() {
        //don't allow back click
    }
}
