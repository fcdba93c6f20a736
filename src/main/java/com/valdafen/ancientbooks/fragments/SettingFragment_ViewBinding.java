/*
 * Fills SettingFragment's two text fields from the fragment's root view and sets them back to null
 * in unbind. A second unbind throws IllegalStateException.
 */
package com.valdafen.ancientbooks.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

/**
 * Binds the settings tab's title and the label of its first row. Both ids are required.
 */
public class SettingFragment_ViewBinding implements Unbinder {
  private SettingFragment target;

  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.logTxt = Utils.findRequiredViewAsType(source, R.id.log_txt, "field 'logTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.logTxt = null;
  }
}
