/*
 * Shows the welcome screen, styled from static BuilderUtils values, while it fetches the store
 * record and walks the user through permission prompts. onCreate binds the views, starts the
 * AppBuilder client, registers for its bus and asks it for welcome settings. welcomeSettings
 * receives those settings as a WelcomeEvent and writes them into BuilderUtils, and onCreate reads
 * the same static fields right after sending the request, so the screen shows whatever they hold
 * at that moment. Location, camera and storage permissions are asked one after another, each
 * callback starting the next. Begin replaces the task with StartActivity; back either resets
 * seller state and opens the app list, or just closes.
 */
package com.jalleno.promoincloud.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.WelcomeEvent;
import com.jalleno.builder.model.BuilderWelcome;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.paperdb.Paper;

import java.util.Locale;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

import retrofit2.Call;

public class WelcomeActivity extends ActivityManagePermission {
    @InjectView(R.id.ll_welcome_main)
    LinearLayout welcomeMainLL;

    @InjectView(R.id.btn_begin)
    Button beginBTN;

    @InjectView(R.id.tv_welcome_title)
    TextView welcomeTitleTV;

    @InjectView(R.id.tv_welcome_subtitle)
    TextView welcomeSubtitleTV;

    @InjectView(R.id.iv_logo_welcome)
    ImageView logoWelcomeIV;

    /**
     * Kept in a field because Picasso holds Target objects only weakly, and a local one could be
     * collected before the bitmap arrives.
     */
    private Target mWelcomeTarget;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must follow setContentView, since the views are looked up in the layout it inflates.
        ButterKnife.inject(this);

        // labelRes is the app label's resource id, so the title becomes its text plus the
        // upper-cased app name, e.g. "Welcome" and "shop" give "Welcome SHOP!". Later in onCreate
        // the title is replaced by BuilderUtils.welcomeText.
        int stringId = getApplicationInfo().labelRes;
        welcomeTitleTV.setText(String.format("%s %s!", welcomeTitleTV.getText().toString(), getString(stringId).toUpperCase()));

        AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
        // Registering makes welcomeSettings receive WelcomeEvent; onDestroy undoes this.
        AppBuilder.getBus().register(this);
        // Defaults are set before the request so welcomeSettings only overrides them when the
        // response carries non-empty colours.
        BuilderUtils.welcomeTextColor = "#ffffff";
        BuilderUtils.welcomeBGColor = "#000000";
        AppBuilder.getInstance().requestWelcome(Config.LANGUAGE);

        Call<Response<StoreV2>> getStore = EICApp.getV2RestClient().getv2API().getStore(Config.LANGUAGE, EICApp.storeID);
        // On Android, Retrofit delivers these callbacks on the main thread, so they can show
        // toasts and call finish directly.
        getStore.enqueue(new retrofit2.Callback<Response<StoreV2>>() {
            @Override
            public void onResponse(Call<Response<StoreV2>> call, retrofit2.Response<Response<StoreV2>> response) {
                // Success needs both a body and a code equal to HTTP_CREATED; a body with any
                // other code is treated like a network error and closes the screen.
                if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    EICApp.managerStore = response.body().getData();
                } else {
                    Toast.makeText(WelcomeActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onFailure(Call<Response<StoreV2>> call, Throwable t) {
                // Transport failures take the same toast-and-close path as a rejected response.
                Toast.makeText(WelcomeActivity.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        BuilderUtils.serialize();

        Log.d("WelcomeActivity", "appLogo: "+BuilderUtils.appLogo);
        // The logo view is shown even when there is no logo URL to load into it.
        logoWelcomeIV.setVisibility(View.VISIBLE);
        if (!Utils.isNullOrVoid(BuilderUtils.appLogo))
            Picasso.with(this).load(BuilderUtils.appLogo).into(logoWelcomeIV);

        mWelcomeTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The loaded bitmap becomes the whole layout's background.
                WelcomeActivity.this.welcomeMainLL.setBackground(new BitmapDrawable(getResources(), bitmap));
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed load falls back to the plain background colour, matching the no-image
                // case below.
                welcomeMainLL.setBackgroundColor(Color.parseColor(BuilderUtils.welcomeBGColor));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };


        // A null or empty image URL skips loading and paints welcomeBGColor at once.
        if (BuilderUtils.welcomeImage != null && !BuilderUtils.welcomeImage.equals("")) {
            Picasso.with(this).load(BuilderUtils.welcomeImage).into(mWelcomeTarget);
        } else {
            welcomeMainLL.setBackgroundColor(Color.parseColor(BuilderUtils.welcomeBGColor));
        }

        //OBTENER COLOR DE BARRA DE NOTIFICACION
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clearing the translucent flag and adding the system-bar flag are both needed for
            // setStatusBarColor to take effect; that call exists only from Lollipop on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The status bar takes a darker shade of the app's primary colour.
            getWindow().setStatusBarColor(Utils.calculateDarkColor(Color.parseColor(BuilderUtils.primaryColor)));
        }

        // Location is the first link of the chain; a grant or a denial both store the outcome in
        // EICApp and Paper and then go on to the camera, so a refusal never stops the later
        // prompts.
        askCompactPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                EICApp.locationPermissionDenied = false;
                Paper.book().write("location_permission_denied", EICApp.locationPermissionDenied);
                askCameraPermission();
            }

            @Override
            public void permissionDenied() {
                // Only a location denial shows a warning popup.
                Utils.createPopup(getString(R.string.warning), getString(R.string.location_permission_denied), getString(R.string.dialog_ok), WelcomeActivity.this);
                EICApp.locationPermissionDenied = true;
                Paper.book().write("location_permission_denied", EICApp.locationPermissionDenied);
                askCameraPermission();
            }

            @Override
            public void permissionForeverDenied() {
                // A permanent refusal is handled exactly like a single denial.
                permissionDenied();
            }
        });


        // Color.parseColor throws on a string it can't parse, so welcomeTextColor must hold a
        // valid colour such as the default set above.
        welcomeTitleTV.setTextColor(Color.parseColor(BuilderUtils.welcomeTextColor));
        welcomeTitleTV.setText(BuilderUtils.welcomeText);
        beginBTN.setTextColor(Color.parseColor(BuilderUtils.welcomeTextColor));

        Log.d("WELCOME", Config.LANGUAGE);

        // Forcing the configuration locale to Config.LANGUAGE makes resource lookups use that
        // language; the begin label is read only after this so it comes out translated.
        Locale locale = new Locale(Config.LANGUAGE);
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        beginBTN.setText(getString(R.string.begin));
    }

