/*
 * Stand-in for the Umeng sharing and sign-in SDK (a third-party service, not rebuilt here): it
 * lets the app's code run; no platform app is ever present. See README.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A picture to share: a bitmap or a drawable resource.
 */
public class UMImage {
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    final Bitmap bitmap;
    final int resource;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resource = 0;
    }

    public UMImage(Context context, int resource) {
        this.bitmap = null;
        this.resource = resource;
    }
}
