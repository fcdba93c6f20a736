/*
 * Shows the book categories on the discovery screen, one BookCate per row, with its name and its
 * count. convert takes each category from the list passed at construction and skips a row whose
 * entry is null.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.BookCate;

import java.util.List;

/**
 *  发现 fragment  书籍分类   Adapter
 */

public class FindCataAdapter extends CommonRecycleViewAdapter {

    private Context context;
    private List<BookCate> cates;
    public FindCataAdapter(Context context, int layoutId, List<BookCate> mDatas) {
        super(context, layoutId, mDatas);
        this.context=context;
        this.cates=mDatas;
    }

    @Override
    public void convert(ViewHolderHelper helper, Object item, int position) {
        // Looks the category up by position in the constructor's list instead of using item.
        BookCate cate= cates.get(position);
        if (cate == null) {
            return;
        }
        TextView  catename =   helper.getView(R.id.catename);
        catename.setText(cate.getName());
        TextView  catenum = helper.getView(R.id.catenum);
        // The count is made into a String so setText shows it as text.
        catenum.setText(cate.getNum()+"");
    }
}
