/*
 * Hosts the app's screens and fills them with content from the App Builder. onCreate wires the
 * toolbar, drawer toggle and map button, initialises AppBuilder and registers on the proximity
 * bus. Each onResume subscribes to AppBuilder's bus and requests settings, categories, drawer
 * buttons and footer buttons, whose @Subscribe handlers store values in BuilderUtils and rebuild
 * the views. The settings handler colours the bars, starts the live roller and beacon ranging when
 * that module is active, and shows the home fragment if the container is empty. Fragments call
 * back through public methods to show or hide bars, toggle the drawer or navigate.
 */
package com.jalleno.promoincloud.app;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.CategoriesEvent;
import com.jalleno.builder.events.FooterButtonsEvent;
import com.jalleno.builder.events.NavDrawerButtonsEvent;
import com.jalleno.builder.events.NetworkErrorEvent;
import com.jalleno.builder.events.SettingsEvent;
import com.jalleno.builder.model.BuilderButton;
import com.jalleno.builder.model.BuilderSettings;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.ui.adapter.ItemLanguageAdapter;
import com.jalleno.promoincloud.ui.fragment.LiveRollerFragment;
import com.jalleno.promoincloud.ui.fragment.MinimalStartFragment;
import com.jalleno.promoincloud.ui.fragment.MultiCartFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;
import com.jalleno.promoincloud.ui.fragment.StartFragment;
import com.jalleno.promoincloud.ui.presenter.MainPresenter;
import com.jalleno.promoincloud.ui.presenter.MainPresenterImpl;
import com.jalleno.promoincloud.util.MessageUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.paperdb.Paper;

