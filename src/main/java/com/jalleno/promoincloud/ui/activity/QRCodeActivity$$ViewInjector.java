package com.jalleno.promoincloud.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daimajia.slider.library.SliderLayout;
import com.jalleno.R;

public class QRCodeActivity$$ViewInjector<T extends QRCodeActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View localView = (View)finder.findRequiredView(source, R.id.qr_code_fragment, "field 'fragmentContainer'");
        target.fragmentContainer = ((FrameLayout)finder.castView(localView, R.id.qr_code_fragment, "field 'fragmentContainer'"));

        localView = (View)finder.findRequiredView(source, R.id.sl_qrcode, "field 'sliderShow'");
        target.sliderShow = ((SliderLayout)finder.castView(localView, R.id.sl_qrcode, "field 'sliderShow'"));

        localView = (View)finder.findRequiredView(source, R.id.iv_banner, "field 'imageView'");
        target.imageView = ((ImageView)finder.castView(localView, R.id.iv_banner, "field 'imageView'"));

    }

    @Override
    public void reset(T target) {
        target.fragmentContainer = null;
        target.sliderShow = null;
        target.imageView = null;
    }
}
