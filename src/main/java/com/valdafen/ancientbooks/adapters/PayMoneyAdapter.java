/*
 * Shows the recharge amounts the user can pick, one Integer per row. Each row shows the amount as
 * a number of coins and as a price with two decimal places, so a coin is priced at one unit of
 * money.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;

import java.util.List;

public  class  PayMoneyAdapter extends CommonRecycleViewAdapter{
    private  Context context;
    private  List<Integer> moneys;
    public PayMoneyAdapter(Context context, int layoutId, List<Integer> mDatas) {
        super(context, layoutId, mDatas);
        this.context=context;
        this.moneys=mDatas;
    }

    @Override
    public void convert(ViewHolderHelper helper, Object item, int position) {
        TextView moneytxt=   helper.getView(R.id.money_txt);
        // Example: the value 6 shows "6 钱币" here and "¥6.00" below.
        moneytxt.setText(String.valueOf(moneys.get(position))+" 钱币");
        TextView payMoney=   helper.getView(R.id.pay_txt);
        // The ".00" is appended as text, so the amount is always shown as whole money.
        payMoney.setText("¥"+String.valueOf(moneys.get(position))+".00");
    }
}
