/*
 * Shows the items and offers of the selected store's cart in one list, lets the user change
 * quantities or remove entries, and marks rows whose price changed or that are gone after a server
 * check. The constructor joins both lists into mProductList, items first, and takes the store's
 * cart from OrderManagement. getView fills a recycled row and wires its buttons, which edit the
 * shared cart and refresh the toolbar count and the total text. updateCart compares the list with
 * server products, recording price marks in mUpdatedItems and missing entries in mPendingRemoval;
 * cleanCart later removes those pending entries from the cart and the list.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.EICApp;
import com.jalleno.promoincloud.app.OrderManagement;
import com.jalleno.promoincloud.domain.model.CoupleItem;
import com.jalleno.promoincloud.domain.model.CoupleOffer;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.StoreCart;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;
import com.jalleno.promoincloud.util.CircleTransform;
import com.jalleno.promoincloud.util.Utils;
import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartListAdapter extends BaseAdapter {

    /**
     * Mixed list of CoupleItem and CoupleOffer entries backing the rows; getView tells them apart
     * with instanceof, and the remove handlers rebuild it from mCart.
     */
    List<Object> mProductList = new ArrayList<>();
    private Activity activity;
    /**
     * Cart for EICApp.selectedStore, read once in the constructor; the row handlers change it
     * directly and compute the total from its item and offer totals.
     */
    StoreCart mCart;
    /**
     * Price marks written by updateCart and read by getView, keyed by the entry object itself.
     */
    Map<Object, UpdatedItem> mUpdatedItems;
    /**
     * Entries that updateCart did not find in the server reply, waiting for cleanCart; a manual
     * remove drops the entry here so cleanCart does not handle it again.
     */
    List<Object> mPendingRemoval;
    private TextView totalCartTV;
    /**
     * When false, rows hide the edit and remove buttons and get no listeners.
     */
    boolean isEditable;

    /**
     * Elements of both lists are added to a new list, items before offers; with 2 items and 1
     * offer, positions 0 and 1 are items and 2 is the offer.
     */
    public CartListAdapter(List<CoupleItem> cartItem, List<CoupleOffer> cartOffer,
                           Activity activity, TextView totalCartTV, boolean isEditable) {
        mProductList.addAll(cartItem);
        mProductList.addAll(cartOffer);
        mUpdatedItems = new HashMap<>();
        mPendingRemoval = new ArrayList<>();
        OrderManagement om = OrderManagement.getInstance();
        mCart = om.getCart(EICApp.selectedStore);
        this.activity = activity;
        this.totalCartTV = totalCartTV;
        this.isEditable = isEditable;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when entries are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder holder = null;

        // A fresh row is inflated and gets a new holder stored in its tag; a recycled row reuses
        // the holder from its tag.
        if(convertView == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_list_cart, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Object couple = mProductList.get(position);
        if (couple instanceof CoupleItem) {

            final CoupleItem coupleItem = (CoupleItem)couple;
            final Item item = coupleItem.getItem();
            final int quantity = coupleItem.getQuantity();

            holder.nameTV.setText(item.getName());
            // Two decimals followed by the currency, so a price of 3.5 shows as "3.50 " plus
            // Config.CURRENCY.
            holder.priceTV.setText(String.format("%.2f " + Config.CURRENCY, item.getPrice()));
            holder.quantityTV.setText(quantity + "");

            if (isEditable) {
                // The holder is copied to a final local so the anonymous listeners can use it.
                final ViewHolder capturedHolder = holder;
                holder.editQuantityIB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        final NumberPicker picker = new NumberPicker(activity);
                        // The range is 1 to 100, so the dialog cannot set zero; taking an entry
                        // out is left to the remove button.
                        picker.setMinValue(1);
                        picker.setMaxValue(100);
                        picker.setValue(coupleItem.getQuantity());

                        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                            @Override
                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                capturedHolder.quantityTV.setText("" + newVal);
                                // The badge diff must use the old quantity, so it runs before
                                // setQuantity; going from 3 to 5 adds 2 to the badge.
                                notifyCartUI(newVal - coupleItem.getQuantity());
                                coupleItem.setQuantity(newVal);
                                float newTotal = mCart.getCartItem().getTotal().add(mCart.getCartOffer().getTotal()).floatValue();
                                totalCartTV.setText(activity.getString(R.string.total_cart_price, newTotal));
                            }
                        });

                        // The OK button has no listener because changes apply live as the picker
                        // moves; it only closes the dialog.
                        builder.setPositiveButton(activity.getString(R.string.dialog_ok), null);
                        builder.setView(picker);

                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });

                holder.removeIB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // The entry's full quantity is taken off the badge before the entry leaves
                        // the cart.
                        notifyCartUI(-coupleItem.getQuantity());
                        mCart.getCartItem().removeItem(item);
                        mPendingRemoval.remove(coupleItem);
                        // The list is rebuilt from the cart rather than edited in place, so rows
                        // follow the cart's order after removal.
                        mProductList = new ArrayList<>();
                        mProductList.addAll(mCart.getCartItem().getCart());
                        mProductList.addAll(mCart.getCartOffer().getCart());

                        // When the last entry goes, the store's cart is emptied in OrderManagement
                        // and the screen is left by a back press; the store id must parse as an
                        // int or Integer.parseInt throws.
                        if (mCart.isEmpty()) {
                            Toast.makeText(activity, activity.getString(R.string.empty_cart), Toast.LENGTH_SHORT).show();
                            OrderManagement.getInstance().emptyCart(Integer.parseInt(mCart.getStore().getId()));
                            activity.onBackPressed();
                        }

                        notifyDataSetChanged();
                        // Drops any price mark left for the removed entry.
                        mUpdatedItems.remove(coupleItem);

                        float newTotal = mCart.getCartItem().getTotal().add(mCart.getCartOffer().getTotal()).floatValue();
                        totalCartTV.setText(activity.getString(R.string.total_cart_price, newTotal));
                    }
                });
            } else {
                // Read-only mode hides both buttons.
                holder.editQuantityIB.setVisibility(View.GONE);
                holder.removeIB.setVisibility(View.GONE);
            }

            // The entry's own image is used unless it is null or void by Utils.isNullOrVoid or
            // contains noimg.png; the fallback is the selected store's image, and both are cropped
            // by CircleTransform.
            if (!Utils.isNullOrVoid(item.getImage()) && !item.getImage().contains("noimg.png")) {
                Picasso.with(activity).load(item.getImage()).transform(new CircleTransform()).into(holder.imageIV);
            } else {
                Picasso.with(activity).load(EICApp.selectedStore.getImage()).transform(new CircleTransform()).into(holder.imageIV);
            }

        } else if (couple instanceof CoupleOffer) {

            final CoupleOffer coupleOffer = (CoupleOffer)couple;
            final Offer offer = coupleOffer.getOffer();
            final int quantity = coupleOffer.getQuantity();

            holder.nameTV.setText(offer.getName());
            holder.priceTV.setText(String.format("%.2f " + Config.CURRENCY, offer.getPrice()));
            holder.quantityTV.setText(quantity + "");

            // Same wiring as the item branch, but against the cart's offer side and removeOffer.
            if (isEditable) {
                final ViewHolder capturedHolder = holder;
                holder.editQuantityIB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        final NumberPicker picker = new NumberPicker(activity);
                        picker.setMinValue(1);
                        picker.setMaxValue(100);
                        picker.setValue(coupleOffer.getQuantity());

                        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                            @Override
                            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                                capturedHolder.quantityTV.setText("" + newVal);
                                notifyCartUI(newVal - coupleOffer.getQuantity());
                                coupleOffer.setQuantity(newVal);

                                float newTotal = mCart.getCartItem().getTotal().add(mCart.getCartOffer().getTotal()).floatValue();
                                totalCartTV.setText(activity.getString(R.string.total_cart_price, newTotal));
                            }
                        });

                        builder.setPositiveButton(activity.getString(R.string.dialog_ok), null);
                        builder.setView(picker);

                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                });

                holder.removeIB.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        notifyCartUI(-coupleOffer.getQuantity());
                        mCart.getCartOffer().removeOffer(offer);
                        mPendingRemoval.remove(coupleOffer);
                        mProductList = new ArrayList<>();
                        mProductList.addAll(mCart.getCartItem().getCart());
                        mProductList.addAll(mCart.getCartOffer().getCart());

                        if (mCart.isEmpty()) {
                            Toast.makeText(activity, activity.getString(R.string.empty_cart), Toast.LENGTH_SHORT).show();
                            OrderManagement.getInstance().emptyCart(Integer.parseInt(mCart.getStore().getId()));
                            activity.onBackPressed();
                        }

                        notifyDataSetChanged();
                        mUpdatedItems.remove(coupleOffer);

                        float newTotal = mCart.getCartItem().getTotal().add(mCart.getCartOffer().getTotal()).floatValue();
                        totalCartTV.setText(activity.getString(R.string.total_cart_price, newTotal));
                    }
                });
            } else {
                holder.removeIB.setVisibility(View.GONE);
                holder.editQuantityIB.setVisibility(View.GONE);
            }

            // Offers take their picture from getUrlImage, with the same fallback to the store
            // image.
            if (!Utils.isNullOrVoid(offer.getUrlImage()) && !offer.getUrlImage().contains("noimg.png")) {
                Picasso.with(activity).load(offer.getUrlImage()).transform(new CircleTransform()).into(holder.imageIV);
            } else {
                Picasso.with(activity).load(EICApp.selectedStore.getImage()).transform(new CircleTransform()).into(holder.imageIV);
            }
        }

        // A recycled row may still show the marks of the product it showed before
        holder.priceTV.setPaintFlags(holder.priceTV.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        ((TextView) view.findViewById(R.id.tv_new_price)).setText("");
        ((CardView) view.findViewById(R.id.cv_item_list_cart)).setCardBackgroundColor(activity.getResources().getColor(R.color.cardview_light_background));
        // Undoes the red colour that an unavailable mark may have left on a recycled row.
        holder.quantityTV.setTextColor(holder.nameTV.getTextColors());
        // Edit is shown again because an unavailable mark hides it; remove is only hidden in
        // read-only mode, so it needs no reset.
        if (isEditable) holder.editQuantityIB.setVisibility(View.VISIBLE);
        view.findViewById(R.id.price_ll).setVisibility(View.VISIBLE);

        // Marks apply after the reset: a positive newPrice strikes through the old price, shows
        // the new one in red and tints the card; a newPrice of exactly 0 matches neither branch
        // and leaves the row plain.
        UpdatedItem updatedItem = mUpdatedItems.get(couple);
        if (updatedItem != null) {
            if (updatedItem.newPrice > 0) {
                TextView oldPriceTV = (TextView) view.findViewById(R.id.tv_item_price_cart);
                oldPriceTV.setText(String.format("%.2f " + Config.CURRENCY, updatedItem.oldPrice));
                oldPriceTV.setPaintFlags(oldPriceTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                TextView newPriceTV = (TextView) view.findViewById(R.id.tv_new_price);
                newPriceTV.setText(String.format("%.2f " + Config.CURRENCY, updatedItem.newPrice));
                newPriceTV.setTextColor(Color.RED);

                CardView cv = (CardView) view.findViewById(R.id.cv_item_list_cart);
                cv.setCardBackgroundColor(activity.getResources().getColor(R.color.warning));
            }
            // A new price of -1 marks a product that is no longer available
            if (updatedItem.newPrice == -1) {
                CardView cv = (CardView) view.findViewById(R.id.cv_item_list_cart);
                cv.setCardBackgroundColor(activity.getResources().getColor(R.color.error));

                ImageButton edit = (ImageButton) view.findViewById(R.id.ib_edit_quantity);
                edit.setVisibility(View.GONE);

                TextView editTV = (TextView) view.findViewById(R.id.tv_quantity);
                editTV.setText(activity.getString(R.string.product_not_available));
                editTV.setTextColor(Color.RED);

                LinearLayout priceLL = (LinearLayout) view.findViewById(R.id.price_ll);
                priceLL.setVisibility(View.GONE);
            }
        }
        return view;
    }


    /**
     * Price mark for one entry: oldPrice is the model price before updateCart and newPrice the
     * server price or -1; position is the list index at check time and getView does not read it.
     */
    class UpdatedItem {
        private int position;
        private double oldPrice;
        private double newPrice;
    }

    /**
     * Adds diff to the number shown on the toolbar cart badge, reading it back from the badge
     * text; EICApp.menu must hold action_cart with a tv_item_count view whose text parses as an
     * int. A badge of 4 with diff -2 becomes 2.
     */
    private void notifyCartUI(int diff) {

        MenuItem actionCart = EICApp.menu.findItem(R.id.action_cart);
        TextView itemCountTV = (TextView) actionCart.getActionView().findViewById(R.id.tv_item_count);
        int totalItems = Integer.parseInt(itemCountTV.getText().toString());
        final int newVal = totalItems + diff;
        itemCountTV.setText("" + newVal);
    }

    /**
     * For each entry, finds the first server product with the same id and a non-null price; if
     * that price differs, it records old and new, writes the new price into the model and
     * refreshes. Every matched product adds price times its quantity to the total. An item at 2.00
     * answered with "2.50" and quantity 3 gets a 2.00 to 2.50 mark and adds 7.50.
     */
    public void updateCart(List<ProductBody> newItems) {

        BigDecimal newTotal = BigDecimal.valueOf(0);
        int pos = 0;
        for (Object item : mProductList) {
            boolean found = false;
            for (ProductBody p : newItems) {
                if (item instanceof CoupleItem) {
                    if (((CoupleItem) item).getItem().getId() == p.product_id) {
                        if (p.product_price != null) {
                            if (Double.parseDouble(p.product_price) != ((CoupleItem) item).getItem().getPrice().doubleValue()) {
                                UpdatedItem updatedItem = new UpdatedItem();
                                updatedItem.position = pos;
                                updatedItem.oldPrice = ((CoupleItem) item).getItem().getPrice();
                                updatedItem.newPrice = Double.parseDouble(p.product_price);
                                mUpdatedItems.put(item, updatedItem);
                                ((CoupleItem) item).getItem().setPrice(p.product_price);
                                notifyDataSetChanged();
                            }

                            // The server's price and the server's quantity are used here, not the
                            // cart's.
                            newTotal = newTotal.add(BigDecimal.valueOf(Double.parseDouble(p.product_price) * p.quantity));
                            found = true;
                            // The break means later products with the same id are ignored.
                            break;
                        }
                    }
                } else if (item instanceof CoupleOffer) {
                    if (((CoupleOffer) item).getOffer().getId() == p.product_id) {
                        if (p.product_price != null) {
                            if (Double.parseDouble(p.product_price) != ((CoupleOffer) item).getOffer().getPrice()) {
                                UpdatedItem updatedItem = new UpdatedItem();
                                updatedItem.position = pos;
                                updatedItem.oldPrice = ((CoupleOffer) item).getOffer().getPrice();
                                updatedItem.newPrice = Double.parseDouble(p.product_price);
                                mUpdatedItems.put(item, updatedItem);
                                ((CoupleOffer) item).getOffer().setPrice(p.product_price);
                                notifyDataSetChanged();
                            }

                            newTotal = newTotal.add(BigDecimal.valueOf(Double.parseDouble(p.product_price) * p.quantity));
                            found = true;
                            break;
                        }
                    }
                }
            }
            // Entries with no match, or only matches with a null price, are marked -1 and queued
            // for cleanCart; they stay in the list until then.
            if (!found) {
                UpdatedItem updatedItem = new UpdatedItem();
                updatedItem.position = pos;
                updatedItem.newPrice = -1;
                mUpdatedItems.put(item, updatedItem);
                notifyDataSetChanged();
                mPendingRemoval.add(item);
            }
            pos++;
        }

        // The total counts only matched entries, since unavailable ones add nothing.
        totalCartTV.setText(activity.getString(R.string.total_cart_price, newTotal));
    }

    /**
     * Removes each queued entry from the selected store's cart through OrderManagement, lowers the
     * badge by that entry's quantity with the same arithmetic as notifyCartUI, and drops it from
     * mProductList. A second call does nothing because the queue is cleared at the end.
     */
    public void cleanCart() {

        OrderManagement om = OrderManagement.getInstance();
        for (Object item : mPendingRemoval) {

            int quantity = 0;

            if (item instanceof CoupleItem) {
                CoupleItem it = (CoupleItem) item;
                quantity = ((CoupleItem) item).getQuantity();
                om.getCart(EICApp.selectedStore).getCartItem().removeItem(it.getItem());
            } else if (item instanceof CoupleOffer) {
                CoupleOffer it = (CoupleOffer) item;
                quantity = ((CoupleOffer) item).getQuantity();
                om.getCart(EICApp.selectedStore).getCartOffer().removeOffer(it.getOffer());
            }

            MenuItem actionCart = EICApp.menu.findItem(R.id.action_cart);
            TextView itemCountTV = (TextView) actionCart.getActionView().findViewById(R.id.tv_item_count);
            itemCountTV.setText("" + (Integer.parseInt(itemCountTV.getText().toString()) - quantity));
            // remove(Object) takes out the first equal entry, so only that entry's row goes away.
            mProductList.remove(item);
            notifyDataSetChanged();

        }

        // The queue is cleared after the loop, since removing from an ArrayList while iterating it
        // throws ConcurrentModificationException.
        mPendingRemoval.clear();
    }

    static class ViewHolder {

        @InjectView(R.id.iv_item_image_list_cart) ImageView imageIV;
        @InjectView(R.id.tv_item_name_cart) TextView nameTV;
        @InjectView(R.id.tv_item_price_cart) TextView priceTV;
        @InjectView(R.id.ib_remove_item_cart) ImageButton removeIB;
        @InjectView(R.id.tv_quantity) TextView quantityTV;
        @InjectView(R.id.ib_edit_quantity) ImageButton editQuantityIB;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
