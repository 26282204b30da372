/*
 * Checks the e-mail and password locally, then posts them with the store id to the v2 login call.
 * On success it records the user in Paper and in EICApp, asks the user-control call whether a new
 * password is required, and then leaves this screen. An answer counts as success only when the
 * body's own code equals EICApp.HTTP_CREATED. Any other answer shows the server message, or a
 * generic error, and re-enables the button. The forgot-password link reuses the same e-mail check
 * and posts a recovery request for that address.
 */
package com.jalleno.promoincloud.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.User;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.UserControlResponse;
import com.jalleno.promoincloud.domain.repository.api.model.v2.LoginBody;
import com.jalleno.promoincloud.domain.repository.api.model.v2.RecoverPasswordBody;

import io.paperdb.Paper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * E-mail and password login, with password recovery and a link to the registration.
 * A user who must change the password lands on ResetPasswordActivity, above the main screen.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailET;
    private EditText passwordET;
    private Button loginBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        emailET = (EditText) findViewById(R.id.et_login_email);
        passwordET = (EditText) findViewById(R.id.et_login_password);
        loginBTN = (Button) findViewById(R.id.btn_login);
        ((Toolbar) findViewById(R.id.toolbar)).setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        // An "email" extra, when present, only prefills the address field; the password always
        // starts empty.
        if (getIntent().getStringExtra("email") != null) {
            emailET.setText(getIntent().getStringExtra("email"));
        }

        loginBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onForgotPasswordClick();
            }
        });
        findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration replaces this screen, and finish removes login from the back stack.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                finish();
            }
        });
    }

    /**
     * Matches the text against Android's e-mail pattern and sets or clears the field error, so a
     * corrected address also removes the old message. Both login and recovery call it.
     */
    private boolean validateEmail() {
        if (!Patterns.EMAIL_ADDRESS.matcher(emailET.getText().toString()).matches()) {
            emailET.setError(getString(R.string.email_not_valid));
            return false;
        }
        emailET.setError(null);
        return true;
    }

    private void onLoginClick() {
        // The e-mail check runs before the password check and neither returns early, so both field
        // errors can appear after one tap.
        boolean valid = validateEmail();
        if (passwordET.getText().toString().isEmpty()) {
            passwordET.setError(getString(R.string.empty_password));
            valid = false;
        }
        if (!valid)
            return;

        // Blocks a second tap from sending a parallel login. Every failure path re-enables the
        // button; success leaves it off because the screen is finished.
        loginBTN.setEnabled(false);
        final LoginBody body = new LoginBody();
        body.user_email = emailET.getText().toString();
        body.user_password = passwordET.getText().toString();
        // EICApp.store must already be loaded, or getId() throws a NullPointerException before any
        // request is sent.
        body.store_id = EICApp.store.getId();

        Call<Response<User>> login = EICApp.getV2RestClient().getv2API().loginUser(body);
        login.enqueue(new Callback<Response<User>>() {
            @Override
            public void onResponse(Call<Response<User>> call, retrofit2.Response<Response<User>> response) {
                // Success is judged by the code inside the body, not by the HTTP status. Retrofit
                // gives a null body for a non-2xx answer, so that case takes the error branch.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    int userID = response.body().getData().getId();
                    Paper.book().write(getString(R.string.auth_token), 0);
                    Paper.book().write("user_email", body.user_email);
                    // StartActivity.route reads this user_id on the next launch to open the main
                    // screen directly instead of registration.
                    Paper.book().write("user_id", userID);
                    // Also cached in EICApp, because checkUserControl reads EICApp.userID right
                    // after this.
                    EICApp.userID = userID;
                    EICApp.userEmail = body.user_email;
                    checkUserControl();
                } else {
                    loginBTN.setEnabled(true);
                    // Uses the server's message when a body came back, otherwise the generic page
                    // error string.
                    Toast.makeText(LoginActivity.this, response.body() != null ? response.body().getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<User>> call, Throwable t) {
                loginBTN.setEnabled(true);
                Toast.makeText(LoginActivity.this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // a user flagged edit_password must set a new password before using the app
    private void checkUserControl() {
        // Asks for the flags of the user just logged in, keyed by EICApp.userID and
        // EICApp.storeID.
        Call<Response<UserControlResponse>> control = EICApp.getV2RestClient().getv2API().getUserControl(EICApp.userID, EICApp.storeID);
        control.enqueue(new Callback<Response<UserControlResponse>>() {
            @Override
            public void onResponse(Call<Response<UserControlResponse>> call, retrofit2.Response<Response<UserControlResponse>> response) {
                // A missing body, another code, or a false flag all mean no password change, so a
                // failing check still lets the user in.
                boolean editPassword = response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED
                        && response.body().getData().edit_password;
                goToBaseActivity(editPassword);
            }

            @Override
            public void onFailure(Call<Response<UserControlResponse>> call, Throwable t) {
                // A network failure of the control call also continues to the main screen without
                // forcing a reset.
                goToBaseActivity(false);
            }
        });
    }

    private void goToBaseActivity(boolean editPassword) {
        Intent base = new Intent(this, BaseActivity.class);
        if (editPassword) {
            // startActivities puts the last intent of the array on top, so the reset screen shows
            // first and BaseActivity lies under it.
            startActivities(new Intent[]{base, new Intent(this, ResetPasswordActivity.class)});
        } else {
            startActivity(base);
        }
        // In both branches login is removed from the back stack.
        finish();
    }

    private void onForgotPasswordClick() {
        // Recovery needs only a valid e-mail; the password field is not read.
        if (!validateEmail())
            return;

        RecoverPasswordBody body = new RecoverPasswordBody();
        body.user_email = emailET.getText().toString();
        body.store_id = EICApp.store.getId();

        Call<Response<Void>> recover = EICApp.getV2RestClient().getv2API().resetPasswordUser(body);
        recover.enqueue(new Callback<Response<Void>>() {
            @Override
            public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                // Uses the same success rule as login: the body code must equal HTTP_CREATED.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    Toast.makeText(LoginActivity.this, getString(R.string.password_recovery_sent), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, response.body() != null ? response.body().getMessage() : getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Response<Void>> call, Throwable t) {
                Toast.makeText(LoginActivity.this, getString(R.string.page_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
