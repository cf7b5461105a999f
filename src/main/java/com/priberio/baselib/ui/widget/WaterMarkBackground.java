package com.priberio.baselib.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 水印背景
 * <p/>
 * Tiles a text (e.g. the user name) over the whole bounds, turned by the given degrees, in a faint
 * gray that leaves the content under it readable.
 */
public class WaterMarkBackground extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int degrees;

    public WaterMarkBackground(Context context, String text, int degrees, int textSizeSp) {
        // A null text becomes "" so draw() returns early instead of failing.
        this.text = text == null ? "" : text;
        this.degrees = degrees;
        paint.setColor(Color.parseColor("#26000000"));
        // Converted from sp, so the size follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (text.isEmpty() || bounds.isEmpty()) {
            return;
        }
        // Rows are five text heights apart and words a text width plus three heights; the tiles
        // cover the bounds' diagonal so the turned canvas leaves no empty corner.
        float textSize = paint.getTextSize();
        float stepX = paint.measureText(text) + textSize * 3;
        float stepY = textSize * 5;
        // This is half the diagonal. For 300 x 400 bounds the diagonal is 500, so the tiles fill a
        // 500 x 500 square around the centre, which still covers the bounds at any angle.
        float half = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        // Saved and restored so the rotation does not carry over to later drawing on this canvas.
        canvas.save();
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.exactCenterY() - half; y < bounds.exactCenterY() + half; y += stepY) {
            for (float x = bounds.exactCenterX() - half; x < bounds.exactCenterX() + half; x += stepX) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only faint text is drawn and the rest stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
