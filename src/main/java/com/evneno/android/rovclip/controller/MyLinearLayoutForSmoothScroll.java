/*
 * Linear layout manager whose smooth scrolls run at a fixed, slower pace; it keeps the context so
 * each scroll can build its own scroller.
 */
package com.evneno.android.rovclip.controller;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class MyLinearLayoutForSmoothScroll extends LinearLayoutManager {

    private Context mContext;

    public MyLinearLayoutForSmoothScroll(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.mContext = context;
    }

    public MyLinearLayoutForSmoothScroll(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    public MyLinearLayoutForSmoothScroll(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Time to scroll one inch of screen. Divided by the screen density it gives milliseconds per
     * pixel: 3000 / 480 dpi = 6.25 ms per pixel, so 1000 pixels take about 6.25 seconds.
     */
    private static final float MILLISECONDS_PER_INCH = 3000f;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {

        // Each call builds a fresh scroller aimed at position, and it takes the scroll direction
        // from this layout manager.
        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return MyLinearLayoutForSmoothScroll.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
