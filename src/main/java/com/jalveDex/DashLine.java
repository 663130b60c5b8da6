/*
 * Draws a dashed line through the vertical middle of the view. Each setter changes the paint or a
 * field and then invalidates, so the next onDraw uses the new value.
 */
package com.jalveDex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal dashed line across the middle of the view; sizes in pixels.
 */
public class DashLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int dashWidth = 4;
    private int offset = 4;

    public DashLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffcccccc);
        paint.setStrokeWidth(1);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDashWidth(int dashWidth) {
        this.dashWidth = dashWidth;
        invalidate();
    }

    /**
     * Thickness of the line.
     */
    public void setHeight(int height) {
        paint.setStrokeWidth(height);
        invalidate();
    }

    /**
     * Gap between dashes.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dash effect is rebuilt on each draw from the current fields; with 4 and 4 the line
        // runs 4px on, 4px off.
        paint.setPathEffect(new DashPathEffect(new float[]{dashWidth, offset}, 0));
        // The path is reset so it holds one segment, instead of adding another one on every draw.
        path.reset();
        // The line sits at half the view's height and spans its full width.
        path.moveTo(0, getHeight() / 2f);
        path.lineTo(getWidth(), getHeight() / 2f);
        canvas.drawPath(path, paint);
    }
}
