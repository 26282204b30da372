/*
 * Drives carts and orders end to end against StandInBackend. Helpers fetch stores, items and
 * offers with blocking execute calls and put them straight into OrderManagement carts. The tests
 * then open the cart screens, read the visible text and follow checkout through the fragments
 * shown after each backend answer. The tall-screen qualifier gives lists room, so the rows the
 * tests look up are laid out as children. Several tests bind one holder or convertView to
 * different positions to prove a reused row drops what the previous row showed.
 */
package com.jalleno;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.jalleno.backend.StandInBackend;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.BeaconRangingService;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Order;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.activity.WelcomeActivity;
import com.jalleno.promoincloud.ui.fragment.CartFragment;
import com.jalleno.promoincloud.ui.fragment.CheckoutFragment;
import com.jalleno.promoincloud.ui.fragment.MultiCartFragment;
import com.jalleno.promoincloud.ui.fragment.OrderCompleteFragment;
import com.jalleno.promoincloud.ui.fragment.OrderDetailFragment;
import com.jalleno.promoincloud.ui.fragment.OrderHistoryFragment;
import com.jalleno.promoincloud.ui.fragment.StartFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.paperdb.Paper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Carts, checkout and orders: the cart rules and the order answers of the backend. */
@Config(qualifiers = "h1600dp")
public class CommerceTest extends AppHarness {


    /**
     * Blocking call on the test thread; it expects a body, so a failed answer ends the test with a
     * NullPointerException.
     */
    private static StoreV2 store(int id) throws Exception {
        return EICApp.getV2RestClient().getv2API().getStore("it", id).execute().body().getData();
    }

    private static void addItem(StoreV2 s, int id) throws Exception {
        // Adds straight through OrderManagement without touching the screens; the cart badge is
        // read later through the menu.
        Item item = EICApp.getRestClient().getBicAPI().getItemById("it", id).execute().body().getData();
        OrderManagement.getInstance().getCart(s).getCartItem().addItem(item);
    }

    private static void addOffer(StoreV2 s, int id) throws Exception {
        Offer offer = EICApp.getRestClient().getBicAPI().getOfferById("it", id).execute().body().getData();
        OrderManagement.getInstance().getCart(s).getCartOffer().addOffer(offer);
    }

    static String screen(Activity a) {
        // Idles first so pending UI updates are in the text that is read.
        shadowOf(Looper.getMainLooper()).idle();
        return texts(a.getWindow().getDecorView());
    }

    private static void openCart(BaseActivity base) {
        // The cart icon is a menu action view, and a click on it opens MultiCartFragment.
        EICApp.menu.findItem(R.id.action_cart).getActionView().performClick();
        waitUntil(() -> current(base) instanceof MultiCartFragment);
    }

    @Test
    public void multiCartShowsOneCardPerStoreCart() throws Exception {
        BaseActivity base = shell(1);
        addItem(store(1), 101);
        addItem(store(2), 107);
        openCart(base);
        String s = screen(base);
        assertTrue(s, s.contains("Carrello di LikeStore Roma Centro"));
        assertTrue(s, s.contains("Carrello di LikeStore Trastevere"));
        toCart(base, store(2));
        s = screen(base);
        assertTrue(s, s.contains("Pecorino romano DOP 300g"));
        assertFalse(s, s.contains("Bruschetta"));
        assertEquals("2", EICApp.selectedStore.getId());
        row(base, "Pecorino").findViewById(R.id.ib_remove_item_cart).performClick();
        assertEquals("Il carrello è vuoto", lastToast());
        waitUntil(() -> current(base) instanceof MultiCartFragment);
        assertEquals(1, ((RecyclerView) base.findViewById(R.id.rv_multicart)).getAdapter().getItemCount());
    }

    private static View row(BaseActivity base, String name) {
        // Searches laid-out children only, so a row outside the visible list area is not found.
        ListView lv = (ListView) current(base).getView().findViewById(R.id.lv_cart);
        for (int i = 0; i < lv.getChildCount(); i++)
            if (texts(lv.getChildAt(i)).contains(name)) return lv.getChildAt(i);
        throw new AssertionError(name + " not in cart");
    }

