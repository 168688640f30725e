/*
 * Draws a translucent white track across the whole view, then an opaque white bar over its left
 * part whose width follows the progress.
 */
package com.qisi.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain progress bar: the filled share of its width is the progress, from 0 to 100.
 */
public class PreloadThemeProgressView extends View {

    private final Paint trackPaint = new Paint();
    private final Paint progressPaint = new Paint();
    /**
     * Percent, stored as given: 50 on a 200-pixel-wide view fills 100 pixels.
     */
    private int progress;

    public PreloadThemeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // invalidate schedules a new onDraw, so the new width shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), trackPaint);
        // Width times progress is integer math, then the division by 100f keeps the fraction:
        // width 150 with progress 33 gives 4950 / 100f = 49.5.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), progressPaint);
    }
}
