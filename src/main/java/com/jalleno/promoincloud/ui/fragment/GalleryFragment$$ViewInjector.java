/*
 * Binds the gallery module's single image view into galleryIV on inject and sets that field back
 * to null on reset; a layout without that id makes inject throw.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalleno.R;

public class GalleryFragment$$ViewInjector<T extends GalleryFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_image_module, "field 'galleryIV'");
    target.galleryIV = finder.castView(view, R.id.iv_image_module, "field 'galleryIV'");
  }

  @Override public void reset(T target) {
    target.galleryIV = null;
  }
}
