/*
 * ButterKnife binding that fills UserInfoActivity's @BindView fields from a view tree and clears
 * them again. The one-argument constructor binds against the activity's decor view. Each lookup
 * throws an exception naming the field if the id is missing or the view has the wrong type. unbind
 * nulls the target and every bound field, and a second call throws IllegalStateException.
 */
package com.valdafen.ancientbooks.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // The decor view is the window's root, so ids anywhere in the content are found;
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.usertxt = Utils.findRequiredViewAsType(source, R.id.usertxt, "field 'usertxt'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    target.telnum = Utils.findRequiredViewAsType(source, R.id.telnum, "field 'telnum'", TextView.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout_line, "field 'logout'", RelativeLayout.class);
    target.telLine = Utils.findRequiredViewAsType(source, R.id.tel_line, "field 'telLine'", RelativeLayout.class);
    target.nameLine = Utils.findRequiredViewAsType(source, R.id.name_line, "field 'nameLine'", RelativeLayout.class);
    target.closeLine = Utils.findRequiredViewAsType(source, R.id.close_line, "field 'closeLine'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail the null check above.
    this.target = null;

    target.title = null;
    target.back = null;
    target.usertxt = null;
    target.username = null;
    target.telnum = null;
    target.logout = null;
    target.telLine = null;
    target.nameLine = null;
    target.closeLine = null;
  }
}
