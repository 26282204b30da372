/*
 * Exercises BaseActivity's shell and the screens it hosts: toolbar, drawer and footer built from
 * backend settings, the grid home (StartFragment) and the full home (MinimalStartFragment), beacon
 * ranging with the live roller, and the numbered actions BuilderUtils runs for drawer, footer and
 * home buttons. Tests reach the shell through shell(), which sets EICApp's app and store ids
 * before launch and waits for the drawer to fill. They then tap by visible text and use reached()
 * to wait until a given fragment class shows a given text. Beacons arrive either as synthetic BLE
 * scan results handed to the ranging service's callbacks or as BeaconListEvent posts on its Otto
 * bus. Backend failures are set per path with StandInBackend.answerWith and cleared with reset;
 * the AppBuilder tests destroy its singleton and point its endpoint elsewhere.
 */
package com.jalleno;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.jalleno.backend.StandInBackend;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.HomeButtonsEvent;
import com.jalleno.builder.model.BuilderButton;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.BeaconRangingService;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.repository.api.retrofit.oauth.OauthAuthenticator;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;
import com.jalleno.promoincloud.ui.fragment.*;
import com.jalleno.promoincloud.util.BeaconUtil;
import com.squareup.otto.Subscribe;
import com.wunderlist.slidinglayer.SlidingLayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The shell (BaseActivity), the two homes, the live roller, beacon ranging and BuilderUtils' actions. */
public class ShellTest extends AppHarness {

    /**
     * The known beacon's id: ranging expects it after scan(1, 1), and discovery of it opens its
     * linked page.
     */
    private static final String BEACON = "e2c56db5-dffb-48d2-b060-d0f5a7100001";


    /**
     * Sets app and store ids before delegating to shell(1), since the shell reads them when it
     * starts, then waits until the drawer has at least one row, which marks the builder data as
     * arrived.
     */
    private BaseActivity shell(int app, int store) {
        EICApp.appID = app;
        EICApp.storeID = store;
        BaseActivity base = shell(1);
        waitUntil(() -> ((ViewGroup) base.findViewById(R.id.ll_drawer)).getChildCount() > 0);
        return base;
    }

    private BaseActivity shell() {
        return shell(1, 1);
    }

    /**
     * Clicks the first row whose tv_button_text matches exactly; each row must contain that
     * TextView, and a missing label fails the test naming the text instead of doing nothing.
     */
    private static void click(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_button_text)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void drawer(BaseActivity base, String text) {
        click((ViewGroup) base.findViewById(R.id.ll_drawer), text);
    }

    /**
     * Depth-first search, the given view included, returning the first TextView whose whole text
     * equals the target, or null if none does; subclasses such as Button match too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Home buttons are built after the builder answers, so this waits for the current fragment's
     * view to exist and hold the label before clicking it.
     */
    private static void home(BaseActivity base, String text) {
        waitUntil(() -> current(base).getView() != null && find(current(base).getView(), text) != null);
        find(current(base).getView(), text).performClick();
    }

    /**
     * Waits for three things together: the current fragment has the wanted class, its view exists,
     * and its collected text contains the string. An empty string therefore checks only class and
     * view.
     */
    private static Fragment reached(BaseActivity base, Class<? extends Fragment> screen, String text) {
        waitUntil(() -> screen.isInstance(current(base)) && current(base).getView() != null
                && texts(current(base).getView()).contains(text));
        return current(base);
    }

    /**
     * Asserts which tab MainFragment has selected, so the map, list and history actions are told
     * apart by tab tag.
     */
    private static void tab(BaseActivity base, String tag, String text) {
        Fragment main = reached(base, MainFragment.class, text);
        assertEquals(tag, ((FragmentTabHost) main.getView().findViewById(R.id.fth_tabhost)).getCurrentTabTag());
    }

    private static void tap(View view) {
        view.performClick();
        waitUntil(() -> true); // ButterKnife's click debouncing re-enables clicks on the next loop
    }

