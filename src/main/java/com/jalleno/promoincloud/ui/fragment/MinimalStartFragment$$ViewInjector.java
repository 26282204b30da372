/*
 * Binds the views of a MinimalStartFragment layout to its fields and wires three of its click
 * handlers. inject looks up each view by id under the given source, casts it to the field's
 * declared type and stores it on the target. For the hamburger icon, the cart frame and the hidden
 * layer it also attaches a click listener that calls the matching fragment method. reset nulls the
 * same fifteen fields. inject has to run after the layout is inflated and before any of these
 * fields are read.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalleno.R;

public class MinimalStartFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.MinimalStartFragment> implements ButterKnife.Injector<T> {
  /**
   * The one local view is reused for every lookup. findRequiredView fails with the quoted
   * description when an id is absent under source, so a layout lacking any of these ids stops the
   * binding at that id.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_start, "field 'startLL'");
    target.startLL = finder.castView(view, R.id.ll_start, "field 'startLL'");
    view = finder.findRequiredView(source, R.id.rl_slider, "field 'sliderRL'");
    target.sliderRL = finder.castView(view, R.id.rl_slider, "field 'sliderRL'");
    view = finder.findRequiredView(source, R.id.iv_slide, "field 'slideIV'");
    target.slideIV = finder.castView(view, R.id.iv_slide, "field 'slideIV'");
    view = finder.findRequiredView(source, R.id.vp_gallery, "field 'galleryVP'");
    target.galleryVP = finder.castView(view, R.id.vp_gallery, "field 'galleryVP'");
    view = finder.findRequiredView(source, R.id.slidingLayer, "field 'slidingLayer'");
    target.slidingLayer = finder.castView(view, R.id.slidingLayer, "field 'slidingLayer'");
    view = finder.findRequiredView(source, R.id.rl_sliding_layer_button, "field 'slidingLayerButtonRL'");
    target.slidingLayerButtonRL = finder.castView(view, R.id.rl_sliding_layer_button, "field 'slidingLayerButtonRL'");
    view = finder.findRequiredView(source, R.id.sliding_layer_button, "field 'slidingLayerBTN'");
    target.slidingLayerBTN = finder.castView(view, R.id.sliding_layer_button, "field 'slidingLayerBTN'");
    view = finder.findRequiredView(source, R.id.ll_button_list, "field 'buttonListLL'");
    target.buttonListLL = finder.castView(view, R.id.ll_button_list, "field 'buttonListLL'");
    view = finder.findRequiredView(source, R.id.iv_hamburger, "field 'hamburgerIV' and method 'onClickHamburger'");
    target.hamburgerIV = finder.castView(view, R.id.iv_hamburger, "field 'hamburgerIV'");
    // The listener goes on the same view that was just cast to hamburgerIV. The debouncing base
    // class ignores clicks that arrive before it has re-enabled clicking after the previous one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickHamburger();
        }
      });
    view = finder.findRequiredView(source, R.id.iv_language, "field 'languageIV'");
    target.languageIV = finder.castView(view, R.id.iv_language, "field 'languageIV'");
    // The description names both the field and the click method because this one view serves both.
    view = finder.findRequiredView(source, R.id.fl_cart, "field 'cartFL' and method 'onClickCart'");
    target.cartFL = finder.castView(view, R.id.fl_cart, "field 'cartFL'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickCart();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_item_count, "field 'itemCountTV'");
    target.itemCountTV = finder.castView(view, R.id.tv_item_count, "field 'itemCountTV'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'logoIV'");
    target.logoIV = finder.castView(view, R.id.iv_logo, "field 'logoIV'");
    // A click on this overlay calls onClickHiddenLayer, which closes the sliding layer while the
    // overlay is shown.
    view = finder.findRequiredView(source, R.id.rl_hidden_layer, "field 'hiddenLayerRL' and method 'onClickHiddenLayer'");
    target.hiddenLayerRL = finder.castView(view, R.id.rl_hidden_layer, "field 'hiddenLayerRL'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickHiddenLayer();
        }
      });
    view = finder.findRequiredView(source, R.id.start_live_roller_container, "field 'liveRollerContainerFL'");
    target.liveRollerContainerFL = finder.castView(view, R.id.start_live_roller_container, "field 'liveRollerContainerFL'");
  }

  /**
   * Clears exactly the fields that inject set, so the fragment no longer refers to views from a
   * destroyed layout. The click listeners stay attached to those views.
   */
  @Override public void reset(T target) {
    target.startLL = null;
    target.sliderRL = null;
    target.slideIV = null;
    target.galleryVP = null;
    target.slidingLayer = null;
    target.slidingLayerButtonRL = null;
    target.slidingLayerBTN = null;
    target.buttonListLL = null;
    target.hamburgerIV = null;
    target.languageIV = null;
    target.cartFL = null;
    target.itemCountTV = null;
    target.logoIV = null;
    target.hiddenLayerRL = null;
    target.liveRollerContainerFL = null;
  }
}
