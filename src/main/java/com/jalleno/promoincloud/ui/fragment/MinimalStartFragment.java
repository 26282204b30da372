/*
 * Builds the start screen: a slider gallery, up to three main buttons, a sliding layer of extra
 * buttons, a cart badge, a logo and a language icon. onCreateView inflates and binds the layout,
 * initialises AppBuilder, subscribes this fragment and requests the home buttons and slides. The
 * answers arrive through the two subscriber methods, which fill the buttons and start a Timer that
 * advances the gallery. Those methods read the inflated view and the bound fields, so they depend
 * on onCreateView having run first. onResume repeats the requests, so a first display issues each
 * request twice.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.HomeButtonsEvent;
import com.jalleno.builder.events.SliderEvent;
import com.jalleno.builder.model.BuilderButton;
import com.jalleno.builder.model.BuilderSlide;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.ui.adapter.GalleryPageAdapter;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.wunderlist.slidinglayer.SlidingLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that shows the start screen with configurable buttons
 */
public class MinimalStartFragment extends Fragment {

    /**
     * Root of the inflated layout. homeButtons looks up the button views by name under it.
     */
    View view;
    /**
     * Picasso holds its targets only weakly, so this list keeps each pending button image target
     * reachable until the load finishes. homeButtons clears it at the start of each refill.
     */
    List<Target> mPicassoTargets;
    /**
     * The Timer that pages the gallery. It is replaced on each slider event and cancelled when the
     * view is destroyed.
     */
    Timer timer;
    /**
     * Kept in a field so the logo target stays reachable while Picasso loads into it.
     */
    Target mToolbarTarget;
    /**
     * Shared by every button image callback, so it only ever holds the most recently scaled icon.
     */
    BitmapDrawable drawable;
    /**
     * Side of each button icon in dp. It is multiplied by screen density; at density 3, 48 gives a
     * 144 px square.
     */
    public static final int HOME_BUTTON_SIZE = 48;

    @InjectView(R.id.ll_start) RelativeLayout startLL;
    @InjectView(R.id.rl_slider) RelativeLayout sliderRL;
    @InjectView(R.id.iv_slide) ImageView slideIV;
    @InjectView(R.id.vp_gallery) ViewPager galleryVP;
    @InjectView(R.id.slidingLayer) SlidingLayer slidingLayer;
    @InjectView(R.id.rl_sliding_layer_button) RelativeLayout slidingLayerButtonRL;
    @InjectView(R.id.sliding_layer_button) ImageView slidingLayerBTN;
    @InjectView(R.id.ll_button_list) LinearLayout buttonListLL;
    @InjectView(R.id.iv_hamburger) ImageView hamburgerIV;
    @InjectView(R.id.iv_language) ImageView languageIV;
    @InjectView(R.id.fl_cart) FrameLayout cartFL;
    @InjectView(R.id.tv_item_count) TextView itemCountTV;
    @InjectView(R.id.iv_logo) ImageView logoIV;
    @InjectView(R.id.rl_hidden_layer) RelativeLayout hiddenLayerRL;
    @InjectView(R.id.start_live_roller_container) FrameLayout liveRollerContainerFL;

    /**
     * Page index that the timer last moved to. It is not reset when a new slide list arrives.
     */
    private int currentSlide = 0;

