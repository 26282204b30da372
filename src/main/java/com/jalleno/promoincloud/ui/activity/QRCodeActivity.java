/*
 * Shows a QR code screen whose QRCodeFragment is chosen by an int "action" extra, with either a
 * banner image or a promotional slider above it. onCreate binds the views and reads the action. It
 * adds the fragment, registers on the AppBuilder event bus and requests slider data. The
 * QRCodeSliderEvent that comes back reaches slider(), which fills the SliderLayout through
 * loadImages. onDestroy unsubscribes from the bus. Back presses return a cancelled result to the
 * caller.
 */
package com.jalleno.promoincloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.jalleno.R;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.events.QRCodeSliderEvent;
import com.jalleno.builder.model.BuilderSlide;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.ui.fragment.QRCodeFragment;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QRCodeActivity extends ActionBarActivity {
    /**
     * Records the bus registration so register is called at most once per instance.
     */
    private boolean mRegisteredToBuilder;
    private AppBuilder mAppBuilder;

    private QRCodeAction mQRCodeAction;

    @InjectView(R.id.qr_code_fragment)
    FrameLayout fragmentContainer;

    @InjectView(R.id.sl_qrcode)
    SliderLayout sliderShow;

    @InjectView(R.id.iv_banner)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.inject(this);
        // The extra is used as an enum ordinal, so 1 selects ACTION_CONFIRM_ORDER. The caller must
        // supply extras holding an int "action" from 0 to 2.
        mQRCodeAction = QRCodeAction.values()[getIntent().getExtras().getInt("action")];

        // Confirm-order screens show the banner only when a non-empty "banner" URL was passed.
        // Every other action hides the banner and shows the slider instead.
        if(mQRCodeAction == QRCodeAction.ACTION_CONFIRM_ORDER){
            String banner = getIntent().getExtras().getString("banner");
            if (!Utils.isNullOrVoid(banner)) {
                imageView.setVisibility(View.VISIBLE);
                Picasso.with(this).load(banner).into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            sliderShow.setVisibility(View.VISIBLE);
        }


        // The fragment is added only when the layout contains the container. replace swaps out any
        // fragment already in it.
        if(fragmentContainer != null) {
            QRCodeFragment mainFragment = QRCodeFragment.newInstance(mQRCodeAction);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.qr_code_fragment, mainFragment);
            transaction.commit();
        }

        sliderShow.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
        sliderShow.setPresetTransformer(SliderLayout.Transformer.Fade);
        mAppBuilder = AppBuilder.getInstance();
        // Registration comes before the request so this activity is already subscribed when the
        // slider event is posted.
        if (!mRegisteredToBuilder) {
            AppBuilder.getBus().register(this);
            mRegisteredToBuilder = true;
        }
        mAppBuilder.requestQRCodeSlider();

        // On API 21 and above, the status bar is tinted a darker shade of the builder's primary
        // color. Color.parseColor throws IllegalArgumentException if primaryColor is not a
        // parsable color string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Utils.calculateDarkColor(Color.parseColor(BuilderUtils.primaryColor)));
        }
    }

    /**
     * An empty list hides the slider. A single slide stops auto-cycling, so nothing rotates.
     * Otherwise, for example with three slides, three DefaultSliderViews are added and cycle every
     * EICApp.DURATION. Each view shows slide.image without a description.
     */
    private void loadImages(final List<BuilderSlide> slides) {
        if (slides.size() == 0) {
            sliderShow.setVisibility(View.GONE);
        } else {
            if (slides.size() == 1) {
                sliderShow.stopAutoCycle();
            }

            sliderShow.setDuration(EICApp.DURATION);
            for (final BuilderSlide slide : slides) {
                DefaultSliderView sliderView = new DefaultSliderView(this);
                sliderView
                        .description(null)
                        .image(slide.image);

                sliderView
                        .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView baseSliderView) {
                                // Tapping a slide opens its link with an ACTION_VIEW intent, so
                                // the system picks the handler, usually a browser.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(slide.link));
                                startActivity(i);
                            }
                        });
                sliderShow.addSlider(sliderView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the bus registration made in onCreate, so events are no longer delivered to a
        // destroyed activity.
        AppBuilder.unsubscribeFromAppBuilder(this);
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED with an empty "QRCODE" string rather than no extra
        // at all.
        Intent intent = new Intent();
        intent.putExtra("QRCODE", "");
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Otto calls this when a QRCodeSliderEvent is posted on the bus, because onCreate registered
     * this instance.
     */
    @Subscribe
    public void slider(QRCodeSliderEvent event) {
        loadImages(event.getQRCodeBuilderSlider());
    }

    /**
     * Each value equals the constant's ordinal. onCreate relies on this by indexing values() with
     * the int extra.
     */
    public enum QRCodeAction {
        ACTION_SCAN(0), ACTION_CONFIRM_ORDER(1), ACTION_ASSOCIATE_USER(2);

        private final int value;

        private QRCodeAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
