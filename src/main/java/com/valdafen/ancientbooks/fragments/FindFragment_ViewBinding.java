/*
 * Fills FindFragment's pager, tab strip and search button from the fragment's root view and sets
 * them back to null in unbind. unbind may run only once; a second call throws because target is
 * already null.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.widget.MainTabView;

/**
 * Binds 发现's pager, its tabs and the search button. Every id is required.
 */
public class FindFragment_ViewBinding implements Unbinder {
  private FindFragment target;

  public FindFragment_ViewBinding(FindFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.find_vp, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.find_tab, "field 'tabLayout'", TabLayout.class);
    // The search button is the toolbar_menu view read as a MainTabView, the same id and type that
    // BooksFragment binds as its menu.
    target.search = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'search'", MainTabView.class);
  }

  @Override
  public void unbind() {
    FindFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.search = null;
  }
}
