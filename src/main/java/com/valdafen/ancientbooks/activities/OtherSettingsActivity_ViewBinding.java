/*
 * Butter Knife binding that looks up the toolbar title and back views in the activity's layout,
 * assigns them to the activity's package-visible fields, and clears them again on unbind.
 */
package com.valdafen.ancientbooks.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class OtherSettingsActivity_ViewBinding implements Unbinder {
  private OtherSettingsActivity target;

  @UiThread
  public OtherSettingsActivity_ViewBinding(OtherSettingsActivity target) {
    // Without an explicit root, views are searched in the window's decor view, so the activity's
    // content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherSettingsActivity_ViewBinding(OtherSettingsActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OtherSettingsActivity target = this.target;
    // A second unbind is an error because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
  }
}
