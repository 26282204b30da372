/*
 * Collects a name, an email and consent choices and registers them with the store's subscribe
 * endpoint. onCreate binds views, opens the "PREF" preferences, fills the intro and consent texts
 * from EICApp.store, and starts staggered entry animations. The two checkboxes update the privacy
 * and comm flags through checkBox. onClickSubscribe validates the form against those flags and the
 * fields, and calls subscribeOnServer only if every check passes. On a success code, the user's
 * email and name go into EICApp and the preferences before the screen is replaced by BaseActivity.
 */
package com.jalleno.promoincloud.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.domain.repository.api.model.SubscribeBody;
import com.jalleno.promoincloud.util.Utils;

import retrofit2.Call;

public class SubscribeActivity extends AppCompatActivity {

    Animation animLogoFadein;
    Animation animName;
    Animation animEmail;
    Animation animSubscribe;
    /**
     * Preferences file "PREF", written by saveUserPreferences.
     */
    SharedPreferences prefs;

    @InjectView(R.id.et_subscribe_email)
    EditText emailET;
    @InjectView(R.id.et_subscribe_name)
    EditText nameET;
    @InjectView(R.id.tv_subscribe_logo)
    TextView registerLogoTV;
    @InjectView(R.id.tv_subscribe_intro)
    TextView subscribeIntroTV;
    @InjectView(R.id.cb_subscribe_privacy)
    CheckBox subscribePrivacyCB;
    @InjectView(R.id.cb_subscribe_comm)
    CheckBox subscribeCommCB;

