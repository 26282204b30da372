/*
 * Shows one offer's detail screen and lets the user add that offer to the cart. newInstance stores
 * the offer id and a flag for the add button in the arguments, onCreate reads the id, and
 * onCreateView binds the views, builds a presenter around a GetOfferImpl for that id and asks it
 * to fetch. The class implements OfferView, whose methods show progress and errors and fill the
 * screen; loadOffer also keeps the offer in a field that add-to-cart needs. In the buyer app, a
 * user whose email is not validated is checked with the server on each click and may be offered a
 * resend of the validation email instead.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.interactor.GetOfferImpl;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.repository.api.model.UserControlResponse;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitBeaconAPIRepository;
import com.jalleno.promoincloud.executor.MainThreadExecutorImp;
import com.jalleno.promoincloud.executor.ThreadExecutor;
import com.jalleno.promoincloud.ui.presenter.OfferPresenter;
import com.jalleno.promoincloud.ui.presenter.OfferPresenterImpl;
import com.jalleno.promoincloud.ui.view.OfferView;
import com.jalleno.promoincloud.util.DialogUtil;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.StringUtil;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;

public class OfferFragment extends Fragment implements OfferView {

    /**
     * These fields are filled by ButterKnife.inject in onCreateView and must stay non-private so
     * the injector can assign them.
     */
    @InjectView(R.id.iv_offer)
    ImageView imageIV;
    @InjectView(R.id.tv_offer_title)
    TextView titleTV;
    @InjectView(R.id.ll_price)
    LinearLayout priceLL;
    @InjectView(R.id.tv_old_price_offer)
    TextView oldPriceTV;
    @InjectView(R.id.tv_new_price_offer)
    TextView newPriceTV;
    @InjectView(R.id.rl_discount)
    RelativeLayout discountRL;
    @InjectView(R.id.tv_discount_offer)
    TextView discountTV;
    @InjectView(R.id.cv_offer_detail)
    CardView detailCV;
    @InjectView(R.id.tv_offer_detail)
    TextView detailTV;
    @InjectView(R.id.cv_offer_condition)
    CardView conditionCV;
    @InjectView(R.id.tv_offer_condition)
    TextView conditionTV;
    @InjectView(R.id.tv_second)
    TextView secondTV;


    @InjectView(R.id.btn_add_offer_cart)
    ImageButton addOfferBTN;

    /**
     * Keys for the argument bundle written by newInstance and read in onCreate and onCreateView.
     */
    private static final String OFFER_ID = "offer_id";
    private static final String SHOW_PLUS_BUTTON = "show_plus_button";
    /**
     * Stays 0 if the fragment has no arguments.
     */
    private int offerId;
    /**
     * Holds the dialog from showProgressDialog so that hideProgressDialog can remove it;
     * onClickAddToCart uses its own local dialog instead.
     */
    ProgressDialog pd;
    OfferPresenter offerPresenter;
    /**
     * Null until loadOffer runs; performAddToCart does nothing while it is null.
     */
    private Offer offer;

    /**
     * The values go into the arguments bundle rather than fields, so they are still there when the
     * system re-creates the fragment.
     */
    public static OfferFragment newInstance(int offerId, boolean showPlusButton) {
        OfferFragment fragment = new OfferFragment();
        Bundle args = new Bundle();
        args.putInt(OFFER_ID, offerId);
        args.putBoolean(SHOW_PLUS_BUTTON, showPlusButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            offerId = getArguments().getInt(OFFER_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_offer, container, false);
        // Views must be bound before the presenter is asked to fetch, since loadOffer writes
        // straight into them.
        ButterKnife.inject(this, v);

        // A new presenter is built each time the view is created, so the offer is fetched again
        // whenever the view is rebuilt.
        offerPresenter = new OfferPresenterImpl(this, new GetOfferImpl(new ThreadExecutor(), new MainThreadExecutorImp(), new RetrofitBeaconAPIRepository(Endpoints.endpoint), offerId));
        offerPresenter.getOfferFromRepository();

        // Bundle.getBoolean returns false for a missing key, so the button is hidden unless
        // newInstance passed true.
        if (!getArguments().getBoolean(SHOW_PLUS_BUTTON))
            addOfferBTN.setVisibility(View.GONE);

        ((BaseActivity)getActivity()).showFooter();


        return v;
    }

    /**
     * The server check runs only when this is not the seller app and the email is not yet
     * validated; in every other case the offer is added at once.
     */
    @OnClick(R.id.btn_add_offer_cart)
    public void onClickAddToCart() {
        if (!Config.SELLER_APP && !EICApp.emailValidated) {
            // This local dialog covers the user-control request and is dismissed in both
            // callbacks.
            final ProgressDialog pd = Utils.createProgressDialog(this.getActivity(), this.getActivity().getString(R.string.loading));
            Call<com.jalleno.promoincloud.domain.repository.api.model.Response<UserControlResponse>> userControl = EICApp.getV2RestClient().getv2API().getUserControl(EICApp.userID, EICApp.storeID);
            userControl.enqueue(new Callback<com.jalleno.promoincloud.domain.repository.api.model.Response<UserControlResponse>>() {
                @Override
                public void onResponse(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<UserControlResponse>> call, retrofit2.Response<com.jalleno.promoincloud.domain.repository.api.model.Response<UserControlResponse>> response) {
                    // A null activity means the fragment is detached, so nothing touching the UI
                    // may run.
                    if (getActivity() == null) return;

                    pd.dismiss();

                    // A call counts as successful only if it has a body whose code equals
                    // HTTP_CREATED; any other reply shows the network error toast.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {

                        // A num_day_validation of 0 or more blocks the add and shows the
                        // validation popup; a negative value, such as -1, lets the add go ahead.
                        if (response.body().getData().num_day_validation >= 0) {
                            final SweetAlertDialog dialog = Utils.createPopup(getString(R.string.warning), getString(R.string.control_validate_email), getString(R.string.resend_validation_email), getActivity());
                            // Confirming the popup resends the validation email; the offer is not
                            // added on this path.
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call = EICApp.getV2RestClient().getv2API().resendValidationEmail(EICApp.userID, EICApp.storeID);
                                    call.enqueue(new Callback<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>>() {
                                        @Override
                                        public void onResponse(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, retrofit2.Response<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> response) {
                                            if (getActivity() == null) return;
                                            // The popup stays open until the resend call returns,
                                            // and it is closed whether that call succeeds or
                                            // fails.
                                            dialog.dismiss();
                                            // A successful resend shows nothing more; only a
                                            // missing body or a code other than HTTP_CREATED shows
                                            // the error.
                                            if (response.body() == null || response.body().getCode() != EICApp.HTTP_CREATED) {
                                                Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<Void>> call, Throwable t) {
                                            if (getActivity() == null) return;
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        } else {
                            performAddToCart();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<com.jalleno.promoincloud.domain.repository.api.model.Response<UserControlResponse>> call, Throwable t) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            performAddToCart();
        }
    }

    /**
     * Adds the loaded offer to the cart of EICApp.selectedStore and adds one to the cart badge in
     * the menu.
     */
    private void performAddToCart() {
        // A click that comes before loadOffer has stored the offer is ignored silently.
        if (offer == null) return;
        OrderManagement om = OrderManagement.getInstance();
        StoreCart cart = om.getCart(EICApp.selectedStore);
        cart.getCartOffer().addOffer(offer);
        MenuItem actionCart = EICApp.menu.findItem(R.id.action_cart);
        TextView itemCountTV = (TextView) actionCart.getActionView()
                .findViewById(R.id.tv_item_count);

        // The badge text must be a plain integer, because Integer.parseInt throws otherwise; for
        // example "3" becomes "4", one per click.
        itemCountTV.setText("" + (Integer.parseInt(itemCountTV.getText().toString()) + 1));
        Toast.makeText(getActivity(), getString(R.string.element_added), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError() {
        if (getActivity() == null) return;
        MessageUtil.showShortMessage(getActivity(), getString(R.string.offer_error));
    }

    @Override
    public void showProgressDialog() {
        // The dialog is kept in the field so the matching hideProgressDialog call can find it.
        pd = DialogUtil.createProgressDialog(getActivity(), getString(R.string.loading_offer));
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.removeProgressDialog(pd);
    }

    /**
     * Fills the screen from the fetched offer and then stores it, which enables add-to-cart.
     */
    @Override
    public void loadOffer(Offer offer) {
        if (getActivity() == null) return;
        String text = "";

        Picasso.with(getActivity()).load(offer.getUrlImage()).into(imageIV);
        titleTV.setText(offer.getName());
        int discount = offer.getDiscount();
        // Prices are shown only when both price and real price are non-zero; with price 8, real
        // price 10 and discount 20, the old price reads "10.00 " plus the currency, struck
        // through, and the new price reads "8.00 " plus the currency.
        if (offer.getPrice() != 0 && offer.getRealPrice() != 0){
            priceLL.setVisibility(View.VISIBLE);
            if (discount != 0) {
                // String.format uses the default locale, so the decimal separator can be a comma.
                oldPriceTV.setText(String.format("%.2f " + Config.CURRENCY, offer.getRealPrice()));
                oldPriceTV.setPaintFlags(oldPriceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                oldPriceTV.setVisibility(View.GONE);
            }
            newPriceTV.setText(String.format("%.2f " + Config.CURRENCY, offer.getPrice()));
        }
        // The discount badge depends only on the discount, so it can appear even when the prices
        // are hidden.
        if (discount != 0) {
            discountRL.setVisibility(View.VISIBLE);
            discountTV.setText(getResources().getString(R.string.discount) + " " + discount + "%");
        }

        // The detail fields are joined with "<br>"; with first field "A", no second field and
        // third field "C", the text is "A<br>C". If the first field is empty, the text starts with
        // "<br>".
        if(!StringUtil.isNullOrVoid(offer.getFirstField())) {
            detailCV.setVisibility(View.VISIBLE);
            text = offer.getFirstField();
        }

        if(!StringUtil.isNullOrVoid(offer.getSecondField())) {
            detailCV.setVisibility(View.VISIBLE);
            text += "<br>"+offer.getSecondField();
        }

        if(!StringUtil.isNullOrVoid(offer.getThirdField())) {
            detailCV.setVisibility(View.VISIBLE);
            text += "<br>"+offer.getThirdField();
        }

        if(!StringUtil.isNullOrVoid(offer.getFourthField())) {
            detailCV.setVisibility(View.VISIBLE);
            text += "<br>"+offer.getFourthField();
        }

        // "30-11--0001" is treated as a placeholder date and not shown
        if(!StringUtil.isNullOrVoid(offer.getDateTo()) && !offer.getDateTo().equals("30-11--0001")) {
            detailCV.setVisibility(View.VISIBLE);
            text += "<br>"+getString(R.string.due_date_offer)+" " + offer.getDateTo();
        }

        if(!StringUtil.isNullOrVoid(offer.getConditions())) {
            conditionCV.setVisibility(View.VISIBLE);
            conditionTV.setText(offer.getConditions());
        }

        // Stored only after the views are filled, so add-to-cart works only once the screen shows
        // the offer.
        this.offer = offer;



        // The joined text is parsed as HTML, and LinkMovementMethod makes any links in it
        // clickable.
        if (!StringUtil.isNullOrVoid(text)) {
            detailTV.setText(Html.fromHtml(text));
            detailTV.setMovementMethod(LinkMovementMethod.getInstance());
            detailTV.setClickable(true);
        }
    }
}
