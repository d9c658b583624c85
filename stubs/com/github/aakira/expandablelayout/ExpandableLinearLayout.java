// Stand-in for the expandable layout library's layout: a vertical LinearLayout that shows or hides its
// content by animating its height, telling its listener when it starts to expand or collapse.
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    private static final int DURATION = 300;
    private TimeInterpolator interpolator;
    private ExpandableLayoutListenerAdapter listener;
    private boolean expanded;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows or hides the content at once, without animation or listener calls. */
    public void setExpanded(boolean expanded) {
        if (animator != null) animator.cancel();
        this.expanded = expanded;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(params);
        }
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        expanded = true;
        // Only onPreOpen is sent. The library's listener also hears animation start, animation end
        // and onOpened, and this stub never calls any of them.
        if (listener != null) listener.onPreOpen();
        View parent = (View) getParent();
        int width = parent != null ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight() : 0;
        measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED);
        setVisibility(VISIBLE);
        animateHeight(0, getMeasuredHeight(), true);
    }

    public void collapse() {
        expanded = false;
        // Only onPreClose is sent. The library also reports animation start, animation end and
        // onClosed, and none of these reach the listener here.
        if (listener != null) listener.onPreClose();
        animateHeight(getHeight(), 0, false);
    }

    private void animateHeight(int from, int to, final boolean show) {
        if (animator != null) animator.cancel();
        final ViewGroup.LayoutParams params = getLayoutParams();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        if (interpolator != null) animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            if (params != null) {
                params.height = (int) animation.getAnimatedValue();
                setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) return;
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
                setVisibility(show ? VISIBLE : GONE);
            }
        });
        animator.start();
    }
}
