/*
 * Exercises the store map, store list and history, activator list, live console and identity
 * screens in Robolectric, against data and error statuses served by StandInBackend. Each test
 * opens a BaseActivity with shell and reaches a screen either through BuilderUtils.executeAction
 * or by committing fragments directly. The helpers share one path: action waits for the categories
 * before executing, tab and shown look into the current fragment's child fragments and views, and
 * click finds a RecyclerView row by its text. Several tests make the backend answer with 500 or
 * unreadable bodies and check that each screen reports the error, or stays silent when it was
 * already left.
 */
package com.jalleno;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.jalleno.backend.StandInBackend;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.BeaconRangingService;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.adapter.ActivatorListAdapter;
import com.jalleno.promoincloud.ui.adapter.StoreListAdapter;
import com.jalleno.promoincloud.ui.fragment.ActivatorListFragment;
import com.jalleno.promoincloud.ui.fragment.IdentityFragment;
import com.jalleno.promoincloud.ui.fragment.LiveConsoleFragment;
import com.jalleno.promoincloud.ui.fragment.MainFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;
import com.jalleno.promoincloud.ui.fragment.StoreHistoryFragment;
import com.jalleno.promoincloud.ui.fragment.StoreListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;

import static com.jalleno.CommerceTest.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Store map, list and history, activators, live console, identity and association. */
@Config(qualifiers = "h1600dp")
public class StoresIdentityTest extends AppHarness {

    /**
     * Empties the adapter's static beacon list before each test, so activator rows never depend on
     * beacons posted by an earlier test.
     */
    @Before
    public void noBeacons() {
        ActivatorListAdapter.sLastBeaconList = new String[0];
    }

    /**
     * executeAction is called only once BuilderUtils.categories is set, and settle() follows so
     * the resulting screen change has run before the caller looks.
     */
    private static void action(BaseActivity base, int type) {
        waitUntil(() -> BuilderUtils.categories != null);
        BuilderUtils.executeAction(type, new ArrayList<String>(), base);
        settle();
    }

    /**
     * Looks up a tab's fragment by its tag ("map", "list" or "history") among the current
     * fragment's children; it is null until that tab has been built.
     */
    private static Fragment tab(BaseActivity base, String tag) {
        return current(base).getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Calls screen on the activity first and ignores its result, then returns the texts under the
     * view with the given id.
     */
    private static String shown(Fragment f, int id) {
        screen(f.getActivity());
        return texts(f.getView().findViewById(id));
    }

    /**
     * Only the attached children of the RecyclerView are searched, so a row that is scrolled out
     * of view counts as not shown and raises the AssertionError.
     */
    private static void click(Fragment f, int list, String text) {
        screen(f.getActivity());
        RecyclerView rv = (RecyclerView) f.getView().findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) {
                rv.getChildAt(i).performClick();
                return;
            }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void storeMapOpensTheStorePageFromAMarker() {
        BaseActivity base = shell(1);
        action(base, 11);
        waitUntil(() -> current(base) instanceof MainFragment && tab(base, "map") != null);
        SupportMapFragment mapFragment = (SupportMapFragment) tab(base, "map").getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        // The served data give four stores, so the wait lasts until all four markers are on the
        // map.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == 4);
        Marker eur = null;
        for (Marker m : map[0].getMarkers()) if (m.getTitle().equals("LikeStore EUR")) eur = m;
        // Clicking the marker opens its info window, which must hold the store's address; clicking
        // that window opens the store page, and the selected store becomes the one with id "3".
        map[0].clickMarker(eur);
        assertTrue(texts(eur.getInfoWindowView()).contains("Viale Europa 100"));
        map[0].clickInfoWindow(eur);
        waitUntil(() -> current(base) instanceof PageFragment && screen(base).contains("Elettronica e hi-fi"));
        assertEquals("3", EICApp.selectedStore.getId());
    }

    @Test
    public void storeMapStopsLocationUpdatesWhenLeft() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        BaseActivity base = shell(1);
        // Counts the listeners already registered, so the checks below concern only the one the
        // map adds and then removes.
        int before = shadowOf(lm).getLocationUpdateListeners().size();
        action(base, 11);
        waitUntil(() -> shadowOf(lm).getLocationUpdateListeners().size() > before);
        // A second action replaces the map screen, and after it the listener count must be back to
        // the starting value.
        action(base, 18);
        assertEquals(before, shadowOf(lm).getLocationUpdateListeners().size());
    }

