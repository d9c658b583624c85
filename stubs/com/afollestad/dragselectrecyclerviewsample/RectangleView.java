// Stand-in for the drag-select sample's RectangleView: a square cell (height follows width) whose
// foreground is drawn over the views it holds.
package com.afollestad.dragselectrecyclerviewsample;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RectangleView extends FrameLayout {
    public RectangleView(Context context) {
        super(context);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
