/*
 * Shows a completed order: the order id, an optional note, the selected store's cart items and
 * offers with their combined total, and a button back to the home screen. newInstance packs the
 * payment string, order id, store id and note into the arguments, and onCreateView reads them
 * after ButterKnife binds the views. While this screen is shown, the fragment lowers and hides the
 * cart menu badge, hides the footer roller, collapses the sliding panel, locks the drawer and sets
 * the activity's returnFromOrderComplete flag. goToStartActivity restores most of this, empties
 * and saves the store's cart, clears the back stack and shows a start screen. The button reaches
 * it only through the ID reminder dialog's confirm.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OMSettings;
import com.jalleno.promoincloud.ui.adapter.CartListAdapter;

import io.paperdb.Paper;

import java.math.BigDecimal;

public class OrderCompleteFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    public static final String PAYMENT_STRING = "payment_string";
    public static final String ORDER_ID = "order_id";
    public static final String STORE_ID = "store_id";
    public static final String NOTE = "note";

    @InjectView(R.id.tv_order_complete)
    TextView orderCompleteTV;

    @InjectView(R.id.lv_cart)
    ListView       cartLV;
    @InjectView(R.id.tv_total_cart)
    TextView       totalCartTV;
    @InjectView(R.id.tv_order_id)
    TextView       orderIDTV;
    @InjectView(R.id.ll_note)
    LinearLayout   noteLL;
    @InjectView(R.id.tv_note)
    TextView       noteTV;

    /**
     * Store id read from the arguments; goToStartActivity empties the cart of this store.
     */
    private int mStoreID;
    private String mNote;

    /**
     * storeID must be a decimal integer string, or Integer.parseInt throws NumberFormatException;
     * for example, "12" is stored as the int 12. settings must be non-null because its payment
     * string is read at once.
     */
    public static OrderCompleteFragment newInstance(OMSettings settings, String storeID, int orderID, String note) {
        Bundle args = new Bundle();
        args.putString(PAYMENT_STRING, settings.getPaymentString());
        args.putInt(ORDER_ID, orderID);
        args.putInt(STORE_ID, Integer.parseInt(storeID));
        args.putString(NOTE, note);
        OrderCompleteFragment fragment = new OrderCompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lowers the action-bar cart badge by the number of entries in the selected store's cart, then
     * hides the cart item. For example, a badge showing 5 with a cart size of 3 becomes "2". The
     * badge text must parse as an int.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        OrderManagement orderManagement = OrderManagement.getInstance();
        StoreCart cart = orderManagement.getCart(EICApp.selectedStore);
        MenuItem cartMI = EICApp.menu.findItem(R.id.action_cart);
        TextView itemCountTV = (TextView)cartMI.getActionView().findViewById(R.id.tv_item_count);
        int currentCount = Integer.parseInt(itemCountTV.getText().toString());
        currentCount -= cart.size();
        itemCountTV.setText("" + currentCount);
        cartMI.setVisible(false);
    }

    public OrderCompleteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_complete, container, false);
        ButterKnife.inject(this, v);

        // Appending "" turns the int id into its decimal text, which showIDReminderPopup later
        // reads back for the dialog title.
        orderIDTV.setText(getArguments().getInt(ORDER_ID) + "");
        mStoreID = getArguments().getInt(STORE_ID);
        mNote = getArguments().getString(NOTE);
        // The note row keeps its layout visibility unless the note is both non-null and non-empty.
        if (mNote != null && !mNote.equals("")) {
            noteLL.setVisibility(View.VISIBLE);
            noteTV.setText(mNote);
        }

        ((BaseActivity)getActivity()).toggleFooterLiveRollerVisible(false);

        // loadCart writes into cartLV and totalCartTV, so it must run after ButterKnife.inject has
        // bound them.
        loadCart();

        ((BaseActivity)getActivity()).returnFromOrderComplete = true;

        // 0 dp converts to 0 px at any density, so the sliding panel is collapsed to no height
        // while this screen is shown.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                getResources().getDisplayMetrics());
        ((BaseActivity)getActivity()).slidingUpPanelLayout.setPanelHeight(px);

        // Disable slide menu
        ((BaseActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ((BaseActivity)getActivity()).getDrawerToggle().setHomeAsUpIndicator(null);

        return v;
    }

    /**
     * Only opens the reminder dialog; leaving the screen waits for the dialog's confirm button.
     */
    @OnClick(R.id.btn_continue_navigation)
    protected void onClickContinue() {
        showIDReminderPopup();
    }

    /**
     * Restores the cart menu item, the activity flag, the unlocked drawer with its hamburger
     * indicator and the footer roller, then navigates home.
     */
    private void goToStartActivity() {
        MenuItem cartMI = EICApp.menu.findItem(R.id.action_cart);
        cartMI.setVisible(true);
        ((BaseActivity)getActivity()).returnFromOrderComplete = false;

        // Enable slide menu
        ((BaseActivity)getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ((BaseActivity)getActivity()).getDrawerToggle().setHomeAsUpIndicator(R.drawable.hamburger_white);

        // The store's cart is emptied and the OrderManagement state is serialized before
        // navigating, so the emptied cart is what gets persisted.
        OrderManagement orderManagement = OrderManagement.getInstance();
        orderManagement.emptyCart(mStoreID);
        OrderManagement.getInstance().serialize();

        ((BaseActivity)getActivity()).toggleFooterLiveRollerVisible(true);

        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry, so
        // pressing back from the start screen does not return into this order flow.
        getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // The home skin stored in Paper picks the start screen: "button_grid" shows StartFragment
        // and "full" shows MinimalStartFragment. For any other value, no fragment replaces the
        // container.
        if (Paper.book().read("home_skin").equals("button_grid")) {
            // load Start Fragment
            StartFragment startFragment = StartFragment.newInstance();
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, startFragment);
            ft.commit();
        } else if (Paper.book().read("home_skin").equals("full")) {
            // load Minimal Start Fragment
            MinimalStartFragment startFragment = MinimalStartFragment.newInstance();
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fragment_container, startFragment);
            ft.commit();
        }
    }

    /**
     * Lists the selected store's item and offer entries in one adapter, which also receives
     * totalCartTV. The shown total is the item total plus the offer total; for example, 12.50 plus
     * 3.00 gives 15.50, formatted through R.string.total_price.
     */
    private void loadCart() {
        OrderManagement orderManagement = OrderManagement.getInstance();
        StoreCart cart = orderManagement.getCart(EICApp.selectedStore);

        CartListAdapter itemAdapter = new CartListAdapter(cart.getCartItem().getCart(), cart.getCartOffer().getCart(),
                getActivity(), totalCartTV, false);
        cartLV.setAdapter(itemAdapter);
        BigDecimal totalItems = cart.getCartItem().getTotal();
        BigDecimal totalOffer = cart.getCartOffer().getTotal();
        BigDecimal finalTotal = totalItems.add(totalOffer);
        totalCartTV.setText(getString(R.string.total_price, finalTotal));
    }

    /**
     * The title repeats the order id shown on screen, for example "ID 42". Confirming runs
     * goToStartActivity before dismissing the dialog with its animation.
     */
    private void showIDReminderPopup() {
        SweetAlertDialog sweetAlertDialog =
                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("ID " + orderIDTV.getText().toString())
                        .setContentText(getString(R.string.order_id_reminder))
                        .setConfirmText(getString(R.string.dialog_ok))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                goToStartActivity();
                                sDialog.dismissWithAnimation();
                            }
                        });
        // BuilderUtils.primaryColor must be a colour string that Color.parseColor accepts, or this
        // throws before the dialog is shown.
        sweetAlertDialog.getProgressHelper().setBarColor(Color.parseColor(BuilderUtils.primaryColor));
        sweetAlertDialog.show();
    }

}