    @Test
    public void storeListByDistanceHistoryAndCategoryFilter() {
        // With a last known location at these coordinates, the list must run Milano Duomo, Roma
        // Centro, Trastevere, EUR, so the order is checked by where each name first appears in the
        // screen text.
        Location milan = new Location(LocationManager.GPS_PROVIDER);
        milan.setLatitude(45.4642);
        milan.setLongitude(9.19);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, milan);
        BaseActivity base = shell(1);
        action(base, 12);
        waitUntil(() -> current(base) instanceof MainFragment && tab(base, "list") != null
                && ((StoreListFragment) tab(base, "list")).getAdapter() != null);
        String s = screen(base);
        assertTrue(s, s.indexOf("LikeStore Milano Duomo") < s.indexOf("LikeStore Roma Centro")
                && s.indexOf("LikeStore Roma Centro") < s.indexOf("LikeStore Trastevere")
                && s.indexOf("LikeStore Trastevere") < s.indexOf("LikeStore EUR"));
        // fab_3 filters by one category: EUR stays and Roma Centro goes. fab_all then brings Roma
        // Centro back.
        current(base).getView().findViewById(R.id.fab_3).performClick();
        s = shown(tab(base, "list"), R.id.rv_stores);
        assertTrue(s, s.contains("LikeStore EUR") && !s.contains("Roma Centro"));
        current(base).getView().findViewById(R.id.fab_all).performClick();
        assertTrue(shown(tab(base, "list"), R.id.rv_stores).contains("LikeStore Roma Centro"));
        ((FragmentTabHost) current(base).getView().findViewById(R.id.fth_tabhost)).setCurrentTabByTag("history");
        // The history tab fills from its own request, so the test waits for its adapter; it lists
        // Trastevere before Roma Centro and has no EUR.
        waitUntil(() -> tab(base, "history") != null && ((StoreHistoryFragment) tab(base, "history")).getAdapter() != null);
        s = shown(tab(base, "history"), R.id.rv_stores);
        assertTrue(s, s.indexOf("LikeStore Trastevere") < s.indexOf("LikeStore Roma Centro") && !s.contains("EUR"));
    }

    @Test
    public void recycledStoreRowsShowTheirOwnStoreAndNoCategoryFilterShowsAll() {
        // Blanks the address and opening time of one served store and drops the category of
        // another. The loop below expects the Trastevere row to lack both the bracketed part and
        // the opening hours, and the EUR row to hide its category icon.
        served("stores", 1).addProperty("address", "");
        served("stores", 1).addProperty("time1from", "");
        served("stores", 2).remove("category");
        BaseActivity base = shell(1);
        action(base, 12);
        waitUntil(() -> current(base) instanceof MainFragment && tab(base, "list") != null
                && ((StoreListFragment) tab(base, "list")).getAdapter() != null);
        StoreListAdapter a = ((StoreListFragment) tab(base, "list")).getAdapter();
        // A null category must act as no filter, leaving all four stores.
        a.filterCategory(null);
        assertEquals(4, a.getItemCount());
        StoreListAdapter.StoreViewHolder h = a.createViewHolder((RecyclerView) tab(base, "list").getView().findViewById(R.id.rv_stores), 0);
        // One holder is bound five times to rows 0, 1, 2, 3 and 0 (i % 4). Each binding therefore
        // reuses views filled by another store, and every row must still show only its own fields
        // and icon state.
        for (int i = 0; i <= 4; i++) {
            a.bindViewHolder(h, i % 4);
            String row = texts(h.itemView);
            boolean trastevere = row.contains("Trastevere");
            assertEquals(row, !trastevere, row.contains("("));
            assertEquals(row, !trastevere, row.contains("Aperto dalle"));
            assertEquals(row, row.contains("EUR") ? View.GONE : View.VISIBLE, h.itemView.findViewById(R.id.iv_store_category).getVisibility());
        }
    }

    @Test
    public void activatorListFromAHistoryCard() {
        BaseActivity base = shell(1);
        action(base, 13);
        waitUntil(() -> current(base) instanceof MainFragment && tab(base, "history") != null
                && ((StoreHistoryFragment) tab(base, "history")).getAdapter() != null);
        // Clicking a history card must open the activator list of that store, which has three
        // rows.
        click(tab(base, "history"), R.id.rv_stores, "LikeStore Roma Centro");
        waitUntil(() -> current(base) instanceof ActivatorListFragment
                && ((RecyclerView) current(base).getView().findViewById(R.id.rv_activators)).getChildCount() == 3);
        String s = screen(base);
        assertTrue(s, s.contains("Banco gastronomia") && s.contains("Cassa rapida"));
        // Clicking an activator not visited yet only shows a toast; the visited one opens its
        // page.
        click(current(base), R.id.rv_activators, "Cassa rapida");
        assertEquals("Non hai ancora visitato questo punto", lastToast());
        click(current(base), R.id.rv_activators, "Banco gastronomia");
        waitUntil(() -> current(base) instanceof PageFragment && screen(base).contains("Oggi al banco"));
    }

    @Test
    public void liveConsoleFollowsTheBeaconsInRange() {
        BaseActivity base = shell(1);
        String roma = "e2c56db5-dffb-48d2-b060-d0f5a7100002", gastronomia = "e2c56db5-dffb-48d2-b060-d0f5a7100001";
        // The same beacon list is posted before the console exists and again once it shows, so the
        // assertions read the state after an event the console itself received.
        BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{roma}));
        action(base, 14);
        waitUntil(() -> current(base) instanceof LiveConsoleFragment && screen(base).contains("Cassa rapida"));
        BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{roma}));
        Fragment console = current(base);
        assertEquals("LikeStore Roma Centro\n", shown(console, R.id.rv_activators_near));
        assertEquals("Banco gastronomia\n", shown(console, R.id.rv_activators_visited));
        assertEquals("Cassa rapida\n", shown(console, R.id.rv_activators_not_visited));
        // With only the counter in range, the store moves to not visited, and both the visited
        // heading and its list show no text.
        BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{gastronomia}));
        assertEquals("Banco gastronomia\n", shown(console, R.id.rv_activators_near));
        assertEquals("", shown(console, R.id.tv_visited) + shown(console, R.id.rv_activators_visited));
        assertEquals("LikeStore Roma Centro\nCassa rapida\n", shown(console, R.id.rv_activators_not_visited));
        // With both beacons in range, the store row is near, and clicking it opens the store page.
        BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{roma, gastronomia}));
        click(console, R.id.rv_activators_near, "LikeStore Roma Centro");
        waitUntil(() -> current(base) instanceof PageFragment && screen(base).contains("Benvenuti in Via del Corso"));
    }

    /**
     * Runs action type 6, then waits until the identity screen shows the given text, which is a
     * user code or, after association, a name.
     */
    private static IdentityFragment identity(BaseActivity base, String code) {
        action(base, 6);
        waitUntil(() -> current(base) instanceof IdentityFragment && screen(base).contains(code));
        return (IdentityFragment) current(base);
    }

    /**
     * The association views live in a child fragment of the identity screen, not in its own
     * layout.
     */
    private static View association(IdentityFragment identity, int id) {
        return identity.getChildFragmentManager().findFragmentById(R.id.fragment_association).getView().findViewById(id);
    }

    @Test
    public void identityShowsCodeAndQrCode() {
        BaseActivity base = shell(1);
        View v = identity(base, "MR4X7K").getView();
        // The QR image is set only after work on the looper, so each check first advances the main
        // looper by 100 ms.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) v.findViewById(R.id.iv_qrcode)).getDrawable() != null;
        });
        // A user who is not associated sees the associate card, while the associated card stays
        // gone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.cv_associate).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.cv_associated).getVisibility());
    }

    @Test
    public void associationByQrCodeOrCode() {
        BaseActivity base = shell(2);
        association(identity(base, "GB9P2W"), R.id.btn_association_qrcode).performClick();
        // The QR button must start a scanner for a result, carrying the associate-user action as
        // its "action" extra.
        Intent qr = shadowOf(base).peekNextStartedActivityForResult().intent;
        assertEquals(QRCodeActivity.QRCodeAction.ACTION_ASSOCIATE_USER.getValue(), qr.getIntExtra("action", -1));
        // A scanned code that belongs to no user must toast that message and leave the identity
        // screen.
        CommerceTest.scan(base, "http://www.promoincloud.com/user/ZZ9ZZ9");
        waitUntil(() -> "The code ZZ9ZZ9 does not belong to any user".equals(lastToast()) && !(current(base) instanceof IdentityFragment));
        // Reopens identity and associates by typed code instead; the identity screen must then
        // show the associated user's name.
        IdentityFragment f = identity(base, "GB9P2W");
        ((EditText) association(f, R.id.et_association_code)).setText("MR4X7K");
        association(f, R.id.btn_association_code).performClick();
        waitUntil(() -> "Associazione completata".equals(lastToast()));
        String s = screen(identity(base, "Mario Rossi").getActivity());
        assertTrue(s, s.contains("GB9P2W\nAssociato a\nMario Rossi"));
    }

    @Test
    public void associationErrorStatusShowsTheError() {
        BaseActivity base = shell(2);
        // Every associate call now answers 500, and both the QR route and the typed-code route
        // must toast the page error and leave identity.
        StandInBackend.answerWith("/users/associate", 500);
        association(identity(base, "GB9P2W"), R.id.btn_association_qrcode).performClick();
        CommerceTest.scan(base, "http://www.promoincloud.com/user/MR4X7K");
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()) && !(current(base) instanceof IdentityFragment));
        IdentityFragment f = identity(base, "GB9P2W");
        ((EditText) association(f, R.id.et_association_code)).setText("MR4X7K");
        // Clears the toasts so that the second wait matches a new error toast, not the first one.
        ShadowToast.reset();
        association(f, R.id.btn_association_code).performClick();
        waitUntil(() -> base.getString(R.string.page_error).equals(lastToast()) && !(current(base) instanceof IdentityFragment));
    }

    /**
     * Adds the fragment and removes it at once, so any answer it asked for arrives after it is
     * gone, and settle() lets those answers arrive. The test passes if nothing throws.
     */
    private static void leaveAtOnce(BaseActivity base, Fragment f) {
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
        base.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        settle();
    }

    @Test
    public void identityAndLiveConsoleAnswersAfterLeaving() {
        BaseActivity base = shell(1);
        // An unreachable v2 endpoint, with sV2RestClient cleared alongside it, makes the identity
        // calls fail after their fragment has already left.
        Endpoints.endpoint_v2 = "http://127.0.0.1:1/";
        ReflectionHelpers.setStaticField(EICApp.class, "sV2RestClient", null);
        leaveAtOnce(base, IdentityFragment.newInstance());
        // The live console's history call answers 500, so its error also lands after it is gone.
        StandInBackend.answerWith("/users/1/history/", 500);
        leaveAtOnce(base, LiveConsoleFragment.newInstance(1, null, "LikeStore Roma Centro", ""));
    }

    private static void scrollDown(Fragment f) {
        // Calls dispatchOnScrolled on the store RecyclerView by reflection with a vertical offset
        // of 10, as a downward scroll would, so the list's scroll handling can ask for the next
        // page.
        ReflectionHelpers.callInstanceMethod(f.getView().findViewById(R.id.rv_stores), "dispatchOnScrolled",
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 10));
    }

    /** A next page that fails, then one answered with an error status: each shows the error and the next scroll asks again. */
    private static void pagesAgainAfterErrors(Fragment f, String path, String error) {
        StandInBackend.answerWith(path, 200); // an empty answer Retrofit can't read: the call fails
        scrollDown(f);
        waitUntil(() -> error.equals(lastToast()));
        ShadowToast.reset();
        // A 500 status follows the unreadable body, so both kinds of failure must each toast the
        // error and let the next scroll ask again.
        StandInBackend.answerWith(path, 500);
        scrollDown(f);
        waitUntil(() -> error.equals(lastToast()));
    }

    @Test
    public void storeListAndHistoryOutliveErrorAnswers() {
        BaseActivity base = shell(1);
        // The first loads of the list, the history and the activator list all answer 500, and each
        // must toast the page error, with toasts cleared between them.
        StandInBackend.answerWith("/stores/", 500);
        StandInBackend.answerWith("/history/", 500);
        action(base, 12);
        waitUntil(() -> ShadowToast.showedToast("Errore nel caricare la pagina"));
        ShadowToast.reset();
        action(base, 13);
        waitUntil(() -> ShadowToast.showedToast("Errore nel caricare la pagina"));
        ShadowToast.reset();
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                ActivatorListFragment.newInstance(1, null, "LikeStore Roma Centro", "Via del Corso 120")).commit();
        waitUntil(() -> ShadowToast.showedToast("Errore nel caricare la pagina"));
        // After the reset the first pages load, and only the later pages fail.
        StandInBackend.reset();
        action(base, 12);
        waitUntil(() -> tab(base, "list") != null && ((StoreListFragment) tab(base, "list")).getAdapter() != null);
        pagesAgainAfterErrors(tab(base, "list"), "/stores/", "Errore nel caricare la pagina");
        action(base, 13);
        waitUntil(() -> tab(base, "history") != null && ((StoreHistoryFragment) tab(base, "history")).getAdapter() != null);
        // History paging reports a different message from the list, so each call passes its own
        // text.
        pagesAgainAfterErrors(tab(base, "history"), "/history/", "Errore nello scaricare i negozi");
    }

    @Test
    public void storeScreensLeftBeforeTheirAnswer() {
        BaseActivity base = shell(1);
        // Categories are loaded before screens are built directly, as action also requires.
        waitUntil(() -> BuilderUtils.categories != null);
        StandInBackend.answerWith("/stores/", 500);
        StandInBackend.answerWith("/history/", 500);
        MainFragment map = MainFragment.newInstance("map");
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, map).commitNow();
        // Runs main-looper tasks one at a time until the map fragment holds a GoogleMap, read from
        // its mGoogleMap field.
        while (ReflectionHelpers.getField(map.getChildFragmentManager().findFragmentByTag("map"), "mGoogleMap") == null)
            shadowOf(Looper.getMainLooper()).runOneTask(); // the map asks for the stores: leave before they come
        base.getSupportFragmentManager().beginTransaction().remove(map).commitNow();
        // Each of the other store screens is added and removed at once, before its 500 answer
        // arrives.
        for (Fragment f : new Fragment[]{MainFragment.newInstance("list"), MainFragment.newInstance("history"),
                ActivatorListFragment.newInstance(1, null, "LikeStore Roma Centro", "Via del Corso 120")}) {
            base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).commitNow();
            base.getSupportFragmentManager().beginTransaction().remove(f).commitNow();
        }
        settle();
        // No screen may toast after it was left, even though every answer was an error.
        assertNull(lastToast());
    }
}