    @OnClick(R.id.btn_begin)
    protected void onClickBegin() {
        restorePreferences();
    }

    private void restorePreferences() {
        goToStartActivity();
    }

    private void goToStartActivity() {
        // App state is restored before StartActivity starts so it sees the restored data.
        EICApp.getInstance().deserialize();
        Intent intent = new Intent(this, StartActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from StartActivity can't return
        // here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
        startActivity(intent);
    }

    private void goToBaseActivity() {
        Intent intent = new Intent(this, BaseActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("WELCOME", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("WELCOME", "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("WELCOME", "onDestroy");
        // Stops bus delivery to this activity once it is destroyed.
        AppBuilder.unsubscribeFromAppBuilder(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("WELCOME", "onRestart");
    }

    @Subscribe
    public void welcomeSettings(WelcomeEvent event) {
        BuilderWelcome welcomeSettings = event.getBuilderWelcome();
        BuilderUtils.welcomeImage = welcomeSettings.image;
        BuilderUtils.welcomeText = welcomeSettings.text;
        if (!Utils.isNullOrVoid(welcomeSettings.text_color)) {
            BuilderUtils.welcomeTextColor = welcomeSettings.text_color;
        }
        if (!Utils.isNullOrVoid(welcomeSettings.bg_color)) {
            BuilderUtils.welcomeBGColor = welcomeSettings.bg_color;
        }
    }

    @Override
    public void onBackPressed() {
        // In the seller app, both caches and the order list are cleared before returning to
        // AppListActivity, so the next app chosen starts with no leftover state.
        if (Config.SELLER_APP) {
            AppBuilder.getInstance().invalidateCache();
            BuilderUtils.invalidateCache();
            OrderManagement.getInstance().emptyAll();
            Intent intent = new Intent(this, AppListActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void askCameraPermission() {
        // Second link of the chain; like the location step, either outcome is stored and then
        // leads to the storage prompt.
        askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                EICApp.cameraPermissionDenied = false;
                Paper.book().write("camera_permission_denied", EICApp.cameraPermissionDenied);
                askWriteExternalStorage();
            }

            @Override
            public void permissionDenied() {
                EICApp.cameraPermissionDenied = true;
                Paper.book().write("camera_permission_denied", EICApp.cameraPermissionDenied);
                askWriteExternalStorage();
            }

            @Override
            public void permissionForeverDenied() {
                permissionDenied();
            }
        });
    }

    private void askWriteExternalStorage() {
        // Last link of the chain: the outcome is only written to Paper, with no EICApp flag and no
        // further prompt.
        askCompactPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Paper.book().write("write_permission_denied", false);
            }

            @Override
            public void permissionDenied() {
                Paper.book().write("write_permission_denied", true);
            }

            @Override
            public void permissionForeverDenied() {
                permissionDenied();
            }
        });
    }
}
