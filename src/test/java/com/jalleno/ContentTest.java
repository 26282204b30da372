/*
 * Robolectric tests that drive the app's content screens: pages, catalogs, items, offers, QR
 * scanning, video, image and budget views. Each test starts from shell(...), then either fires a
 * BuilderUtils action or commits a fragment into fragment_container. It then polls with waitUntil
 * until the expected fragment and text appear, and only after that reads views, toasts, dialogs or
 * started intents. The helpers below read rendered text from the container, walk view trees and
 * read the cart badge from the static EICApp.menu. Some tests change backend answers with
 * StandInBackend or repoint Endpoints.endpoint_tokk before acting.
 */
package com.jalleno;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalleno.backend.StandInBackend;
import com.jalleno.builder.AppBuilder;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Activator;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;
import com.jalleno.promoincloud.ui.fragment.CatalogFragment;
import com.jalleno.promoincloud.ui.fragment.ImageFragment;
import com.jalleno.promoincloud.ui.fragment.ItemFragment;
import com.jalleno.promoincloud.ui.fragment.OfferFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;
import com.jalleno.promoincloud.ui.fragment.QRCodeFragment;
import com.jalleno.promoincloud.ui.fragment.TOKKBudgetFragment;
import com.jalleno.promoincloud.ui.fragment.WebViewFragment;
import com.jalleno.promoincloud.ui.fragment.YoutubeFragment;
import com.jalleno.promoincloud.util.QRCodeScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.paperdb.Paper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inherits shell, current, texts, waitUntil, lastToast, settle, timers, served and next from
 * AppHarness, and uses them throughout.
 */
public class ContentTest extends AppHarness {


    /**
     * Wraps the parameter in a one-element list. Tests for types 2 and 15 pass null, which
     * singletonList accepts as a list holding a single null.
     */
    private static void action(BaseActivity base, int type, String param) {
        BuilderUtils.executeAction(type, Collections.singletonList(param), base);
    }

    /**
     * Dumps the text of everything under fragment_container, so a match may come from any view in
     * the container, not only from the current fragment's own views.
     */
    private static String screen(Activity a) {
        return texts(a.findViewById(R.id.fragment_container));
    }

