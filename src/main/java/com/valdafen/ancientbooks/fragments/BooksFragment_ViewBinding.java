/*
 * Fills BooksFragment's view fields from the fragment's root view and sets them back to null in
 * unbind, which may run only once. Ids such as toobar_title and toolbar_menu also appear in other
 * screens' bindings, which works because each lookup searches only within the given root. If an id
 * is missing, the error names the field from its description string.
 */
package com.valdafen.ancientbooks.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.widget.MainTabView;

/**
 * Binds the bookshelf's header, list, login prompt and empty view. Every id is required.
 */
public class BooksFragment_ViewBinding implements Unbinder {
  private BooksFragment target;

  public BooksFragment_ViewBinding(BooksFragment target, View source) {
    this.target = target;

    // The right_txt view is stored in the field finish. Id and field names differ, so renaming the
    // id means changing only this line.
    target.finish = Utils.findRequiredViewAsType(source, R.id.right_txt, "field 'finish'", TextView.class);
    // toolbar_menu is read as a MainTabView, so the layout must use that widget for the id or the
    // lookup throws.
    target.menu = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'menu'", MainTabView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.books_smart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.books_recy, "field 'recyclerView'", RecyclerView.class);
    target.loginTxt = Utils.findRequiredViewAsType(source, R.id.login_txt, "field 'loginTxt'", TextView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", TextView.class);
  }

  @Override
  public void unbind() {
    BooksFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finish = null;
    target.menu = null;
    target.title = null;
    target.smartRefreshLayout = null;
    target.recyclerView = null;
    target.loginTxt = null;
    target.empty = null;
  }
}
