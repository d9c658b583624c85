/*
 * Draws a circular progress ring with a label in the middle. The target share is stored apart from
 * the share shown on screen. startProgressAnimation moves the shown share from 0 up to the target
 * over one second, and each step triggers onDraw. setProgressWithAnimation must therefore come
 * before startProgressAnimation for the ring to fill.
 */
package com.evmetec.wxhfds.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The storage ring of the home screen: a grey ring, an arc for the used share (0-100) that grows
 * from 0 when the animation starts, and a text in the centre.
 */
public class CircleProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String centerText = "";
    private int progress;
    /**
     * The share actually drawn; only the animator changes it, so the ring stays empty until an
     * animation runs.
     */
    private float shownProgress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8 * density);
        ringPaint.setColor(0x55FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    /** Sets the share to reach, clamped to 0-100; startProgressAnimation draws up to it. */
    public void setProgressWithAnimation(int progress) {
        // Clamps the value, for example 130 becomes 100 and -5 becomes 0, but does not redraw or
        // animate by itself.
        this.progress = Math.max(0, Math.min(100, progress));
    }

    public int getProgress() {
        return progress;
    }

    public void startProgressAnimation() {
        // Always starts from 0, so calling it again replays the fill from an empty ring.
        ValueAnimator animator = ValueAnimator.ofFloat(0, progress);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            shownProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the square by half the stroke width so the stroke is not clipped at the edges.
        // For example, at density 2 the stroke is 16 px. A 100x60 view gets size 60, left 28 and
        // top 8, giving an oval from (28,8) to (72,52).
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        oval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise; a shown share of 25
        // gives a 90-degree arc.
        canvas.drawArc(oval, -90, 360 * shownProgress / 100, false, arcPaint);
        // Ascent is negative and descent positive, so subtracting half their sum puts the middle
        // of the text on the view's vertical centre.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(centerText, getWidth() / 2f, y, textPaint);
    }
}
