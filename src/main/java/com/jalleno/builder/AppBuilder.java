/*
 * Fetches app configuration from a backend through Retrofit: settings, drawer, home and footer
 * buttons, a slider, categories, a welcome screen and a QR-code slider. It keeps each result in
 * memory and in Paper storage, and hands results to callers only by posting events on an Otto bus.
 * A caller calls init first, registers with subscribeToAppBuilder, then calls a request method. A
 * cached value is posted at once from the calling thread; otherwise the event arrives later from
 * the Retrofit callback. Transport failures post a NetworkErrorEvent. A later init reloads empty
 * fields from Paper, and destroy wipes the instance, the clients and the stored configuration.
 */
package com.jalleno.builder;

import android.util.Log;

import com.jalleno.builder.events.CategoriesEvent;
import com.jalleno.builder.events.FooterButtonsEvent;
import com.jalleno.builder.events.HomeButtonsEvent;
import com.jalleno.builder.events.NavDrawerButtonsEvent;
import com.jalleno.builder.events.NetworkErrorEvent;
import com.jalleno.builder.events.QRCodeSliderEvent;
import com.jalleno.builder.events.SettingsEvent;
import com.jalleno.builder.events.SliderEvent;
import com.jalleno.builder.events.WelcomeEvent;
import com.jalleno.builder.model.BuilderButton;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.builder.model.BuilderSettings;
import com.jalleno.builder.model.BuilderSlide;
import com.jalleno.builder.model.BuilderWelcome;
import com.jalleno.builder.model.Response;
import com.jalleno.builder.retrofit.RetrofitAPPAPIRepository;
import com.jalleno.builder.retrofit.oauth.RetrofitOauthRepository;
import com.jalleno.promoincloud.app.EICApp;
import com.squareup.otto.Bus;

