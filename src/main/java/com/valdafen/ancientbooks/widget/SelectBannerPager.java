/*
 * Shows an endlessly looping image banner built from a list of URLs, with one dot per image
 * marking the current one. The ViewPager holds size+2 pages: page 0 repeats the last image and
 * page size+1 repeats the first. When scrolling settles on a copy, the pager jumps without
 * animation to the matching real page. currentPosition is shared by the page listener, that idle
 * snap and the handler's auto-advance. Auto-advance moves one page every 3 s when there are at
 * least two images and pauses while the pager is touched.
 */
package com.valdafen.ancientbooks.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.ABLog;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectBannerPager extends LinearLayout {
    private Context context;
    private ViewPager vp;
    private LinearLayout dotLine;
    private ArrayList<ImageView> mImageViewList;
    private List<View> dots=new ArrayList<>();
    private List<String> banList;
    /**
     * currentPosition is a pager index and starts at 1, the first real image. dotPosition and
     * prePosition are 0-based image indexes; prePosition is the dot currently selected.
     */
    private int currentPosition=1,dotPosition=0,prePosition=0;
    /**
     * Message 1 moves to the next page and schedules itself again 3s later. The loop keeps running
     * until removeMessages(1) is called, at the latest when the banner leaves its window.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // From the last real page this steps onto the copy of the first. With three
                // images, 3 becomes 4; onPageSelected maps page 4 back to 1, and the idle snap
                // moves there.
                currentPosition++;
                vp.setCurrentItem(currentPosition);
                handler.sendEmptyMessageDelayed(1,3000);
            }
        }
    };

    public SelectBannerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();
    }

    /**
     * The list must hold at least one URL: with an empty list, banList.get(-1) in initImageData
     * throws.
     */
    public void setData(List<String> banList){
        this.banList=banList;
        ABLog.i("ban=="+ banList);
        initData();
    }
    private void initView() {
        inflate(context, R.layout.select_banner, this);
        vp=findViewById(R.id.select_banVp);
        dotLine=findViewById(R.id.select_dol);
    }

    private void initData() {
        initImageData();
        for (int i = 0; i < banList.size(); i++) {
            View view = new View(context);
            int dp = ScreenUtils.dip2px(context, 6f);
            LinearLayout.LayoutParams layoutParams=new LayoutParams(dp,dp);
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.dot_round);
            layoutParams.leftMargin = ScreenUtils.dip2px(context, 6f);
            dots.add(view);
            dotLine.addView(view);
        }
        // With a single image the dot row is hidden and autoPlay returns early, so the banner
        // stays still.
        if (dots.size()<2){
            dotLine.setVisibility(View.GONE);
        }
        dots.get(0).setSelected(true);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // pages 0 and size+1 are copies used for endless looping
                if (i==0){
                    // With three images, page 0 maps to page 3 and dot 2, page 4 maps to page 1
                    // and dot 0, and page 2 maps to itself with dot 1.
                    currentPosition=banList.size();
                    dotPosition=banList.size()-1;
                }else if (i==banList.size()+1){
                    currentPosition=1;
                    dotPosition=0;
                }else {
                    currentPosition=i;
                    dotPosition=i-1;
                }
                dots.get(prePosition).setSelected(false);
                dots.get(dotPosition).setSelected(true);
                prePosition=dotPosition;

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i==ViewPager.SCROLL_STATE_IDLE){
                    // On a real page this repeats the current item and changes nothing. On a copy
                    // it swaps to the real page with no animation, so the loop shows no visible
                    // jump.
                    vp.setCurrentItem(currentPosition,false);
                }
            }
        });
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Counts the two end copies as well as the real images.
                return mImageViewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each position returns its one prebuilt ImageView rather than a new view, so
                // destroyItem must remove it before it can be added again.
                container.addView(mImageViewList.get(position));
                return mImageViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        // Starts on page 1, so the first real image shows and swiping back reaches the copy on
        // page 0.
        vp.setCurrentItem(currentPosition);
        vp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Any touch stops auto-advance while the user drags. On ACTION_UP or
                        // ACTION_CANCEL the 3s countdown starts again.
                        handler.removeMessages(1);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        autoPlay();
                        break;
                }
                // Returning false leaves the event to the ViewPager, so swiping still works while
                // the timer is paused.
                return false;
            }
        });
        autoPlay();
    }

    private void initImageData() {
        mImageViewList = new ArrayList<>();
        // Three URLs give five views, showing images three, one, two, three and one.
        for (int i = 0; i < banList.size() + 2; i++) {
            ImageView img = new ImageView(context);
            String url;
            if (i == 0) {
                url = banList.get(banList.size() -1);
            } else if (i == banList.size() + 1) {
                url = banList.get(0);
            } else {
                url = banList.get(i - 1);
            }
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.displayNet(context.getApplicationContext(), img, url, ScreenUtils.getScreenWidth(context), ScreenUtils.dip2px(context, 180));
            mImageViewList.add(img);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
    }

    private void autoPlay() {
        if (banList.size()<2){
            return;
        }
        handler.sendEmptyMessageDelayed(1, 3000);
    }
}