    public static MinimalStartFragment newInstance() {
        return new MinimalStartFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to container; the fragment manager attaches
        // it.
        view = inflater.inflate(R.layout.fragment_start_minimal, container, false);
        ButterKnife.inject(this, view);

        // Loads BuilderUtils state before its module flags and colours are read below and in
        // onViewCreated.
        BuilderUtils.deserialize();

        AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
        // Subscribing comes before the requests so their result events can reach homeButtons and
        // slider.
        AppBuilder.subscribeToAppBuilder(this);

        mPicassoTargets = new ArrayList<>();

        AppBuilder.getInstance().requestHomeButtons(Config.LANGUAGE);
        AppBuilder.getInstance().requestSlider();
        ((BaseActivity)getActivity()).subscribeToProximityEvents(this);

        ((BaseActivity) getActivity()).hideToolbar();

        // The live roller child fragment is always added. The module flag below only decides
        // whether its container is visible.
        Fragment liveRoller = LiveRollerFragment.newInstance();
        FragmentTransaction liveT = getChildFragmentManager().beginTransaction();
        liveT.add(R.id.start_live_roller_container, liveRoller);
        liveT.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        liveT.commit();
        if (BuilderUtils.module_bc_active)
            liveRollerContainerFL.setVisibility(View.VISIBLE);
        else
            liveRollerContainerFL.setVisibility(View.GONE);

        // Returning true makes the button list consume touches that reach it directly, so they are
        // not passed on to any view beneath it. Child buttons still receive their own touches
        // first.
        buttonListLL.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity) getActivity()).hideFooter();
        setToolbar();

        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        buttonListLL.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
        slidingLayerButtonRL.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                toggleSlidingLayer();
            }
        });

        // The alpha of 150 out of 255 makes the circle partly transparent. The tint is then
        // applied in whichever way the loaded drawable type supports; any other type keeps its own
        // colour.
        Drawable circle = ContextCompat.getDrawable(getContext(),R.drawable.user_circle);
        circle.setAlpha(150);

        if (circle instanceof ShapeDrawable) {
            ((ShapeDrawable)circle).getPaint().setColor(Color.parseColor(BuilderUtils.secondaryColor));
        } else if (circle instanceof GradientDrawable) {
            ((GradientDrawable)circle).setColor(Color.parseColor(BuilderUtils.secondaryColor));
        } else if (circle instanceof ColorDrawable) {
            ((ColorDrawable)circle).setColor(Color.parseColor(BuilderUtils.secondaryColor));
        }

        slidingLayerButtonRL.setBackground(circle);

        // Concatenating with an empty string turns the int count into text.
        itemCountTV.setText("" + OrderManagement.getInstance().getItemsCount());

        if (!BuilderUtils.module_om_active)
            cartFL.setVisibility(View.GONE);

        languageIV.setImageDrawable(ResourcesCompat.getDrawable(getResources(), EICApp.getLanguageFlag(Config.LANGUAGE), null));
        languageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).showLanguageSelection();
            }
        });

        // The icon is shown only when the language module is on and more than one language exists;
        // otherwise it keeps the visibility set in the layout.
        if (BuilderUtils.module_ml_active && BuilderUtils.languages.size() > 1)
            languageIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseActivity)getActivity()).hideToolbar();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity)getActivity()).showToolbar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the page task so it no longer posts page changes for a view that has been torn
        // down.
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the builder state and subscribes again before re-requesting, so the buttons and
        // slides are rebuilt each time the fragment resumes.
        BuilderUtils.deserialize();
        setToolbar();

        AppBuilder.getInstance().deserialize();
        AppBuilder.subscribeToAppBuilder(this);
        AppBuilder.getInstance().requestHomeButtons(Config.LANGUAGE);
        AppBuilder.getInstance().requestSlider();
    }

    /**
     * Resolves a view id from its resource name at run time. getIdentifier returns 0 when no id
     * with that name exists in the app package.
     */
    private int getViewId(String name) {
        Resources res = getResources();
        return res.getIdentifier(name, "id", getContext().getPackageName());
    }

    public boolean isMenuOpen() {
        return slidingLayer.isOpened();
    }

    /**
     * While the layer is open, the hidden layer is shown as a tappable overlay and the round open
     * button is hidden. Tapping the overlay calls this method again and reverses both changes.
     */
    public void toggleSlidingLayer() {
        if (slidingLayer.isClosed()) {
            slidingLayer.openLayer(true);
            hiddenLayerRL.setVisibility(View.VISIBLE);
            slidingLayerButtonRL.setVisibility(View.GONE);
        }
        else {
            slidingLayer.closeLayer(true);
            hiddenLayerRL.setVisibility(View.GONE);
            slidingLayerButtonRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method that sets the toolbar logo in the MinimalStartFragment.
     */
    private void setToolbar() {
        // The logo is requested only when a store exists and the logo string is non-empty. If the
        // load fails, logoIV keeps its current image.
        if (EICApp.store != null && BuilderUtils.appLogo != null && !BuilderUtils.appLogo.equals("")) {
            mToolbarTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    logoIV.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };
            Picasso.with(getContext()).load(BuilderUtils.appLogo).into(mToolbarTarget);
        }
    }

    @OnClick(R.id.iv_hamburger)
    protected void onClickHamburger(){
        ((BaseActivity)getActivity()).toggleDrawer();
    }

    @OnClick(R.id.rl_hidden_layer)
    protected void onClickHiddenLayer(){
        toggleSlidingLayer();
    }

    @OnClick(R.id.fl_cart)
    protected void onClickCart(){
        ((BaseActivity)getActivity()).navigateToMultiCart();
    }

    @Subscribe
    public void homeButtons(HomeButtonsEvent event) {
        // Events can arrive after the fragment has been detached, when getResources and
        // getActivity would no longer work.
        if (!isAdded())
            return;

        mPicassoTargets.clear();
        // i counts from 1 so it can build the view names button_main_1 to button_main_3. Buttons
        // beyond the first three are skipped here.
        int i = 1;
        for (final BuilderButton button: event.getBuilderButtons()) {
            if (i > 3)
                break;
            final Button btn = (Button) view.findViewById(getViewId("button_main_" + i));
            btn.setVisibility(View.VISIBLE);
            if (button.image != null && !button.image.equals("")) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                        try {
                            // The scaled bitmap is created anew on each load. Any exception is
                            // logged, and the button then keeps no icon.
                            int size = (int) (HOME_BUTTON_SIZE * Resources.getSystem().getDisplayMetrics().density);
                            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
                            btn.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
                        } catch (Exception e) {
                            Log.e(this.getClass().getName(), e.getMessage());
                        }
                    }

                    @Override
                    public void onBitmapFailed (Drawable errorDrawable){

                    }

                    @Override
                    public void onPrepareLoad (Drawable placeHolderDrawable){

                    }
                };
                mPicassoTargets.add(target);
                Picasso.with(getContext()).load(button.image).into(target);
            }
            btn.setText(button.text);
            // A missing text colour falls back to white.
            btn.setTextColor(Color.parseColor(button.text_color != null ? button.text_color : "#ffffff"));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BuilderUtils.executeAction(button.action_type, button.action_params, (BaseActivity) getActivity());
                }
            });
            i++;
        }

        // Buttons from index 3 on go into the sliding layer, and the index is used in the view
        // name. With five buttons, entries 3 and 4 fill button_3 and button_4, while entries 0 to
        // 2 went to the main buttons above.
        for (i = 3; i < event.getBuilderButtons().size(); i++) {
            final BuilderButton button = event.getBuilderButtons().get(i);
            RelativeLayout rl = (RelativeLayout) view.findViewById(getViewId("button_" + i));
            rl.setVisibility(View.VISIBLE);
            rl.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // The action runs as soon as the finger goes down, not when it is lifted, and
                    // the layer then toggles closed. Returning true consumes every touch event on
                    // the row.
                    switch(event.getActionMasked())
                    {
                        case MotionEvent.ACTION_DOWN:
                            BuilderUtils.executeAction(button.action_type, button.action_params, (BaseActivity) getActivity());
                            toggleSlidingLayer();
                            break;
                    }
                    return true;
                }
            });
            final ImageView iv = (ImageView) view.findViewById(getViewId("button_" + i + "_icon"));
            if (button.image != null && !button.image.equals("")) {
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                        try {
                            int size = (int) (HOME_BUTTON_SIZE * Resources.getSystem().getDisplayMetrics().density);
                            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
                            iv.setBackground(drawable);
                        } catch (Exception e) {
                            Log.e(this.getClass().getName(), e.getMessage());
                        }
                    }

                    @Override
                    public void onBitmapFailed (Drawable errorDrawable){

                    }

                    @Override
                    public void onPrepareLoad (Drawable placeHolderDrawable){

                    }
                };
                mPicassoTargets.add(target);
                Picasso.with(getContext()).load(button.image).into(target);
            }
            TextView tv = (TextView) view.findViewById(getViewId("button_" + i + "_text"));
            tv.setText(button.text);
            tv.setTextColor(Color.parseColor(button.text_color != null ? button.text_color : "#ffffff"));
        }


        // The layer is made just tall enough for the extra buttons. For example, five buttons at
        // density 2 give btnCount 2, a row height of (int)(130 + 0.5) = 130 px and a layer height
        // of 260 px. With three or fewer buttons the open button is hidden instead.
        int btnCount = event.getBuilderButtons().size() - 3;
        if (btnCount > 0) {

            float scale = getResources().getDisplayMetrics().density;
            int btnHeight = (int) (65*scale + 0.5f);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnCount * btnHeight);
            // The layer is pinned to the bottom of its RelativeLayout parent.
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            slidingLayer.setLayoutParams(lp);
        }
        else
            slidingLayerButtonRL.setVisibility(View.GONE);
    }

    @Subscribe
    public void slider(SliderEvent event){
        if (!isAdded())
            return;

        List<BuilderSlide> slides = event.getBuilderSlider();
        // With no slides, the pager is hidden and the static image is shown instead. No timer is
        // started in that case.
        if (slides.size() == 0){
            galleryVP.setVisibility(View.GONE);
            slideIV.setVisibility(View.VISIBLE);
            return;
        }

        List<Fragment> fragments = new ArrayList<>();
        GalleryFragment galleryFragment;
        for (BuilderSlide s: slides) {
            galleryFragment = GalleryFragment.newInstance(s.image, s.link);
            fragments.add(galleryFragment);
        }

        // Any earlier timer is stopped before a new one is made, so two timers never page the same
        // gallery at once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        galleryVP.setAdapter(new GalleryPageAdapter(getChildFragmentManager(), fragments));
        // Slides change every 5 seconds. Because slides is non-empty here, the modulo in
        // RemindTask never divides by zero.
        pageSwitcher(5, galleryVP, slides.size());
    }

    public void pageSwitcher(int seconds, ViewPager viewPager, int num) {

        timer = new Timer();
        // The first run happens with no delay, so the gallery moves off page 0 as soon as the
        // timer starts.
        timer.scheduleAtFixedRate(new RemindTask(viewPager, num), 0, seconds * 1000);
    }

    /**
     * Runs on the Timer's own thread. It posts each page change to the UI thread, because
     * ViewPager may only be changed there.
     */
    class RemindTask extends TimerTask {
        private ViewPager viewPager;
        private int max;

        public RemindTask(ViewPager viewPager, int max){
            this.viewPager = viewPager;
            this.max = max;
        }

        @Override
        public void run() {
            // If the fragment has no activity, that tick is skipped.
            if (getActivity() != null)
                getActivity().runOnUiThread(new Runnable() {

                    public void run() {
                        try{
                            // The index wraps around. With three slides it goes 0 → 1 → 2 → 0, and
                            // any exception is logged.
                            currentSlide  = (currentSlide  + 1) % max;
                            viewPager.setCurrentItem(currentSlide);
                        } catch (Exception e){
                            Log.e("PageFragment", e.getMessage());
                        }
                    }
                });
        }
    }
}
