/*
 * Shows the user's recharge history, one RechargeRecord per row with its price and the time it was
 * made. The adapter is typed with RechargeRecord, so convert gets each record as item without a
 * cast.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.RechargeRecord;
import com.valdafen.ancientbooks.utils.DateTimeFormat;

import java.util.List;

public class RechargeAdapter extends CommonRecycleViewAdapter<RechargeRecord>{

	public RechargeAdapter(Context context, int layoutId, List<RechargeRecord> mDatas) {
		super(context, layoutId, mDatas);
	}

	@Override
	public void convert(ViewHolderHelper helper, RechargeRecord item,  int position) {

		// The price text comes from the record itself.
		TextView price=helper.getView(R.id.rechar_price);
		price.setText(item.getStringPrice());
		TextView time=helper.getView(R.id.rechar_time);
		// The record's creation time is shown as the recharge time, formatted by DateTimeFormat.
		time.setText(DateTimeFormat.dateToStr(item.getCreatedAt()));
	}

}
