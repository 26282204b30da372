/*
 * Runs the order checkout screen. On creation it hides the cart and navigation controls and
 * fetches the order-management settings for the selected store. With fast checkout it then submits
 * an order at once; otherwise it shows a form with name, surname, location, an optional code and a
 * note. Confirming checks opening hours and required fields, then either posts the order straight
 * away with the last beacon list or goes through a QR code scan whose result returns in
 * onActivityResult. addOrder builds the request from the form and the stored cart, and its
 * callback clears the cart or opens a completion screen. mSettings is set only by the settings
 * callback, and the confirm, validation and location paths all read it.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.CoupleItem;
import com.jalleno.promoincloud.domain.model.CoupleOffer;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.BeaconActivator;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OMSettings;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OrderBody;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OrderCompleteResponse;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.POI;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.ui.activity.QRCodeActivity;
import com.jalleno.promoincloud.ui.adapter.LocationAdapter;
import com.jalleno.promoincloud.util.Utils;

import io.paperdb.Paper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Also listens to the search box in the location dialog so that typing narrows the location list.
 */
public class CheckoutFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Decides what a rejected order does. TERMINATE_ON_ERROR shows an error popup and goes back.
     * QRCODE_ON_ERROR opens the QR reader instead, and is used when a beacon-only attempt is made
     * first.
     */
    enum OrderMode {TERMINATE_ON_ERROR, QRCODE_ON_ERROR}

    @InjectView(R.id.et_address_name) EditText mNameET;
    @InjectView(R.id.et_address_surname) EditText mSurnameET;
    @InjectView(R.id.ll_address_code) LinearLayout addressCodeLL;
    @InjectView(R.id.et_address_code) EditText addressCodeET;
    @InjectView(R.id.btn_confirm_order) Button confirmBTN;
    @InjectView(R.id.sv_scroll_view) ScrollView scrollView;
    @InjectView(R.id.et_location) EditText locationET;
    @InjectView(R.id.et_note) EditText noteET;
    @InjectView(R.id.ll_note) LinearLayout noteLL;
    @InjectView(R.id.tv_description) TextView descriptionTV;
    @InjectView(R.id.tv_fast_checkout) TextView fastCheckoutTV;

    /**
     * Both views are replaced each time the location dialog opens, and onQueryTextChange uses
     * mLocationLV, so it depends on selectLocation having run.
     */
    SearchView mLocationSearch;
    ListView mLocationLV;

    public static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;
    public static final int REQUEST_CODE_QRCODE = 2;

    /**
     * Maps each POI display name to its POI and is filled from the settings. addOrder looks up the
     * exact location text here to get poi_id, and if two POIs share a name, the last one stored
     * wins.
     */
    private Map<String, POI> mNamePOIMap;
    private String mQRCode;
    /**
     * Holds the beacons captured at confirm time, which onActivityResult reuses when it posts the
     * order after a scan.
     */
    private String[] mLastBeaconList;

    private OMSettings mSettings;

    private String[] mPois;

    /**
     * Each showProgress call replaces this dialog, and the callbacks dismiss whichever one is
     * current.
     */
    private ProgressDialog mProgress;

    public static CheckoutFragment newInstance() {
        CheckoutFragment fragment = new CheckoutFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checkout, container, false);
        ButterKnife.inject(this, v);
        // The map must exist before the settings callback runs, because that callback fills it.
        mNamePOIMap = new HashMap<>();
        // The field cannot take focus, so a location can only be set through the click-driven
        // dialog.
        locationET.setFocusable(false);
        final MenuItem actionCart = EICApp.menu.findItem(R.id.action_cart);
        actionCart.setVisible(false);
        //Disable menu back btn
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.hideFooter();
        baseActivity.getDrawer().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        baseActivity.getDrawerToggle().setHomeAsUpIndicator(null);
        baseActivity.toggleFooterLiveRollerVisible(false);
        TextView itemCountTV = (TextView) actionCart.getActionView().findViewById(R.id.tv_item_count);
        // The badge text must be an integer or parseInt throws. A negative count is reset to "0".
        int totalItems = Integer.parseInt(itemCountTV.getText().toString());
        if (totalItems < 0) {
            itemCountTV.setText("0");
        }
        //Load settings
        Call<Response<OMSettings>> getSettings =  OrderManagement.getInstance().getRestClient().getOMAPI().getSettings(Config.LANGUAGE, Integer.parseInt(EICApp.selectedStore.getId()));
        getSettings.enqueue(new Callback<Response<OMSettings>>() {
            @Override
            public void onResponse(Call<Response<OMSettings>> call, retrofit2.Response<Response<OMSettings>> response) {
                mProgress.dismiss();
                // Success requires a body whose code equals HTTP_CREATED. A null body or any other
                // code shows an error and returns to the cart.
                if(response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                    mSettings = response.body().getData();
                    // Fast checkout skips the form entirely and confirms at once; validateOrder
                    // then checks only the opening hours.
                    if (mSettings.getFastCheckout()) {
                        confirmOrderClick();
                    } else {
                        //Hide Fast Checkout
                        fastCheckoutTV.setVisibility(View.GONE);
                        confirmBTN.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.VISIBLE);
                        descriptionTV.setVisibility(View.VISIBLE);
                        // Fills a parallel array of names and the name-to-POI map. For example,
                        // POIs "A" and "B" give suggestions ["A","B"] and two map entries.
                        if (mSettings.getPois().size() > 0) {
                            List<POI> retrievedPois = mSettings.getPois();
                            String[] suggestions = new String[retrievedPois.size()];
                            int count = 0;
                            for (POI poi : retrievedPois) {
                                suggestions[count] = poi.name;
                                mNamePOIMap.put(poi.name, poi);
                                count++;
                            }
                            ArrayAdapter<String> poiAdapter = new ArrayAdapter<>(getActivity(),
                                    android.R.layout.select_dialog_item, suggestions);
                            mPois = suggestions;
                        }
                        // Codegen mode 1 shows the code input, and validateOrder then requires it
                        // to be filled.
                        if (mSettings.getCodegenMode() == 1) {
                            addressCodeLL.setVisibility(View.VISIBLE);
                        }
                        // The note block appears only for a non-null, non-empty custom field, and
                        // a placeholder, if present, becomes its hint.
                        if (mSettings.getCustomField() != null && !mSettings.getCustomField().equals("")) {
                            noteLL.setVisibility(View.VISIBLE);
                            if (mSettings.getCustomFieldPlaceholder() != null) {
                                noteET.setHint(mSettings.getCustomFieldPlaceholder());
                            }
                        }
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                    toCartFragment();
                }
            }

            @Override
            public void onFailure(Call<Response<OMSettings>> call, Throwable t) {
                mProgress.dismiss();
                Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                toCartFragment();
            }
        });
        // The progress dialog is created after enqueue. The callback runs later on the main
        // thread, so mProgress is already set when it is dismissed.
        showProgress();
        return v;
    }

    /**
     * Builds a fresh dialog on every click, listing the POIs from the settings through
     * LocationAdapter. The cast requires getPois to return an ArrayList.
     */
    @OnClick(R.id.et_location) protected void selectLocation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View locationsView = getActivity().getLayoutInflater().inflate(R.layout.location_list, null);
        builder.setView(locationsView);
        final AlertDialog alertDialog = builder.create();
        //Set custom list view
        mLocationLV = (ListView) locationsView.findViewById(R.id.lv_locations);
        LocationAdapter adapter = new LocationAdapter(getActivity(), (ArrayList<POI>) mSettings.getPois());
        mLocationLV.setAdapter(adapter);
        // Enabling the text filter lets onQueryTextChange narrow the list with setFilterText.
        mLocationLV.setTextFilterEnabled(true);
        //Set search
        mLocationSearch = (SearchView) locationsView.findViewById(R.id.search_location);
        mLocationSearch.setIconifiedByDefault(false);
        mLocationSearch.setOnQueryTextListener(this);
        mLocationSearch.setSubmitButtonEnabled(true);
        mLocationSearch.setQueryHint(getString(R.string.search_location));
        mLocationLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter, so the position matches the filtered rows
                // actually shown, not the full settings list.
                POI selected = (POI) parent.getAdapter().getItem(position);
                locationET.setText(selected.name);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query clears the filter and shows every location again.
        if (TextUtils.isEmpty(newText)) {
            mLocationLV.clearTextFilter();
        } else {
            mLocationLV.setFilterText(newText);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; filtering
        // already happens as text changes.
        return false;
    }

    /**
     * This is also called directly for fast checkout. The order is posted only when validation
     * passes.
     */
    @OnClick(R.id.btn_confirm_order) protected void confirmOrderClick() {
        if (validateOrder()) {
            // Resets the beacons so that a stale list from an earlier attempt is not sent.
            mLastBeaconList = new String[0];
            // Bluetooth is required only in beacon mode without a QR mode. With fast checkout no
            // form is shown, so the screen is left after the error.
            if (mSettings.getBeaconMode() == 1 && mSettings.getQrcodeMode() == 0 && !Utils.isBluetoothEnabled()) {
                this.showErrorPopup(getString(R.string.error_no_bluetooth));
                if (mSettings.getFastCheckout()) {
                    getActivity().onBackPressed();
                }
            } else {
                mLastBeaconList = ((BaseActivity) getActivity()).getLastBeaconList();
                // A null list from the activity becomes an empty array, so the length checks and
                // loops later on work.
                if (mLastBeaconList == null) {
                    mLastBeaconList = new String[0];
                }
                //Get QR code
                if (mSettings.getQrcodeMode() == 1) {
                    checkQRCode();
                } else {
                    addOrder(mLastBeaconList, "", addressCodeET.getText().toString(), OrderMode.TERMINATE_ON_ERROR);
                }
            }
        }
    }

    private void showProgress() {
        // The dialog cannot be cancelled, so the user waits until a callback dismisses it.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setMessage(getString(R.string.progress_dialog));
        mProgress.show();
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    private boolean validateOrder() {
        boolean res = true;
        // Compares times of day only. Formatting now and parsing it back puts all three dates on
        // the same base day. For example, open "09:00:00", close "18:00:00" and now 19:30:00 gives
        // now.after(close), which shows time_error. "kk" means hours 1 to 24.
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm:ss", Locale.ITALY);
        Date open = new Date ();
        Date close = new Date ();
        Date now = new Date ();
        try {
            now = formatter.parse(formatter.format(now));
            open = formatter.parse(mSettings.getOpenTime());
            close = formatter.parse(mSettings.getCloseTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal open and close times mean the hours are not checked.
        if (!open.equals(close)) {
            if (now.before(open) || now.after(close)) {
                Toast.makeText(getContext(), getString(R.string.time_error), Toast.LENGTH_SHORT).show();
                res = false;
            }
        }
        // Every empty field is marked, because res is set without returning early, so the user
        // sees all errors at once.
        if (!mSettings.getFastCheckout()) {
            if (mNameET.getText().length() == 0) {
                mNameET.setError(getString(R.string.error_name));
                res = false;
            }
            if (mSurnameET.getText().length() == 0) {
                mSurnameET.setError(getString(R.string.error_surname));
                res = false;
            }
            if (mSettings.getCodegenMode() == 1 && addressCodeET.getText().length() == 0) {
                addressCodeET.setError(getString(R.string.error_no_code));
                res = false;
            }
            if (locationET.getText().length() == 0) {
                locationET.setError(getString(R.string.error_no_location));
                res = false;
            }
        }
        return res;
    }

    /**
     * Replaces the container with a new cart screen and puts it on the back stack. It is used when
     * the settings cannot be loaded.
     */
    private void toCartFragment() {
        CartFragment cartFragment = CartFragment.newInstance();
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.fragment_container, cartFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void checkQRCode() {
        // With beacons available, the order is first sent with beacons only and QRCODE_ON_ERROR,
        // so a rejection falls back to scanning. The optional code is empty on this attempt.
        if (mSettings.getBeaconMode() == 1 && mLastBeaconList.length > 0) {
            addOrder(mLastBeaconList, "", "", OrderMode.QRCODE_ON_ERROR);
        } else {
            launchQRCodeReader();
        }
    }

    /**
     * Passes the confirm-order action and the store banner. The scan result returns under
     * REQUEST_CODE_QRCODE.
     */
    private void launchQRCodeReader() {
        //Start QRCode activity
        Intent intent = new Intent(getActivity(), QRCodeActivity.class);
        Bundle b = new Bundle();
        b.putInt("action", QRCodeActivity.QRCodeAction.ACTION_CONFIRM_ORDER.getValue());
        b.putString("banner", mSettings.getBanner());
        intent.putExtras(b);
        startActivityForResult(intent, REQUEST_CODE_QRCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mLastBeaconList == null) {
            mLastBeaconList = new String[0];
        }

        if (resultCode == Activity.RESULT_OK) {
            // A successful scan is expected to carry the scanned text under the "QRCODE" extra.
            Bundle b = data.getExtras();
            addOrder(mLastBeaconList, b.getString("QRCODE"), addressCodeET.getText().toString(),
                OrderMode.TERMINATE_ON_ERROR);
        } else {
            addOrder(mLastBeaconList, "", addressCodeET.getText().toString(),
                OrderMode.TERMINATE_ON_ERROR);
        }
    }

    /**
     * Builds the order from the form fields, the stored cart of the selected store and the given
     * beacons, posts it, and handles the result according to orderMode.
     */
    private void addOrder (String[] beacons, String qrcode, String code, final OrderMode orderMode) {
        OrderBody body = new OrderBody();
        body.manager_id = EICApp.storeID;
        body.store_id = Integer.parseInt(EICApp.selectedStore.getId());
        body.user_id = EICApp.userID;
        body.name = mNameET.getText().toString();
        body.surname = mSurnameET.getText().toString();
        body.poi_activator_qrcode = qrcode;
        body.optional_code = code;
        body.custom = "";
        body.note = noteET.getText().toString();
        // The location text must match a POI name exactly. Otherwise, for example in fast checkout
        // where no location is picked, poi_id is sent as "".
        POI poi = mNamePOIMap.get(locationET.getText().toString());
        if (poi != null) {
            body.poi_id = mNamePOIMap.get(locationET.getText().toString()).id;
        } else {
            body.poi_id = "";
        }

        body.products = new ArrayList<>();
        OrderManagement om = OrderManagement.getInstance();
        // Items and then offers become ProductBody entries, with the price turned into a string by
        // concatenation. For example, quantity 2 at price 3.5 gives product_price "3.5".
        for (CoupleItem item : om.getCart(EICApp.selectedStore).getCartItem().getCart()) {
            ProductBody p = new ProductBody();
            p.quantity = item.getQuantity();
            p.product_id = item.getItem().getId();
            p.product_price = item.getItem().getPrice() + "";
            p.product_type = "item";
            body.products.add(p);
        }
        for (CoupleOffer offer : om.getCart(EICApp.selectedStore).getCartOffer().getCart()) {
            ProductBody p = new ProductBody();
            p.quantity = offer.getQuantity();
            p.product_id = offer.getOffer().getId();
            p.product_price = offer.getOffer().getPrice() + "";
            p.product_type = "offer";
            body.products.add(p);
        }

        // Each beacon code is wrapped in a BeaconActivator, and an empty array gives an empty
        // list.
        body.poi_activator_beacon = new ArrayList<>();
        for (String b : beacons) {
            BeaconActivator ba = new BeaconActivator();
            ba.code = b;
            body.poi_activator_beacon.add(ba);
        }

        Call<Response<OrderCompleteResponse>> addOrder = OrderManagement.getInstance().getRestClient().getOMAPI().addOrder(body);
        addOrder.enqueue(new Callback<Response<OrderCompleteResponse>>() {
            @Override
            public void onResponse(Call<Response<OrderCompleteResponse>> call, retrofit2.Response<Response<OrderCompleteResponse>> response) {
                mProgress.dismiss();
                // The cart icon hidden in onCreateView is shown again for any server response.
                EICApp.menu.findItem(R.id.action_cart).setVisible(true);
                // A missing body counts as failure in both modes and does not fall back to the QR
                // reader.
                if (response.body() == null) {
                    showErrorPopup(getString(R.string.error_order));
                    getActivity().onBackPressed();
                } else if (response.body().getCode() == EICApp.HTTP_CREATED) {
                    // For fast checkout, the badge is reduced by the cart size before the cart is
                    // emptied. For example, a badge of 5 with a store cart of size 2 becomes 3.
                    // The emptied cart is then saved, and the order ID is shown.
                    if (mSettings.getFastCheckout()) {
                        OrderManagement om = OrderManagement.getInstance();
                        StoreCart storeCart = om.getCart(EICApp.selectedStore);
                        TextView itemCountTV = (TextView)EICApp.menu.findItem(R.id.action_cart)
                                              .getActionView().findViewById(R.id.tv_item_count);
                        int currentCount = Integer.parseInt(itemCountTV.getText().toString());
                        int total = currentCount - storeCart.size();
                        itemCountTV.setText(total + "");
                        // The badge must be updated before this call, because the subtraction
                        // reads storeCart.size() from the cart being emptied.
                        om.emptyCart(Integer.parseInt(EICApp.selectedStore.getId()));
                        om.serialize();
                        showIDReminderPopup(response.body().getData().order_id);
                        // The start screen depends on the stored "home_skin" value. For any value
                        // other than these two, no navigation happens.
                        if(Paper.book().read("home_skin").equals("button_grid")) {
                            StartFragment startFragment = StartFragment.newInstance();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            // Popping with a null name and the inclusive flag removes every back
                            // stack entry, so Back cannot return to checkout.
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fragment_container, startFragment);
                            transaction.commit();
                        } else if(Paper.book().read("home_skin").equals("full")) {
                            MinimalStartFragment startFragment = MinimalStartFragment.newInstance();
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fragment_container, startFragment);
                            transaction.commit();
                        }
                    } else {
                        // Hands the settings, the store id as a string, the new order id and the
                        // note to the completion screen.
                        OrderCompleteFragment orderCompleteFragment = OrderCompleteFragment.newInstance(mSettings,
                                EICApp.selectedStore.getId() + "", response.body().getData().order_id,
                                noteET.getText().toString());
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.fragment_container, orderCompleteFragment);
                        transaction.commit();
                    }
                } else {
                    // Any code other than HTTP_CREATED is handled by the mode chosen when the
                    // order was sent.
                    if (orderMode == OrderMode.TERMINATE_ON_ERROR) {
                        showErrorPopup(getString(R.string.error_order));
                        getActivity().onBackPressed();
                    } else if (orderMode == OrderMode.QRCODE_ON_ERROR) {
                        launchQRCodeReader();
                    }
                }
            }

            @Override
            public void onFailure(Call<Response<OrderCompleteResponse>> call, Throwable t) {
                // A network failure shows a toast and goes back, whatever orderMode was passed.
                mProgress.dismiss();
                Toast.makeText(getContext(), getString(R.string.page_error), Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            }
        });
        // The progress dialog is opened after the call is queued and stays up until a callback
        // dismisses it.
        showProgress();
    }

    /**
     * Shows the order ID in the popup title, using the order_id_popup format string.
     */
    private void showIDReminderPopup(int orderID) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getActivity().getString(R.string.order_id_popup, orderID))
                .setContentText(getString(R.string.order_id_reminder))
                .setConfirmText(getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
        // BuilderUtils.primaryColor must be a colour string that Color.parseColor accepts,
        // otherwise it throws.
        dialog.getProgressHelper().setBarColor(Color.parseColor(BuilderUtils.primaryColor));
        dialog.show();
    }

    /**
     * Whatever the message, pressing OK also calls requestBluetooth on the activity.
     */
    private void showErrorPopup(String error) {
        // The activity is held in a final local so the click listener can call requestBluetooth
        // after the dialog is dismissed.
        final BaseActivity activity = (BaseActivity)getActivity();
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.error))
                .setContentText(error)
                .setConfirmText(getString(R.string.dialog_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        activity.requestBluetooth();
                    }
                });
        dialog.getProgressHelper().setBarColor(Color.parseColor(BuilderUtils.primaryColor));
        dialog.show();
    }
}