    /**
     * Waits until the current fragment has type cls and the container text contains the given
     * text, then returns that fragment cast to cls. On a timeout it throws again with the fragment
     * and its screen dump, so a failure shows what appeared instead.
     */
    private static <T extends Fragment> T shows(BaseActivity base, Class<T> cls, String text) {
        try {
            waitUntil(() -> cls.isInstance(current(base)) && screen(base).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(current(base) + " shows:\n" + screen(base));
        }
        return cls.cast(current(base));
    }

    /**
     * Reads the screen once without waiting, so callers first wait with shows; each missing line
     * fails with the full dump.
     */
    private static void assertShows(Activity a, String... lines) {
        String s = screen(a);
        for (String line : lines) {
            assertTrue(line + " not in:\n" + s, s.contains(line));
        }
    }

    /**
     * Uses replace plus addToBackStack so popBackStack returns to the previous screen. The commit
     * is asynchronous, so callers wait with shows before reading views.
     */
    private static void open(BaseActivity base, Fragment f) {
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commit();
    }

    /**
     * Depth-first search that also checks the root and appends matches to out in layout order. It
     * still tests a ViewPager's own id but never descends into its pages, so views inside
     * galleries or offer pagers are not collected.
     */
    private static List<View> find(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup && !(v instanceof ViewPager)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }

    /**
     * Looks only at rows the ListView has laid out as children, and returns the first whose text
     * contains the given text.
     */
    private static View row(ListView lv, String text) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /**
     * Asks the adapter for a fresh view at every position, passing null as convertView, so rows
     * never laid out on screen are included too.
     */
    private static String listed(ListView lv) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            out.append(texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out.toString();
    }

    /**
     * Needs the options menu to be inflated, because the count comes from the cart item's action
     * view in the static menu.
     */
    private static String badge() {
        return ((TextView) EICApp.menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.tv_item_count)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue. Waits elsewhere use
     * peekNextStartedActivity so this method can still read that intent afterwards.
     */
    private static Intent browsed(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    /**
     * Type 5 with id 1 renders a PageFragment whose header, text, offer and video modules all
     * appear in the container.
     */
    @Test
    public void pageShowsHeaderAndModules() {
        BaseActivity base = shell(1);
        action(base, 5, "1");
        shows(base, PageFragment.class, "Il menù del bistrot");
        assertShows(base, "LikeStore Roma Centro", "Via del Corso 120 00186 Roma (RM)", "Benvenuti in Via del Corso",
                "Mozzarella di bufala 2x125g", "Caffè in grani 1kg", "https://www.youtube.com/watch?v=LikeStore01");
        // The gallery and offer pagers are checked through their adapters, because find does not
        // enter pager pages.
        assertEquals(3, ((ViewPager) base.findViewById(R.id.vp_gallery)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) base.findViewById(R.id.vp_offer)).getAdapter().getCount());
        List<View> images = find(base.findViewById(R.id.ll_page), R.id.iv_image_module, new ArrayList<>());
        assertEquals(View.VISIBLE, base.findViewById(R.id.ib_map_footer).getVisibility());
        // The second image module on this page links to a web address, so the click starts a
        // browser intent.
        images.get(1).performClick();
        assertEquals("https://www.likestore.example/roma", browsed(base).getDataString());
    }

    @Test
    public void pageLinksAndUrlPages() {
        BaseActivity base = shell(1);
        action(base, 5, "3");
        shows(base, PageFragment.class, "Elettronica e hi-fi");
        base.findViewById(R.id.ib_website).performClick();
        assertEquals("http://www.likestore.example/eur", browsed(base).getDataString());
        action(base, 5, "3");
        shows(base, PageFragment.class, "Elettronica e hi-fi");
        // Here the second image module points to another page, so the click loads a new
        // PageFragment in place of a browser intent.
        find(base.findViewById(R.id.ll_page), R.id.iv_image_module, new ArrayList<>()).get(1).performClick();
        shows(base, PageFragment.class, "Prova le cuffie wireless al banco demo.");

        // Page 10 is a URL page shown in a WebViewFragment, checked through the WebView shadow's
        // last loaded URL.
        action(base, 5, "10");
        waitUntil(() -> current(base) instanceof WebViewFragment);
        assertEquals("https://www.likestore.example/shop", shadowOf((WebView) base.findViewById(R.id.wv_page)).getLastLoadedUrl());

        // Page 11 opens its URL in an external activity and leaves no PageFragment as the current
        // screen.
        action(base, 5, "11");
        waitUntil(() -> shadowOf(base).peekNextStartedActivity() != null);
        assertEquals("https://www.likestore.example/prenota", browsed(base).getDataString());
        assertFalse(current(base) instanceof PageFragment);
    }

    @Test
    public void pageModuleDispatch() {
        BaseActivity base = shell(1);
        action(base, 5, "2");
        shows(base, PageFragment.class, "Pasta artigianale 500g");
        assertShows(base, "LikeStore Trastevere", "20%", "3,00 €", "2,40 €");
        assertEquals(View.GONE, base.findViewById(R.id.ib_map_footer).getVisibility());
        // The GridView has no id, so every id-less view is collected and the first GridView among
        // them is taken.
        GridView grid = (GridView) find(base.findViewById(R.id.ll_page), View.NO_ID, new ArrayList<>()).stream()
                .filter(v -> v instanceof GridView).findFirst().get();
        assertEquals(5, grid.getAdapter().getCount());
        // Clicking position 0 opens the first grid item in an ItemFragment.
        grid.performItemClick(null, 0, 0);
        shows(base, ItemFragment.class, "Stagionato 8 mesi.");

        action(base, 5, "6");
        shows(base, PageFragment.class, "Oggi al banco");
        // Page 6 has no store header, so the Roma Centro name must be absent.
        assertFalse(screen(base).contains("LikeStore Roma Centro"));
        base.findViewById(R.id.btn_catalog).performClick();
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");

        action(base, 5, "7");
        shows(base, PageFragment.class, "Caffè in grani 1kg");
        View offer = base.findViewById(R.id.tv_offer_title);
        // Climbs from the offer title to its ancestor that sits directly under ll_page, which is
        // the module view that handles the click.
        while (offer.getParent() != base.findViewById(R.id.ll_page)) {
            offer = (View) offer.getParent();
        }
        offer.performClick();
        shows(base, OfferFragment.class, "Miscela 100% arabica");

        // An unknown page id gives an error toast in place of a screen.
        action(base, 5, "999");
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
    }

    @Test
    public void gridShowsAnItemWithoutImage() {
        // Drops the image key from served("items", 6) before the shell starts, so the grid must
        // render that item with no image.
        served("items", 6).remove("image");
        BaseActivity base = shell(1);
        action(base, 5, "2");
        shows(base, PageFragment.class, "Pecorino romano DOP 300g");
    }

    @Test
    public void catalogMenuAddsToCart() {
        BaseActivity base = shell(1);
        action(base, 3, "1");
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");
        ListView lv = (ListView) base.findViewById(R.id.lv_menu_list);
        String menu = listed(lv);
        for (String line : new String[]{"Antipasti", "Primi", "Dolci", "Bruschetta al pomodoro\n4,50 €", "Carbonara\n10,50 €", "Tiramisù\n5,00 €"}) {
            assertTrue(line, menu.contains(line));
        }
        row(lv, "Bruschetta").findViewById(R.id.ib_item_menu_add).performClick();
        waitUntil(() -> "1".equals(badge()));
        assertEquals("Aggiunto al carrello", lastToast());
    }

    @Test
    public void catalogPlusAsksUnvalidatedUser() {
        // Shell 2's user gets the e-mail confirmation popup. Confirming it only closes the popup,
        // so the badge stays 0 and no toast appears.
        BaseActivity base = shell(2);
        action(base, 3, "1");
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");
        row((ListView) base.findViewById(R.id.lv_menu_list), "Bruschetta").findViewById(R.id.ib_item_menu_add).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        SweetAlertDialog popup = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Conferma il tuo indirizzo e-mail per poter acquistare", popup.getContentText());
        popup.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(() -> !popup.isShowing());
        assertEquals("0", badge());
        assertNull(lastToast());
    }

    @Test
    public void catalogGridFiltersBySection() {
        BaseActivity base = shell(1);
        action(base, 3, "2");
        // The filter menu item is waited on as well, since it must be visible before pickSection
        // can use it.
        waitUntil(() -> current(base) instanceof CatalogFragment && EICApp.menu.findItem(R.id.action_filter).isVisible());
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_catalog_list);
        assertEquals(5, rv.getAdapter().getItemCount());
        // Catalog 2 holds 5 items; picking Vini narrows them to 3, and picking all sections brings
        // back 5.
        pickSection(base, "Vini");
        assertEquals(3, rv.getAdapter().getItemCount());
        pickSection(base, "Tutte le sezioni");
        assertEquals(5, rv.getAdapter().getItemCount());
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        shows(base, ItemFragment.class, "Di pecora, fresca ogni giorno.");

        // Catalog 99 ends in the network-error toast.
        action(base, 3, "99");
        waitUntil(() -> "Errore di rete, riprova più tardi".equals(lastToast()));
    }

    /**
     * Opens the section filter dialog and clicks each entry whose toString equals the name. If no
     * entry matches, nothing is clicked and the wait for the dialog to close times out.
     */
    private static void pickSection(BaseActivity base, String name) {
        EICApp.menu.performIdentifierAction(R.id.action_filter, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i).toString().equals(name)) {
                lv.performItemClick(null, i, i);
            }
        }
        waitUntil(() -> !d.isShowing());
    }

    @Test
    public void itemShowsFieldsAndAddsToCart() {
        BaseActivity base = shell(1);
        action(base, 3, "1");
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");
        row((ListView) base.findViewById(R.id.lv_menu_list), "Tagliere").performClick();
        shows(base, ItemFragment.class, "Prosciutto, coppa e pecorino.");
        assertShows(base, "Tagliere di salumi", "Per due persone", "9,00 €");
        base.findViewById(R.id.btn_add_item_cart).performClick();
        waitUntil(() -> "1".equals(badge()));
        // Share becomes visible once an item is shown, and triggering it starts an external
        // activity whose class name is checked.
        assertTrue(EICApp.menu.findItem(R.id.action_share).isVisible());
        EICApp.menu.performIdentifierAction(R.id.action_share, 0);
        assertEquals("com.facebook.FacebookActivity", shadowOf(base).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemLinks() {
        BaseActivity base = shell(1);
        open(base, ItemFragment.newInstance(113, true));
        shows(base, ItemFragment.class, "Impermeabile.");
        assertEquals(View.GONE, base.findViewById(R.id.iv_item).getVisibility());
        open(base, ItemFragment.newInstance(117, true));
        shows(base, PageFragment.class, "Prova le cuffie wireless al banco demo.");
        open(base, ItemFragment.newInstance(118, true));
        waitUntil(() -> shadowOf(base).peekNextStartedActivity() != null);
        // For a mail link the scheme-specific part of the intent data is the bare address.
        assertEquals("eur@likestore.example", browsed(base).getData().getSchemeSpecificPart());
        open(base, ItemFragment.newInstance(119, true));
        waitUntil(() -> shadowOf(base).peekNextStartedActivity() != null);
        // A phone link starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, browsed(base).getAction());
        open(base, ItemFragment.newInstance(120, true));
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");
    }

    @Test
    public void offerShowsFieldsAndAddsToCart() {
        BaseActivity base = shell(1);
        action(base, 4, "201");
        shows(base, OfferFragment.class, "Mozzarella di bufala 2x125g");
        assertShows(base, "5,50 €", "3,90 €", "Sconto 29%", "Confezione doppia", "Campana DOP", "Valida fino al 31-12-2035",
                "Fino a esaurimento scorte");
        base.findViewById(R.id.btn_add_offer_cart).performClick();
        waitUntil(() -> "1".equals(badge()));
    }

    @Test
    public void offerRules() {
        BaseActivity base = shell(1);
        action(base, 4, "203");
        shows(base, OfferFragment.class, "Trafilata al bronzo");
        assertFalse(screen(base).contains("Valida fino al"));
        action(base, 4, "999");
        waitUntil(() -> "Errore nel caricare l'offerta".equals(lastToast()));
    }

    /**
     * Runs the scanner activity through a full setup with action extra 0, the same extra as the
     * bus test below.
     */
    private static QRCodeActivity scanner() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("action", 0);
        return Robolectric.buildActivity(QRCodeActivity.class, i).setup().get();
    }

    /**
     * Reads the private result handler of ZXingScannerView through reflection from the fragment's
     * QRCodeScannerView. The result is passed straight to that handler, with no camera.
     */
    private static void scan(QRCodeActivity qr, BarcodeFormat format, String text) throws Exception {
        QRCodeFragment f = (QRCodeFragment) qr.getSupportFragmentManager().findFragmentById(R.id.qr_code_fragment);
        Field h = ZXingScannerView.class.getDeclaredField("mResultHandler");
        h.setAccessible(true);
        ((ZXingScannerView.ResultHandler) h.get((QRCodeScannerView) f.getView())).handleResult(new Result(text, null, null, format));
    }

    @Test
    public void qrScanOpensPage() throws Exception {
        BaseActivity base = shell(1);
        action(base, 2, null);
        Intent request = shadowOf(base).peekNextStartedActivityForResult().intent;
        QRCodeActivity qr = (QRCodeActivity) next(base);
        scan(qr, BarcodeFormat.QR_CODE, "http://www.promoincloud.com/page/qr-roma-cassa");
        waitUntil(qr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent data = shadowOf(qr).getResultIntent();
        // The scanned page token resolves to page 7, and the result marks that the page came from
        // a QR activator.
        assertEquals(7, data.getIntExtra("PAGE_ID", 0));
        assertTrue(data.getBooleanExtra("IS_QRCODE_ACTIVATOR", false));
        // The scan is also recorded as a visit in the activator history read back through the API
        // client.
        List<Activator> visits = EICApp.getAppRestClient().getPicAPI().getActivatorHistory(1, 1, 1).execute().body().getData();
        assertTrue(visits.stream().anyMatch(a -> "qr-roma-cassa".equals(a.qrcode_token) && a.visited == 1));
        // Sends the scanner's result back to the shell, which then shows the page linked to the
        // code.
        shadowOf(base).receiveResult(request, Activity.RESULT_OK, data);
        shows(base, PageFragment.class, "Mostra questo schermo in cassa");
    }

    @Test
    public void qrCodeOutcomes() throws Exception {
        shell(1);
        QRCodeActivity qr = scanner();
        scan(qr, BarcodeFormat.QR_CODE, "not a url");
        waitUntil(qr::isFinishing);
        assertEquals("Indirizzo del QR code non valido", lastToast());
        qr = scanner();
        scan(qr, BarcodeFormat.EAN_13, "8001234567890");
        waitUntil(qr::isFinishing);
        assertEquals("Formato del QR code non valido", lastToast());
        QRCodeActivity web = scanner();
        scan(web, BarcodeFormat.QR_CODE, "https://www.likestore.example/");
        waitUntil(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals("https://www.likestore.example/", browsed(web).getDataString());
        QRCodeActivity unknown = scanner();
        // A page address the backend does not know only shows an error toast and keeps the scanner
        // open; leaving with back returns RESULT_CANCELED.
        scan(unknown, BarcodeFormat.QR_CODE, "http://www.promoincloud.com/page/nowhere");
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
        assertFalse(unknown.isFinishing());
        unknown.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());
    }

    @Test
    public void qrCodeScreenLeavesTheBusWhenDestroyed() {
        shell(1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("action", 0);
        ActivityController<QRCodeActivity> qr = Robolectric.buildActivity(QRCodeActivity.class, i).setup();
        qr.pause().stop().destroy();
        // Unregistering again throws, which shows that destroying the activity already took it off
        // the bus.
        assertThrows(IllegalArgumentException.class, () -> AppBuilder.getBus().unregister(qr.get()));
    }

    @Test
    public void videoAndImageScreens() {
        BaseActivity base = shell(1);
        action(base, 5, "1");
        shows(base, PageFragment.class, "Il menù del bistrot");
        // The video module is a nested fragment, so it is found among the manager's fragments
        // rather than through the container.
        YoutubeFragment video = (YoutubeFragment) base.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof YoutubeFragment).findFirst().get();
        ((ViewGroup) video.getView().findViewById(R.id.ll_videos)).getChildAt(0).performClick();
        assertEquals("https://www.youtube.com/watch?v=LikeStore01", browsed(base).getDataString());
        // Catalog 3 holds an image entry at position 2, and clicking it opens an ImageFragment.
        action(base, 3, "3");
        waitUntil(() -> current(base) instanceof CatalogFragment && EICApp.menu.findItem(R.id.action_filter).isVisible());
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_catalog_list);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Scheda tecnica cuffie", ((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_item_name_list)).getText());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitUntil(() -> current(base) instanceof ImageFragment);
    }

    @Test
    public void tokkBudgetShowsWearables() {
        BaseActivity base = shell(1);
        // Type 15 loads the budget screen, showing the credit and the listed wearable.
        action(base, 15, null);
        shows(base, TOKKBudgetFragment.class, "Credito: 25");
        assertShows(base, "Braccialetto 04A1B2C3D4E5F6");
    }

    @Test
    public void tokkBudgetError() {
        BaseActivity base = shell(1);
        // Repointing the budget endpoint to a local address makes the request fail, and the error
        // is shown inside the fragment rather than as a toast.
        Endpoints.endpoint_tokk = "http://127.0.0.1:9/";
        action(base, 15, null);
        shows(base, TOKKBudgetFragment.class, "Errore di rete, riprova più tardi");
    }

    @Test
    public void pageLinkAnswersAfterErrorOrLeaving() {
        BaseActivity base = shell(1);
        action(base, 5, "3");
        shows(base, PageFragment.class, "Elettronica e hi-fi");
        // Requests under /beacon/page/ are set to answer with status 500, so the linked page fails
        // with a toast; reset restores normal answers.
        StandInBackend.answerWith("/beacon/page/", 500);
        find(base.findViewById(R.id.ll_page), R.id.iv_image_module, new ArrayList<>()).get(1).performClick();
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
        StandInBackend.reset();
        action(base, 5, "3");
        shows(base, PageFragment.class, "Elettronica e hi-fi");
        find(base.findViewById(R.id.ll_page), R.id.iv_image_module, new ArrayList<>()).get(1).performClick();
        // Leaves the linked screen before its page answer arrives, and settle lets that late
        // answer arrive, after which page 3 must still be shown.
        base.getSupportFragmentManager().popBackStackImmediate();
        settle();
        shows(base, PageFragment.class, "Elettronica e hi-fi");
        action(base, 5, "1");
        current(base);
        base.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void pageGalleriesStopWhenLeftAndComeBack() {
        BaseActivity base = shell(1);
        // Compares timer threads before and after page 1 loads to find the ones its galleries
        // started.
        Set<Thread> before = timers();
        action(base, 5, "1");
        shows(base, PageFragment.class, "Il menù del bistrot");
        Set<Thread> started = timers();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        action(base, 5, "2");
        shows(base, PageFragment.class, "Pasta artigianale 500g");
        // Moving to page 2 must end every thread page 1 started.
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
        // Going back must rebuild the gallery pages and the offer pager content.
        base.getSupportFragmentManager().popBackStack();
        shows(base, PageFragment.class, "Il menù del bistrot");
        ViewPager gallery = (ViewPager) base.findViewById(R.id.vp_gallery);
        waitUntil(() -> gallery.getChildCount() > 0 && texts(base.findViewById(R.id.vp_offer)).contains("Caffè in grani 1kg"));
    }

    @Test
    public void itemErrorsAndAddBeforeTheItemLoads() {
        BaseActivity base = shell(1);
        StandInBackend.answerWith("/beacon/page/", 500);
        open(base, ItemFragment.newInstance(117, true));
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
        ShadowToast.reset();
        StandInBackend.answerWith("/beacon/item/", 500);
        open(base, ItemFragment.newInstance(101, true));
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
        // Pressing add before the item has loaded shows a dialog that closes again and leaves the
        // badge at 0.
        base.findViewById(R.id.btn_add_item_cart).performClick();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", badge());
    }

    @Test
    public void addToCartAnswersAfterLeavingTheScreen() {
        BaseActivity base = shell(1);
        open(base, CatalogFragment.newInstance(1, false, true));
        shows(base, CatalogFragment.class, "Bruschetta al pomodoro");
        row((ListView) base.findViewById(R.id.lv_menu_list), "Bruschetta").findViewById(R.id.ib_item_menu_add).performClick();
        base.getSupportFragmentManager().popBackStackImmediate();
        open(base, ItemFragment.newInstance(101, true));
        shows(base, ItemFragment.class, "Bruschetta al pomodoro");
        base.findViewById(R.id.btn_add_item_cart).performClick();
        base.getSupportFragmentManager().popBackStackImmediate();
        open(base, OfferFragment.newInstance(201, true));
        shows(base, OfferFragment.class, "Mozzarella di bufala 2x125g");
        base.findViewById(R.id.btn_add_offer_cart).performClick();
        base.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertEquals("0", badge());
    }
}
