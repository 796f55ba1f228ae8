/*
 * Draws a calibration screen with a black fill, a yellow vertical line notchOffset pixels from the
 * left edge, and a centred, wrapped instruction string from resources. The text starts at half the
 * view's height. Because a StaticLayout wraps to a fixed width, the layout is built lazily in
 * onDraw and rebuilt only when the view's width changes.
 */
package com.belrebex.framework.fragments;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.belrebex.saintsrow3_android.R;

public class FeralNotchCalibrationView extends View {

    /**
     * X position of the line in pixels; it is read on each draw, so a new value shows once the
     * view is redrawn.
     */
    public int notchOffset = 0;
    public Paint linePaint;
    public Paint backgroundPaint;
    public TextPaint textPaint;
    public StaticLayout textLayout;
    /**
     * Width the current textLayout was wrapped to.
     */
    public int lastWidth;

    public FeralNotchCalibrationView(Context context) {
        super(context);
        initPaints();
    }

    public FeralNotchCalibrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Paints are created once from both constructors rather than per frame; stroke width 4 and
     * text size 40 are raw pixels, not scaled by density.
     */
    public final void initPaints() {
        linePaint = new Paint();
        linePaint.setColor(Color.YELLOW);
        linePaint.setStrokeWidth(4);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(40);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int currentWidth = getWidth();

        if (currentWidth != lastWidth || textLayout == null) {
            String text = getResources().getString(R.string.Startup_OverrideNotchSize);

            // The view width is the wrap width; setLineSpacing(0, 1) adds no extra spacing and
            // setIncludePad(false) drops the font's extra top and bottom padding.
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, getWidth())
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .setLineSpacing(0, 1)
                    .setIncludePad(false);

            textLayout = builder.build();
            lastWidth = currentWidth;
        }

        canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

        canvas.drawLine(notchOffset, 0, notchOffset, getHeight(), linePaint);

        // The translate puts the layout's top at the vertical middle, so the text fills downward
        // from the centre; restore undoes the shift before later drawing.
        canvas.save();
        canvas.translate(0, (float) getHeight() / 2);
        textLayout.draw(canvas);
        canvas.restore();
    }
}