    ProgressDialog pd;
    /**
     * These mirror the two checkboxes: set only by checkBox and read by onClickSubscribe. Both
     * start false, matching unchecked boxes.
     */
    boolean privacy = false;
    boolean comm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        ButterKnife.inject(this);
        prefs = getSharedPreferences("PREF", MODE_PRIVATE);
        fillView();
        loadAnimations();
    }

    private void fillView() {
        // Store texts are HTML, so they are rendered with Html.fromHtml; a null intro leaves the
        // layout's text in place.
        if (EICApp.store.getSubscribeIntro() != null) {
            subscribeIntroTV.setText( Html.fromHtml(EICApp.store.getSubscribeIntro()));
        }

        String subscribePrivacy = EICApp.store.getSubscribePrivacy();

        if (subscribePrivacy != null) {
            if (subscribePrivacy.contains("[[link_privacy]]")) {
                subscribePrivacy = subscribePrivacy.replace("[[link_privacy]]", "");
                subscribePrivacy += " <a href=\""+ EICApp.store.getPrivacyFile() + "\">Privacy Policy</a>";
            }

            subscribePrivacyCB.setText(Html.fromHtml(subscribePrivacy));
            // LinkMovementMethod makes the anchor in the checkbox text tappable.
            subscribePrivacyCB.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Without a communications text the box is hidden, so it cannot be checked and comm stays
        // false.
        if (EICApp.store.getSubscribeComm() != null && !EICApp.store.getSubscribeComm().equals("")) {
            subscribeCommCB.setText(Html.fromHtml(EICApp.store.getSubscribeComm()));
        }else {
            subscribeCommCB.setVisibility(View.GONE);
        }
    }

    /**
     * Start offsets stagger the entrance: logo and name after 200 ms, email after 400 ms, and the
     * button, intro and both checkboxes after 1000 ms. That last group shares the one
     * animSubscribe instance, whose end listener moves focus to the name field and forces the soft
     * keyboard open.
     */
    private void loadAnimations() {
        animLogoFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        animName = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_from_bottom);
        animEmail = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_from_bottom);
        animSubscribe = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_from_bottom);

        animLogoFadein.setStartOffset(200);
        registerLogoTV.startAnimation(animLogoFadein);

        animName.setStartOffset(200);
        nameET.startAnimation(animName);

        animEmail.setStartOffset(400);
        emailET.startAnimation(animEmail);

        animSubscribe.setStartOffset(1000);

        animSubscribe.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                nameET.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        findViewById(R.id.btn_subscribe).startAnimation(animSubscribe);
        subscribeIntroTV.startAnimation(animSubscribe);
        subscribePrivacyCB.startAnimation(animSubscribe);
        subscribeCommCB.startAnimation(animSubscribe);
    }

    /**
     * apply() writes asynchronously. The caller passes the email as userID, so USER_ID holds the
     * email address.
     */
    private void saveUserPreferences(String userID, String userName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("USER_ID", userID);
        editor.putString("USER_NAME", userName);
        editor.apply();
    }

    /**
     * Posts the body with the store id; the callback removes the progress dialog in both outcomes.
     */
    private void subscribeOnServer(SubscribeBody subscibeBody) {
        pd = Utils.createProgressDialog(SubscribeActivity.this, getString(R.string.loading_registration));

        Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call = EICApp.getRestClient().getBicAPI().subscribeAccount(EICApp.store.getId(), subscibeBody);
        call.enqueue(new retrofit2.Callback<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>>() {
            @Override
            public void onResponse(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, retrofit2.Response<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> response) {
                Utils.removeProgressDialog(pd);
                // Here success is a body code of 0. The server's message is shown in both
                // branches, or page_error when the body is null.
                if (response.body() != null && response.body().getCode() == 0) {
                    showToast(response.body().getMessage());
                    // The email and name are kept both in EICApp and in the preferences before
                    // leaving for BaseActivity.
                    EICApp.userEmail = subscibeBody.email;
                    EICApp.userName = subscibeBody.nome;
                    saveUserPreferences(subscibeBody.email, subscibeBody.nome);
                    goToBaseActivity();
                } else {
                    showToast(response.body() != null ? response.body().getMessage() : getString(R.string.page_error));
                }
            }

            @Override
            public void onFailure(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, Throwable t) {
                showToast(getString(R.string.page_error));
                Utils.removeProgressDialog(pd);
            }
        });
    }

    private void goToBaseActivity() {
        Intent intent = new Intent(SubscribeActivity.this, BaseActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so back from BaseActivity does not
        // return to the form.
        finish();
    }

    private void showToast(String message) {
        Toast.makeText(SubscribeActivity.this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Routes each box to its flag by view id; any other id is ignored.
     */
    @OnCheckedChanged({R.id.cb_subscribe_privacy, R.id.cb_subscribe_comm})
    protected void checkBox(CheckBox view) {
        boolean checked = view.isChecked();
        switch (view.getId()) {
            case R.id.cb_subscribe_privacy:
                privacy = checked;

                break;
            case R.id.cb_subscribe_comm:
                comm = checked;
                break;
        }
    }
    /**
     * Checks run in order: privacy consent, non-empty name, non-empty email, then email format.
     * The first failure shows a toast and stops, and nothing is sent. a1 is always "1", and a2 is
     * "1" only when comm is set. Example: with privacy unchecked, only the mandatory toast
     * appears, even if name and email are filled; an email that Utils.isEmailValid rejects is
     * cleared and refocused.
     */
    @OnClick(R.id.btn_subscribe)
    protected void onClickSubscribe() {
        SubscribeBody subscibeBody = new SubscribeBody();

        subscibeBody.a1 = "1";
        subscibeBody.a2 = "0";

        if (!privacy) {
            showToast(getString(R.string.mandatory));
        } else {
            if (comm) {
                subscibeBody.a2 = "1";
            } else {
                subscibeBody.a2 = "0";
            }
            if (Utils.isEditTextEmpty(nameET)) {
                showToast(getResources().getString(R.string.empty_name));
                nameET.requestFocus();
            } else {

                subscibeBody.nome = nameET.getText().toString();

                if (Utils.isEditTextEmpty(emailET)) {
                    showToast(getResources().getString(R.string.empty_email));
                    emailET.requestFocus();
                } else {
                    String email = emailET.getText().toString();
                    if (!Utils.isEmailValid(email)) {
                        showToast(getResources().getString(R.string.email_not_valid));
                        emailET.setText("");
                        emailET.requestFocus();
                    }else {
                        subscibeBody.email = email;
                        subscribeOnServer(subscibeBody);
                    }
                }
            }
        }
    }
}
