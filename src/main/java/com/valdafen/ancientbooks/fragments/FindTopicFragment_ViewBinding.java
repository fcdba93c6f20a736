/*
 * Butterknife view binding that fills the fragment's recyclerView and smartRefreshLayout from the
 * inflated view and clears them again on unbind.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;

public class FindTopicFragment_ViewBinding implements Unbinder {
  private FindTopicFragment target;

  public FindTopicFragment_ViewBinding(FindTopicFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if the view has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FindTopicFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
