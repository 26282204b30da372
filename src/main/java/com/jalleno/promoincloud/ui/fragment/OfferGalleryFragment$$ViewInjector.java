/*
 * Binds the five views of a compact offer card from a layout source into an OfferGalleryFragment's
 * fields, and clears them again. inject finds each required view by id, which throws if an id is
 * missing, then casts it and assigns it. reset nulls the same five fields and leaves the views
 * themselves unchanged.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.jalleno.R;

public class OfferGalleryFragment$$ViewInjector<T extends com.jalleno.promoincloud.ui.fragment.OfferGalleryFragment> implements ButterKnife.Injector<T> {

	@Override
	public void inject(final ButterKnife.Finder finder, final T target, Object source) {

		View view;
		view = finder.findRequiredView(source, R.id.tv_discount_offer, "field 'discountOfferTV'");
		target.discountOfferTV = finder.castView(view, R.id.tv_discount_offer, "field 'discountOfferTV'");
		view = finder.findRequiredView(source, R.id.iv_offer_image_1, "field 'offerImage1IV'");
		target.offerImage1IV = finder.castView(view, R.id.iv_offer_image_1, "field 'offerImage1IV'");
		view = finder.findRequiredView(source, R.id.tv_offer_title, "field 'offerTitleTV'");
		target.offerTitleTV = finder.castView(view, R.id.tv_offer_title, "field 'offerTitleTV'");
		view = finder.findRequiredView(source, R.id.tv_old_price_offer, "field 'oldPriceOfferTV'");
		target.oldPriceOfferTV = finder.castView(view, R.id.tv_old_price_offer, "field 'oldPriceOfferTV'");
		view = finder.findRequiredView(source, R.id.tv_new_price_offer, "field 'newPriceOfferTV'");
		target.newPriceOfferTV = finder.castView(view, R.id.tv_new_price_offer, "field 'newPriceOfferTV'");
	}

	@Override public void reset(T target) {
		target.discountOfferTV = null;
		target.offerImage1IV = null;
		target.offerTitleTV = null;
		target.oldPriceOfferTV = null;
		target.newPriceOfferTV = null;
	}
}
