/*
 * Clips its own drawing to a rectangle with 8 dp corners covering the whole view, then lets
 * ImageView draw the picture inside that clip.
 */
package com.renbevia.velderioModule.thirdviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class RoundRectCornerImageView extends ImageView {
    private final float radius;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // The path is rebuilt each frame from the current size, so the clip follows resizes; reset
        // clears the previous frame's shape first.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
