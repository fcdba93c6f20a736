/*
 * Stand-in for fresco-helper (not served by any registry): a small working replacement of the
 * members the app calls, on top of the real Fresco. See README.
 */
package com.facebook.fresco.helper.photoview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.photoview.entity.PhotoInfo;

import java.util.ArrayList;

/**
 * Shows the pictures full size, one a page, from the chosen one; swiping turns the pages. Fresco
 * must be initialised (Phoenix.init).
 */
public class PictureBrowseActivity extends Activity {
    protected ViewPager viewPager;
    protected TextView indicator;
    protected ArrayList<PhotoInfo> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getParcelableArrayListExtra(PictureBrowse.PHOTO_LIST);
        final boolean longClick = getIntent().getBooleanExtra(PictureBrowse.PHOTO_LONG_CLICK, true);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        root.addView(viewPager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PhotoInfo photo = photos.get(position);
                // Each page is a plain drawee view fitted to the screen, so the picture cannot be
                // pinch-zoomed, whereas fresco-helper's browser pages zoom with gestures.
                SimpleDraweeView page = new SimpleDraweeView(PictureBrowseActivity.this);
                page.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                page.setImageURI(Uri.parse(photo.originalUrl));
                if (longClick) {
                    page.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            copyUrl(photo);
                            return true;
                        }
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        int position = getIntent().getIntExtra(PictureBrowse.PHOTO_POSITION, 0);
        viewPager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        indicator.setText((position + 1) + " / " + photos.size());
    }

    private void copyUrl(PhotoInfo photo) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("url", photo.originalUrl));
        Toast.makeText(this, "已复制图片地址", Toast.LENGTH_SHORT).show();
    }
}
