/*
 * Shows one offer as a compact card, with discount, old and new price, title and image.
 * newInstance packs these values into the arguments, onCreate copies them into fields, and
 * onCreateView binds the views and fills them from those fields. The price rows appear only when
 * both prices are non-zero. A click listener given through setOnClickListener is attached to the
 * card's root view when that view is created.
 */
package com.jalleno.promoincloud.ui.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.Config;
import com.squareup.picasso.Picasso;

public class OfferGalleryFragment extends Fragment {

    private static final String DISCOUNT = "discount";
    private static final String NEW_PRICE = "new_price";
    private static final String OLD_PRICE = "old_price";
    private static final String TITLE = "title";
    private static final String IMAGE = "image";
    private static final String ID = "id";
    private int discount;
    private Double oldPrice;
    private Double newPrice;
    private String title;
    private String imageUrl;

    @InjectView(R.id.tv_discount_offer)
    TextView discountOfferTV;
    @InjectView(R.id.iv_offer_image_1)
    ImageView offerImage1IV;
    @InjectView(R.id.tv_offer_title)
    TextView offerTitleTV;
    @InjectView(R.id.tv_old_price_offer)
    TextView oldPriceOfferTV;
    @InjectView(R.id.tv_new_price_offer)
    TextView newPriceOfferTV;
    View.OnClickListener listener;

    /**
     * newPrice and oldPrice must be non-null, since putDouble takes a primitive double and
     * unboxing null throws.
     */
    public static OfferGalleryFragment newInstance(int discount, Double newPrice, Double oldPrice, String title, String imageUrl) {
        OfferGalleryFragment fragment = new OfferGalleryFragment();
        Bundle args = new Bundle();
        args.putInt(DISCOUNT, discount);
        args.putDouble(NEW_PRICE, newPrice);
        args.putDouble(OLD_PRICE, oldPrice);
        args.putString(TITLE, title);
        args.putString(IMAGE, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    public OfferGalleryFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            discount = getArguments().getInt(DISCOUNT);
            newPrice = getArguments().getDouble(NEW_PRICE);
            oldPrice = getArguments().getDouble(OLD_PRICE);
            title = getArguments().getString(TITLE);
            imageUrl = getArguments().getString(IMAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.module_offer, container, false);
        ButterKnife.inject(this, view);

        // Both prices must be non-zero to show any price; otherwise the discount and both price
        // views are hidden, whatever the discount is.
        if(newPrice != 0 && oldPrice != 0 ) {
            if(discount != 0){
                discountOfferTV.setText(discount + "%");
                // Prices are printed with Double's own string form, so 12.5 shows as "12.5 " plus
                // the currency and 10 shows as "10.0", not rounded to two decimals.
                oldPriceOfferTV.setText(oldPrice + " " + Config.CURRENCY);
                oldPriceOfferTV.setPaintFlags(oldPriceOfferTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            else{
                discountOfferTV.setVisibility(View.GONE);
                oldPriceOfferTV.setVisibility(View.GONE);

            }
            newPriceOfferTV.setText(newPrice + " " + Config.CURRENCY);
        }
        else{

            oldPriceOfferTV.setVisibility(View.GONE);
            newPriceOfferTV.setVisibility(View.GONE);
            discountOfferTV.setVisibility(View.GONE);
        }

        offerTitleTV.setText(title);
        Picasso.with(getActivity()).load(imageUrl).into(offerImage1IV);

        // The listener is only set on the view here, so setOnClickListener must be called before
        // the view is created. It is kept only in a field and not in the arguments, so a
        // re-created fragment has no listener.
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Only stores the listener; a view that already exists does not get it.
     */
    public void setOnClickListener(View.OnClickListener listenerNew){
        this.listener = listenerNew;
    }

}
