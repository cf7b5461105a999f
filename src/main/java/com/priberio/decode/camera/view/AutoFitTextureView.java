/*
 * A TextureView that can shrink its measured size to a fixed width-to-height ratio and remembers
 * the first size it is laid out at. onMeasure fits the largest box of that ratio inside the
 * offered width and height, or passes them through when either ratio term is zero. onSizeChanged
 * stores the first reported size in a TextureViewSize, which getTextureViewSize returns and which
 * is null before the first layout.
 */
package com.priberio.decode.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.priberio.decode.camera.model.TextureViewSize;

public class AutoFitTextureView extends TextureView {
    // 长宽比
    private int          aspectWidth  = 0;
    private int          aspectHeight = 0;
    private TextureViewSize textureViewSize;

    public AutoFitTextureView(Context context) {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == aspectWidth || 0 == aspectHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Width that would fill the whole height at the ratio; e.g. ratio 4:3 with 1080x1920
            // offered gives 1920*4/3 = 2560, which is wider than 1080, so the width-limited branch
            // measures 1080 x 810.
            int tempWidth = height * aspectWidth / aspectHeight;
            if (width < tempWidth) {
                setMeasuredDimension(width, width * aspectHeight / aspectWidth);
            } else {
                setMeasuredDimension(tempWidth, height);
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is kept; later calls leave the stored TextureViewSize unchanged.
        if (textureViewSize == null) {
            textureViewSize = new TextureViewSize(w, h);
        }
    }

    public TextureViewSize getTextureViewSize() {
        return textureViewSize;
    }
}
