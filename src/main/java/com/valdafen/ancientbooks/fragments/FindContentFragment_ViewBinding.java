/*
 * Binds FindContentFragment's recyclerView and smartRefreshLayout fields to the views with ids
 * recycleview and smart_refresh in the inflated layout, and clears them on unbind.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;

public class FindContentFragment_ViewBinding implements Unbinder {
  private FindContentFragment target;

  public FindContentFragment_ViewBinding(FindContentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception if the view is absent or of another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FindContentFragment target = this.target;
    // A second unbind call throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
