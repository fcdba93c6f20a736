package com.valdafen.ancientbooks.utils.glideutil;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures from the network into image views.
 */
public class GlideUtil {
    public static void displayNet(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the picture scaled down to width x height pixels.
     */
    public static void displayNet(Context context, ImageView imageView, String url, int width, int height) {
        Glide.with(context).load(url).apply(RequestOptions.overrideOf(width, height)).into(imageView);
    }
}
