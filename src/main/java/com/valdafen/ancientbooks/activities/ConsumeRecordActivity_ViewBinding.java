/*
 * Fills ConsumeRecordActivity's title, back, list and refresh layout fields from a view tree, and
 * clears them on unbind. The one-argument constructor searches the activity window's decor view,
 * so the activity's layout must already be set, since a missing id or a different view type
 * throws. unbind clears the stored target before nulling the four fields, so calling it a second
 * time throws IllegalStateException.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valdafen.ancientbooks.R;

public class ConsumeRecordActivity_ViewBinding implements Unbinder {
  private ConsumeRecordActivity target;

  public ConsumeRecordActivity_ViewBinding(ConsumeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConsumeRecordActivity_ViewBinding(ConsumeRecordActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    // The list and refresh layout ids are specific to this screen's layout, while title and back
    // are toolbar ids shared with other screens.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.consum_recyl, "field 'recyclerView'", RecyclerView.class);
    target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.consumsmart, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ConsumeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.recyclerView = null;
    target.smartRefreshLayout = null;
  }
}
