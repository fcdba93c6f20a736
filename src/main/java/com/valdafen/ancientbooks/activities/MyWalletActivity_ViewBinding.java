/*
 * Binds MyWalletActivity's nine annotated views to their layout IDs when constructed, and sets
 * each field to null in unbind.
 */
package com.valdafen.ancientbooks.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.ancientbooks.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
  private MyWalletActivity target;

  public MyWalletActivity_ViewBinding(MyWalletActivity target) {
    // Searches from the window's decor view, so any view in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing ID or a view of the wrong class fails here, with the quoted
   * field name in the message. The agreement links and checkbox are not bound here, because the
   * activity finds those itself.
   */
  public MyWalletActivity_ViewBinding(MyWalletActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toobar_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'back'", LinearLayout.class);
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", TextView.class);
    target.consumeLine = Utils.findRequiredViewAsType(source, R.id.consume_line, "field 'consumeLine'", RelativeLayout.class);
    target.rechargeLine = Utils.findRequiredViewAsType(source, R.id.recharge_line, "field 'rechargeLine'", RelativeLayout.class);
    target.moneyLayout = Utils.findRequiredViewAsType(source, R.id.moneyLayout, "field 'moneyLayout'", LinearLayout.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.money_close, "field 'close'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.moneyList, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyWalletActivity target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these fields are nulled, only code that checks for null first can touch them. The
    // activity's onKeyDown checks moneyLayout and verifyPay checks money before use.
    target.title = null;
    target.back = null;
    target.money = null;
    target.recharge = null;
    target.consumeLine = null;
    target.rechargeLine = null;
    target.moneyLayout = null;
    target.close = null;
    target.recyclerView = null;
  }
}
