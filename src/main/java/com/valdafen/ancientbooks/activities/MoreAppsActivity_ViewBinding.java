/*
 * Binds MoreAppsActivity's title and back fields to views in its layout and clears them again in
 * unbind.
 */
package com.valdafen.ancientbooks.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class MoreAppsActivity_ViewBinding implements Unbinder {
  private MoreAppsActivity target;

  public MoreAppsActivity_ViewBinding(MoreAppsActivity target) {
    // Looks the views up from the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MoreAppsActivity_ViewBinding(MoreAppsActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MoreAppsActivity target = this.target;
    // A second call throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
  }
}
