package com.priberio.baselib.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;

/**
 * Loads a picture from a URL into a view; the placeholder shows while loading and on failure.
 */
public class ImageLoader {

    public static void loadImage(ImageView imageView, String url, @DrawableRes int placeholder) {
        // Glide.with(view) ties the request to the lifecycle of the view's host.
        Glide.with(imageView)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }
}
