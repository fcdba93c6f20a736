/*
 * Bottom-bar tab view that reads a name, an image and an index from its XML attributes, inflates a
 * fixed layout into itself, and hides the text or the image when that attribute is absent.
 * setChecked then switches the image's selected state and the text colour. setBtnRes can later
 * supply an image even when none was given in XML.
 */
package com.valdafen.ancientbooks.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;

/**
 * 底部 btn.
 */

public class MainTabView extends LinearLayout {

    private Context context;
    private int index; //第几个按钮
    private String tabName;//按钮名称
    private Drawable tabRes;//按钮图片
    private ImageView btn;
    private TextView tv;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.main_tab);
        tabName = typedArray.getString(R.styleable.main_tab_tabName);
        tabRes = typedArray.getDrawable(R.styleable.main_tab_tabRes);
        index = typedArray.getInt(R.styleable.main_tab_tabIndex, 0);
        // All three values are read before recycling, because the TypedArray must not be used
        // after recycle().
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // inflate attaches the layout as children of this view, so the findViewById calls below
        // search inside it.
        inflate(context, R.layout.main_tab_layout, this);
        btn = findViewById(R.id.main_rad);
        tv = findViewById(R.id.main_txt);
        // An empty or missing name hides the label instead of showing blank text.
        if (TextUtils.isEmpty(tabName)) {
            tv.setVisibility(GONE);
        } else {
            tv.setText(tabName);
        }
        if (tabRes == null) {
            btn.setVisibility(GONE);
        } else {
            btn.setImageDrawable(tabRes);
        }
    }

    public void setChecked(boolean isCheck) {
        btn.setSelected(isCheck);
        // Only the text colour is set directly; the image change depends on what its drawable does
        // in the selected state.
        tv.setTextColor(isCheck ? this.getResources().getColor(R.color.c_app) : getResources().getColor(R.color.c_a7a7a7));
    }

    public void setBtnRes(int res_id) {
        // Visibility is restored first, since initView hides the image when no tabRes attribute
        // was set.
        btn.setVisibility(VISIBLE);
        btn.setImageResource(res_id);
    }
}
