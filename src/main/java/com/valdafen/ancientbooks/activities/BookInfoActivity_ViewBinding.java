/*
 * Looks up each view that BookInfoActivity's fields need in a view tree, stores it into those
 * fields, and clears the fields again on unbind. The one-argument constructor searches the
 * activity window's decor view, so it has to run after the activity's layout is in place, or the
 * first lookup throws. The instance keeps the target until unbind, which nulls every bound field
 * and the target reference, so a second unbind throws.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.widget.FlowLayout;
import com.valdafen.ancientbooks.widget.MainTabView;
import com.valdafen.ancientbooks.widget.SelectBannerPager;

public class BookInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It becomes null on unbind, and that null is how a repeated
   * unbind is detected.
   */
  private BookInfoActivity target;

  public BookInfoActivity_ViewBinding(BookInfoActivity target) {
    // Searches the whole window content, so a view anywhere in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BookInfoActivity_ViewBinding(BookInfoActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class. A missing id or a
    // different view type throws, and the quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    // The collect and share buttons come from two different toolbar menu ids, but both are bound
    // as MainTabView.
    target.collect = Utils.findRequiredViewAsType(source, R.id.toolbar_menuT, "field 'collect'", MainTabView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.toolbar_menu, "field 'share'", MainTabView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.book_smart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", NestedScrollView.class);
    target.bannerPager = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerPager'", SelectBannerPager.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.bookName, "field 'bookName'", TextView.class);
    target.bookSize = Utils.findRequiredViewAsType(source, R.id.booksize, "field 'bookSize'", TextView.class);
    target.bookPrice = Utils.findRequiredViewAsType(source, R.id.bookprice, "field 'bookPrice'", TextView.class);
    target.priceIcon = Utils.findRequiredViewAsType(source, R.id.priceicon, "field 'priceIcon'", ImageView.class);
    target.bookDesc = Utils.findRequiredViewAsType(source, R.id.bookdesc, "field 'bookDesc'", TextView.class);
    target.logLine = Utils.findRequiredViewAsType(source, R.id.calog_Line, "field 'logLine'", LinearLayout.class);
    target.catalog = Utils.findRequiredViewAsType(source, R.id.calog, "field 'catalog'", TextView.class);
    target.authLine = Utils.findRequiredViewAsType(source, R.id.au_Line, "field 'authLine'", LinearLayout.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.authordesc, "field 'author'", TextView.class);
    target.tagLine = Utils.findRequiredViewAsType(source, R.id.tag_Line, "field 'tagLine'", LinearLayout.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tag_item, "field 'tagList'", FlowLayout.class);
    target.listLine = Utils.findRequiredViewAsType(source, R.id.list_Line, "field 'listLine'", LinearLayout.class);
    target.bookList = Utils.findRequiredViewAsType(source, R.id.book_list, "field 'bookList'", FlowLayout.class);
    target.read = Utils.findRequiredViewAsType(source, R.id.read, "field 'read'", TextView.class);
    target.get = Utils.findRequiredViewAsType(source, R.id.get, "field 'get'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", TextView.class);
    target.shareView = Utils.findRequiredViewAsType(source, R.id.shareView, "field 'shareView'", RelativeLayout.class);
    target.bookCover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'bookCover'", ImageView.class);
    target.shareName = Utils.findRequiredViewAsType(source, R.id.share_name, "field 'shareName'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared first, so the null check below also
    // catches a second call.
    BookInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drop every view reference so the activity no longer points at its views. Reading any of
    // these fields after this yields null.
    target.title = null;
    target.collect = null;
    target.share = null;
    target.back = null;
    target.smartRefreshLayout = null;
    target.scrollView = null;
    target.bannerPager = null;
    target.bookName = null;
    target.bookSize = null;
    target.bookPrice = null;
    target.priceIcon = null;
    target.bookDesc = null;
    target.logLine = null;
    target.catalog = null;
    target.authLine = null;
    target.author = null;
    target.tagLine = null;
    target.tagList = null;
    target.listLine = null;
    target.bookList = null;
    target.read = null;
    target.get = null;
    target.load = null;
    target.shareView = null;
    target.bookCover = null;
    target.shareName = null;
  }
}
