/*
 * Builds a ScreenInfo that gives the scanning frame's bounds in the preview TextureView's own
 * coordinates, together with the preview's measured size. buildScreenInfo gets the frame rectangle
 * from getRelativeRect, which subtracts the preview's on-screen origin from the frame view's, and
 * then gets the preview size from measureViewSize. Both helpers read measured sizes, so they give
 * zeros until the views have been measured.
 */
package com.priberio.decode.scan.assist;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.TextureView;
import android.view.View;

import com.priberio.decode.decode.info.ScreenInfo;

/**
 * @Description: 预览辅助类
 */
public class PreviewAssist {
    // 获取预览View的测量宽高
    private Point measureViewSize(TextureView previewView) {
        int width = previewView.getMeasuredWidth();
        int height = previewView.getMeasuredHeight();
        return new Point(width, height);
    }

    // 相对于某个View,获取另一个view的位置
    private Rect getRelativeRect(View tagView, TextureView anchorView) {
        // The same array is filled again by the second call, so the frame view's coordinates are
        // copied out first.
        int[] locations = new int[2];
        tagView.getLocationOnScreen(locations);
        int tagLeft = locations[0];
        int tagTop = locations[1];

        anchorView.getLocationOnScreen(locations);
        // Example: frame view at screen (100, 400) measuring 300x300, preview at (0, 200), gives
        // Rect(100, 200, 400, 500).
        int relativeLeft = tagLeft - locations[0];
        int relativeTop = tagTop - locations[1];
        int relativeRight = relativeLeft + tagView.getMeasuredWidth();
        int relativeBottom = relativeTop + tagView.getMeasuredHeight();
        return new Rect(relativeLeft, relativeTop, relativeRight, relativeBottom);
    }

    // 转换坐标系
    public ScreenInfo buildScreenInfo(View frameView, TextureView previewView) {
        Rect frame = getRelativeRect(frameView, previewView);
        Point measuredViewSize = measureViewSize(previewView);
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setPreviewSize(measuredViewSize);
        screenInfo.setScanningFrameInfo(frame);
        return screenInfo;
    }
}
