/*
 * Binds the offer detail screen's views from a layout source into an OfferFragment's fields, and
 * clears them again. inject looks up each required view by id, casts it to the field's type and
 * assigns it. The add-to-cart button also gets a click listener that calls onClickAddToCart. reset
 * nulls the same thirteen fields, so the fragment stops holding views once they are gone.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class OfferFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.OfferFragment> implements ButterKnife.Injector<T> {

	/**
	 * findRequiredView throws if an id is absent from source, so the layout must contain every one
	 * of these ids; the quoted text names the field in that error.
	 */
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		// One local is reused for every lookup, and after the last lookup it still holds the
		// add-to-cart button for the listener below.
		View view;
		view = finder.findRequiredView(source, R.id.iv_offer, "field 'imageIV'");
		target.imageIV = finder.castView(view, R.id.iv_offer, "field 'imageIV'");
		view = finder.findRequiredView(source, R.id.tv_offer_title, "field 'titleTV'");
		target.titleTV = finder.castView(view, R.id.tv_offer_title, "field 'titleTV'");
		view = finder.findRequiredView(source, R.id.ll_price, "field 'priceLL'");
		target.priceLL = finder.castView(view, R.id.ll_price, "field 'priceLL'");
		view = finder.findRequiredView(source, R.id.tv_old_price_offer, "field 'oldPriceTV'");
		target.oldPriceTV = finder.castView(view, R.id.tv_old_price_offer, "field 'oldPriceTV'");
		view = finder.findRequiredView(source, R.id.tv_new_price_offer, "field 'newPriceTV'");
		target.newPriceTV = finder.castView(view, R.id.tv_new_price_offer, "field 'newPriceTV'");
		view = finder.findRequiredView(source, R.id.rl_discount, "field 'discountRL'");
		target.discountRL = finder.castView(view, R.id.rl_discount, "field 'discountRL'");
		view = finder.findRequiredView(source, R.id.tv_discount_offer, "field 'discountTV'");
		target.discountTV = finder.castView(view, R.id.tv_discount_offer, "field 'discountTV'");
		view = finder.findRequiredView(source, R.id.cv_offer_detail, "field 'detailCV'");
		target.detailCV = finder.castView(view, R.id.cv_offer_detail, "field 'detailCV'");
		view = finder.findRequiredView(source, R.id.tv_offer_detail, "field 'detailTV'");
		target.detailTV = finder.castView(view, R.id.tv_offer_detail, "field 'detailTV'");
		view = finder.findRequiredView(source, R.id.cv_offer_condition, "field 'conditionCV'");
		target.conditionCV = finder.castView(view, R.id.cv_offer_condition, "field 'conditionCV'");
		view = finder.findRequiredView(source, R.id.tv_offer_condition, "field 'conditionTV'");
		target.conditionTV = finder.castView(view, R.id.tv_offer_condition, "field 'conditionTV'");
		view = finder.findRequiredView(source, R.id.tv_second, "field 'secondTV'");
		target.secondTV = finder.castView(view, R.id.tv_second, "field 'secondTV'");
		// The description names both the field and the click method because this one view serves
		// both bindings.
		view = finder.findRequiredView(source, R.id.btn_add_offer_cart, "field 'addOfferBTN' and method 'onClickAddToCart'");
		target.addOfferBTN = finder.castView(view, R.id.btn_add_offer_cart, "field 'addOfferBTN'");
		// The listener wraps onClickAddToCart in a debouncing listener, which drops repeated
		// clicks that arrive in quick succession.
		view.setOnClickListener(
			new butterknife.internal.DebouncingOnClickListener() {
				@Override public void doClick(
					android.view.View p0
				) {
					target.onClickAddToCart();
				}
			});
	}

	/**
	 * Only the field references are cleared; the click listener set in inject stays on the button
	 * view.
	 */
	@Override public void reset(T target) {
		target.imageIV = null;
		target.titleTV = null;
		target.priceLL = null;
		target.oldPriceTV = null;
		target.newPriceTV = null;
		target.discountRL = null;
		target.discountTV = null;
		target.detailCV = null;
		target.detailTV = null;
		target.conditionCV = null;
		target.conditionTV = null;
		target.secondTV = null;
		target.addOfferBTN = null;
	}
}
