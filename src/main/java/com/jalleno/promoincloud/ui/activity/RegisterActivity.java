/*
 * Runs the sign-up screen. It collects name, email and password and requires privacy consent
 * before sending a registration request to the v2 API. onCreate fills texts from the store
 * settings, themes the toolbar and status bar, and focuses the name field. onRegisterClick
 * disables the button, validates the fields and calls registerUser. Every failing path re-enables
 * the button. A created user is saved to Paper and EICApp and then sees a verify-email popup. A
 * conflict response sends the user to login with the email prefilled.
 */
package com.jalleno.promoincloud.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.User;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.v2.RegisterBody;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.HttpURLConnection;

import io.paperdb.Paper;

import retrofit2.Call;

public class RegisterActivity extends AppCompatActivity {

    @InjectView(R.id.et_register_name)
    EditText nameET;

    @InjectView(R.id.et_register_email)
    EditText emailET;

    @InjectView(R.id.et_register_password)
    EditText passwordET;

    @InjectView(R.id.btn_user_register)
    Button registerBTN;

    @InjectView(R.id.tv_register_intro)
    TextView registerIntroTV;

    @InjectView(R.id.tv_login)
    TextView loginTV;

    @InjectView(R.id.cb_register_privacy)
    CheckBox registerPrivacyCB;

    @InjectView(R.id.cb_register_comm)
    CheckBox registerCommCB;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Mirrors the privacy checkbox. Registration is refused while this is false.
     */
    boolean privacy = false;

    /**
     * Mirrors the communications checkbox and decides whether a2 is sent as "1" or "0".
     */
    boolean comm = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ButterKnife.inject(this);

        fillView();

        Handler handler = new Handler();

        // The Handler is created on the main thread, so the runnable runs there after 200 ms. It
        // then focuses the name field and asks the input method to show the keyboard.
        handler.postDelayed(new Runnable() {
            public void run() {
                nameET.setFocusableInTouchMode(true);
                nameET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameET, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.calculateDarkColor(Color.parseColor(BuilderUtils.primaryColor)));
        }

        toolbar.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        // When the logo from BuilderUtils.appLogo loads, it becomes the toolbar logo. A failed
        // load leaves the toolbar without one.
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
     * Opens the login screen and finishes this one, so back does not return to registration.
     */
    @OnClick(R.id.tv_login)
    protected void onClickLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_user_register)
    protected void onRegisterClick() {
        // The button stays disabled while a request is pending. It is re-enabled on invalid input,
        // missing consent, error responses and failures, but not on success or conflict.
        registerBTN.setEnabled(false);

        if (!validate()) {
            registerBTN.setEnabled(true);
            return;
        }

        String name = nameET.getText().toString();
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        registerUser(name, email, password);
    }

    /**
     * Both checkboxes land here. The id picks which flag to update, so the flags always match the
     * boxes' last checked state.
     */
    @OnCheckedChanged({R.id.cb_register_privacy, R.id.cb_register_comm})
    protected void checkBox(CheckBox cb) {
        boolean checked = cb.isChecked();
        switch (cb.getId()) {
            case R.id.cb_register_privacy:
                privacy = checked;
                break;
            case R.id.cb_register_comm:
                comm = checked;
                break;
        }
    }

