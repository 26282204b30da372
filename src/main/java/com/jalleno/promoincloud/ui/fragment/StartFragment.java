/*
 * Builds the home screen from content delivered by AppBuilder events: a grid of buttons in rows of
 * three, an auto-advancing image slider, and an embedded live roller child fragment. onCreateView
 * initialises AppBuilder, subscribes this fragment and requests buttons and slides. The answers
 * arrive in the @Subscribe methods, which act only while the fragment is added. onResume repeats
 * the subscription and requests, so content is rebuilt each time the screen returns, and each
 * rebuild clears the previous views first. The slider advances on a Timer thread that posts page
 * changes to the UI thread, and the timer is cancelled when a new slider arrives and when the view
 * is destroyed.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.HomeButtonsEvent;
import com.jalleno.builder.events.SliderEvent;
import com.jalleno.builder.model.BuilderButton;
import com.jalleno.builder.model.BuilderSlide;
import com.jalleno.gamification.event.RegisterPlayerEvent;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.events.BeaconListEvent;
import com.jalleno.promoincloud.events.BluetoothEvent;
import com.jalleno.promoincloud.ui.adapter.GalleryPageAdapter;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StartFragment extends Fragment {

    @InjectView(R.id.ll_start)
    RelativeLayout startLL;

    @InjectView(R.id.iv_slide)
    ImageView slideIV;

    @InjectView(R.id.vp_gallery)
    ViewPager galleryVP;

    @InjectView(R.id.table_layout)
    TableLayout tableLayout;

    @InjectView(R.id.start_live_roller_container)
    FrameLayout liveRollerContainerFL;

    @InjectView(R.id.live_roller_wizard)
    ImageView liveRollerWizardIV;

    @InjectView(R.id.live_roller_wizard_click)
    ImageView liveRollerWizardImageIV;

    /**
     * Index of the shown slide. It is shared across RemindTask runs and is not reset when a new
     * slider arrives; the modulo in RemindTask keeps it in range.
     */
    private int currentSlide = 0;
    Timer timer;
    /**
     * Icon edge in dp, converted to pixels with the system density when each button image loads.
     */
    public final static int HOME_BUTTON_SIZE = 48;

    BitmapDrawable drawableTop;

    /**
     * Picasso keeps only weak references to Target objects, so this list holds them until their
     * loads finish. It is cleared when the buttons are rebuilt.
     */
    List<Target> mPicassoTargets;

    public static StartFragment newInstance() {
        StartFragment fragment = new StartFragment();
        return fragment;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_start, container, false);
        ButterKnife.inject(this, v);

        // AppBuilder must be initialised before subscribing or calling getInstance.
        AppBuilder.init(EICApp.appID, Config.LANGUAGE, Endpoints.endpoint_app, Endpoints.endpoint_oauth);
        AppBuilder.subscribeToAppBuilder(this);

        mPicassoTargets = new ArrayList<Target>();

        AppBuilder.getInstance().requestHomeButtons(Config.LANGUAGE);
        AppBuilder.getInstance().requestSlider();

        // The live roller is added as a child fragment into the container injected above. Its
        // visibility is then set from BuilderUtils.module_bc_active.
        LiveRollerFragment liveRollerFragment = LiveRollerFragment.newInstance();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.start_live_roller_container, liveRollerFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.commit();

        if (BuilderUtils.module_bc_active)
            toggleLiveRollerVisible(true);
        else
            toggleLiveRollerVisible(false);

        ((BaseActivity)getActivity()).subscribeToProximityEvents(this);

        // Required for onPrepareOptionsMenu to be called, which is where the cart item is shown.
        setHasOptionsMenu(true);

        return v;
    }

    @Subscribe
    public void registerPlayer(RegisterPlayerEvent event) {
        String userName = event.getUsername();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity)getActivity()).hideFooter();
        ((BaseActivity)getActivity()).getToolbar().setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_start_contact_us)
    protected void onClickContactUs() {
        // Opens a PageFragment with a fixed page id in the activity's container. addToBackStack
        // lets Back return to this screen.
        Fragment page = PageFragment.newInstance(527, null);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, page);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void showLiveRollerWizard() {
        liveRollerWizardIV.setVisibility(View.VISIBLE);
        // Both images fade to 0.9 alpha. A tap on the first image hides both of them.
        liveRollerWizardIV.animate().alpha(0.9f);

        liveRollerWizardImageIV.setVisibility(View.VISIBLE);
        liveRollerWizardImageIV.animate().alpha(0.9f);

        liveRollerWizardIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveRollerWizardIV.setVisibility(View.GONE);
                liveRollerWizardImageIV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        MenuItem itemCart = menu.findItem(R.id.action_cart);
        itemCart.setVisible(true);

        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public void homeButtons(HomeButtonsEvent event) {
        // The list must be non-empty because the first button's text_color colours the whole table
        // background.
        if (isAdded() && !event.getBuilderButtons().isEmpty()) {

            List<BuilderButton> builderButtons = event.getBuilderButtons();

            // dp values are converted to pixels, and adding 0.5 rounds instead of truncating. At
            // density 2.0, widthBtn is 400, the vertical padding is 16 and the horizontal padding
            // is 32.
            float dp = getResources().getDisplayMetrics().density;

            int widthBtn = (int) ((200 * dp) + 0.5f);
            int heightDivSize = (int) ((1 * dp) + 0.5f);
            int widthDivSize = (int) ((0.4 * dp) + 0.5);
            int paddingTopBottom = (int) ((8 * dp) + 0.5f);
            int paddingLeftRight = (int) ((16 * dp) + 0.5f);

            // Interpreted as sp by setTextSize below.
            int textSize = 14;

            // A missing colour is written back into the first button, so that button's text also
            // becomes white.
            if (builderButtons.get(0).text_color == null) builderButtons.get(0).text_color = "#ffffff";

            tableLayout.setBackgroundColor(Color.parseColor(builderButtons.get(0).text_color));
            // onResume requests the buttons again, so the old rows and pending image targets are
            // discarded before rebuilding to avoid duplicates.
            tableLayout.removeAllViews();
            mPicassoTargets.clear();

            // One row per three buttons, rounded up: 7 buttons give ceil(7/3) = 3 rows.
            int numIter = (int) Math.ceil(((double) builderButtons.size()) / 3);
            for (int i = 0; i < numIter; i++) {

                TableRow tr = new TableRow(getContext());

                TableRow.LayoutParams rp = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT, 1);

                tr.setLayoutParams(rp);

                int iMin = 3 * i;
                // The end index is capped at the list size. With 7 buttons and i = 2, min(3, 1) +
                // 6 = 7, so the last row holds only index 6.
                int finalJ = Math.min(3, builderButtons.size() - (3 * i)) + (3 * i);
                for (int j = iMin; j < finalJ; j++) {

                    final BuilderButton button = event.getBuilderButtons().get(j);
                    final Button btn = new Button(getContext());

                    // Each button gets weight 1, so the buttons in a row share its width.
                    final TableRow.LayoutParams bp = new TableRow.LayoutParams(
                            widthBtn,
                            TableRow.LayoutParams.MATCH_PARENT, 1);

                    btn.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

                    btn.setAllCaps(false);

                    // Falls back to the app's primary colour. Color.parseColor throws
                    // IllegalArgumentException on a malformed colour string.
                    if (button.bg_color == null)
                        btn.setBackgroundColor(Color.parseColor(BuilderUtils.primaryColor));
                    else
                        btn.setBackgroundColor(Color.parseColor(button.bg_color));

                    if (button.image != null && !button.image.equals("")) {
                        // The image loads asynchronously and is scaled to a square of
                        // HOME_BUTTON_SIZE dp. At density 3 that is 144 by 144 px, drawn above the
                        // button text. The try block logs failures, including getResources()
                        // throwing once the fragment is detached, instead of crashing.
                        Target target = new Target() {
                            @Override
                            public void onBitmapLoaded (final Bitmap bitmap, Picasso.LoadedFrom from){
                                try {
                                    int size = (int)(HOME_BUTTON_SIZE * Resources.getSystem().getDisplayMetrics().density);
                                    drawableTop = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));
                                    btn.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
                                } catch (Exception e) {
                                    Log.e(getClass().getName(), e.getMessage());
                                }
                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };
                        mPicassoTargets.add(target);
                        Picasso.with(getContext()).load(button.image).into(target);
                    } else {
                        // Buttons without an image URL get the bundled default icon straight away.
                        btn.setCompoundDrawablesWithIntrinsicBounds(null,
                                getResources().getDrawable(R.drawable.default_home), null, null);
                    }

                    btn.setText(button.text);
                    btn.setTextColor(Color.parseColor(button.text_color != null ? button.text_color : "#ffffff"));
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each button carries its own action type and parameters, which are
                            // run against the hosting activity.
                            BuilderUtils.executeAction(button.action_type,
                                    button.action_params,
                                    (BaseActivity)getActivity());

                        }
                    });

                    btn.setLayoutParams(bp);
                    tr.addView(btn);
                }

                tableLayout.addView(tr);
            }
        }
    }

    @Subscribe
    public void slider(SliderEvent event) {
        if (isAdded()) {
            List<BuilderSlide> sliders = event.getBuilderSlider();

            // With no slides, the pager is hidden and the static image is shown instead.
            if (sliders.size() == 0) {
                galleryVP.setVisibility(View.GONE);
                slideIV.setVisibility(View.VISIBLE);
            }
            else {
                List<Fragment> fragments = new ArrayList<>();
                for (BuilderSlide s : sliders) {
                    GalleryFragment gal = GalleryFragment.newInstance(s.image, s.link);
                    fragments.add(gal);
                }

                // The previous timer is cancelled before a new one is scheduled, so only one timer
                // ever advances the pager.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }

                galleryVP.setAdapter(new GalleryPageAdapter(getChildFragmentManager(), fragments));
                // Slides advance every 5 seconds.
                pageSwitcher(5, galleryVP, sliders.size());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this repeats the requests already made in onCreateView. homeButtons
        // clears its table before rebuilding, so duplicates do not appear.
        AppBuilder.subscribeToAppBuilder(this);

        AppBuilder.getInstance().requestHomeButtons(Config.LANGUAGE);
        AppBuilder.getInstance().requestSlider();

        ((BaseActivity)getActivity()).subscribeToProximityEvents(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the task from posting page changes after the pager is gone.
        if (timer != null)
            timer.cancel();
    }

    @Subscribe
    public void bluetooth(BluetoothEvent event) {
    }

    @Subscribe
    public void beacons(BeaconListEvent event) {
    }

    public void toggleLiveRollerVisible(boolean visible) {
        if (visible) {
            liveRollerContainerFL.setVisibility(View.VISIBLE);
        }
        else {
            liveRollerContainerFL.setVisibility(View.GONE);
        }
    }

    //Set slide show to Fragment
    public void pageSwitcher (int seconds, ViewPager viewPager, int num) {
        timer = new Timer();
        // The initial delay is 0, so the first run advances at once. The period is seconds × 1000
        // ms, which is 5000 ms for the slider.
        timer.scheduleAtFixedRate(new RemindTask(viewPager, num), 0, seconds * 1000);
    }

    /**
     * Runs on the Timer's background thread and touches the pager only through runOnUiThread.
     */
    class RemindTask extends TimerTask {

        private ViewPager viewPager;
        private int max;

        public RemindTask(ViewPager viewPager, int max) {
            this.viewPager = viewPager;
            this.max = max;
        }

        public void run() {

            // Once the fragment is detached, getActivity() returns null and the tick is skipped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Wraps around: with max 3, slide 2 goes to 0. max is at least 1
                            // because the timer starts only for a non-empty slider.
                            currentSlide = (currentSlide + 1) % max;
                            viewPager.setCurrentItem(currentSlide);
                        } catch (Exception e) {
                            Log.e("PageFragment", e.getMessage());
                        }
                    }
                });
            }
        }
    }
}
