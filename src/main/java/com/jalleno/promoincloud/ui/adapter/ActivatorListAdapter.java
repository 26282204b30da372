/*
 * Shows activators (beacon or QR code cards) in a RecyclerView, optionally narrowed to those near,
 * visited or not visited, judged against a list of beacon IDs currently in range. The constructor
 * keeps two copies of the input: allActivators stays whole, while activators is the shown subset
 * that updateBeacons clears and rebuilds each time it gets a new beacon list. Binding colours each
 * card by visit state and range and records its layout under its beacon_id in mCardViewMap, so
 * that updateBeacons and onViewAttachedToWindow can make in-range cards blink. A click on a card
 * reports a newly discovered beacon to the activity's presenter, opens a PageFragment, or shows a
 * toast; the activity must be a BaseActivity for these casts.
 */
package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.domain.model.Activator;
import com.jalleno.promoincloud.ui.fragment.LiveConsoleFragment;
import com.jalleno.promoincloud.ui.fragment.PageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivatorListAdapter
        extends RecyclerView.Adapter<ActivatorListAdapter.ActivatorViewHolder> {

    /**
     * Maps beacon_id to the card layout last bound for it; only activators with a non-null
     * beacon_id get an entry, and bind keeps each layout under one key at most.
     */
    private Map<String, LinearLayout> mCardViewMap;
    /**
     * Static, so all adapter instances share one in-range list; the constructor, onBindViewHolder
     * and the click handler all read it, and its default empty array makes a new NEAR adapter
     * start with no rows.
     */
    public static String[] sLastBeaconList = new String[]{};
    private String mStoreImage;
    /**
     * The filtered list the RecyclerView displays; getItemCount and onBindViewHolder index into
     * it.
     */
    List<Activator> activators;
    /**
     * The complete list, never changed after construction; updateBeacons filters from it.
     */
    List<Activator> allActivators;

    private LiveConsoleFragment fragment;
    private Activity activity;
    /**
     * With ALL, updateBeacons returns at once, so activators stays the full unfiltered list.
     */
    private ActivatorType activatorsType;

    public ActivatorListAdapter(List<Activator> beaconList,
                                String storeImage,
                                ActivatorType activatorsType,
                                LiveConsoleFragment fragment,
                                Activity activity) {

        // Two separate copies let updateBeacons empty activators without losing any entry from
        // allActivators or changing the caller's list.
        this.activators = new ArrayList<>(beaconList);
        this.allActivators = new ArrayList<>(beaconList);
        this.activity = activity;
        this.fragment = fragment;
        this.mStoreImage = storeImage;
        this.activatorsType = activatorsType;
        mCardViewMap = new HashMap<>();
        // Applies the filter straight away; mCardViewMap is still empty here, so no card can blink
        // yet.
        updateBeacons(sLastBeaconList);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public ActivatorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.beacon_card, viewGroup, false);
        ActivatorViewHolder pvh = new ActivatorViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(ActivatorViewHolder activatorViewHolder, int i) {
        Activator activator = activators.get(i);

        activatorViewHolder.activator = activator;
        activatorViewHolder.activity = activity;

        activatorViewHolder.beaconTV.setText(activator.page_name);

        // Drops any earlier mapping for this recycled layout, so a reused card cannot be blinked
        // for a beacon it no longer shows.
        mCardViewMap.values().remove(activatorViewHolder.cv);
        if (activator.beacon_id != null) {
            mCardViewMap.put(activator.beacon_id, activatorViewHolder.cv);
        }
        // A visited beacon in range takes the discovered colour and in-range icon instead: with
        // visited 1, beacon_id "b1" and sLastBeaconList ["b1"], the card shows R.color.discovered.
        if (activator.visited == 1) {
            activatorViewHolder.cv.setBackgroundColor(ContextCompat.getColor(activity, R.color.visited));
            if (activator.beacon_id != null) {
                activatorViewHolder.beaconImageIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.beacon_visited));
                boolean beaconInRange = Arrays.asList(sLastBeaconList).contains(activator.beacon_id);
                if (beaconInRange) {
                    activatorViewHolder.cv.setBackgroundColor(ContextCompat.getColor(activity, R.color.discovered));
                    activatorViewHolder.beaconImageIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.beacon_in_range));
                }
            } else if (activator.qrcode_token != null) {
                activatorViewHolder.beaconImageIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qrcode_visited));
            }

        } else {
            // Not-visited cards never get the in-range look here, even when their beacon is in
            // range.
            activatorViewHolder.cv.setBackgroundColor(ContextCompat.getColor(activity, R.color.not_visited));
            if (activator.beacon_id != null) {
                activatorViewHolder.beaconImageIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.beacon_not_visited));
            } else if (activator.qrcode_token != null) {
                activatorViewHolder.beaconImageIV.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.qrcode_not_visited));
            }
        }

    }

    @Override
    public int getItemCount() {
        return activators.size();
    }

    /**
     * Rebuilds activators from allActivators for the current filter; a null list leaves the
     * current rows as they are.
     */
    public void updateBeacons(String[] lastBeaconList) {
        if (lastBeaconList == null || activatorsType == ActivatorType.ALL) return;
        // Stops any blink still running before the rows are replaced.
        for (Map.Entry<String, LinearLayout> entry : mCardViewMap.entrySet()) {
            LinearLayout lv = entry.getValue();
            lv.clearAnimation();
        }
        // Removes from the end backwards, so every index passed to notifyItemRemoved is still
        // valid when that row goes.
        for (int i = activators.size() - 1; i >= 0; i--) {
            activators.remove(i);
            notifyItemRemoved(i);
            notifyItemRangeChanged(i, activators.size());
        }

        // The three filters split the items between them: any activator that is near goes only to
        // NEAR, and VISITED and NOT_VISITED take only items that are not near. For example,
        // visited 1 with beacon "b1" and list ["b1"] appears under NEAR but not under VISITED.
        for (int i = 0; i < allActivators.size(); i++) {
            switch (activatorsType) {
                case NEAR:
                    if (isActivatorNear(allActivators.get(i), lastBeaconList)) {
                        activators.add(allActivators.get(i));
                        notifyItemInserted(activators.size() - 1);
                        notifyItemRangeChanged(activators.size() - 1, activators.size());
                        // The lookup is null for a card that has not been bound yet; animateView
                        // then does nothing.
                        LinearLayout lv = mCardViewMap.get(allActivators.get(i).beacon_id);
                        animateView(lv);
                    }
                    break;
                case VISITED:
                    if (allActivators.get(i).visited == 1 && !isActivatorNear(allActivators.get(i), lastBeaconList)) {
                        activators.add(allActivators.get(i));
                        notifyItemInserted(activators.size() - 1);
                        notifyItemRangeChanged(activators.size() - 1, activators.size());
                    }

                    break;
                case NOT_VISITED:

                    // An activator whose visited is neither 0 nor 1 appears in no filtered list.
                    if (allActivators.get(i).visited == 0 && !isActivatorNear(allActivators.get(i), lastBeaconList)) {
                        activators.add(allActivators.get(i));
                        notifyItemInserted(activators.size() - 1);
                        notifyItemRangeChanged(activators.size() - 1, activators.size());
                    }
                    break;
            }

        }
        // Hides this filter's section heading in the fragment when no rows matched, and shows it
        // otherwise.
        if (fragment != null) {
            switch (activatorsType) {
                case NEAR:
                    if (activators.size() == 0)
                        fragment.nearTV.setVisibility(View.GONE);
                    else
                        fragment.nearTV.setVisibility(View.VISIBLE);
                    break;
                case VISITED:
                    if (activators.size() == 0)
                        fragment.visitedTV.setVisibility(View.GONE);
                    else
                        fragment.visitedTV.setVisibility(View.VISIBLE);
                    break;
                case NOT_VISITED:
                    if (activators.size() == 0)
                        fragment.notVisitedTV.setVisibility(View.GONE);
                    else
                        fragment.notVisitedTV.setVisibility(View.VISIBLE);
                    break;

            }
        }


    }

    /**
     * A linear scan over the IDs; an activator without a beacon_id, such as a QR code one, is
     * never near.
     */
    private boolean isActivatorNear(Activator activator, String[] lastBeaconList) {
        if (activator.beacon_id != null) {
            for (String beaconID : lastBeaconList) {
                if (beaconID.equals(activator.beacon_id)) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Alpha runs 1 to 0, back to 1, then 1 to 0 again, three one-second passes in all; with no
     * fill-after set, the view returns to its normal look once the animation ends.
     */
    private void animateView(View view) {
        if (view != null) {
            Animation animation = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
            animation.setDuration(1000); // duration - one second
            animation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
            animation.setRepeatCount(2); // Repeat animation twice
            animation.setRepeatMode(Animation.REVERSE); // Reverse animation at the end so the view fades back in
            view.startAnimation(animation);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ActivatorViewHolder holder) {
        // Stops the blink on a card that scrolls off screen, so it does not carry on into another
        // item when the card is recycled.
        holder.cv.clearAnimation();

    }

    private void sortActivators(List<Activator> activators) {
        Collections.sort(activators, new Comparator<Activator>() {
            @Override
            public int compare(Activator a1, Activator a2) {
                String[] lastBeaconList = ((BaseActivity) activity).getLastBeaconList();
                if (lastBeaconList != null) {
                    boolean a1Blinking = false;
                    boolean a2Blinking = false;
                    for (String beacon : lastBeaconList) {
                        if (a1.beacon_id != null && a1.beacon_id.equals(beacon)) a1Blinking = true;
                        if (a2.beacon_id != null && a2.beacon_id.equals(beacon)) a2Blinking = true;
                    }
                    if (a1Blinking && a2Blinking)
                        return 0;
                    else if (a1Blinking)
                        return -1;
                    else if (a2Blinking)
                        return 1;
                }

                return a1.visited == 1 ? -1 : a2.visited == 1 ? 1 : 0;
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ActivatorViewHolder holder) {
        // Restarts the blink when an in-range card comes back on screen, using the activity's
        // current beacon list rather than sLastBeaconList.
        String[] lastBeaconList = ((BaseActivity) activity).getLastBeaconList();
        if (lastBeaconList != null && lastBeaconList.length > 0) {
            for (String beacon : lastBeaconList) {
                if (holder.activator.beacon_id != null && holder.activator.beacon_id.equals(beacon)) animateView(holder.cv);
            }
        }
    }

    /**
     * The fields are set by the adapter at bind time; activator and activity stay null until the
     * first onBindViewHolder.
     */
    public static class ActivatorViewHolder extends RecyclerView.ViewHolder {
        Activator activator;
        Activity activity;
        LinearLayout cv;
        TextView beaconTV;
        ImageView beaconImageIV;

        ActivatorViewHolder(View itemView) {

            super(itemView);
            // Set once per holder, the listener reads the activator field when clicked, so it
            // always acts on the item most recently bound.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    boolean beaconInRange = false;
                    // A not-visited beacon in range is passed to the presenter as discovered and
                    // nothing else happens. Otherwise a visited or in-range card opens its page if
                    // page_id is greater than 0, so visited 1 and page_id 5 opens page 5; any
                    // other card shows the not-visited toast.
                    if (activator.beacon_id != null && !activator.beacon_id.equals("")) {
                        beaconInRange = Arrays.asList(sLastBeaconList).contains(activator.beacon_id);
                        if (beaconInRange && activator.visited == 0) {
                            ((BaseActivity) activity).getPresenter().newBeaconDiscovered(activator.beacon_id);
                            return;
                        }
                    }
                    if (activator.visited == 1 || beaconInRange) {
                        if (activator.page_id > 0) goToPage(activator.page_id);
                        else
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_page_for_beacon_error), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.no_visited_beacon), Toast.LENGTH_SHORT).show();

                }
            });
            cv = (LinearLayout) itemView.findViewById(R.id.cv);
            beaconTV = (TextView) itemView.findViewById(R.id.tv_beacon);
            beaconImageIV = (ImageView) itemView.findViewById(R.id.iv_beacon_list);


        }

        /**
         * Replaces the content of fragment_container with the page and adds the step to the back
         * stack, so Back returns to the list; the activity must be a FragmentActivity.
         */
        private void goToPage(int pageID) {
            PageFragment pageFragment = PageFragment.newInstance(pageID, null);
            FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, pageFragment);
            transaction.addToBackStack(null);

            transaction.commit();

        }

    }

    /**
     * Chooses the filter: ALL shows every activator, and the other three pick rows by beacon range
     * and visit state in updateBeacons.
     */
    public enum ActivatorType {
        ALL,
        NEAR,
        VISITED,
        NOT_VISITED
    }
}
