/*
 * Draws a horizontal bar split by a percentage label: a filled segment grows from the left, the
 * label follows its end, and a thinner unfilled segment runs from after the label to the right
 * padding. onMeasure sizes the height to the taller of text and bars. onDraw recomputes every
 * position from progress, max and the current width. setProgress and the colour setters request a
 * redraw.
 */
package com.selvario.qcct.android.oldproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条: 已完成部分, 数字, 未完成部分
 */
public class NumberProgressBar extends View {

    private int progress;
    private int max = 100;
    private float reachedBarHeight = 6;
    private float unreachedBarHeight = 3;
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        // 14 is multiplied by scaledDensity to turn sp into pixels, so the label follows the
        // font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the text line or the thicker bar, whichever is larger, plus padding;
        // resolveSize lets an exact or capped height spec win.
        int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer arithmetic truncates, e.g. progress 37 of 100 gives "37%".
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float offset = textWidth / 4;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // Label width and both gaps are subtracted before scaling so the label always fits: width
        // 400, no padding, text 40 wide gives offset 10, 340 of bar space and reachedEnd 170 at
        // progress 50.
        float reachedEnd = left + (right - left - textWidth - offset * 2) * progress / max;
        if (progress > 0) {
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, reachedPaint);
        }
        // At progress 0 no filled segment is drawn and the label starts at the left padding.
        float textStart = progress > 0 ? reachedEnd + offset : left;
        // Subtracting half of descent plus ascent (ascent is negative) puts the text's vertical
        // middle on centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + offset;
        // In the example, progress 100 gives reachedEnd 340, text at 350 and an unfilled start of
        // 400, equal to right, so nothing is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, unreachedPaint);
        }
    }

    public void setProgress(int progress) {
        // Values outside 0..max are ignored without error and keep the current progress.
        if (progress >= 0 && progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }

    public void setReachedBarHeight(float height) {
        reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(float height) {
        unreachedBarHeight = height;
    }

    public void setProgressTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setReachedBarColor(int color) {
        reachedPaint.setColor(color);
        invalidate();
    }

    public void setUnreachedBarColor(int color) {
        unreachedPaint.setColor(color);
        invalidate();
    }
}
