/*
 * Fills SettingActivity's view fields from a root view and sets them back to null in unbind. The
 * one-argument constructor uses the window's decor view as the root, so it can only find the views
 * after the activity's content has been set. A missing id or wrong view type makes the lookup
 * throw, naming the field in its message.
 */
package com.valdafen.ancientbooks.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

/**
 * Binds SettingActivity's toolbar, its rows and the cache size. Every id is required.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view contains the whole window, so every id in the activity's layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // The quoted text is only the description used in the exception when the id is absent or of
    // another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    // Field and id names differ here (clearCache and clear_line), so renaming a layout id means
    // changing only the id on its line.
    target.clearCache = Utils.findRequiredViewAsType(source, R.id.clear_line, "field 'clearCache'", RelativeLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share_line, "field 'share'", RelativeLayout.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more_line, "field 'more'", RelativeLayout.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.cacheSize, "field 'cacheSize'", TextView.class);
    target.webLine = Utils.findRequiredViewAsType(source, R.id.web_line, "field 'webLine'", RelativeLayout.class);
    target.mailLine = Utils.findRequiredViewAsType(source, R.id.mail_line, "field 'mailLine'", RelativeLayout.class);
    target.qqLine = Utils.findRequiredViewAsType(source, R.id.qq_line, "field 'qqLine'", RelativeLayout.class);
    target.privacyLine = Utils.findRequiredViewAsType(source, R.id.privacy_line, "field 'privacyLine'", RelativeLayout.class);
    target.termsLine = Utils.findRequiredViewAsType(source, R.id.terms_line, "field 'termsLine'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind therefore throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes the check above fail on any later call.
    this.target = null;

    target.title = null;
    target.back = null;
    target.clearCache = null;
    target.share = null;
    target.more = null;
    target.cacheSize = null;
    target.webLine = null;
    target.mailLine = null;
    target.qqLine = null;
    target.privacyLine = null;
    target.termsLine = null;
  }
}
