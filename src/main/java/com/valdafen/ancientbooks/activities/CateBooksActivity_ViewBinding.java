/*
 * Fills CateBooksActivity's refresh layout, list, title and back fields from a view tree, and
 * clears them on unbind. The one-argument constructor searches the activity window's decor view,
 * and a missing id or a different view type throws. unbind nulls the four fields and the stored
 * target, so a second call throws IllegalStateException. After that, the activity's pending
 * network callback finds a null refresh layout and returns early.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;

public class CateBooksActivity_ViewBinding implements Unbinder {
  private CateBooksActivity target;

  public CateBooksActivity_ViewBinding(CateBooksActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CateBooksActivity_ViewBinding(CateBooksActivity target, View source) {
    this.target = target;

    // The refresh layout and list use ids from this screen's own layout, while title and back use
    // toolbar ids.
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.cat_smart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.cate_recy, "field 'recyclerView'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CateBooksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.title = null;
    target.back = null;
  }
}
