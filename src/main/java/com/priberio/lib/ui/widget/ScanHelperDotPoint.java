package com.priberio.lib.ui.widget;

/**
 * ScanHelperSurfaceView 绘制的码点位置
 */
public class ScanHelperDotPoint {
}