    private static void toCart(BaseActivity base, StoreV2 s) {
        openCart(base);
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_multicart);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(s.getName())) rv.getChildAt(i).performClick();
        waitUntil(() -> current(base) instanceof CartFragment);
        // Flushes the looper so later row lookups see the bound list.
        screen(base);
    }

    private static void checkout(BaseActivity base) {
        current(base).getView().findViewById(R.id.btn_cart_checkout).performClick();
    }

    @Test
    public void cartEditsQuantitiesAndChecksOut() throws Exception {
        BaseActivity base = shell(1);
        StoreV2 roma = store(1);
        addItem(roma, 101);
        addItem(roma, 103);
        addOffer(roma, 201);
        toCart(base, roma);
        String s = screen(base);
        assertTrue(s, s.contains("Bruschetta al pomodoro\n4,50 €\n1"));
        assertTrue(s, s.contains("Mozzarella di bufala 2x125g\n3,90 €\n1"));
        assertTrue(s, s.contains("Totale: 18,90 €"));
        pickQuantity(row(base, "Bruschetta"), 2);
        s = screen(base);
        assertTrue(s, s.contains("Bruschetta al pomodoro\n4,50 €\n2"));
        assertTrue(s, s.contains("Totale: 23,40 €"));
        row(base, "Carbonara").findViewById(R.id.ib_remove_item_cart).performClick();
        s = screen(base);
        assertFalse(s, s.contains("Carbonara"));
        assertTrue(s, s.contains("Totale: 12,90 €"));
        checkout(base);
        waitUntil(() -> current(base) instanceof CheckoutFragment);
    }

    /** Trastevere's cart with these products, the one at index changed kept at an old price of 2,80 €: its checkout meets a conflict. */
    private static BaseActivity conflict(int changed, int... products) throws Exception {
        BaseActivity base = shell(1);
        StoreV2 trastevere = store(2);
        for (int id : products) addItem(trastevere, id);
        // Changes the cart's copy of the item, not the backend record, so only the local price
        // differs.
        OrderManagement.getInstance().getCart(trastevere).getCartItem().getCart().get(changed).getItem().setPrice("2.8");
        toCart(base, trastevere);
        checkout(base);
        waitUntil(() -> screen(base).contains("Prodotto non disponibile"));
        return base;
    }

    @Test
    public void conflictMarksChangedAndUnavailableProducts() throws Exception {
        // Product 108 is changed and 111 is unavailable. The changed row shows the old price 2,80
        // and then 3,20, and the total counts only 3,20. The second checkout sends one product at
        // the new price string "3.20".
        BaseActivity base = conflict(0, 108, 111);
        String s = screen(base);
        assertTrue(s, s.contains("Ricotta romana DOP\n2,80 €\n3,20 €"));
        assertTrue(s, s.contains("Totale: 3,20 €"));
        checkout(base);
        waitUntil(() -> current(base) instanceof StartFragment);
        List<ProductBody> sent = lastOrder().products;
        assertEquals(1, sent.size());
        assertEquals("3.20", sent.get(0).product_price);
    }

    @Test
    public void cartRowsShowOnlyTheirOwnMarks() throws Exception {
        BaseActivity base = conflict(1, 111, 108, 107);
        ListView lv = (ListView) current(base).getView().findViewById(R.id.lv_cart);
        ListAdapter a = lv.getAdapter();
        // Position 2 is product 107, with no marks. It is bound fresh, then over the view of
        // marked row 1, then over row 0. All three must give the same text, so no mark leaks
        // through a reused convertView.
        String plain = texts(a.getView(2, null, lv));
        assertEquals(plain, texts(a.getView(2, a.getView(1, null, lv), lv)));
        assertEquals(plain, texts(a.getView(2, a.getView(0, null, lv), lv)));
        checkout(base); // drops the unavailable product first: the rows below it move up
        // After checkout drops 111, product 107 sits at position 1 and must still show no marks.
        assertEquals(plain, texts(a.getView(1, null, lv)));
        waitUntil(() -> current(base) instanceof StartFragment);
    }

    @Test
    public void recycledMultiCartCardShowsItsOwnAddress() throws Exception {
        // One store record gets an empty address before the shell loads it.
        served("stores", 1).addProperty("address", "");
        BaseActivity base = shell(1);
        addItem(store(1), 101);
        addItem(store(2), 107);
        openCart(base);
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_multicart);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        // Binds positions 0, 1 and 0 on one holder. Roma Centro's address must appear exactly when
        // its name does, so an empty address never keeps the previous card's text.
        for (int i : new int[]{0, 1, 0}) {
            a.bindViewHolder(h, i);
            String card = texts(h.itemView);
            assertEquals(card, card.contains("Roma Centro"), card.contains("Via del Corso"));
        }
    }

    private static Order lastOrder() throws Exception {
        // Takes the first entry of getOrderHistory(1, 1). Order history tests expect 1002 before
        // 1001, so this is the newest order.
        return OrderManagement.getInstance().getRestClient().getOMAPI().getOrderHistory(1, 1).execute().body().getData().get(0);
    }

    private static void type(BaseActivity base, int id, String text) {
        ((EditText) current(base).getView().findViewById(id)).setText(text);
    }

    private static void confirmPopup() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Presses confirm on the latest dialog, then settles so the answers it triggers arrive.
        d.findViewById(R.id.confirm_button).performClick();
        settle();
    }

    @Test
    public void formCheckoutWithPoiSearchThenOrderComplete() throws Exception {
        BaseActivity base = shell(1);
        StoreV2 roma = store(1);
        addOffer(roma, 201);
        addOffer(roma, 202);
        toCart(base, roma);
        checkout(base);
        waitUntil(() -> current(base) instanceof CheckoutFragment
                && current(base).getView().findViewById(R.id.btn_confirm_order).getVisibility() == View.VISIBLE);
        type(base, R.id.et_address_name, "Mario");
        type(base, R.id.et_address_surname, "Rossi");
        type(base, R.id.et_note, "senza glutine");
        current(base).getView().findViewById(R.id.et_location).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv_locations);
        // The location dialog lists three places before filtering.
        assertEquals(3, lv.getAdapter().getCount());
        ((SearchView) d.findViewById(R.id.search_location)).setQuery("cassa", false);
        // The filter result may come through the looper, so the count is polled.
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.performItemClick(null, 0, 0);
        assertEquals("Cassa 1", ((EditText) current(base).getView().findViewById(R.id.et_location)).getText().toString());
        current(base).getView().findViewById(R.id.btn_confirm_order).performClick();
        waitUntil(() -> current(base) instanceof OrderCompleteFragment);
        String s = screen(base);
        assertTrue(s, s.contains("1002"));
        assertTrue(s, s.contains("senza glutine"));
        assertTrue(s, s.contains("Mozzarella di bufala 2x125g") && s.contains("Caffè in grani 1kg"));
        // The completion screen prints the total with a dot, 15.80, while the cart prints commas.
        assertTrue(s, s.contains("Totale: 15.80 €"));
        current(base).getView().findViewById(R.id.btn_continue_navigation).performClick();
        confirmPopup();
        waitUntil(() -> current(base) instanceof StartFragment);
        // After the confirm popup the Roma cart is empty and the badge reads 0, but the cart icon
        // stays visible.
        assertTrue(OrderManagement.getInstance().getCart(roma).isEmpty());
        assertTrue(EICApp.menu.findItem(R.id.action_cart).isVisible());
        assertEquals("0", ((TextView) EICApp.menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.tv_item_count)).getText().toString());
    }

    @Test
    public void fastCheckoutThenOrderHistoryAndDetail() throws Exception {
        BaseActivity base = shell(1);
        StoreV2 outlet = store(5);
        // Adds item 115 twice, so it counts as one row at quantity 2. It is then checked out with
        // no form, straight back to StartFragment.
        addItem(outlet, 115);
        addItem(outlet, 115);
        toCart(base, outlet);
        checkout(base);
        waitUntil(() -> current(base) instanceof StartFragment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ordine n. 1002"));
        assertEquals(0, OrderManagement.getInstance().getItemsCount());
        // Action 18 opens OrderHistoryFragment, as the wait that follows shows.
        BuilderUtils.executeAction(18, new ArrayList<String>(), base);
        waitUntil(() -> current(base) instanceof OrderHistoryFragment && ((OrderHistoryFragment) current(base)).getAdapter() != null);
        String s = screen(base);
        // The history must list the newest order, 1002, above 1001.
        assertTrue(s, s.indexOf("Ordine n. 1002") < s.indexOf("Ordine n. 1001"));
        assertTrue(s, s.contains("LikeStore Outlet Milano\nOrdine n. 1002") && s.contains("Totale: 70.00 €\nStato: in attesa"));
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_orders);
        rv.getChildAt(0).performClick();
        waitUntil(() -> current(base) instanceof OrderDetailFragment);
        s = screen(base);
        assertTrue(s, s.contains("Felpa con cappuccio"));
        assertTrue(s, s.contains("Subtotale: 70,00 €"));
    }

    @Test
    public void recycledOrderDetailRowShowsItsNote() {
        BaseActivity base = shell(1);
        BuilderUtils.executeAction(18, new ArrayList<String>(), base);
        waitUntil(() -> current(base) instanceof OrderHistoryFragment && ((OrderHistoryFragment) current(base)).getAdapter() != null);
        screen(base);
        ((RecyclerView) base.findViewById(R.id.rv_orders)).getChildAt(0).performClick();
        waitUntil(() -> current(base) instanceof OrderDetailFragment);
        RecyclerView rv = (RecyclerView) base.findViewById(R.id.rv_products);
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        // Binds row 0 and then row 1 on one holder; the text of row 1 must include its own note.
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1);
        assertTrue(texts(h.itemView), texts(h.itemView).contains("Note: Servito al banco"));
    }

    static void scan(Activity from, String code) {
        // Takes the pending scan request and builds QRCodeActivity with its intent. The scanner's
        // mResultHandler is reached by reflection and given a QR result. The activity's result is
        // then delivered back to the caller, as Android would deliver it.
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, req.intent).setup().get();
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(
                qr.getSupportFragmentManager().findFragmentById(R.id.qr_code_fragment).getView(), "mResultHandler");
        handler.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        // The handler finishes the scanner once a code is handled; its result code and intent are
        // read only after that.
        waitUntil(qr::isFinishing);
        shadowOf(from).receiveResult(req.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
    }

    private static void orderForm(BaseActivity base, String location) {
        // Waits for the confirm button, then fills name, surname, code and a typed location, and
        // confirms.
        waitUntil(() -> current(base) instanceof CheckoutFragment
                && current(base).getView().findViewById(R.id.btn_confirm_order).getVisibility() == View.VISIBLE);
        type(base, R.id.et_address_name, "Mario");
        type(base, R.id.et_address_surname, "Rossi");
        type(base, R.id.et_address_code, "A1");
        type(base, R.id.et_location, location);
        current(base).getView().findViewById(R.id.btn_confirm_order).performClick();
    }

    @Test
    public void inStoreCheckoutByBeaconOrQrCode() throws Exception {
        BaseActivity base = shell(1);
        StoreV2 eur = store(3);
        addItem(eur, 113);
        // Posting a BeaconListEvent on the ranging bus puts this beacon in range before checkout.
        BeaconRangingService.getBus().post(new BeaconListEvent(new String[]{"e2c56db5-dffb-48d2-b060-d0f5a7100001"}));
        toCart(base, eur);
        checkout(base);
        orderForm(base, "Reparto TV");
        waitUntil(() -> shadowOf(base).peekNextStartedActivityForResult() != null);
        Intent qr = shadowOf(base).peekNextStartedActivityForResult().intent;
        // Checkout then asks for a QR confirmation with ACTION_CONFIRM_ORDER and the store's
        // banner; scanning the EUR page code completes the order.
        assertEquals(QRCodeActivity.QRCodeAction.ACTION_CONFIRM_ORDER.getValue(), qr.getIntExtra("action", -1));
        assertTrue(qr.getStringExtra("banner").endsWith("img/banner-eur.png"));
        scan(base, "http://www.promoincloud.com/page/qr-eur-tv");
        waitUntil(() -> current(base) instanceof OrderCompleteFragment);
        Order order = lastOrder();
        assertEquals("LikeStore EUR", order.store_name);
        assertEquals("Cassa portatile", order.products.get(0).product_name);
    }

    private static void pickQuantity(View row, int quantity) {
        row.findViewById(R.id.ib_edit_quantity).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Calls the picker's internal setter with its notify flag set to true, then dismisses the
        // dialog.
        ReflectionHelpers.callInstanceMethod(((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, quantity), ReflectionHelpers.ClassParameter.from(boolean.class, true));
        d.dismiss();
    }

    private static void restartApp() {
        ((EICApp) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void cartRules() throws Exception {
        // Worked counts: EUR has 2×112 and 3×113, which is 5, and Roma has 2×202, which is 2, for
        // 7 after a restart.
        StoreV2 roma = store(1), eur = store(3);
        addItem(eur, 112);
        addItem(eur, 112);
        for (int i = 0; i < 3; i++) addItem(eur, 113);
        restartApp();
        addOffer(roma, 202);
        addOffer(roma, 202);
        restartApp();
        assertEquals(7, OrderManagement.getInstance().getItemsCount());
        // Two separate fetches of store 1 must map to the same cart.
        assertSame(OrderManagement.getInstance().getCart(roma), OrderManagement.getInstance().getCart(store(1)));
        BaseActivity base = shell(1);
        assertEquals("7", ((TextView) EICApp.menu.findItem(R.id.action_cart).getActionView().findViewById(R.id.tv_item_count)).getText().toString());
        // Asking for store 4's cart leaves it empty, and the multi-cart still shows 2 cards.
        OrderManagement.getInstance().getCart(store(4));
        openCart(base);
        assertEquals(2, ((RecyclerView) base.findViewById(R.id.rv_multicart)).getAdapter().getItemCount());
        toCart(base, eur);
        String s = screen(base);
        assertTrue(s, s.contains("Cuffie wireless\n59,90 €\n2") && s.contains("Cassa portatile\n29,90 €\n3"));
        // 2×59,90 + 3×29,90 = 119,80 + 89,70 = 209,50.
        assertTrue(s, s.contains("Totale: 209,50 €"));
        pickQuantity(row(base, "Cuffie"), 3);
        restartApp();
        // Cuffie raised from 2 to 3 gives 8; Caffè raised from 2 to 5 later gives 11. Both counts
        // survive a restart.
        assertEquals(8, OrderManagement.getInstance().getItemsCount());
        toCart(base, roma);
        pickQuantity(row(base, "Caffè"), 5);
        restartApp();
        assertEquals(11, OrderManagement.getInstance().getItemsCount());
    }

    @Test
    public void refusedOrderAndEmptyHistories() throws Exception {
        // User 2 orders in EUR but scans the Roma cassa code. The order is refused, the screen
        // returns to the cart with a popup, and the cart keeps its item.
        BaseActivity base = shell(2);
        StoreV2 eur = store(3);
        addItem(eur, 113);
        toCart(base, eur);
        checkout(base);
        orderForm(base, "Reparto TV");
        waitUntil(() -> shadowOf(base).peekNextStartedActivityForResult() != null);
        scan(base, "http://www.promoincloud.com/page/qr-roma-cassa");
        waitUntil(() -> current(base) instanceof CartFragment);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).contains("Non è stato possibile inviare l'ordine"));
        assertEquals(1, OrderManagement.getInstance().getCart(eur).size());
        confirmPopup();
        // Confirming the popup starts a request to enable Bluetooth.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(base).getNextStartedActivity().getAction());
        BuilderUtils.executeAction(18, new ArrayList<String>(), base);
        waitUntil(() -> current(base) instanceof OrderHistoryFragment && screen(base).contains("Nessun ordine"));
        // Action 13 shows the empty visited-stores list for this user.
        BuilderUtils.executeAction(13, new ArrayList<String>(), base);
        waitUntil(() -> screen(base).contains("Nessun negozio visitato"));
    }

    @Test
    public void cartAndOrderHistoryOutliveErrorAnswers() throws Exception {
        BaseActivity base = shell(1);
        StoreV2 roma = store(1);
        addItem(roma, 101);
        toCart(base, roma);
        // Both endpoints answer 500. The first checkout shows the page error and stays on the
        // cart.
        StandInBackend.answerWith("/order/control", 500);
        StandInBackend.answerWith("/history/user/", 500);
        checkout(base);
        waitUntil(() -> "Errore nel caricare la pagina".equals(lastToast()));
        assertTrue(current(base) instanceof CartFragment);
        ShadowToast.reset();
        // The second checkout's answer is still pending when its screen is popped. A history
        // fragment is also added and removed at once. After settling no toast appears, so late
        // answers reach no fragment that is gone.
        checkout(base);
        base.getSupportFragmentManager().popBackStackImmediate();
        Fragment history = OrderHistoryFragment.newInstance();
        base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, history).commitNow();
        base.getSupportFragmentManager().beginTransaction().remove(history).commitNow();
        settle();
        assertNull(lastToast());
    }

    @Test
    public void orderDetailsKeepTheirOwnProducts() {
        BaseActivity base = shell(1);
        for (String name : new String[]{"Pane", "Latte"}) {
            ProductBody p = new ProductBody();
            p.product_name = name;
            p.product_price = "1.00";
            p.quantity = 1;
            // Each detail fragment is built with its own one-product list and pushed on the back
            // stack.
            base.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, OrderDetailFragment.newInstance(
                    1, "01-01-2030", "1.00", Collections.singletonList(p), "LikeStore Roma Centro", null)).addToBackStack(null).commit();
            waitUntil(() -> screen(base).contains(name));
        }
        // Going back must show the first detail with Pane only, proving each instance keeps its
        // own products.
        base.onBackPressed();
        waitUntil(() -> current(base).getView() != null);
        String s = screen(base);
        assertTrue(s, s.contains("Pane") && !s.contains("Latte"));
    }
}
