/*
 * Binds three views of a BaiKeAct screen into its fields by resource id and clears them again. The
 * one-argument constructor searches the window's decor view, so the content view must already be
 * set. unbind nulls each field and throws if it is called a second time.
 */
package com.valdafen.ancientbooks.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class BaiKeAct_ViewBinding implements Unbinder {
  private BaiKeAct target;

  public BaiKeAct_ViewBinding(BaiKeAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaiKeAct_ViewBinding(BaiKeAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'tvTitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    BaiKeAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.tvTitle = null;
    target.webView = null;
  }
}
