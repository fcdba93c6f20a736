/*
 * Binds ImagePageActivity's toolbar back button, toolbar title and image grid by view id, and
 * clears them again on unbind. findRequiredViewAsType looks up each id under the given root and
 * casts the view to the field's type. The one-argument constructor uses the window's decor view as
 * that root.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class ImagePageActivity_ViewBinding implements Unbinder {
  private ImagePageActivity target;

  public ImagePageActivity_ViewBinding(ImagePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ImagePageActivity_ViewBinding(ImagePageActivity target, View source) {
    this.target = target;

    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.img_grid, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ImagePageActivity target = this.target;
    // unbind may run only once: a second call finds target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.recyclerView = null;
  }
}
