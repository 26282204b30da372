/* Stand-in for Wunderlist's SlidingLayer (com.wunderlist.slidinglayer, not served): a FrameLayout that starts
   closed (invisible) and is shown when opened. No sliding animation, no custom XML attributes. */
package com.wunderlist.slidinglayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SlidingLayer extends FrameLayout {

    private boolean mOpened;

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(INVISIBLE);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public boolean isClosed() {
        return !mOpened;
    }

    public void openLayer(boolean smoothAnim) {
        mOpened = true;
        setVisibility(VISIBLE);
    }

    public void closeLayer(boolean smoothAnim) {
        mOpened = false;
        setVisibility(INVISIBLE);
    }
}
