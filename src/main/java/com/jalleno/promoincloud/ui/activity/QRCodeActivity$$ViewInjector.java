/*
 * Binds the three views of the QRCodeActivity layout to the activity's fields through ButterKnife,
 * and clears them again.
 */
package com.jalleno.promoincloud.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class QRCodeActivity$$ViewInjector<T extends QRCodeActivity> implements ButterKnife.Injector<T> {

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field name in its message if the id is missing
        // from the layout, and castView casts the view to the field's declared type.
        View view = finder.findRequiredView(source, R.id.qr_code_fragment, "field 'fragmentContainer'");
        target.fragmentContainer = finder.castView(view, R.id.qr_code_fragment, "field 'fragmentContainer'");

        view = finder.findRequiredView(source, R.id.sl_qrcode, "field 'sliderShow'");
        target.sliderShow = finder.castView(view, R.id.sl_qrcode, "field 'sliderShow'");

        view = finder.findRequiredView(source, R.id.iv_banner, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.iv_banner, "field 'imageView'");

    }

    @Override
    public void reset(T target) {
        // Nulling the fields lets the activity drop its references to the views after they are
        // unbound.
        target.fragmentContainer = null;
        target.sliderShow = null;
        target.imageView = null;
    }
}
