/*
 * Shows one item's details and lets the user share it on Facebook, add it to the cart, or leave
 * for a mail, dial, web, page, catalog or image screen. onCreateView binds the views and hands
 * this fragment, as its ItemView, to an ItemPresenterImpl. That presenter wraps a GetItemImpl
 * interactor built with the item id taken from the arguments. loadItem fills the layout and stores
 * the item and its image URL, which performAddToCart and the share action read later. When
 * Config.SELLER_APP is false and the email is unvalidated, adding to the cart first asks the
 * server for the user's validation status.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.interactor.GetItemImpl;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.UserControlResponse;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitBeaconAPIRepository;
import com.jalleno.promoincloud.executor.MainThreadExecutorImp;
import com.jalleno.promoincloud.executor.ThreadExecutor;
import com.jalleno.promoincloud.ui.presenter.ItemPresenter;
import com.jalleno.promoincloud.ui.presenter.ItemPresenterImpl;
import com.jalleno.promoincloud.ui.view.ItemView;
import com.jalleno.promoincloud.util.CircleTransform;
import com.jalleno.promoincloud.util.DialogUtil;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ItemFragment#newInstance} factory method to
 * create an instance of this fragment.
 * Used to show detailed information about an Item
 */
public class ItemFragment extends Fragment implements ItemView {
    /**
     * Argument keys written by newInstance and read back in onCreate and onCreateView.
     */
    private static final String ITEM_ID = "item_id";
    private static final String SHOW_PLUS_BUTTON = "show_plus_button";
    @InjectView(R.id.iv_item)
    ImageView itemIV;
    @InjectView(R.id.tv_item_title)
    TextView itemTitleTV;
    @InjectView(R.id.tv_item_desc)
    TextView itemDescTV;
    @InjectView(R.id.tv_item_conditions)
    TextView itemConditionsTV;
    @InjectView(R.id.cv_item_condition)
    CardView itemConditionCV;
    @InjectView(R.id.cv_item_desc)
    CardView itemDescCV;
    @InjectView(R.id.tv_item_price)
    TextView itemPriceTV;
    @InjectView(R.id.ll_item_price)
    LinearLayout itemPriceLL;
    @InjectView(R.id.btn_add_item_cart)
    ImageButton addItemBTN;
    /**
     * Receives the Facebook results forwarded from onActivityResult, so the share dialog can
     * complete.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    ItemPresenter itemPresenter;
    /**
     * Item-load progress dialog: created in showProgressDialog and handed back to DialogUtil in
     * hideProgressDialog.
     */
    ProgressDialog pd;
    /**
     * The Id for this item
     */
    private
    int itemId;
    /**
     * Item image url for Facebook sharing
     */
    private
    String imageUrl;
    /**
     * Read from the arguments in onCreateView. When false, the add button is hidden, and the value
     * is also passed on to any CatalogFragment opened from here.
     */
    private
    boolean mShowPlusButton;
    /**
     * The item that we want to display
     */
    private
    Item item;
    private
    Menu menu;

