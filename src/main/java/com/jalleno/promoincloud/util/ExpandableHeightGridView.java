/*
 * Grid view that, after setExpanded(true), measures the height of all its rows instead of a
 * scrollable window, so its full height can sit inside another scrolling container.
 */
package com.jalleno.promoincloud.util;

import android.content.Context;
import android.widget.GridView;

/**
 * GridView that, when expanded, measures the height of all its rows (for use inside a ScrollView).
 */
public class ExpandableHeightGridView extends GridView {

    private boolean mExpanded = false;

    public ExpandableHeightGridView(Context context) {
        super(context);
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mExpanded) {
            // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's size bits,
            // so AT_MOST sets no practical limit and every row gets measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Pins the measured height into the layout params, which must already exist, so the
            // parent keeps it.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
