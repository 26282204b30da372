/*
 * Loads the store for EICApp.storeID from the legacy API into EICApp.store. Only then does it
 * initialise AppBuilder and subscribe this activity to its bus for the settings answer. The
 * settings handler copies the colour and logo into BuilderUtils statics before routing, so the
 * screens opened next can read them. Each failure path, whether the store call, its code, or a
 * network-error event from AppBuilder, shows a toast and finishes.
 */
package com.jalleno.promoincloud.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.NetworkErrorEvent;
import com.jalleno.builder.events.SettingsEvent;
import com.jalleno.builder.model.BuilderSettings;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Store;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.squareup.otto.Subscribe;

import io.paperdb.Paper;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Entry router after Welcome: loads the legacy store and the builder settings (colours and logo of the next screens),
 * then opens the main screen for a known user or the registration for a new one.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        Call<Response<Store>> getStore = EICApp.getRestClient().getBicAPI().getStoreById(EICApp.storeID);
        getStore.enqueue(new Callback<Response<Store>>() {
            @Override
            public void onResponse(Call<Response<Store>> call, retrofit2.Response<Response<Store>> response) {
                // The answer can arrive after the user left; a finishing activity skips the
                // AppBuilder setup so no subscription starts on a dying screen.
                if (isFinishing())
                    return;
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    EICApp.store = response.body().getData();
                    // Order matters here: initialise, then subscribe, then request. This way the
                    // answer to requestSettings reaches settings or networkError below.
                    AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
                    AppBuilder.subscribeToAppBuilder(StartActivity.this);
                    AppBuilder.getInstance().requestSettings();
                } else {
                    Toast.makeText(StartActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Response<Store>> call, Throwable t) {
                Toast.makeText(StartActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the AppBuilder subscription taken in onCreate, so no event reaches a destroyed
        // screen.
        AppBuilder.unsubscribeFromAppBuilder(this);
    }

    @Subscribe
    public void settings(SettingsEvent event) {
        // Unregisters at once, so one settings answer routes once and a later event cannot start a
        // second screen.
        AppBuilder.getBus().unregister(this);
        BuilderSettings settings = event.getBuilderSettings();
        BuilderUtils.primaryColor = settings.primary_color;
        BuilderUtils.appLogo = settings.app_logo;
        route();
    }

    @Subscribe
    public void networkError(NetworkErrorEvent event) {
        AppBuilder.getBus().unregister(this);
        Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * A user_id stored in Paper, which LoginActivity writes, marks a returning user; its value is
     * copied into EICApp.userID before BaseActivity opens. finish keeps back from returning to
     * this loading screen.
     */
    private void route() {
        Integer userID = Paper.book().read("user_id");
        Intent intent;
        if (userID != null) {
            EICApp.userID = userID;
            intent = new Intent(this, BaseActivity.class);
        } else {
            intent = new Intent(this, RegisterActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
