/*
 * Shows the user's purchase history, one PurchaseRecord per row. Each row shows the purchased
 * book's name, the time of the purchase and its price as text. Data comes straight from the item
 * passed for that position rather than from the stored list.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.model.PurchaseRecord;
import com.valdafen.ancientbooks.utils.DateTimeFormat;

import java.util.List;

public class ConsumeAdapter extends CommonRecycleViewAdapter {
    private Context context;
    private List records;
    public ConsumeAdapter(Context context, int layoutId, List mDatas) {
        super(context, layoutId, mDatas);
        this.context=context;
        this.records=mDatas;
    }
    @Override
    public void convert(ViewHolderHelper helper, Object item, int position) {
        // Each entry of the list must be a PurchaseRecord, or this cast throws.
        PurchaseRecord record = (PurchaseRecord) item;
        Book book = record.getBook();
        TextView bookName = helper.getView(R.id.conbook_name);
        bookName.setText(book.getName());
        TextView time = helper.getView(R.id.consum_time);
        // The record's creation time is used as the purchase time and turned into display text by
        // DateTimeFormat.
        time.setText(DateTimeFormat.dateToStr(record.getCreatedAt()));
        TextView price = helper.getView(R.id.cons_price);
        price.setText(record.getStringPrice());
    }
}
