/*
 * Loads an image into an ImageView through Glide bound to the given context, from a URL string, a
 * File or a drawable resource id. loadImage and loadImageUrl do exactly the same thing.
 */
package com.selvario.qcct.android.newproject.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide shortcuts of the newproject screens.
 */
public class GlideUtils {

    /**
     * Glide.with ties the request to the context's lifecycle, so a load for an activity stops when
     * that activity is destroyed.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageUrl(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageFile(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void loadResource(Context context, @DrawableRes int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
