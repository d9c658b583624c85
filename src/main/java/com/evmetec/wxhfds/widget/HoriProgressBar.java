/*
 * Draws a rounded horizontal bar: a light grey track across the full width and a coloured fill
 * from the left edge. The fill width follows a 0-100 value. Both shapes use half the height as the
 * corner radius, so their ends are fully round.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evmetec.wxhfds.R;

/**
 * A horizontal progress bar (the scan dialog's bar): a grey track filled from the left up to the
 * progress, which runs from 0 to 100.
 */
public class HoriProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress = 0f;

    public HoriProgressBar(Context context) {
        this(context, null);
    }

    public HoriProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        barPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, for example 120 becomes 100, and the bar redraws right
        // away.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The fill width is in proportion to progress; on a 200 px wide view, 30 fills the left 60
        // px.
        rect.set(0, 0, getWidth() * progress / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, barPaint);
    }
}
