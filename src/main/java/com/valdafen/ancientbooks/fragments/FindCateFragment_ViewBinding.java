/*
 * Binds FindCateFragment's single list field to the recycleview id under the given root and clears
 * it in unbind. A second unbind throws IllegalStateException, because target is null by then.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class FindCateFragment_ViewBinding implements Unbinder {
  private FindCateFragment target;

  public FindCateFragment_ViewBinding(FindCateFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FindCateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
