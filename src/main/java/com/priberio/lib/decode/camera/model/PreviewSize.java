/*
 * Immutable width and height pair, fixed when the constructor runs.
 */
package com.priberio.lib.decode.camera.model;

/**
 * 预览 TextureView 第一次布局得到的尺寸
 */
public class PreviewSize {
    public final int width;
    public final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