/**
 * The main container: toolbar and menu, drawer and footer from the app builder, the fragment container,
 * the footer live roller and map, and the link to beacon ranging.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * When true, onBackPressed ignores Back unless the drawer is open.
     */
    public boolean returnFromOrderComplete = false;
    public boolean liveConsoleFragmentActive = false;
    /**
     * Expanded and collapsed by the map footer button set up in onCreate.
     */
    public SlidingUpPanelLayout slidingUpPanelLayout;

    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private LinearLayout mDrawerLL;
    private LinearLayout mFooterLL;
    private LinearLayout mFooterButtonsLL;
    private FrameLayout mFooterLiveRollerFL;
    /**
     * Created in onCreate with this activity and handed out by getPresenter.
     */
    private MainPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mDrawerLL = (LinearLayout) findViewById(R.id.ll_drawer);
        mFooterLL = (LinearLayout) findViewById(R.id.ll_footer);
        mFooterButtonsLL = (LinearLayout) findViewById(R.id.ll_footer_buttons);
        mFooterLiveRollerFL = (FrameLayout) findViewById(R.id.footer_live_roller_container);
        slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        setSupportActionBar(mToolbar);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        // With the indicator off, the toggle shows the white hamburger as its up icon, and clicks
        // go through the navigation listener to toggleDrawer rather than the toggle's own
        // handling.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerToggle.setHomeAsUpIndicator(R.drawable.hamburger_white);
        mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        // Flips the panel: EXPANDED goes to COLLAPSED, and any other state goes to EXPANDED.
        findViewById(R.id.ib_map_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED)
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                else
                    slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });

        mPresenter = new MainPresenterImpl(this);

        // AppBuilder is initialised here with the app id, current language and builder endpoints,
        // before onResume issues any request.
        AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
        // Stays registered until onDestroy, unlike the AppBuilder subscription, which follows
        // onResume and onPause; if the service is already running, Otto calls its @Produce methods
        // at registration, so beacons gets the current list at once.
        subscribeToProximityEvents(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribing before the four requests lets the events they post reach the handlers below.
        AppBuilder.subscribeToAppBuilder(this);
        AppBuilder.getInstance().requestSettings();
        // Categories, drawer and footer are fetched in Config.LANGUAGE; settings take no language.
        AppBuilder.getInstance().requestCategories(Config.LANGUAGE);
        AppBuilder.getInstance().requestNavDrawerItems(Config.LANGUAGE);
        AppBuilder.getInstance().requestFooterButtons(Config.LANGUAGE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Events posted while paused are not received; onResume requests everything again.
        AppBuilder.unsubscribeFromAppBuilder(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeaconRangingService.getBus().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The inflated menu is kept in EICApp.menu.
        EICApp.menu = menu;

        // The cart item uses a custom action view, so its click listener is set on the view
        // itself; the badge shows the item count at menu creation, e.g. 3 items shows "3".
        View cartView = menu.findItem(R.id.action_cart).getActionView();
        ((TextView) cartView.findViewById(R.id.tv_item_count)).setText("" + OrderManagement.getInstance().getItemsCount());
        cartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToMultiCart();
            }
        });
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; with the drawer closed and returnFromOrderComplete
        // true, Back does nothing.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (!returnFromOrderComplete) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == BuilderUtils.REQUEST_CODE_ENABLE_BLUETOOTH) {
            // The user turned Bluetooth on from the dialog shown by requestBluetooth.
            startBeaconRanging();
        } else if (requestCode == BuilderUtils.REQUEST_CODE_QRCODE) {
            // The page id comes in the "PAGE_ID" extra, defaulting to 0; results are delivered
            // before onResume, possibly after state was saved, where a plain commit would throw,
            // hence commitAllowingStateLoss.
            PageFragment pageFragment = PageFragment.newInstance(data.getIntExtra("PAGE_ID", 0), null);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void settings(SettingsEvent event) {
        BuilderSettings settings = event.getBuilderSettings();
        // Settings are copied into BuilderUtils' static fields and persisted through
        // BuilderUtils.serialize; the home skin goes to Paper separately for showHome to read.
        BuilderUtils.primaryColor = settings.primary_color;
        BuilderUtils.secondaryColor = settings.secondary_color;
        BuilderUtils.appLogo = settings.app_logo;
        BuilderUtils.languages = settings.languages;
        BuilderUtils.module_ml_active = settings.module_ml_active;
        BuilderUtils.module_om_active = settings.module_om_active;
        BuilderUtils.module_bc_active = settings.module_bc_active;
        BuilderUtils.module_sl_active = settings.module_sl_active;
        BuilderUtils.singleStoreApp = settings.single_store_app;
        BuilderUtils.google_analytics_id = settings.google_analytics_id;
        BuilderUtils.serialize();
        Paper.book().write("home_skin", settings.home_skin);

        // primary_color must be a string Color.parseColor accepts, such as "#RRGGBB"; anything
        // else throws IllegalArgumentException.
        mToolbar.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
        mFooterLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));

        if (BuilderUtils.module_bc_active) {
            // The roller is added only once: on later settings events the container already holds
            // it, so neither the add nor the visibility call repeats; commitNow makes it findable
            // right away.
            if (getSupportFragmentManager().findFragmentById(R.id.footer_live_roller_container) == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.footer_live_roller_container, LiveRollerFragment.newInstance())
                        .commitNow();
                toggleFooterLiveRollerVisible(true);
            }
            // Runs on each settings event while the module is active; the service starts a new
            // scan only if none is running.
            startBeaconRanging();
        }

        // The home is shown only into an empty container, so a settings refresh on resume does not
        // replace a page the user opened.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null)
            showHome();
    }

    @Subscribe
    public void categories(CategoriesEvent event) {
        // Only stored; no view here depends on categories.
        BuilderUtils.categories = event.getBuilderCategories();
    }

    @Subscribe
    public void navDrawerButtons(NavDrawerButtonsEvent event) {
        // Each event rebuilds the drawer from scratch, so repeated responses, one per onResume or
        // language change, never duplicate buttons.
        mDrawerLL.removeAllViews();
        for (BuilderButton button : event.getBuilderButtons()) {
            addBuilderButton(mDrawerLL, R.layout.item_drawer_button, button);
        }
    }

    @Subscribe
    public void footerButtons(FooterButtonsEvent event) {
        mFooterButtonsLL.removeAllViews();
        for (BuilderButton button : event.getBuilderButtons()) {
            addBuilderButton(mFooterButtonsLL, R.layout.item_footer_button, button);
        }
    }

    @Subscribe
    public void networkError(NetworkErrorEvent event) {
        // Shows the failure text from AppBuilder as a short message.
        MessageUtil.showShortMessage(this, event.getMessage());
    }

    @Subscribe
    public void beacons(BeaconListEvent event) {
        // The in-range beacon ids are cached in EICApp, where getLastBeaconList reads them back.
        EICApp.setLastBeaconList(event.beacons);
    }

    /**
     * Inflates a row without attaching it and appends it, so buttons keep list order; text and
     * background colours apply only when present, the icon loads through Picasso only for a
     * non-empty URL, and a click runs the button's action type and params through
     * BuilderUtils.executeAction.
     */
    private void addBuilderButton(LinearLayout parent, int layout, final BuilderButton button) {
        View row = getLayoutInflater().inflate(layout, parent, false);
        TextView textTV = (TextView) row.findViewById(R.id.tv_button_text);
        textTV.setText(button.text);
        if (button.text_color != null)
            textTV.setTextColor(Color.parseColor(button.text_color));
        if (button.bg_color != null)
            row.setBackgroundColor(Color.parseColor(button.bg_color));
        if (button.image != null && !button.image.equals(""))
            Picasso.with(this).load(button.image).into((ImageView) row.findViewById(R.id.iv_button_icon));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuilderUtils.executeAction(button.action_type, button.action_params, BaseActivity.this);
            }
        });
        parent.addView(row);
    }

    // the home screen chosen by the builder's skin; the new home re-creates AppBuilder's bus
    private void showHome() {
        Fragment home;
        // "full" picks MinimalStartFragment; any other skin, such as "button_grid", picks
        // StartFragment.
        if (Paper.book().read("home_skin").equals("full"))
            home = MinimalStartFragment.newInstance();
        else
            home = StartFragment.newInstance();
        // commitNow replaces synchronously, so the new home exists before the subscription below
        // is renewed.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, home).commitNow();
        AppBuilder.subscribeToAppBuilder(this);
    }

    private void startBeaconRanging() {
        // Repeated calls create the service once; each call reaches onStartCommand, which starts a
        // scan only if none runs.
        startService(new Intent(this, BeaconRangingService.class));
    }

    public MainPresenter getPresenter() {
        return mPresenter;
    }

    public void showLanguageSelection() {
        // Languages come from the last settings event; the chosen index maps back into this same
        // array.
        final String[] languages = BuilderUtils.languages.toArray(new String[BuilderUtils.languages.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ItemLanguageAdapter<String>(this, languages), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Config.LANGUAGE = languages[which];
                // The cache is invalidated before the home is rebuilt and drawer and footer are
                // requested again with the new Config.LANGUAGE; settings and categories are not
                // re-requested.
                AppBuilder.getInstance().invalidateBackendCache();
                showHome();
                AppBuilder.getInstance().requestNavDrawerItems(Config.LANGUAGE);
                AppBuilder.getInstance().requestFooterButtons(Config.LANGUAGE);
            }
        });
        builder.show();
    }

    public void showFooter() {
        mFooterLL.setVisibility(View.VISIBLE);
    }

    public void hideFooter() {
        mFooterLL.setVisibility(View.GONE);
    }

    public void toggleFooterLiveRollerVisible(boolean visible) {
        // Shown only when asked for and the bc module is active; e.g. visible true with the module
        // off still hides it.
        mFooterLiveRollerFL.setVisibility(visible && BuilderUtils.module_bc_active ? View.VISIBLE : View.GONE);
    }

    public void hideToolbar() {
        mToolbar.setVisibility(View.GONE);
    }

    public void showToolbar() {
        mToolbar.setVisibility(View.VISIBLE);
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public DrawerLayout getDrawer() {
        return mDrawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return mDrawerToggle;
    }

    /**
     * Opens and closes the drawer from the start edge only.
     */
    public void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Replaces the current screen and adds to the back stack, so Back returns to the previous
     * fragment.
     */
    public void navigateToMultiCart() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, MultiCartFragment.newInstance());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public void subscribeToProximityEvents(Object subscriber) {
        // Any RuntimeException from register, such as Otto's error for a subscriber registered
        // twice, is swallowed, so this can be called repeatedly.
        try {
            BeaconRangingService.getBus().register(subscriber);
        } catch (RuntimeException e) {
        }
    }

    public void requestBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Devices with no Bluetooth adapter get neither the dialog nor ranging.
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The answer arrives in onActivityResult under REQUEST_CODE_ENABLE_BLUETOOTH,
                // which starts ranging on RESULT_OK.
                startActivityForResult(intent, BuilderUtils.REQUEST_CODE_ENABLE_BLUETOOTH);
            } else {
                startBeaconRanging();
            }
        }
    }

    public void requestLocation() {
        // No result is awaited; the service's receiver notices provider changes.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Returns the list the beacons handler last cached.
     */
    public String[] getLastBeaconList() {
        return EICApp.getLastBeaconList();
    }
}