    /**
     * Create a new Fragment with all the necessary parameters
     *
     * @param itemId         Item id for current item
     * @param showPlusButton Defines if the add-to-cart button is shown
     * @return The Fragment with the parameters
     */
    public static ItemFragment newInstance(int itemId, boolean showPlusButton) {
        ItemFragment fragment = new ItemFragment();
        Bundle args = new Bundle();
        args.putInt(ITEM_ID, itemId);
        args.putBoolean(SHOW_PLUS_BUTTON, showPlusButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, itemId keeps its default of 0, and that is the id the interactor is
        // built with.
        if (getArguments() != null) {
            itemId = getArguments().getInt(ITEM_ID);
        }

        // The share dialog is constructed with this fragment, so its activity results come back
        // through this fragment's onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here: the share entry comes from a menu built elsewhere, and this
        // method only makes it visible and attaches the handler.
        MenuItem share = menu.findItem(R.id.action_share);
        share.setVisible(true);
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // If the Facebook dialog cannot show link content, the tap does nothing. Title and
                // description are read from the text views at tap time, so before loadItem runs
                // they hold whatever the layout sets.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content;
                    // The image is attached only when loadItem stored a real image URL.
                    // Placeholder images leave imageUrl null, and the link is shared without a
                    // picture. The content URL is a landing page path ending in the app's package
                    // name.
                    if (imageUrl != null && !imageUrl.equals("")) {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(itemTitleTV.getText().toString()) // Item title as title
                                .setContentDescription(itemDescTV.getText().toString()) // Item description as description
                                .setContentUrl(Uri.parse("https://lp.landing.example/page/" + getActivity().getApplicationContext().getPackageName()))
                                .setImageUrl(Uri.parse(imageUrl)) // Item image url as image
                                .build();
                    } else {
                        content = new ShareLinkContent.Builder()
                                .setContentTitle(itemTitleTV.getText().toString()) // Item title as title
                                .setContentDescription(itemDescTV.getText().toString()) // Item description as description
                                .setContentUrl(Uri.parse("https://lp.landing.example/page/" + getActivity().getApplicationContext().getPackageName()))
                                .build();
                    }
                    shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
                }
                // Returning false leaves the click unconsumed, so the normal menu handling still
                // continues after the share dialog opens.
                return false;
            }
        });
    }

    /**
     * Set by the first onCreateView. Together with a saved state, it marks any later view creation
     * as a re-creation.
     */
    private

    boolean mAlreadyLoaded = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v;

        // On re-creation (a restored state, or a second onCreateView on the same instance), the
        // top back-stack entry is popped and a null view is returned instead of reloading. For
        // example, coming back to this instance after goToPage finds mAlreadyLoaded true and pops
        // again.
        if (savedInstanceState != null || mAlreadyLoaded) {
            getActivity().getSupportFragmentManager().popBackStack();
            v = null;
        } else {

            mAlreadyLoaded = true;
            v = inflater.inflate(R.layout.fragment_item, container, false);

            ButterKnife.inject(this, v);

            // We create the presenter, it needs:
            // The view (this), the interactor which is a GetItemImpl, and it needs the Endpoint to make the HTTP request
            itemPresenter = new ItemPresenterImpl(this,
                    new GetItemImpl(new ThreadExecutor(), new MainThreadExecutorImp(), new RetrofitBeaconAPIRepository(Endpoints.endpoint), itemId));
            // While an item is shown, the global master-catalog flag is cleared and the filter
            // action in the shared EICApp.menu is hidden.
            EICApp.isMasterCatalog = false;

            MenuItem filter = EICApp.menu.findItem(R.id.action_filter);
            filter.setVisible(false);

            // Then we fetch the item
            itemPresenter.getItemFromRepository();

            mShowPlusButton = getArguments().getBoolean(SHOW_PLUS_BUTTON);

            if (!mShowPlusButton) {
                addItemBTN.setVisibility(View.GONE);
            }

            ((BaseActivity) getActivity()).showFooter();
        }
        return v;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter is hidden again on every menu preparation, so it stays hidden after the menu
        // is invalidated and rebuilt.
        MenuItem filter = menu.findItem(R.id.action_filter);

        filter.setVisible(false);
    }

    @OnClick(R.id.btn_add_item_cart)
    public void onClickAddToCart() {
        // Only non-seller builds with an unvalidated email go through the server check. Every
        // other case adds the item at once.
        if (!Config.SELLER_APP && !EICApp.emailValidated) {
            // This local pd shadows the field, so the loading dialog stays separate from the
            // item-load dialog.
            final ProgressDialog pd = Utils.createProgressDialog(getActivity(), getActivity().getString(R.string.loading));
            Call<Response<UserControlResponse>> userControl = EICApp.getV2RestClient().getv2API().getUserControl(EICApp.userID, EICApp.storeID);
            userControl.enqueue(new Callback<Response<UserControlResponse>>() {
                @Override
                public void onResponse(Call<Response<UserControlResponse>> call, retrofit2.Response<Response<UserControlResponse>> response) {
                    if (getActivity() == null) return;
                    pd.dismiss();

                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        // A day count of zero or more means validation is still pending. The user
                        // gets a warning popup whose confirm button asks the server to resend the
                        // email, and nothing is added. For example, num_day_validation 0 shows the
                        // popup, while -1 adds to the cart.
                        if (response.body().getData().num_day_validation >= 0) {
                            final SweetAlertDialog dialog = Utils.createPopup(getString(R.string.warning), getString(R.string.control_validate_email), getString(R.string.resend_validation_email), getActivity());

                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {

                                    Call<Response<Void>> call = EICApp.getV2RestClient().getv2API().resendValidationEmail(EICApp.userID, EICApp.storeID);

                                    call.enqueue(new Callback<Response<Void>>() {
                                        @Override
                                        public void onResponse(Call<Response<Void>> call, retrofit2.Response<Response<Void>> response) {
                                            if (getActivity() == null) return;
                                            // The popup closes whatever the outcome. Only a
                                            // failure or a code other than HTTP_CREATED adds a
                                            // network error toast.
                                            dialog.dismiss();

                                            if (response.body() == null || response.body().getCode() != EICApp.HTTP_CREATED) {
                                                Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Response<Void>> call, Throwable t) {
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
                        // An empty body or a code other than HTTP_CREATED means the status is
                        // unknown, so the item is not added and a network error is shown.
                        Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Response<UserControlResponse>> call, Throwable t) {
                    if (getActivity() == null) return;
                    pd.dismiss();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            performAddToCart();
        }
    }

    private void performAddToCart() {
        // Taps before loadItem has stored the item are ignored.
        if (item == null) return;
        OrderManagement om = OrderManagement.getInstance();
        // The item goes into the cart of the store currently selected in EICApp.
        om.getCart(EICApp.selectedStore).getCartItem().addItem(item);

        MenuItem cartItem = EICApp.menu.findItem(R.id.action_cart);
        TextView cartTV = (TextView) cartItem.getActionView().findViewById(R.id.tv_item_count);
        // The badge count lives only in the cart action view's text: it is parsed, incremented and
        // written back, so "3" becomes "4". It is not recomputed from the cart, and the text must
        // be a plain integer for parseInt to succeed.
        int cartCount = Integer.parseInt(cartTV.getText().toString());
        cartCount++;
        cartTV.setText(cartCount + "");

        Toast.makeText(getActivity(), getString(R.string.element_added), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError() {
        // Needed because getString and the message require an attached activity.
        if (getActivity() == null) return;
        MessageUtil.showShortMessage(getActivity(), getString(R.string.page_error));
    }

    @Override
    public void showProgressDialog() {
        // The dialog is kept in pd so that hideProgressDialog removes the same instance.
        pd = DialogUtil.createProgressDialog(getActivity(), getString(R.string.loading_item));
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.removeProgressDialog(pd);
    }

    @Override
    public void loadItem(Item item) {
        if (getActivity() == null) return;
        // If the image URL contains noimg.png, the image view is hidden and imageUrl stays unset.
        // Real images are kept for sharing and drawn with a circular crop.
        if (!item.getImage().contains("noimg.png")) {
            imageUrl = item.getImage();
            Picasso.with(getActivity()).load(item.getImage()).transform(new CircleTransform()).into(itemIV);
        } else {
            itemIV.setVisibility(View.GONE);
        }
        itemTitleTV.setText(item.getName());

        // Description and conditions are HTML. Each card is shown only for non-empty text, and the
        // link movement method makes links inside the text tappable. Null or empty text leaves the
        // card at its layout visibility.
        if (item.getDescription() != null && !item.getDescription().equals("")) {
            itemDescCV.setVisibility(View.VISIBLE);
            itemDescTV.setText(Html.fromHtml(item.getDescription()));
            itemDescTV.setClickable(true);
            itemDescTV.setMovementMethod(LinkMovementMethod.getInstance());

        }

        if (item.getConditions() != null && !item.getConditions().equals("")) {
            itemConditionCV.setVisibility(View.VISIBLE);
            itemConditionsTV.setText(Html.fromHtml(item.getConditions()));
            itemConditionsTV.setClickable(true);
            itemConditionsTV.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // A price of exactly 0 leaves the price row at its layout visibility. Other prices get two
        // decimals plus the configured currency in the default locale, so 4.5 becomes "4.50 "
        // followed by Config.CURRENCY.
        if (item.getPrice() != 0) {
            itemPriceLL.setVisibility(View.VISIBLE);
            itemPriceTV.setText(String.format("%.2f " + Config.CURRENCY, item.getPrice()));
        }

        // Stored after the views are filled. performAddToCart treats a null item as not yet
        // loaded.
        this.item = item;
    }

    @Override
    public void sendMail(String to) {

        // Opens a mail composer addressed to the recipient, then leaves this screen with back
        // navigation. call and external links in goToUrl follow the same start-then-back pattern.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri
                .fromParts("mailto", to, null));

        startActivity(emailIntent);
        getActivity().onBackPressed();
    }

    @Override
    public void goToUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        // URLs containing both marker words are treated as in-app pages, and their last path
        // segment is the token used to look up the page id. String.split drops trailing empty
        // strings, so ".../page/abc" and ".../page/abc/" both give "abc". Here the fragment opens
        // the page instead of going back.
        if (url.contains("page") && url.contains("promoincloud")) {
            String[] elems = url.split("/");
            String token = elems[elems.length - 1];

            // Retrieve page ID and load the page

            Call<Response<Integer>> getPageID = EICApp.getRestClient().getBicAPI().getPageId(token);

            getPageID.enqueue(new Callback<Response<Integer>>() {
                @Override
                public void onResponse(Call<Response<Integer>> call, retrofit2.Response<Response<Integer>> response) {
                    if (getActivity() == null) return;
                    // Only the code HTTP_CREATED carries a usable page id. Anything else shows the
                    // generic page error.
                    if (response.body() != null && response.body().getCode() == EICApp.HTTP_CREATED) {
                        goToPage(response.body().getData());
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<Response<Integer>> call, Throwable t) {
                    showError();
                }
            });
        } else {
            // Any other URL goes to an external viewer, and this screen is left with back
            // navigation.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
            getActivity().onBackPressed();
        }
    }

    /**
     * PageFragment gets a null second argument. When back navigation later re-creates this
     * fragment's view, onCreateView finds mAlreadyLoaded set and pops the back stack instead of
     * redrawing.
     */
    public void goToPage(int pageId) {
        PageFragment pageFragment = PageFragment.newInstance(pageId, null);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.fragment_container, pageFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void goToCatalog(int catalogId) {
        // The catalog gets false as its second flag and inherits this screen's add-button setting.
        CatalogFragment catalogFragment = CatalogFragment.newInstance(catalogId, false, mShowPlusButton);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.fragment_container, catalogFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void call(String num) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", num, null));
        startActivity(intent);
        getActivity().onBackPressed();
    }

    @Override
    public void goToImage(String image) {
        // Uses this fragment's own fragment manager, whereas goToPage and goToCatalog go through
        // the activity's manager.
        FragmentManager fg = getFragmentManager();
        Fragment imageFragment = ImageFragment.newInstance(image);
        FragmentTransaction transaction = fg.beginTransaction();
        transaction.replace(R.id.fragment_container, imageFragment);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Facebook share dialog report its outcome through the callback
        // manager created in onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