    /**
     * Polls until the start drawer's open state equals the wanted one, advancing 50 ms of looper
     * time per check.
     */
    private static void drawerSettles(BaseActivity base, boolean open) {
        waitUntil(() -> { // no frames are drawn here: run the drawer's slide as drawing would
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            base.getDrawer().computeScroll();
            return base.getDrawer().isDrawerOpen(GravityCompat.START) == open;
        });
    }

    /**
     * Fails unless the latest dialog is still showing, then returns all text under its window for
     * contains() checks.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return texts(dialog.getWindow().getDecorView());
    }

    /**
     * Takes the next started activity intent; each call consumes one, so two starts are read in
     * the order they happened.
     */
    private static Intent started(BaseActivity base) {
        Intent intent = shadowOf(base).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    private static Object subscriber(List<String[]> got) {
        return new Object() {
            @Subscribe
            public void beacons(BeaconListEvent event) {
                got.add(event.beacons);
            }
        };
    }

    /**
     * The backend settings set the toolbar colour, the categories, the drawer and the footer. The
     * cart count starts at 0, the cart opens MultiCartFragment with the footer still visible, and
     * the footer's Profilo button opens IdentityFragment with the user's code. The footer string
     * shows each label followed by a newline.
     */
    @Test
    public void shellBuildsToolbarDrawerFooterFromBackend() {
        BaseActivity base = shell();
        assertEquals(0xFFC62828, ((ColorDrawable) base.getToolbar().getBackground()).getColor());
        assertEquals("Alimentari", BuilderUtils.categories.get(0).name);
        View cart = EICApp.menu.findItem(R.id.action_cart).getActionView();
        assertEquals("0", ((TextView) cart.findViewById(R.id.tv_item_count)).getText().toString());
        assertTrue(texts(base.findViewById(R.id.ll_drawer)).contains("Offerte della settimana"));
        cart.performClick();
        reached(base, MultiCartFragment.class, "");
        assertEquals(View.VISIBLE, base.findViewById(R.id.ll_footer).getVisibility());
        assertEquals("Home\nMappa\nQR\nProfilo\n", texts(base.findViewById(R.id.ll_footer_buttons)));
        click((ViewGroup) base.findViewById(R.id.ll_footer_buttons), "Profilo");
        reached(base, IdentityFragment.class, "MR4X7K");
    }

    // the language chooser
    @Test
    public void languageChooserReloadsHomeAndDrawer() {
        // Picking the chooser's second item sets Config.LANGUAGE to en and reloads both the home
        // and the drawer in English; each is awaited separately.
        BaseActivity base = shell();
        base.showLanguageSelection();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals("en", Config.LANGUAGE);
        reached(base, StartFragment.class, "Our menu");
        waitUntil(() -> texts(base.findViewById(R.id.ll_drawer)).contains("Weekly offers"));
    }

    /**
     * Starts ranging with Bluetooth on and feeds it synthetic scan results: major 9 posts nothing
     * new, major 1 minor 1 posts the known id, and 61 seconds with no further result makes the
     * service post an empty list.
     */
    @Test
    public void rangingPostsKnownIBeaconInRange() throws Exception {
        bluetooth(true);
        Robolectric.buildService(BeaconRangingService.class).create().startCommand(0, 1);
        // Waiting for the beacon list first means a scan that posts nothing can only be due to an
        // unknown major/minor.
        waitUntil(() -> BeaconUtil.getBeaconByID(BEACON) != null);
        List<String[]> got = new ArrayList<>();
        BeaconRangingService.getBus().register(subscriber(got));
        scan(9, 1);
        assertEquals(1, got.size()); // the producer's empty list only: an unknown major/minor is ignored
        scan(1, 1);
        assertArrayEquals(new String[]{BEACON}, got.get(got.size() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // not seen for longer than the backend's interval
        assertEquals(0, got.get(got.size() - 1).length);
    }

    // a beacon list that could not be fetched at start is fetched again
    @Test
    public void rangingFetchesBeaconsAgainAfterAFailedFetch() {
        // Failing the token endpoint and invalidating the cached token makes the service's first
        // beacon fetch fail. After reset the loop advances 10 s per check until a later fetch
        // loads the beacon.
        StandInBackend.answerWith("/oauth/access_token", 500);
        OauthAuthenticator.invalidateToken();
        Robolectric.buildService(BeaconRangingService.class).create();
        for (int i = 0; i < 7; i++) settle(); // the first fetch fails meanwhile
        StandInBackend.reset();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return BeaconUtil.getBeaconByID(BEACON) != null;
        });
    }

    /**
     * Builds one scan result for a fixed device address with RSSI -60 and hands it directly to
     * every callback registered on the shadow LE scanner, as a real scan would.
     * ScanRecord.parseFromBytes is reached through reflection because it is hidden from the public
     * SDK. Only the major and minor entries change between calls.
     */
    private static void scan(int major, int minor) throws Exception {
        byte[] record = new byte[27]; // one manufacturer-data AD structure: Apple's iBeacon frame
        record[0] = 26;
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        record[4] = 0x02;
        record[5] = 0x15;
        record[23] = (byte) major;
        record[25] = (byte) minor;
        ScanRecord scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, (Object) record);
        ScanResult result = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), scanRecord, -60, 0);
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(0, result);
        }
    }

    /**
     * Discovering the known beacon opens its linked page in a PageFragment.
     */
    @Test
    public void discoveredBeaconOpensItsPage() {
        BaseActivity base = shell();
        base.getPresenter().newBeaconDiscovered(BEACON);
        reached(base, PageFragment.class, "Oggi al banco");
    }

    /**
     * An empty id toasts no_beacons straight away; with store 5 the known beacon's page cannot be
     * resolved, and page_error appears once the answer arrives.
     */
    @Test
    public void discoveryWithoutBeaconOrPageToasts() {
        BaseActivity base = shell();
        base.getPresenter().newBeaconDiscovered("");
        assertEquals(base.getString(R.string.no_beacons), lastToast());
        EICApp.storeID = 5;
        base.getPresenter().newBeaconDiscovered(BEACON);
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()));
    }

    // error answers to the history, activator and page-link calls
    @Test
    public void errorAnswersToBeaconAndLinkCallsShowPageError() {
        // Each 500 is set just before the call that uses it: the drawer's page link, then the
        // beacon's store page, then the history add. The last call is checked only by the home
        // still being current.
        BaseActivity base = shell();
        StandInBackend.answerWith("/beacon/page/", 500);
        drawer(base, "LikeStore Trastevere");
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()));
        // Cleared so the next wait needs a new page_error, not the one from the drawer link.
        ShadowToast.reset();
        StandInBackend.answerWith("/stores/pages/", 500);
        base.getPresenter().newBeaconDiscovered(BEACON);
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()));
        StandInBackend.answerWith("/history/add", 500);
        base.getPresenter().newBeaconDiscovered(BEACON);
        settle();
        assertTrue(current(base) instanceof StartFragment);
    }

    // action 11: map
    @Test
    public void gridHomeShowsSliderAndButtonsThatRunTheirAction() {
        // The grid home lays out three table rows and a three-slide gallery; its map button opens
        // MainFragment on the map tab.
        BaseActivity base = shell();
        StartFragment start = (StartFragment) reached(base, StartFragment.class, "Negozi visitati");
        assertEquals(3, ((TableLayout) start.getView().findViewById(R.id.table_layout)).getChildCount());
        waitUntil(() -> ((ViewPager) start.getView().findViewById(R.id.vp_gallery)).getAdapter() != null);
        assertEquals(3, ((ViewPager) start.getView().findViewById(R.id.vp_gallery)).getAdapter().getCount());
        home(base, "Mappa negozi");
        tab(base, "map", "");
    }

    /**
     * The contact button opens the store's contact page.
     */
    @Test
    public void contactUsOpensPage527() {
        BaseActivity base = shell();
        waitUntil(() -> current(base).getView() != null);
        current(base).getView().findViewById(R.id.btn_start_contact_us).performClick();
        reached(base, PageFragment.class, "roma@likestore.example");
    }

    /**
     * App 2 with store 5 uses the full home: the toolbar is hidden, three main buttons and a
     * profile button are shown, the sliding layer opens and closes by tapping, the hamburger opens
     * the drawer, the language icon opens the chooser, and the cart opens MultiCartFragment.
     */
    @Test
    public void fullHomeShowsThreeButtonsLayerDrawerLanguageAndCart() {
        BaseActivity base = shell(2, 5);
        Fragment home = reached(base, MinimalStartFragment.class, "Collezione");
        View v = home.getView();
        assertEquals("Collezione", ((TextView) v.findViewById(R.id.button_main_1)).getText().toString());
        assertEquals("I miei ordini", ((TextView) v.findViewById(R.id.button_main_3)).getText().toString());
        assertEquals("Profilo", ((TextView) v.findViewById(R.id.button_4_text)).getText().toString());
        assertEquals(View.GONE, base.getToolbar().getVisibility());
        SlidingLayer layer = (SlidingLayer) v.findViewById(R.id.slidingLayer);
        tap(v.findViewById(R.id.rl_sliding_layer_button));
        assertTrue(layer.isOpened());
        tap(v.findViewById(R.id.rl_hidden_layer));
        assertTrue(layer.isClosed());
        tap(v.findViewById(R.id.iv_hamburger));
        drawerSettles(base, true);
        base.getDrawer().closeDrawers();
        assertEquals(View.GONE, v.findViewById(R.id.iv_language).getVisibility()); // app 2 has the multi-language module off; the click is wired all the same
        tap(v.findViewById(R.id.iv_language));
        assertTrue(dialogText().contains("en"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(v.findViewById(R.id.fl_cart));
        reached(base, MultiCartFragment.class, "");
    }

    /**
     * Clicking the image of a slide whose link points into the app opens that page in the shell.
     */
    @Test
    public void slideWithPageLinkOpensThatPage() {
        BaseActivity base = shell();
        StartFragment start = (StartFragment) reached(base, StartFragment.class, "Negozi visitati");
        waitUntil(() -> slide(start) != null);
        slide(start).getView().findViewById(R.id.iv_image_module).performClick();
        reached(base, PageFragment.class, "Le offerte di questa settimana");
    }

    /**
     * Returns the first gallery slide among the home's child fragments that has a view and a link
     * containing promoincloud, or null while none does. Each GalleryFragment must carry arguments
     * with a link, otherwise this throws.
     */
    private static Fragment slide(Fragment home) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof GalleryFragment && f.getView() != null && f.getArguments().getString("link").contains("promoincloud")) return f;
        }
        return null;
    }

    /** The shell with the service it asked for running (as Android would run it), and the home's live roller. */
    private LiveRollerFragment roller(BaseActivity base) {
        // The shadow only records the start request, so the service is built and started with that
        // same intent to make ranging run.
        Intent ranging = shadowOf(base).getNextStartedService();
        assertNotNull("ranging not started", ranging);
        Robolectric.buildService(BeaconRangingService.class, ranging).create().startCommand(0, 1);
        Fragment start = reached(base, StartFragment.class, "Negozi visitati");
        return (LiveRollerFragment) start.getChildFragmentManager().findFragmentById(R.id.start_live_roller_container);
    }

    private static void location(boolean on) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
    }

    /**
     * With Bluetooth and location on, one scan of the known beacon gives a single roller row
     * reading in_proximity_of with the beacon's name; tapping it opens the same page discovery
     * does.
     */
    @Test
    public void liveRollerShowsBeaconInProximityAndOpensIt() throws Exception {
        bluetooth(true);
        location(true);
        BaseActivity base = shell();
        LiveRollerFragment roller = roller(base);
        waitUntil(() -> BeaconUtil.getBeaconByID(BEACON) != null);
        scan(1, 1);
        RecyclerView list = (RecyclerView) roller.getView().findViewById(R.id.rv_live_roller);
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(base.getString(R.string.in_proximity_of, "Banco gastronomia"), texts(list).trim());
        list.getChildAt(0).performClick();
        reached(base, PageFragment.class, "Oggi al banco");
    }

    @Test
    public void liveRollerDropsBeaconsNoLongerDetectedAndStopsWithItsScreen() {
        served("beacons", 1).addProperty("page_id", 999); // its page is gone: it has no page name
        bluetooth(true);
        location(true);
        BaseActivity base = shell();
        LiveRollerFragment roller = roller(base);
        // Also waits for both flags, so the lists posted below reach a roller that already sees
        // Bluetooth and location as on.
        waitUntil(() -> BeaconUtil.getBeaconByID(BEACON) != null && roller.mBluetoothEnabled && roller.mLocationEnabled);
        RecyclerView.Adapter list = ((RecyclerView) roller.getView().findViewById(R.id.rv_live_roller)).getAdapter();
        // Each other id in turn: a list with the known beacon shows one row, a list with only the
        // other id leaves none.
        for (String other : new String[]{"e2c56db5-dffb-48d2-b060-d0f5a7100002", "e2c56db5-dffb-48d2-b060-d0f5a7100009"}) {
            BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{BEACON}));
            assertEquals(1, list.getItemCount());
            BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{other}));
            // The message is the id, so a failure shows which one left a row behind.
            assertEquals(other, 0, list.getItemCount());
        }
        // Read through reflection because the handler field is private; it holds the roller's
        // pending scroll work.
        Handler scroll = ReflectionHelpers.getField(list, "mScrollHandler");
        assertTrue(scroll.hasMessagesOrCallbacks());
        // Removing the roller with commitNow runs its teardown at once, so the pending scroll work
        // must be gone right after.
        roller.getParentFragment().getChildFragmentManager().beginTransaction().remove(roller).commitNow();
        assertFalse(scroll.hasMessagesOrCallbacks());
    }

    /**
     * Bluetooth off: the bar shows bluetooth_error and a tap asks to enable it. After Bluetooth
     * goes on, location goes off and the state-change broadcast is sent, the bar shows
     * enable_location and a tap opens location settings.
     */
    @Test
    public void liveRollerHintsAskForBluetoothThenLocation() {
        bluetooth(false);
        BaseActivity base = shell();
        View bar = roller(base).getView().findViewById(R.id.rl_live_roller);
        assertTrue(texts(bar).contains(base.getString(R.string.bluetooth_error)));
        bar.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started(base).getAction());
        bluetooth(true);
        location(false);
        base.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        waitUntil(() -> texts(bar).contains(base.getString(R.string.enable_location)));
        bar.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(base).getAction());
    }

    /**
     * With Bluetooth off, action 1 asks to enable it and a RESULT_OK starts BeaconRangingService;
     * with Bluetooth on it only toasts start_beacon_already_enabled.
     */
    @Test
    public void action1AsksToEnableBluetoothThenStartsRangingOrSaysItIsOn() {
        BaseActivity base = shell();
        bluetooth(false);
        drawer(base, "Attiva Bluetooth");
        ShadowActivity.IntentForResult bt = shadowOf(base).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bt.intent.getAction());
        assertEquals(BuilderUtils.REQUEST_CODE_ENABLE_BLUETOOTH, bt.requestCode);
        // Services started earlier, such as ranging at shell start, are cleared so the next check
        // sees only the one started by the result.
        shadowOf(base).clearStartedServices();
        shadowOf(base).receiveResult(bt.intent, Activity.RESULT_OK, null);
        assertEquals(BeaconRangingService.class.getName(), shadowOf(base).getNextStartedService().getComponent().getClassName());
        bluetooth(true);
        drawer(base, "Attiva Bluetooth");
        assertEquals(base.getString(R.string.start_beacon_already_enabled), lastToast());
    }

    /**
     * The scanner is opened for a result; a PAGE_ID of 7 in the reply opens that page. With camera
     * permission marked denied, the same button shows a camera_permission_denied dialog instead of
     * the scanner.
     */
    @Test
    public void action2OpensScannerWhosePageIdOpensThatPageOrWarnsWithoutCamera() {
        BaseActivity base = shell();
        home(base, "Scansiona QR");
        ShadowActivity.IntentForResult qr = shadowOf(base).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), qr.intent.getComponent().getClassName());
        assertEquals(BuilderUtils.REQUEST_CODE_QRCODE, qr.requestCode);
        shadowOf(base).receiveResult(qr.intent, Activity.RESULT_OK, new Intent().putExtra("PAGE_ID", 7));
        reached(base, PageFragment.class, "Mostra questo schermo in cassa");
        // Back pops the page so home() can find the scan button on the home again.
        base.onBackPressed();
        EICApp.cameraPermissionDenied = true;
        home(base, "Scansiona QR");
        assertTrue(dialogText().contains(base.getString(R.string.camera_permission_denied)));
    }

    /**
     * Action 3 opens the catalog linked to its drawer button.
     */
    @Test
    public void action3OpensCatalog() {
        BaseActivity base = shell();
        drawer(base, "Prodotti tipici");
        reached(base, CatalogFragment.class, "Pecorino romano DOP 300g");
    }

    /**
     * Action 4 opens the offer linked to its drawer button.
     */
    @Test
    public void action4OpensOffer() {
        BaseActivity base = shell();
        drawer(base, "Offerta caffè");
        reached(base, OfferFragment.class, "Caffè in grani 1kg");
    }

    // the drawer closes after an action
    @Test
    public void action5OpensPageAndClosesDrawer() {
        // The drawer is opened first so the test can see it close once the page is shown.
        BaseActivity base = shell();
        base.toggleDrawer();
        drawerSettles(base, true);
        drawer(base, "Offerte della settimana");
        reached(base, PageFragment.class, "Le offerte di questa settimana");
        drawerSettles(base, false);
    }

    // action 7
    @Test
    public void action7OpensPageLinkInAppAndOtherLinksInBrowser() {
        // An external link starts ACTION_VIEW with its URL; a link to an app page opens it inside
        // the shell.
        BaseActivity base = shell();
        drawer(base, "Sito web");
        Intent web = started(base);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.likestore.example", web.getDataString());
        drawer(base, "LikeStore Trastevere");
        reached(base, PageFragment.class, "Viale di Trastevere 60");
    }

    // actions 8 and 9
    @Test
    public void actions8And9OpenMailChooserAndDialer() {
        // The mail button starts a chooser whose inner EXTRA_INTENT carries recipient and subject;
        // the call button starts ACTION_DIAL with the number in the data URI.
        BaseActivity base = shell();
        drawer(base, "Scrivici");
        Intent mail = started(base).getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"info@likestore.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Informazioni", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        drawer(base, "Chiamaci");
        Intent dial = started(base);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+39061234567", dial.getData().getSchemeSpecificPart());
    }

    // action 10
    @Test
    public void action10GoesHomeBySkin() {
        // The Home action brings the grid home back after an offer was opened.
        BaseActivity base = shell();
        drawer(base, "Offerta caffè");
        reached(base, OfferFragment.class, "Caffè in grani 1kg");
        drawer(base, "Home");
        reached(base, StartFragment.class, "Il nostro menù");
    }

    // actions 12 and 13
    @Test
    public void actions12And13OpenStoreListAndHistory() {
        // Pops MainFragment so the home is current again for the second button.
        BaseActivity base = shell();
        home(base, "Elenco negozi");
        tab(base, "list", "LikeStore Trastevere");
        base.getSupportFragmentManager().popBackStackImmediate();
        home(base, "Negozi visitati");
        tab(base, "history", "LikeStore Roma Centro");
    }

    // action 14
    @Test
    public void action14OpensLiveConsoleOfLastBeaconElseTutorial() {
        // With Bluetooth off and no last beacon list, the live console action falls back to a
        // Bluetooth tutorial; once the known beacon is set as the last list, it opens the live
        // console for that beacon's store.
        BaseActivity base = shell();
        bluetooth(false);
        drawer(base, "Live console");
        reached(base, TutorialFragment.class, "Bluetooth");
        EICApp.setLastBeaconList(new String[]{BEACON});
        drawer(base, "Live console");
        reached(base, LiveConsoleFragment.class, "LikeStore Roma Centro");
    }

    // action 15
    @Test
    public void action15OpensCredit() {
        // Action 15 opens the credit screen showing the user's card code.
        BaseActivity base = shell();
        drawer(base, "Credito PromoIn");
        reached(base, TOKKBudgetFragment.class, "04A1B2C3D4E5F6");
    }

    // action 16
    @Test
    public void action16ShowsPopupText() {
        // Action 16 shows its text in a dialog rather than a screen.
        BaseActivity base = shell();
        drawer(base, "Chi siamo");
        assertTrue(dialogText().contains("LikeStore: dal 1998 la spesa buona, vicino a te."));
    }

    // action 18
    @Test
    public void action18OpensOrderHistory() {
        // Action 18 opens the order history with its orders listed.
        BaseActivity base = shell();
        drawer(base, "I miei ordini");
        reached(base, OrderHistoryFragment.class, "1001");
    }

    // AppBuilder: a later start is served from what the first one kept (memory and Paper), not from the backend
    @Test
    public void secondStartIsServedFromBuilderCache() {
        // The first shell fills AppBuilder's memory and Paper. Invalidating and destroying
        // AppBuilder drops the memory side and the endpoint is made unreachable, so the second
        // shell can be built only from Paper; no NETWORK_ERROR toast shows no fetch was needed.
        shell();
        AppBuilder.getInstance().invalidateCache(); // a new process: no AppBuilder, the same Paper
        AppBuilder.destroy();
        Endpoints.endpoint_app = "http://127.0.0.1:1/";
        BaseActivity base = shell();
        reached(base, StartFragment.class, "Il nostro menù");
        assertTrue(texts(base.findViewById(R.id.ll_drawer)).contains("Offerte della settimana"));
        assertEquals(4, ((ViewGroup) base.findViewById(R.id.ll_footer_buttons)).getChildCount());
        assertFalse(ShadowToast.showedToast(AppBuilder.NETWORK_ERROR));
    }

    // AppBuilder: an error answer and an unreachable backend are shown as messages
    @Test
    public void builderErrorsAreShownAsMessages() {
        // App 99 gets error answers for drawer and footer, each toasted with its own message;
        // after destroying AppBuilder and making the endpoint unreachable, a new shell toasts
        // NETWORK_ERROR.
        EICApp.appID = 99;
        launch(BaseActivity.class, null);
        waitUntil(() -> ShadowToast.showedToast(AppBuilder.DRAWER_ERROR) && ShadowToast.showedToast(AppBuilder.FOOTER_ERROR));
        AppBuilder.destroy();
        Endpoints.endpoint_app = "http://127.0.0.1:1/";
        launch(BaseActivity.class, null);
        waitUntil(() -> ShadowToast.showedToast(AppBuilder.NETWORK_ERROR));
    }

    // AppBuilder: error answers without a body to settings, slider, categories, welcome and QR slider
    @Test
    public void builderErrorStatusesCrashNothing() {
        // 500 answers without a body for settings, slider, categories and welcome; the QR slider
        // is requested too. init must run before getInstance, and the test passes if five settle()
        // rounds throw nothing.
        for (String path : new String[]{"/settings", "/slider", "/categories", "/welcome"})
            StandInBackend.answerWith(path, 500);
        AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
        AppBuilder builder = AppBuilder.getInstance();
        builder.requestSettings();
        builder.requestSlider();
        builder.requestCategories(Config.LANGUAGE);
        builder.requestWelcome(Config.LANGUAGE);
        builder.requestQRCodeSlider();
        for (int i = 0; i < 5; i++) settle();
    }

    /**
     * Posts a button with a colour and one with none; the null colour falls back to white text. A
     * later empty list keeps the buttons already shown.
     */
    @Test
    public void gridHomeTakesButtonsWithoutTextColourOrNone() {
        BaseActivity base = shell();
        StartFragment start = (StartFragment) reached(base, StartFragment.class, "Negozi visitati");
        List<BuilderButton> buttons = new ArrayList<>();
        for (String colour : new String[]{"#000000", null}) {
            BuilderButton b = new BuilderButton();
            b.text = "Tasto " + colour;
            b.text_color = colour;
            buttons.add(b);
        }
        AppBuilder.getBus().post(new HomeButtonsEvent(buttons));
        assertEquals(0xFFFFFFFF, ((TextView) find(start.getView(), "Tasto null")).getCurrentTextColor());
        AppBuilder.getBus().post(new HomeButtonsEvent(new ArrayList<>()));
        assertNotNull(find(start.getView(), "Tasto null"));
    }

    @Test
    public void moreCategoriesThanFilterButtons() {
        // Padding the categories to six by repeating the first makes the map show its fifth filter
        // button.
        BaseActivity base = shell();
        while (BuilderUtils.categories.size() < 6) BuilderUtils.categories.add(BuilderUtils.categories.get(0));
        home(base, "Mappa negozi");
        tab(base, "map", "");
        assertNotEquals(View.GONE, current(base).getView().findViewById(R.id.fab_5).getVisibility());
    }

    /**
     * A page-link error on the slide toasts page_error. A second click followed by removing the
     * home before the answer arrives must not crash when settle() delivers that answer.
     */
    @Test
    public void slideLinkAnswersAfterErrorOrLeaving() {
        BaseActivity base = shell();
        StartFragment start = (StartFragment) reached(base, StartFragment.class, "Negozi visitati");
        waitUntil(() -> slide(start) != null);
        StandInBackend.answerWith("/beacon/page/", 500);
        slide(start).getView().findViewById(R.id.iv_image_module).performClick();
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()));
        StandInBackend.reset();
        slide(start).getView().findViewById(R.id.iv_image_module).performClick();
        base.getSupportFragmentManager().beginTransaction().remove(start).commitNow();
        settle();
    }

    /** The home's slide show runs while it is shown and its timers end once the home is left. */
    private void slideShowEndsOnLeaving(int app, int store, Class<? extends Fragment> home, String text) {
        // Threads alive before and after the home appears are compared; the difference is the set
        // the slide show started.
        Set<Thread> before = timers();
        BaseActivity base = shell(app, store);
        ViewPager slides = (ViewPager) reached(base, home, text).getView().findViewById(R.id.vp_gallery);
        // The pager must have moved, or have a single slide that cannot move, so its timer is
        // known to be running.
        waitUntil(() -> slides.getAdapter() != null && (slides.getCurrentItem() > 0 || slides.getAdapter().getCount() == 1));
        Set<Thread> started = timers();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // Action 4 with offer 201 leaves the home; the wait needs both the offer on screen and
        // every new timer thread ended.
        BuilderUtils.executeAction(4, Collections.singletonList("201"), base);
        waitUntil(() -> current(base) instanceof OfferFragment && started.stream().noneMatch(Thread::isAlive));
    }

    /**
     * Runs the slide-show check on the grid home of app 1, store 1.
     */
    @Test
    public void gridHomeSlideShowEndsOnLeaving() {
        slideShowEndsOnLeaving(1, 1, StartFragment.class, "Negozi visitati");
    }

    /**
     * Runs the slide-show check on the full home of app 2, store 5.
     */
    @Test
    public void fullHomeSlideShowEndsOnLeaving() {
        slideShowEndsOnLeaving(2, 5, MinimalStartFragment.class, "Collezione");
    }
}
