package com.jalleno.promoincloud.ui.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleno.R;
import com.jalleno.promoincloud.app.BaseActivity;
import com.jalleno.promoincloud.domain.model.Beacon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows one row for each detected beacon that has a page name, and scrolls through the rows on a
 * timer while the list is attached.
 */
public class LiveRollerAdapter extends RecyclerView.Adapter<LiveRollerAdapter.LiveRollerViewHolder> {

    private RecyclerView mRecyclerView;
    private List<Beacon> mBeacons;
    private Activity mActivity;
    private Handler mScrollHandler;

    /**
     * Milliseconds between automatic scroll steps. It is also the delay before the first step.
     */
    private final int SCROLL_INTERVAL = 4000;

    public LiveRollerAdapter(RecyclerView recyclerView, Activity activity) {
        mRecyclerView = recyclerView;
        mBeacons = new ArrayList<>();
        mActivity = activity;

        // Starts the timer at once, in case the list is already attached when the adapter is
        // built.
        resetScroll();
        // Scrolls only while the list is attached: it stops when the screen holding it is destroyed
        mRecyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // Restarting clears the old handler's callbacks first, so reattaching never leaves
                // two timers running. The scroll target starts again at 0.
                resetScroll();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Without this the runnable keeps posting itself after the list has left the
                // window.
                mScrollHandler.removeCallbacksAndMessages(null);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public LiveRollerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.live_roller_item, viewGroup, false);
        LiveRollerViewHolder pvh = new LiveRollerViewHolder(view);
        return pvh;
    }

    @Override
    public void onBindViewHolder(LiveRollerViewHolder holder, final int position) {
        Beacon beacon = mBeacons.get(position);
        if (beacon != null) {
            holder.textView.setText(mActivity.getString(R.string.in_proximity_of, beacon.getPageName()));
            // The holder keeps the beacon so that a click can report its id.
            holder.beacon = mBeacons.get(position);
            holder.activity = mActivity;
        }
    }

    @Override
    public int getItemCount() {
        return mBeacons.size();
    }

    /*
     * Merges the currently detected beacons into the live roller.
     * Pages of newly detected beacons are added, pages of beacons that are no longer detected are removed.
     */
    public void newList(List<Beacon> newList) {

        // This will add new pages to the news feed
        for (Beacon newBeacon : newList) {
            // Skip beacons that have no page name
            if (newBeacon.getPageName() != null && !containsBeacon(newBeacon)) {// The contains call is necessary to avoid having a duplicated item
                // Rows are matched by page name. A beacon reported again under a name already
                // shown keeps its existing row.
                mBeacons.add(newBeacon);
                this.notifyItemInserted(mBeacons.size() - 1);
            }
        }

        // This will remove pages from the live roller view that are no longer detected
        if (newList.isEmpty()) emptyList();
        // pos follows the adapter position of the current item. After an empty list there is
        // nothing left to remove, so this loop does nothing.
        Iterator i = mBeacons.iterator();
        int pos =0;
        // Iterating on old beacons, I am comparing new beacons with the old ones so that I know if I need to remove one
        while (i.hasNext()){
            Beacon mBeacon = (Beacon)i.next();
            // A stored beacon is removed only when the last new entry is reached without a name
            // match. When newList is empty the loop body never runs.
            for (int j = 0; j < newList.size(); j++) {
                Beacon newBeacon = newList.get(j);
                // Important that the new beacon has a name, if not it means that it is not an unlockable page
                // If the page is still detected I don't need to remove the view and just break the inner for
                if (newBeacon.getPageName() != null && mBeacon.getPageName().equals(newBeacon.getPageName()))
                    break;
                else
                    // I am arrived at the end of the list and I have never found the page, so I am removing it
                    if (j == newList.size() - 1) {
                        i.remove();
                        this.notifyItemRemoved(pos);
                        // The next item has moved into this position
                        pos--;
                    }
            }
            pos++;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Compares by page name only. Stored beacons always have a non-null name, because newList adds
     * no others.
     */
    private boolean containsBeacon(Beacon beacon){
        for (Beacon mBeacon : mBeacons){
            if (mBeacon.getPageName().equals(beacon.getPageName()))
                return true;
        }

        return false;
    }

    public void emptyList() {
        // The size is read once because each removal shrinks the list. Removing index 0 that many
        // times empties it, and one range notification covers all the rows.
        int size = mBeacons.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                mBeacons.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    private void resetScroll() {
        // Clearing all pending callbacks
        if (mScrollHandler != null)
            mScrollHandler.removeCallbacksAndMessages(null);

        // The count lives inside the runnable, so each reset starts scrolling from the first row.
        mScrollHandler = new Handler();
        Runnable runnable = new Runnable() {
            int count = 0;

            @Override
            public void run() {
                    // With fewer than two rows there is nothing to roll. The runnable still
                    // reschedules itself, so scrolling resumes once more rows arrive.
                    if (mBeacons.size() >= 2) {
                        mRecyclerView.smoothScrollToPosition(count);
                        // Wraps the next target. For example, with 3 rows the targets go 0, 1, 2,
                        // 0.
                        count = ++count % mBeacons.size();
                    }
                    mScrollHandler.postDelayed(this, SCROLL_INTERVAL);
            }
        };

        mScrollHandler.postDelayed(runnable, SCROLL_INTERVAL);
    }

    public static class LiveRollerViewHolder extends RecyclerView.ViewHolder {
        Beacon beacon;
        TextView textView;
        Activity activity;

        LiveRollerViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.live_roller_tv);

            // The listener is set once per holder. It reads beacon and activity when clicked, so
            // it uses the latest bind. The activity must be a BaseActivity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseActivity) activity).getPresenter().newBeaconDiscovered(beacon.getBeaconId());
                }
            });
        }

    }
}
