/*
 * Stand-in for fresco-helper (not served by any registry): a small working replacement of the
 * members the app calls, on top of the real Fresco. See README.
 */
package com.facebook.fresco.helper.photoview;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.fresco.helper.photoview.entity.PhotoInfo;

import java.util.ArrayList;

/**
 * Opens a full-screen browse activity on a list of pictures.
 */
public class PictureBrowse {
    static final String PHOTO_LIST = "photo_list";
    static final String PHOTO_POSITION = "photo_position";
    static final String PHOTO_LONG_CLICK = "photo_long_click";

    public static Builder newBuilder(Context context, Class<?> browseActivity) {
        return new Builder(context, browseActivity);
    }

    public static class Builder {
        private final Context context;
        private final Intent intent;
        private RecyclerView.LayoutManager layoutManager;
        private boolean animation;
        private int position;

        Builder(Context context, Class<?> browseActivity) {
            this.context = context;
            intent = new Intent(context, browseActivity);
        }

        /**
         * The list the pictures were tapped in; the open animation grows from the tapped one.
         */
        public Builder setLayoutManager(RecyclerView.LayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        public Builder setPhotoList(ArrayList<PhotoInfo> photoList) {
            intent.putParcelableArrayListExtra(PHOTO_LIST, photoList);
            return this;
        }

        public Builder setCurrentPosition(int position) {
            this.position = position;
            intent.putExtra(PHOTO_POSITION, position);
            return this;
        }

        public Builder enabledAnimation(boolean enabled) {
            animation = enabled;
            return this;
        }

        /**
         * Whether a long press on a picture copies its url.
         */
        public Builder toggleLongClick(boolean enabled) {
            intent.putExtra(PHOTO_LONG_CLICK, enabled);
            return this;
        }

        public void start() {
            View from = animation && layoutManager != null ? layoutManager.findViewByPosition(position) : null;
            Bundle options = from == null ? null
                    : ActivityOptions.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight()).toBundle();
            context.startActivity(intent, options);
        }
    }
}
