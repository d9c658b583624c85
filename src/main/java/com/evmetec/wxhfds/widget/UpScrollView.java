/*
 * Shows one adapter row at a time and rotates through them on a timer. startScroll shows row 0 and
 * schedules the next runnable. Each run of it slides in the next row and reschedules itself every
 * INTERVAL ms until stopScroll, or detaching from the window, removes it. Only the current row
 * view is kept as a child.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A one-line vertical ticker: shows the adapter's rows one at a time, and every 3 s the next row
 * slides up in place of the current one, starting over after the last.
 */
public class UpScrollView extends FrameLayout {

    public static final long INTERVAL = 3000;
    /**
     * Spelled out in full because the nested class below has the same simple name.
     */
    public com.evmetec.wxhfds.widget.MyLimitScrollAdapter adapter;
    public View current;
    public int index;
    /**
     * Reschedules itself after each step, so one post keeps the ticker going until removeCallbacks
     * cancels it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(index + 1, true);
            postDelayed(this, INTERVAL);
        }
    };

    public UpScrollView(Context context) {
        super(context);
    }

    public UpScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataAdapter(com.evmetec.wxhfds.widget.MyLimitScrollAdapter adapter) {
        this.adapter = adapter;
    }

    /** Shows the first row and, when there are two or more, moves on every INTERVAL ms. */
    public void startScroll() {
        // Cancels any pending step first, so calling startScroll twice does not run two timers at
        // once.
        stopScroll();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        show(0, false);
        // With a single row there is nothing to rotate, so no timer is posted.
        if (adapter.getCount() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    public void stopScroll() {
        removeCallbacks(next);
    }

    public int getCurrentIndex() {
        return index;
    }

    private void show(int position, boolean animate) {
        if (adapter.getCount() == 0) {
            return;
        }
        // Wraps around: with 3 rows, position 3 becomes index 0, so index always stays below the
        // row count.
        index = position % adapter.getCount();
        View view = adapter.getView(index);
        if (current != null) {
            // A view removed while it animates stays drawn until its animation ends.
            if (animate) current.startAnimation(slide(0, -1));
            removeView(current);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (animate) view.startAnimation(slide(1, 0));
        current = view;
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: 1 starts one full row below, and -1 ends
        // one full row above, giving an upward slide.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending step so the runnable does not keep posting to a view that is no
        // longer on screen.
        stopScroll();
    }

    /** The name the Java screens use for the ticker's adapter. */
    public static class MyLimitScrollAdapter extends com.evmetec.wxhfds.widget.MyLimitScrollAdapter {
        public MyLimitScrollAdapter(Context context) {
            super(context);
        }
    }
}
