/*
 * A TextureView that can fit its measured size to an aspect ratio and records its first laid-out
 * size as a PreviewSize. Android calls onMeasure to fix the size, then onSizeChanged once the view
 * is laid out, and only then does getTextureViewSize return a value.
 */
package com.priberio.lib.decode.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.priberio.lib.decode.camera.model.PreviewSize;

public class AutoFitTextureView extends TextureView {

    /**
     * While either of these is 0, onMeasure applies no ratio and keeps the size it was offered.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;
    private PreviewSize textureViewSize;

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
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Only the first size change is kept, so later resizes leave textureViewSize unchanged,
        // and getTextureViewSize returns null until the first layout.
        if (textureViewSize==null){
            textureViewSize = new PreviewSize(w,h);
        }

    }

    public PreviewSize getTextureViewSize() {
        return textureViewSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        Log.e("TAG", "onMeasure:打印一下宽 width==="+width+"height=="+height);
        if (0 == ratioWidth || 0 == ratioHeight) {
            setMeasuredDimension(width, height);

        } else {
            // Fits the ratio inside the offered box: with 1080x1920 and a 3:4 ratio, 1080 <
            // 3*1920/4 = 1440, so the result is 1080 by 1080*4/3 = 1440; otherwise the height is
            // kept and the width is scaled. Integer division truncates.
            if(width < ratioWidth * height / ratioHeight){
                setMeasuredDimension(width, width*ratioHeight/ratioWidth);
            }else{
                setMeasuredDimension((height*ratioWidth)/ratioHeight, height);
            }

        }


    }


}
