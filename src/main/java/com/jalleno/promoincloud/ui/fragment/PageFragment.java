/*
 * Shows one content page as a vertical stack of modules and acts as the view half of a presenter
 * pair. onCreateView builds a PagePresenterImpl around a GetPageImpl for the page id, clears the
 * LinearLayout and starts the fetch. The presenter then calls loadPage and the add methods, and
 * each add method appends one module view, so modules appear in the order they are called. Taps on
 * modules go back to the presenter, which calls the navigate methods to replace the activity's
 * fragment container. The moduleClicked flag lets only one navigation run until the page is
 * resumed or rebuilt, and one Timer drives every auto-scrolling gallery on the page.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.share.widget.LikeView;
import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.interactor.GetPageImpl;
import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.model.Store;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitBeaconAPIRepository;
import com.jalleno.promoincloud.executor.MainThreadExecutorImp;
import com.jalleno.promoincloud.executor.ThreadExecutor;
import com.jalleno.promoincloud.ui.adapter.GalleryPageAdapter;
import com.jalleno.promoincloud.ui.adapter.GridCatalogItemAdapter;
import com.jalleno.promoincloud.ui.adapter.OfferPageAdapter;
import com.jalleno.promoincloud.ui.presenter.PagePresenter;
import com.jalleno.promoincloud.ui.presenter.PagePresenterImpl;
import com.jalleno.promoincloud.ui.view.PageView;
import com.jalleno.promoincloud.util.CircleTransform;
import com.jalleno.promoincloud.util.DialogUtil;
import com.jalleno.promoincloud.util.ExpandableHeightGridView;
import com.jalleno.promoincloud.util.MessageUtil;
import com.jalleno.promoincloud.util.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link PageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PageFragment extends Fragment implements PageView {

    /**
     * Created again in each onCreateView, so it always refers to the current view; the interface
     * callbacks must not run before the first onCreateView.
     */
    PagePresenter pagePresenter;

    private static final String PAGE_ID = "pageId";
    private static final String BEACONS = "BEACONS";
    private static final String FROM_BEACON = "from_beacon";

    /**
     * Read from the arguments bundle in onCreate; GetPageImpl gets it in onCreateView to choose
     * which page to fetch.
     */
    private int pageId;
    private String[] beacons;
    /**
     * Slide counter shared by every RemindTask. Each tick of any slide show adds one to it, and
     * each pager shows the count modulo its own size.
     */
    int page = 0;
    /**
     * One Timer for all slide shows on this page; it is created lazily by pageSwitcher and
     * cancelled and cleared in onDestroyView.
     */
    Timer timer;
    /**
     * Set by the navigation methods so a second tap cannot start a second transition or intent;
     * onCreateView and onResume clear it.
     */
    private boolean moduleClicked = false;
    /**
     * Progress dialog shown only while navigateToBrowser resolves a link token to a page id;
     * onDestroyView removes it.
     */
    private ProgressDialog mProgress;
    private int mVideoID;
    private boolean mAlreadyLoaded = false;


    /**
     * Loading dialog for the presenter's page fetch, separate from mProgress; each
     * showProgressDialog overwrites it, so hideProgressDialog dismisses only the most recent one.
     */
    ProgressDialog pd;

    @InjectView(R.id.ll_page)
    LinearLayout pageLL;

    @InjectView(R.id.sv_page)
    ScrollView pageSV;

    public PageFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the id and beacons in the arguments bundle instead of fields, because the framework
     * keeps arguments when it recreates the fragment and onCreate reads them back from there.
     */
    public static PageFragment newInstance(int pageId, String[] beacons) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_ID, pageId);
        args.putStringArray(BEACONS, beacons);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, pageId keeps its default of 0 and beacons stays null.
        if (getArguments() != null) {
            pageId = getArguments().getInt(PAGE_ID);
            beacons = getArguments().getStringArray(BEACONS);
        }
        // Sets the shared application flag on every creation, so code that reads it sees that a
        // page, not the master catalog, is in front.
        EICApp.isMasterCatalog = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        // The presenter is wired to a background executor, a main-thread executor and a Retrofit
        // repository on the configured endpoint, so its callbacks into this view arrive on the UI
        // thread.
        pagePresenter = new PagePresenterImpl(this, new GetPageImpl(new ThreadExecutor(), new MainThreadExecutorImp(), new RetrofitBeaconAPIRepository(Endpoints.endpoint), pageId));

        // Injection must run before pageLL is used on the next line, because pageLL and pageSV are
        // assigned only by ButterKnife.
        ButterKnife.inject(this, v);

        // Clears any module views left in the layout before the new fetch starts appending fresh
        // ones.
        pageLL.removeAllViews();
        pagePresenter.getPageFromRepository();
        moduleClicked = false;
        mVideoID = View.generateViewId();
        // Without this, onPrepareOptionsMenu would not be called and the filter item would stay
        // visible.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Casts the host to BaseActivity, so this fragment can only live in an activity of that
        // type; otherwise the cast throws.
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).showFooter();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the presenter resumes, so returning from a pushed fragment or
        // an external intent makes the modules tappable again.
        pagePresenter.onResume();
        moduleClicked = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs when the view goes away so the link-lookup dialog does not outlive its window.
        Utils.removeProgressDialog(mProgress);
        // Cancelling stops every scheduled slide-show task at once. A cancelled Timer cannot take
        // new tasks, so it is cleared here and pageSwitcher builds a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void showError() {
        // Checked because the call can come from an asynchronous callback after the fragment has
        // left its activity, where getString and getActivity would fail.
        if (isAdded())
            MessageUtil.showShortMessage(getActivity(), getString(R.string.page_error));
    }

    @Override
    public void showProgressDialog() {
        pd = DialogUtil.createProgressDialog(getActivity(), getString(R.string.loading_page));
    }

    @Override
    public void hideProgressDialog() {
        if (pd != null) {
            DialogUtil.removeProgressDialog(pd);
        }
    }

    @Override
    public void finishActivity() {
        getActivity().finish();
    }

    @Override
    public void loadPage(Page page) {
        // The page arrives asynchronously; if the fragment is no longer attached, the page is
        // dropped and no modules are built.
        if (isAdded())
            pagePresenter.loadPage(page);
    }


    @Override
    public void initView(String backgroundColor) {
        // A null or empty color falls back to the builder's primary color; otherwise a hex string
        // without a hash is expected, for example "FF8800" becomes "#FF8800". Color.parseColor
        // throws IllegalArgumentException on anything it cannot parse.
        if (backgroundColor == null || backgroundColor.equals("")) {
            pageLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
            pageSV.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
        } else {
            pageLL.setBackgroundColor(Color.parseColor("#"+backgroundColor));
            pageSV.setBackgroundColor(Color.parseColor("#"+backgroundColor));
        }
    }

    @Override
    public void addHeaderBar(String image) {
        // Reuses the plain image module layout for the header bar; Picasso loads the image
        // asynchronously, so the view is appended before the picture shows.
        View view = getActivity().getLayoutInflater().inflate(R.layout.module_image, null, true);
        ImageView imageIV = (ImageView) view.findViewById(R.id.iv_image_module);
        Picasso.with(getActivity()).load(image).into(imageIV);
        pageLL.addView(view);
    }

    @Override
    public void addHeader(final Store store, String logoTextColor) {
        if (isAdded()) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_header, null, true);
            TextView storeNameTV = (TextView) view.findViewById(R.id.tv_store_name_det);
            TextView storeAddressTV = (TextView) view.findViewById(R.id.tv_store_address_det);
            TextView storeNote1TV = (TextView) view.findViewById(R.id.tv_store_note1);
            TextView storeNote2TV = (TextView) view.findViewById(R.id.tv_store_note2);
            ImageButton websiteIB = (ImageButton) view.findViewById(R.id.ib_website);
            ImageButton facebookIB = (ImageButton) view.findViewById(R.id.ib_facebook);
            ImageButton googleIB = (ImageButton) view.findViewById(R.id.ib_google);
            ImageButton twitterIB = (ImageButton) view.findViewById(R.id.ib_twitter);
            ImageButton youtubeIB = (ImageButton) view.findViewById(R.id.ib_youtube);
            ImageButton tripadvisorIB = (ImageButton) view.findViewById(R.id.ib_tripadvisor);
            ImageButton emailIB = (ImageButton) view.findViewById(R.id.ib_email);
            ImageButton phoneIB = (ImageButton) view.findViewById(R.id.ib_phone);
            ImageButton linkedinIB = (ImageButton) view.findViewById(R.id.ib_linkedin);
            ImageView storeIV = (ImageView) view.findViewById(R.id.iv_store_det);
            LikeView likeView = (LikeView) view.findViewById(R.id.ib_likeview);
            LinearLayout headerPageLL = (LinearLayout) view.findViewById(R.id.ll_header_page);


            // The header strip always uses the builder's primary color, whatever page background
            // initView chose.
            headerPageLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));


            storeNameTV.setText(store.getName());
            // The custom text color is optional; without it the layout's own text colors stay.
            if(logoTextColor!=null && !logoTextColor.equals("")){
                storeNameTV.setTextColor(Color.parseColor("#"+logoTextColor));
                storeNote1TV.setTextColor(Color.parseColor("#"+logoTextColor));
                storeNote2TV.setTextColor(Color.parseColor("#"+logoTextColor));
            }

            // CircleTransform crops the store photo to a circle before Picasso puts it in the
            // ImageView.
            Picasso.with(getActivity()).load(store.getFoto()).transform(new CircleTransform()).into(storeIV);
            // Joins four store fields into one line, for example address "Via Roma 1", cap
            // "00100", city "Roma", province "RM" gives "Via Roma 1 00100 Roma (RM)"; a null field
            // is printed as "null".
            String address = String.format("%s %s %s (%s)", store.getAddress(), store.getCap(), store.getCity(), store.getProvince());
            storeAddressTV.setText(address);
            storeNote1TV.setText(store.getNote1());
            storeNote2TV.setText(store.getNote2());

            if(logoTextColor!=null && !logoTextColor.equals("")){
                storeAddressTV.setTextColor(Color.parseColor("#"+logoTextColor));
            }
            // Each contact button is made visible and given a listener only when its store field
            // is neither null nor empty; the clicks are handed to the presenter along with the
            // stored value.
            if (store.getWebsite() != null && !store.getWebsite().equals("")) {
                websiteIB.setVisibility(View.VISIBLE);
                websiteIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToFacebook(store.getWebsite());
                    }
                });
            }

            if (store.getProfilefb() != null && !store.getProfilefb().equals("")) {
                facebookIB.setVisibility(View.VISIBLE);
                facebookIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToFacebook(store.getProfilefb());
                    }
                });
                // The like button is set up only when a Facebook profile exists; the profile value
                // is used as an Open Graph object id, with the count shown inline.
                likeView.setLikeViewStyle(LikeView.Style.STANDARD);
                likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
                likeView.setObjectIdAndType(store.getProfilefb(), LikeView.ObjectType.OPEN_GRAPH);
            }
            if (store.getGooglePlus() != null && !store.getGooglePlus().equals("")) {
                googleIB.setVisibility(View.VISIBLE);
                googleIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToGooglePlus(store.getGooglePlus());
                    }
                });
            }
            if (store.getProfiletw() != null && !store.getProfiletw().equals("")) {
                twitterIB.setVisibility(View.VISIBLE);
                twitterIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToTwitter(store.getProfiletw());
                    }
                });
            }
            if (store.getYoutubeChannel() != null && !store.getYoutubeChannel().equals("")) {
                youtubeIB.setVisibility(View.VISIBLE);
                youtubeIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToYoutube(store.getYoutubeChannel());
                    }
                });
            }
            if ( store.getTripadvisor() != null && !store.getTripadvisor().equals("")) {
                tripadvisorIB.setVisibility(View.VISIBLE);
                tripadvisorIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToTripadvisor(store.getTripadvisor());
                    }
                });
            }
            if (store.getEmail() != null && !store.getEmail().equals("")) {
                emailIB.setVisibility(View.VISIBLE);
                emailIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Email and phone also pass the current activity, because the presenter
                        // needs a context to start those actions.
                        pagePresenter.goToEmail(store.getEmail(), getActivity());
                    }
                });
            }
            if (store.getPhone() != null && !store.getPhone().equals("")) {
                phoneIB.setVisibility(View.VISIBLE);
                phoneIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToPhone(store.getPhone(), getActivity());
                    }
                });
            }
            if (store.getLinkedin() != null && !store.getLinkedin().equals("")) {
                linkedinIB.setVisibility(View.VISIBLE);
                linkedinIB.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToLinkedin(store.getLinkedin());
                    }
                });
            }
            pageLL.addView(view);
        }
    }

    @Override
    public void addFooterMap(String image) {
        // These views are looked up in the activity's layout, not the fragment's, because the map
        // panel and its footer button belong to the host activity.
        final ImageView imageView = (ImageView) getActivity().findViewById(R.id.iv_map);
        ImageButton mapButton = (ImageButton) getActivity().findViewById(R.id.ib_map_footer);
        mapButton.setVisibility(View.VISIBLE);
        final SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
        // Turns on the sliding panel so the user can pull up the map; removeFooterMap turns it off
        // again.
        slidingUpPanelLayout.setEnabled(true);
        Callback imageLoadedCallback = new Callback() {
            @Override
            public void onSuccess() {
                // Zoom and pan are attached only after the image has loaded, so the attacher works
                // on the loaded drawable; a load error leaves the map as a plain, non-zoomable
                // view.
                new PhotoViewAttacher(imageView);
            }

            @Override
            public void onError() {

            }
        };
        Picasso.with(getActivity()).load(image).into(imageView, imageLoadedCallback);
    }

    @Override
    public void removeFooterMap() {
        ImageButton mapButton = (ImageButton) getActivity().findViewById(R.id.ib_map_footer);
        mapButton.setVisibility(View.GONE);
        SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
        slidingUpPanelLayout.setEnabled(false);
    }


    @Override
    public void addTextModule(String text) {
        // Checks for a null activity instead of isAdded; the same guard appears in the other
        // content modules that follow.
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_text, null, true);
            TextView textTV = (TextView) view.findViewById(R.id.tv_text_module);
            // The text is parsed as HTML, and LinkMovementMethod on the next line makes its
            // anchors tappable instead of plain styled text.
            textTV.setText(Html.fromHtml(text));
            textTV.setMovementMethod(LinkMovementMethod.getInstance());
            pageLL.addView(view);
        }
    }

    @Override
    public void addImageModule(String imageUrl, final String imageLink) {
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_image, null, true);
            ImageView imageIV = (ImageView) view.findViewById(R.id.iv_image_module);
            // A click listener is added only for a non-empty link, and the click goes through
            // navigateToBrowser, so the one-navigation guard applies to images too.
            if (imageLink != null && !imageLink.equals("")) {
                imageIV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToBrowser(imageLink);
                    }
                });
            }
            Picasso.with(getActivity()).load(imageUrl).into(imageIV);
            pageLL.addView(view);
        }
    }

    @Override
    public void addGalleryModule(List<String> imageUrls) {
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_image_gallery, null, true);
            ViewPager galleryVP = (ViewPager) view.findViewById(R.id.vp_gallery);
            List<Fragment> fragments = new ArrayList<>();
            // One GalleryFragment per URL, in list order, with an empty second argument.
            for (String s : imageUrls) {
                GalleryFragment galleryFragment = GalleryFragment.newInstance(s, "");
                fragments.add(galleryFragment);
            }
            // Uses this fragment's own fragment manager for the pager's child pages.
            galleryVP.setAdapter(new GalleryPageAdapter(getFragmentManager(), fragments));
            pageLL.addView(view);
            // Advances the pager every 3 seconds, cycling through imageUrls.size() slides.
            pageSwitcher(3, galleryVP, imageUrls.size());
        }
    }

    @Override
    public void addMultipleOfferModule(List<Offer> offers) {
        if (getActivity() != null) {
            // Inflating with pageLL as parent but not attaching gives the view layout params from
            // pageLL before addView appends it.
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_offer_gallery, pageLL, false);
            ViewPager offerVP = (ViewPager) view.findViewById(R.id.vp_offer);
            List<Fragment> fragments = new ArrayList<>();
            for (final Offer offer : offers) {
                OfferGalleryFragment offerFragment = OfferGalleryFragment.newInstance(offer.getDiscount(),
                        offer.getPrice(), offer.getRealPrice(), offer.getName(), offer.getUrlImage());
                // Each fragment's listener captures its own offer, so a tap on any slide asks the
                // presenter for that offer's id.
                offerFragment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pagePresenter.goToOffer(offer.getId());
                    }
                });
                fragments.add(offerFragment);
            }
            offerVP.setAdapter(new OfferPageAdapter(getFragmentManager(), fragments));
            pageLL.addView(view);
            // Rotates the offer slides on the same shared timer, with 3 seconds per slide.
            pageSwitcher(3, offerVP, offers.size());
        }
    }

    @Override
    public void addSingleOfferModule(final Offer offer) {
        if (getActivity() != null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_offer, null, true);
            TextView discountOfferTV = (TextView) view.findViewById(R.id.tv_discount_offer);
            ImageView offerImage1IV = (ImageView) view.findViewById(R.id.iv_offer_image_1);
            TextView offerTitleTV = (TextView) view.findViewById(R.id.tv_offer_title);
            TextView oldPriceOfferTV = (TextView) view.findViewById(R.id.tv_old_price_offer);
            TextView newPriceOfferTV = (TextView) view.findViewById(R.id.tv_new_price_offer);

            // If either price is zero, all three price views are hidden and only the title and
            // image stay.
            if (offer.getPrice() == 0 || offer.getRealPrice() == 0) {
                newPriceOfferTV.setVisibility(View.GONE);
                discountOfferTV.setVisibility(View.GONE);
                oldPriceOfferTV.setVisibility(View.GONE);
            } else {
                // With a discount, for example discount 20, real price 50 and price 40, the views
                // show "20%", a struck-through "50.00" and "40.00", each followed by the
                // configured currency. The decimal separator follows the default locale. With no
                // discount, only the new price is shown.
                if (offer.getDiscount() != 0) {
                    discountOfferTV.setText(offer.getDiscount() + "%");
                    oldPriceOfferTV.setText(String.format("%.2f " + Config.CURRENCY, offer.getRealPrice()));
                    oldPriceOfferTV.setPaintFlags(oldPriceOfferTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    discountOfferTV.setVisibility(View.GONE);
                    oldPriceOfferTV.setVisibility(View.GONE);
                }
                newPriceOfferTV.setText(String.format("%.2f " + Config.CURRENCY, offer.getPrice()));
            }

            offerTitleTV.setText(offer.getName());
            Picasso.with(getActivity()).load(offer.getUrlImage()).into(offerImage1IV);
            // The whole card, not just the image, leads to the offer.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagePresenter.goToOffer(offer.getId());
                }
            });
            pageLL.addView(view);
        }
    }

    @Override
    public void addCatalogModule(final Catalog catalog, List<Item> items, boolean explode, String backgroundColor, String textColor) {
        // In exploded mode, the catalog's items are laid out inline as a grid; otherwise a single
        // button opens the catalog.
        if (explode) {
            ExpandableHeightGridView gv = new ExpandableHeightGridView(getActivity());
            // At most three columns: 2 items give 2 columns, while 5 items give 3 columns in 2
            // rows.
            if (items.size() > 2)
                gv.setNumColumns(3);
            else
                gv.setNumColumns(items.size());
            gv.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            gv.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            gv.setAdapter(new GridCatalogItemAdapter(items, getActivity(), backgroundColor, textColor));
            // Expanded mode lets the grid take the height of all its rows, so inside the
            // ScrollView it does not scroll by itself.
            gv.setExpanded(true);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    // The item is read from the adapter at the tapped position, and only its id is
                    // sent to the presenter.
                    final Item item = (Item) parent.getAdapter().getItem(position);
                    pagePresenter.goToItem(item.getId());
                }
            });
            pageLL.addView(gv);
        } else {
            View view = getActivity().getLayoutInflater().inflate(R.layout.module_catalog, null, true);
            Button catalogButton = (Button) view.findViewById(R.id.btn_catalog);
            catalogButton.setText(catalog.getTitle());
            // The catalog button always uses the builder's secondary color and ignores the colors
            // passed in.
            catalogButton.setBackgroundColor(Color.parseColor(BuilderUtils.secondaryColor));
            catalogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pagePresenter.goToCatalog(catalog.getId());
                }
            });
            pageLL.addView(view);
        }
    }

    @Override
    public void navigateToItem(int itemId, boolean showPlusButton) {
        // Replaces the activity's container and adds the change to the back stack, so Back returns
        // to this page; unlike navigateToOffer, it is not guarded by moduleClicked.
        ItemFragment itemFragment = ItemFragment.newInstance(itemId, showPlusButton);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, itemFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void addVideoModule(ArrayList<String> videoUrls) {
        if(videoUrls != null && !videoUrls.isEmpty()) {
            LinearLayout container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.module_youtube, null, true);
            // A new runtime id is needed because the transaction finds its container by id, and
            // several video modules on one page must not share one.
            container.setId(View.generateViewId());
            // The container is added to the page before the commit, so a view with that id is in
            // the hierarchy when the transaction runs.
            pageLL.addView(container);
            YoutubeFragment fragment = YoutubeFragment.newInstance(videoUrls);
            // Uses the activity's fragment manager and no back stack, so the video fragment lives
            // alongside this page rather than replacing it.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(container.getId(), fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.commit();
        }
    }

    @Override
    public void navigateToCatalog(int catalogId, boolean showPlusButton) {
        // Same replace-and-back-stack navigation as navigateToItem, with false as the second
        // factory argument.
        CatalogFragment catalogFragment = CatalogFragment.newInstance(catalogId, false, showPlusButton);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, catalogFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void navigateToOffer(int offerId, boolean showPlusButton) {
        // Only the first call after a reset navigates; later calls do nothing until onResume or
        // onCreateView clears the flag.
        if (!moduleClicked) {
            moduleClicked = true;
            OfferFragment offerFragment = OfferFragment.newInstance(offerId, showPlusButton);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, offerFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }


    /**
     * Schedules a new task at a fixed rate on the shared Timer, starting at once, with a period of
     * seconds × 1000 ms, so 3 gives 3000 ms. Every call adds a task, and all of them stop together
     * when onDestroyView cancels the timer.
     */
    public void pageSwitcher(int seconds, ViewPager viewPager, int num) {
        if (timer == null)
            timer = new Timer(); // At this line a new Thread will be created, shared by the page's slide shows
        timer.scheduleAtFixedRate(new RemindTask(viewPager, num), 0, seconds * 1000);
    }

    /**
     * Inner, non-static task, so it reads the fragment's shared page counter and its getActivity.
     */
    class RemindTask extends TimerTask {

        private ViewPager viewPager;
        private int max;

        public RemindTask(ViewPager viewPager, int max) {
            this.viewPager = viewPager;
            this.max = max;
        }

        @Override
        public void run() {
            // run is called on the Timer's thread. A tick while the fragment is detached is
            // skipped, and the rest is posted to the UI thread because a ViewPager may only be
            // changed there.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses the counter's value and then adds one, so one pager of 3 slides
                            // shows 0, 1, 2, 0 and so on. When two pagers share the counter, each
                            // one sees only every other value. An exception from this step is
                            // logged and the task keeps running.
                            viewPager.setCurrentItem(page++ % max);
                        } catch (Exception e) {
                            Log.e("PageFragment", e.getMessage());
                        }
                    }
                });
            }
        }
    }


    @Override
    public void navigateToBrowser(final String url) {
        if (!moduleClicked) {
            moduleClicked = true;
            String tmpURL = url;
            if (!tmpURL.startsWith("http://") && !tmpURL.startsWith("https://")) {
                tmpURL = "http://" + tmpURL;
            }
            // Links to other app pages are opened in-app by resolving their token to a page id
            if (tmpURL.contains("page") && (tmpURL.contains("promoincloud"))) {
                // The token is the last segment after splitting on "/". Java's split drops
                // trailing empty strings, so a URL ending in a slash still gives the segment
                // before it.
                String[] elems = tmpURL.split("/");
                String token = elems[elems.length - 1];
                Call<Response<Integer>> getPageID = EICApp.getRestClient().getBicAPI().getPageId(token);

                // The dialog is shown before the request is queued, and both callbacks dismiss it.
                mProgress = Utils.createProgressDialog(getActivity(),
                        getActivity().getString(R.string.loading));
                getPageID.enqueue(new retrofit2.Callback<Response<Integer>>() {
                    @Override
                    public void onResponse(Call<Response<Integer>> call, retrofit2.Response<Response<Integer>> response) {
                        // The callback can arrive after the fragment has left its activity;
                        // returning early keeps the code from touching the dialog or starting a
                        // transaction for a page that is gone.
                        if (!isAdded()) return;
                        mProgress.dismiss();
                        // Opens the resolved page with an empty beacon array; a missing body or
                        // missing data is shown as the generic page error.
                        if (response.body() != null && response.body().getData() != null)
                            goToPage(response.body().getData(),new String[0]);
                        else
                            showError();
                    }

                    @Override
                    public void onFailure(Call<Response<Integer>> call, Throwable t) {
                        if (!isAdded()) return;
                        mProgress.dismiss();
                        showError();
                    }
                });
            }
            else {
                // All other URLs are sent to whatever app handles ACTION_VIEW for them.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(tmpURL));
                startActivity(i);
            }

        }
    }

    /**
     * super is not called; on recreation, the arguments bundle still supplies pageId and beacons,
     * so onCreateView fetches the page again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved
    }


    @Override
    public void openPageInBrowser(String url, boolean isExternalBrowser) {
        if (!moduleClicked && getActivity() != null) {
            moduleClicked = true;
            // The in-app browser replaces this page without adding to the back stack. The external
            // path starts the intent and then presses Back, removing this page from the host.
            if (!isExternalBrowser) {
                WebViewFragment fragment = WebViewFragment.newInstance(url);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_container, fragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Pushes a new PageFragment for the given id onto the back stack, so Back returns to the page
     * holding the link.
     */
    public void goToPage(int pageId, String[] beacons) {
        PageFragment pageFragment = PageFragment.newInstance(pageId, beacons);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, pageFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack(null);
        transaction.commit();
    }

     @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The filter action is hidden while a page is shown; this depends on the menu containing
        // that item.
        menu.findItem(R.id.action_filter).setVisible(false);
    }
}