    private void registerUser(String name, String email, String password) {
        final RegisterBody registerBody = new RegisterBody();
        registerBody.store_id = EICApp.store.getId();
        registerBody.email = email;
        registerBody.password = password;
        registerBody.name = name;
        // a1 is always "1". a2 starts at "0" and is overwritten below from the comm flag once
        // consent is given.
        registerBody.a1 = "1";
        registerBody.a2 = "0";

        // device
        registerBody.platform_code = "android";

        // Without privacy consent no request is sent. The user gets the mandatory toast and can
        // retry.
        if (!privacy) {
            Toast.makeText(this, getString(R.string.mandatory), Toast.LENGTH_SHORT).show();
            registerBTN.setEnabled(true);
        } else {
            if (comm) {
                registerBody.a2 = "1";
            } else {
                registerBody.a2 = "0";
            }
            // The request is sent asynchronously with enqueue. On Android, Retrofit delivers the
            // callbacks on the main thread, so they can update views directly.
            Call<Response<User>> registerUser = EICApp.getV2RestClient().getv2API().registerUser(registerBody);
            registerUser.enqueue(new retrofit2.Callback<Response<User>>() {
                @Override
                public void onResponse(Call<Response<User>> call, retrofit2.Response<Response<User>> response) {
                    // Success is judged by the code inside the response body, not the HTTP status.
                    // A body code of 201 means the user was created.
                    if (response.body() != null && response.body().getCode() == HttpURLConnection.HTTP_CREATED) {
                        storeAuthToken(response.body().getData().getId(), registerBody.email);
                        EICApp.userID = response.body().getData().getId();
                        EICApp.userEmail = registerBody.email;
                        showVerifyEmailPopup();
                    } else if (response.body() != null && response.body().getCode() == EICApp.HTTP_CONFLICT) {
                        Toast.makeText(RegisterActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                        intent.putExtra("email", emailET.getText().toString());
                        startActivity(intent);
                        finish();
                    } else {
                        // Any other body code shows the server message. A missing body shows the
                        // generic page error.
                        Toast.makeText(RegisterActivity.this, response.body() != null ? response.body().getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                        registerBTN.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<Response<User>> call, Throwable t) {
                    registerBTN.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Null texts leave the intro and privacy labels as laid out. An empty communications text
     * hides that checkbox, so comm stays false and a2 is sent as "0".
     */
    private void fillView() {
        if (EICApp.store.getSubscribeIntro() != null) {
            registerIntroTV.setText(Html.fromHtml(EICApp.store.getSubscribeIntro()));
        }
        String privacy = EICApp.managerStore.getSubscribePrivacy();
        if (privacy != null) {
            // The [[link_privacy]] placeholder becomes an HTML anchor to the store's privacy file.
            // LinkMovementMethod makes the link tappable inside the checkbox label.
            if (privacy.contains("[[link_privacy]]")) {
                privacy = privacy.replace("[[link_privacy]]", "<a href=\"" + EICApp.managerStore.getPrivacyFile() + "\">Privacy Policy</a>");
            }
            registerPrivacyCB.setText(Html.fromHtml(privacy));
            registerPrivacyCB.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (EICApp.managerStore.getSubscribeComm() != null && !EICApp.managerStore.getSubscribeComm().equals("")) {
            registerCommCB.setText(Html.fromHtml(EICApp.managerStore.getSubscribeComm()));
        } else {
            registerCommCB.setVisibility(View.GONE);
        }
    }

    /**
     * All three fields are checked without stopping early, so every error is shown at once. Each
     * error is cleared once its field becomes valid.
     */
    public boolean validate() {
        boolean valid = true;

        String name = nameET.getText().toString();
        String email = emailET.getText().toString();
        String password = passwordET.getText().toString();

        // Names need at least three characters: "Al" fails, "Ann" passes.
        if (name.isEmpty() || name.length() < 3) {
            nameET.setError(getString(R.string.name_length));
            valid = false;
        } else {
            nameET.setError(null);
        }

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailET.setError(getString(R.string.email_not_valid));
            valid = false;
        } else {
            emailET.setError(null);
        }

        // Passwords need at least eight characters, so "abc12345" is the shortest kind accepted.
        if (password.isEmpty() || password.length() < 8) {
            passwordET.setError(getString(R.string.password_length));
            valid = false;
        } else {
            passwordET.setError(null);
        }

        return valid;
    }

    /**
     * Writes 0 under the key named by the auth_token string resource, along with the user's email
     * and id, into Paper's default book.
     */
    private void storeAuthToken(int userID, String userEmail) {
        Paper.book().write(this.getString(R.string.auth_token), 0);
        Paper.book().write("user_email", userEmail);
        Paper.book().write("user_id", userID);
    }

    private void showVerifyEmailPopup() {

        SweetAlertDialog popup = Utils.createPopup(getString(R.string.verify_email_popup_title),
                getString(R.string.verify_email_popup_content),
                getString(R.string.verify_email_popup_confirm), this);

        // Confirming opens BaseActivity with NEW_TASK and CLEAR_TOP, then finishes this screen so
        // back does not return to registration.
        popup.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intent = new Intent(RegisterActivity.this, BaseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}
