/*
 * Draws a 270-degree accent arc that turns by redrawing itself each frame while started; start
 * makes it visible and begins the redraw chain, and end stops it and removes it from the layout.
 */
package com.renbevia.velderioModule.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.renbevia.velderioModule.R;

/**
 * A spinning arc: start shows it and spins it, end stops it and hides it.
 */
public class CircularProgress extends View {
    /**
     * SWEEP and STEP are in degrees: the arc covers three quarters of the circle and advances 8
     * degrees per frame.
     */
    private static final float SWEEP = 270;
    private static final float STEP = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean isStarted;
    private float angle;

    public CircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Sets only the flag, without touching visibility or calling invalidate, so setting it to true
     * does not start the turning until something else redraws the view.
     */
    public void setIsStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public void start() {
        isStarted = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void end() {
        isStarted = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke, which is centred on the oval, inside the
        // view's bounds.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, angle, SWEEP, false, paint);
        if (isStarted) {
            angle = (angle + STEP) % 360;
            postInvalidateOnAnimation();
        }
    }
}
