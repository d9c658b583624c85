// Stand-in for the progress dialog library's spinning wheel: a view that draws a turning arc while
// it is visible.
package com.maning.mndialoglibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MNHudProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle = 0f;

    public MNHudProgressWheel(Context context) {
        this(context, null);
    }

    public MNHudProgressWheel(Context context, AttributeSet attrs) {
        // Layout attributes are not read, so the arc is always grey and 4dp wide, where the
        // library takes them from XML attributes.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
        if (getVisibility() == VISIBLE) {
            angle = (angle + 10f) % 360f;
            postInvalidateDelayed(16);
        }
    }
}
