/*
 * Binds MyCollectActivity's toolbar views, refresh layout, list and empty view to their layout IDs
 * when constructed, and nulls all five fields in unbind.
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

public class MyCollectActivity_ViewBinding implements Unbinder {
  private MyCollectActivity target;

  public MyCollectActivity_ViewBinding(MyCollectActivity target) {
    // Uses the window's decor view as the root, so the search covers the activity's full layout.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: it fails if the ID is missing or the view is not of the stated class.
   * The quoted field name is used in that failure message.
   */
  public MyCollectActivity_ViewBinding(MyCollectActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.books_smart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.books_recy, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCollectActivity target = this.target;
    // Unbinding twice throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.empty = null;
  }
}