import io.paperdb.Paper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class AppBuilder {

    private static final String TAG = "AppBuilder";

    /**
     * Created lazily by getAppClient from the endpoint of the instance current at that moment;
     * destroy clears it so the next call rebuilds it for a new instance.
     */
    private static RetrofitAPPAPIRepository sRestClient;
    /**
     * Same lazy lifecycle as sRestClient, built from the OAuth endpoint.
     */
    private static RetrofitOauthRepository sOauthClient;
    /**
     * Set only by init; while null, getInstance, getAppClient and getOauthClient throw.
     */
    private static AppBuilder sInstance;
    /**
     * Replaced with a new Bus on every init, so objects registered before a later init stay on the
     * old bus and must register again to get events.
     */
    private static Bus sBus;

    /**
     * Message carried by NetworkErrorEvent whenever a Retrofit call fails in onFailure, for every
     * request method.
     */
    public static final String NETWORK_ERROR = "Controllare la connessione ad internet";
    /**
     * Posted when the home-buttons response has no body or no data; the drawer and footer messages
     * below follow the same rule for their requests.
     */
    public static final String HOME_BUTTONS_ERROR = "Pulsanti home mancanti";
    public static final String DRAWER_ERROR = "Pulsanti drawer mancanti";
    public static final String FOOTER_ERROR = "Pulsanti footer mancanti";

    /**
     * Sent with every backend request; 0 means unset for serialize and deserialize.
     */
    private int mAppID;
    /**
     * Used only by requestSettings; every other language-aware request takes the language as a
     * parameter instead.
     */
    private String mLanguage;
    /**
     * Each cached field below is null until loaded; the list fields are also refetched when empty,
     * while settings and welcome are refetched only when null.
     */
    private BuilderSettings mBuilderSettings;
    private List<BuilderButton> mNavDrawerButtons;
    private List<BuilderButton> mHomeButtons;
    private List<BuilderButton> mFooterButtons;
    private List<BuilderSlide> mSlider;
    private List<BuilderCategory> mCategories;
    private BuilderWelcome mBuilderWelcome;
    private List<BuilderSlide> mQRCodeSlider;

    private String mEndpointApp = "https://app.builder-backend.example/";
    private String mEndpointOauth = "http://oauth2.builder-backend.example/";

    /**
     * Stores the values and persists the app id, but loads nothing from Paper; cached data is read
     * only when init is called again on an existing instance.
     */
    private AppBuilder(int appID, String language, String endpoint_app, String endpoint_oauth) {
        mAppID = appID;
        mLanguage = language;
        mEndpointApp = endpoint_app;
        mEndpointOauth = endpoint_oauth;
        serialize();
    }

    /**
     * Throws before the first init, and after destroy or invalidateCache have cleared the
     * singleton.
     */
    public static AppBuilder getInstance() throws RuntimeException {
        if (sInstance != null)
            return sInstance;

        throw new RuntimeException("AppBuilder not initialized");
    }

    /**
     * On a second call the arguments are ignored: init(5, ...) followed by init(7, ...) keeps app
     * id 5 and only fills still-null fields from Paper. A new bus is created in both branches.
     */
    public static void init(int appID, String language, String endpoint_app, String endpoint_oauth) {
        if (sInstance == null) {
            sInstance = new AppBuilder(appID, language, endpoint_app, endpoint_oauth);
        } else {
            sInstance.deserialize();
        }
        sBus = new Bus();
    }

    /**
     * Clients are dropped before the instance so later getters rebuild them against whatever
     * instance init creates next; the stored app id is not deleted.
     */
    public static void destroy() {
        sOauthClient = null;
        sRestClient = null;
        if (sInstance != null) {
            sInstance .invalidateBackendCache();
            sInstance = null;
        }
    }

    /**
     * Lazily creates a bus so subscribing or posting before init does not fail; init still
     * replaces it.
     */
    public static Bus getBus() {
        if (sBus == null) {
            sBus = new Bus();
        }
        return sBus;
    }

    /**
     * Any RuntimeException from the bus is swallowed, so a failed registration is silent and the
     * object simply receives no events.
     */
    public static void subscribeToAppBuilder(Object object) {
        try {
            getBus().register(object);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Swallowing the exception means unregistering an object that was never registered, or already
     * removed, does not crash the caller.
     */
    public static void unsubscribeFromAppBuilder(Object object) {
        try {
            getBus().unregister(object);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Throws through getInstance when init has not run; once built, the client keeps its endpoint
     * until destroy clears it.
     */
    public static RetrofitAPPAPIRepository getAppClient() {
        if (sRestClient == null) {
            sRestClient = new RetrofitAPPAPIRepository(getInstance().getEndpointApp());
        }

        return sRestClient;
    }

    public static RetrofitOauthRepository getOauthClient() {
        if (sOauthClient == null) {
            sOauthClient = new RetrofitOauthRepository(getInstance().getEndpointOauth());
        }

        return sOauthClient;
    }

    public String getEndpointApp() {
        return mEndpointApp;
    }

    public String getEndpointOauth() {
        return mEndpointOauth;
    }

    /**
     * Clears only memory and the singleton reference; Paper data and both clients stay. The next
     * init therefore builds a fresh instance whose fields are null and, since the constructor does
     * not deserialize, every request goes to the network.
     */
    public void invalidateCache() {
        sInstance = null;
        mBuilderSettings = null;
        mNavDrawerButtons = null;
        mHomeButtons = null;
        mFooterButtons = null;
        mSlider = null;
        mCategories = null;
        mBuilderWelcome = null;
        mQRCodeSlider = null;
    }

    /**
     * Clears memory and the matching Paper keys but keeps the instance, the app id and the
     * clients, so the next request of each kind refetches from the backend.
     */
    public void invalidateBackendCache() {
        mBuilderSettings = null;
        mNavDrawerButtons = null;
        mHomeButtons = null;
        mFooterButtons = null;
        mSlider = null;
        mCategories = null;
        mBuilderWelcome = null;
        mQRCodeSlider = null;

        Paper.book().delete("builder_settings");
        Paper.book().delete("drawer_buttons");
        Paper.book().delete("home_buttons");
        Paper.book().delete("footer_buttons");
        Paper.book().delete("slider");
        Paper.book().delete("categories");
        Paper.book().delete("welcome");
        Paper.book().delete("qrcode_slider");
    }

    /**
     * Uses the language given to init, not a parameter like the other language-aware requests.
     */
    public void requestSettings() {
        if (mBuilderSettings != null) {
            getBus().post(new SettingsEvent(mBuilderSettings));
        } else {
            Call<Response<BuilderSettings>> call = getAppClient().getPicAPI().getSettings(mLanguage, mAppID);
            call.enqueue(new Callback<Response<BuilderSettings>>() {
                @Override
                public void onResponse(Call<Response<BuilderSettings>> call, retrofit2.Response<Response<BuilderSettings>> response) {
                    // Success is decided by the envelope code equal to EICApp.HTTP_CREATED, not by
                    // the HTTP status; a null body or any other code posts nothing, so subscribers
                    // get neither data nor an error.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        mBuilderSettings = response.body().getData();
                        // Written to Paper before the null check, so whatever data the backend
                        // returned becomes what deserialize restores.
                        Paper.book().write("builder_settings", mBuilderSettings);

                        if (mBuilderSettings != null) {
                            getBus().post(new SettingsEvent(mBuilderSettings));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<BuilderSettings>> call, Throwable t) {
                    // The message is logged only when present; the error event is posted either
                    // way.
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * An empty cached list counts as missing, so a backend that returns an empty menu is asked
     * again on every call. The language comes from the argument, and "menu" selects the drawer
     * button set.
     */
    public void requestNavDrawerItems(String language) {
        if (mNavDrawerButtons != null && !mNavDrawerButtons.isEmpty()) {
            getBus().post(new NavDrawerButtonsEvent(mNavDrawerButtons));
        } else {
            Call<Response<List<BuilderButton>>> call = getAppClient().getPicAPI().getButtons(language, mAppID, "menu");
            call.enqueue(new Callback<Response<List<BuilderButton>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderButton>>> call, retrofit2.Response<Response<List<BuilderButton>>> response) {
                    // Unlike settings, a missing body or data posts a specific drawer error
                    // instead of staying silent.
                    if (response.body() == null || response.body().getData() == null) {
                        getBus().post(new NetworkErrorEvent(DRAWER_ERROR));
                        return;
                    }

                    // With data present but a code other than HTTP_CREATED, nothing is stored or
                    // posted.
                    if (response.body().getCode() == EICApp.HTTP_CREATED) {
                        mNavDrawerButtons = response.body().getData();
                        Paper.book().write("drawer_buttons", mNavDrawerButtons);

                        if (mNavDrawerButtons != null) {
                            getBus().post(new NavDrawerButtonsEvent(mNavDrawerButtons));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderButton>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Same flow as requestNavDrawerItems with the "home" button set and its own cache, Paper key
     * and error message.
     */
    public void requestHomeButtons(String language) {
        if ( mHomeButtons != null && !mHomeButtons.isEmpty()) {
            getBus().post(new HomeButtonsEvent(mHomeButtons));
        } else {
            Call<Response<List<BuilderButton>>> call = getAppClient().getPicAPI().getButtons(language, mAppID, "home");
            call.enqueue(new Callback<Response<List<BuilderButton>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderButton>>> call, retrofit2.Response<Response<List<BuilderButton>>> response) {
                    // Missing body or data posts HOME_BUTTONS_ERROR and leaves any previous cache
                    // untouched.
                    if (response.body() == null || response.body().getData() == null) {
                        getBus().post(new NetworkErrorEvent(HOME_BUTTONS_ERROR));
                        return;
                    }

                    if (response.body().getCode() == EICApp.HTTP_CREATED) {
                        mHomeButtons = response.body().getData();
                        Paper.book().write("home_buttons", mHomeButtons);

                        if (mHomeButtons != null) {
                            getBus().post(new HomeButtonsEvent(mHomeButtons));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderButton>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Same flow as the other button requests with the "footer" set.
     */
    public void requestFooterButtons(String language) {
        if (mFooterButtons != null && !mFooterButtons.isEmpty()) {
            getBus().post(new FooterButtonsEvent(mFooterButtons));
        } else {
            Call<Response<List<BuilderButton>>> call = getAppClient().getPicAPI().getButtons(language, mAppID, "footer");
            call.enqueue(new Callback<Response<List<BuilderButton>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderButton>>> call, retrofit2.Response<Response<List<BuilderButton>>> response) {
                    if (response.body() == null || response.body().getData() == null) {
                        getBus().post(new NetworkErrorEvent(FOOTER_ERROR));
                        return;
                    }

                    if (response.body().getCode() == EICApp.HTTP_CREATED) {
                        mFooterButtons = response.body().getData();
                        Paper.book().write("footer_buttons", mFooterButtons);

                        if (mFooterButtons != null) {
                            getBus().post(new FooterButtonsEvent(mFooterButtons));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderButton>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Sends only the app id, no language; an empty cached list triggers a refetch.
     */
    public void requestSlider() {
        if (mSlider != null && !mSlider.isEmpty()) {
            getBus().post(new SliderEvent(mSlider));
        } else {
            Call<Response<List<BuilderSlide>>> call = getAppClient().getPicAPI().getSlider(mAppID);
            call.enqueue(new Callback<Response<List<BuilderSlide>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderSlide>>> call, retrofit2.Response<Response<List<BuilderSlide>>> response) {
                    // A null body or a code other than HTTP_CREATED posts nothing, as in
                    // requestSettings.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        mSlider = response.body().getData();
                        Paper.book().write("slider", mSlider);

                        if (mSlider != null) {
                            getBus().post(new SliderEvent(mSlider));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderSlide>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Categories are requested per language but cached under a single key, so a cached list is
     * reused even if a different language is passed later.
     */
    public void requestCategories(String language) {
        if (mCategories != null && !mCategories.isEmpty()) {
            getBus().post(new CategoriesEvent(mCategories));
        } else {
            Call<Response<List<BuilderCategory>>> call = getAppClient().getPicAPI().getCategories(language, mAppID);
            call.enqueue(new Callback<Response<List<BuilderCategory>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderCategory>>> call, retrofit2.Response<Response<List<BuilderCategory>>> response) {
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        mCategories = response.body().getData();
                        Paper.book().write("categories", mCategories);

                        if (mCategories != null) {
                            getBus().post(new CategoriesEvent(mCategories));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderCategory>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Checked for null only, so once loaded the welcome is reused for any language argument.
     */
    public void requestWelcome(String language) {
        if (mBuilderWelcome != null) {
            getBus().post(new WelcomeEvent(mBuilderWelcome));
        } else {
            Call<Response<BuilderWelcome>> call = getAppClient().getPicAPI().getWelcome(language, mAppID);
            call.enqueue(new Callback<Response<BuilderWelcome>>() {
                @Override
                public void onResponse(Call<Response<BuilderWelcome>> call, retrofit2.Response<Response<BuilderWelcome>> response) {
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        mBuilderWelcome = response.body().getData();
                        Paper.book().write("welcome", mBuilderWelcome);

                        if (mBuilderWelcome != null) {
                            getBus().post(new WelcomeEvent(mBuilderWelcome));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<BuilderWelcome>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Like requestSlider, keyed only by app id, with its own cache and Paper key.
     */
    public void requestQRCodeSlider() {
        if (mQRCodeSlider != null && !mQRCodeSlider.isEmpty()) {
            getBus().post(new QRCodeSliderEvent(mQRCodeSlider));
        } else {
            Call<Response<List<BuilderSlide>>> call = getAppClient().getPicAPI().getQRCodeSlider(mAppID);
            call.enqueue(new Callback<Response<List<BuilderSlide>>>() {
                @Override
                public void onResponse(Call<Response<List<BuilderSlide>>> call, retrofit2.Response<Response<List<BuilderSlide>>> response) {
                    // Same silent handling of a null body or unexpected code as the main slider.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        mQRCodeSlider = response.body().getData();
                        Paper.book().write("qrcode_slider", mQRCodeSlider);

                        if (mQRCodeSlider != null) {
                            getBus().post(new QRCodeSliderEvent(mQRCodeSlider));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Response<List<BuilderSlide>>> call, Throwable t) {
                    if (t.getMessage() != null)
                        Log.d(TAG, t.getMessage());
                    getBus().post(new NetworkErrorEvent(NETWORK_ERROR));
                }
            });
        }
    }

    /**
     * Only a non-zero id is stored, so an instance built with 0 never overwrites an id already in
     * Paper.
     */
    public void serialize() {
        if (mAppID != 0)
            Paper.book().write("app_id", mAppID);
    }

    /**
     * Fills only fields that are still null, so values already in memory win over stored ones; the
     * app id is read only while it is 0.
     */
    public void deserialize() {
        if (mAppID == 0) {
            mAppID = Paper.book().read("app_id");
        }
        if (mBuilderSettings == null) {
            mBuilderSettings = Paper.book().read("builder_settings");
        }
        if (mNavDrawerButtons == null) {
            mNavDrawerButtons = Paper.book().read("drawer_buttons");
        }
        if (mHomeButtons == null) {
            mHomeButtons = Paper.book().read("home_buttons");
        }
        if (mFooterButtons == null) {
            mFooterButtons = Paper.book().read("footer_buttons");
        }
        if (mSlider == null) {
            mSlider = Paper.book().read("slider");
        }
        if (mCategories == null) {
            mCategories = Paper.book().read("categories");
        }
        if (mBuilderWelcome == null) {
            mBuilderWelcome = Paper.book().read("welcome");
        }
        if (mQRCodeSlider == null) {
            mQRCodeSlider = Paper.book().read("qrcode_slider");
        }

    }
}
