/*
 * Shows the selected store's cart as a list with a running total, then checks the cart with the
 * server before moving on to checkout. The cart comes from the OrderManagement singleton, keyed by
 * EICApp.selectedStore, and the presenter is handed this view and that cart. The list adapter is
 * created only in loadCart, so onClickCheckout depends on loadCart having run first. On checkout
 * the cart's items and offers are copied into one OrderBody and sent with Retrofit. The reply
 * either opens checkout, lets the adapter update the cart from the server's product list, or shows
 * a toast.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.model.CartItem;
import com.jalleno.promoincloud.domain.model.CartOffer;
import com.jalleno.promoincloud.domain.model.CoupleItem;
import com.jalleno.promoincloud.domain.model.CoupleOffer;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OrderBody;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.ui.adapter.CartListAdapter;
import com.jalleno.promoincloud.ui.presenter.CartPresenter;
import com.jalleno.promoincloud.ui.presenter.CartPresenterImpl;
import com.jalleno.promoincloud.ui.view.CartView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

public class CartFragment extends Fragment implements CartView {

    @InjectView(R.id.lv_cart)
    ListView cartLV;
    @InjectView(R.id.tv_total_cart)
    TextView totalCartTV;
    @InjectView(R.id.btn_cart_checkout)
    Button checkoutBTN;
    @InjectView(R.id.ll_cart)
    LinearLayout cartLL;
    @InjectView(R.id.ll_empty_cart)
    LinearLayout emptyCartLL;

    /**
     * Cart of the selected store, fetched in onCreateView and read again by loadCart to compute
     * the total.
     */
    StoreCart storeCart;
    CartPresenter cartPresenter;

    /**
     * Created in showProgress and dismissed only by the checkout request callbacks.
     */
    private ProgressDialog mProgress;

    public static final String STORE_ID = "store_id";
    private CartListAdapter mAdapter;

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    public CartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Keeps the cart action visible in the menu while this screen is shown.
        menu.findItem(R.id.action_cart).setVisible(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.inject(this, v);

        OrderManagement om = OrderManagement.getInstance();
        // Whatever store is selected at this moment decides which cart this screen shows.
        storeCart = om.getCart(EICApp.selectedStore);

        // The cart counts as empty only when it has neither items nor offers. The empty layout
        // then replaces the list, and the store's cart is also emptied by its numeric id, which
        // parseInt reads from the store's string id.
        if (storeCart.getCartItem().isEmpty() && storeCart.getCartOffer().isEmpty()) {
            cartLL.setVisibility(View.GONE);
            emptyCartLL.setVisibility(View.VISIBLE);
            if (EICApp.selectedStore != null) {
                om.emptyCart(Integer.parseInt(EICApp.selectedStore.getId()));
            }
        }

        // The presenter gets this fragment as its CartView together with the same cart, so it can
        // call loadCart.
        cartPresenter = new CartPresenterImpl(this, storeCart);
        cartPresenter.onCreate();

        ((BaseActivity) getActivity()).toggleFooterLiveRollerVisible(false);
        ((BaseActivity) getActivity()).showFooter();
        ((BaseActivity) getActivity()).returnFromOrderComplete = false;

        ((BaseActivity) getActivity()).getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ((BaseActivity) getActivity()).getDrawerToggle().setHomeAsUpIndicator(R.drawable.hamburger_white);

        return v;
    }

    @Override
    public void loadCart(CartItem cartItem, CartOffer cartOffer) {
        // The adapter gets the total TextView as well as both lists, which lets it update the
        // total itself after this first computation.
        mAdapter = new CartListAdapter(cartItem.getCart(), cartOffer.getCart(), getActivity(), totalCartTV, true);
        cartLV.setAdapter(mAdapter);

        // The total adds item and offer subtotals, for example 12.50 + 5.00 = 17.50, and the
        // string resource formats it as a float.
        BigDecimal total = storeCart.getCartItem().getTotal().add(storeCart.getCartOffer().getTotal());
        totalCartTV.setText(getString(R.string.total_cart_price, total.floatValue()));
    }

    @OnClick(R.id.btn_cart_checkout)
    protected void onClickCheckout() {
        // Runs before the cart is read below, so the body and the count check see the cart after
        // this call.
        mAdapter.cleanCart();
        OrderBody body = new OrderBody();
        body.user_id = EICApp.userID;
        // store_id prefers the selected store's parsed id and falls back to storeID when no store
        // is selected.
        body.manager_id = EICApp.storeID;
        if (EICApp.selectedStore != null) {
            body.store_id = Integer.parseInt(EICApp.selectedStore.getId());
        } else {
            body.store_id = EICApp.storeID;
        }
        body.products = new ArrayList<>();
        OrderManagement om = OrderManagement.getInstance();
        for (CoupleItem item : om.getCart(EICApp.selectedStore).getCartItem().getCart()) {
            ProductBody p = new ProductBody();
            p.quantity = item.getQuantity();
            p.product_id = item.getItem().getId();
            // Prices travel as strings made by concatenation, so a price of 2.5 is sent as "2.5".
            p.product_price = "" + item.getItem().getPrice();
            // product_type tells the server whether product_id refers to an item or an offer.
            p.product_type = "item";
            body.products.add(p);
        }

        for (CoupleOffer offer : om.getCart(EICApp.selectedStore).getCartOffer().getCart()) {
            ProductBody p = new ProductBody();
            p.quantity = offer.getQuantity();
            p.product_id = offer.getOffer().getId();
            p.product_price = "" + offer.getOffer().getPrice();
            p.product_type = "offer";
            body.products.add(p);
        }

        // When the order manager counts zero items, no request is sent and the empty layout is
        // shown as in onCreateView.
        if (OrderManagement.getInstance().getItemsCount() == 0) {
            cartLL.setVisibility(View.GONE);
            emptyCartLL.setVisibility(View.VISIBLE);
            if (EICApp.selectedStore != null) {
                om.emptyCart(Integer.parseInt(EICApp.selectedStore.getId()));
            }
        } else {
            Call<Response<List<ProductBody>>> checkProducts = OrderManagement.getInstance().getRestClient().getOMAPI().checkProducts(body);
            checkProducts.enqueue(new Callback<Response<List<ProductBody>>>() {
                @Override
                public void onResponse(Call<Response<List<ProductBody>>> call, retrofit2.Response<Response<List<ProductBody>>> response) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // early avoids using getString, getContext and the fragment manager while
                    // detached.
                    if (getActivity() == null) return;
                    mProgress.dismiss();
                    if (response.body() == null) {
                        Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                    } else if (response.body().getCode() == EICApp.HTTP_CREATED) {
                        CheckoutFragment checkoutFragment = CheckoutFragment.newInstance();
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.fragment_container, checkoutFragment);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else if (response.body().getCode() == EICApp.HTTP_CONFLICT) {
                        // A conflict carries the server's product list, which the adapter uses to
                        // update the cart instead of proceeding.
                        mAdapter.updateCart(response.body().getData());
                    } else {
                        Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Response<List<ProductBody>>> call, Throwable t) {
                    if (getActivity() == null) return;
                    mProgress.dismiss();
                    Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                }
            });
            // Retrofit on Android runs these callbacks on the main thread after this handler
            // returns, so mProgress is set before either callback dismisses it.
            showProgress();
        }
    }

    /**
     * The dialog can't be cancelled by the back key or an outside touch, so it stays up until a
     * request callback dismisses it.
     */
    private void showProgress() {
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.progress_dialog));
        mProgress.show();
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }
}
