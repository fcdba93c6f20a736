/*
 * Shows book rows for the discovery screen and for books within a category, one Book per row.
 * convert takes each book from the constructor's list by position and fills its cover, name and
 * short description. Rows whose entry is null are left unbound. The book name uses the typeface
 * provided by AcbApplication.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;

import java.util.List;

/**
 * 发现 fragment  书籍内容，分类中书籍内容等  Adapter
 */

public class FindContentAdapter extends CommonRecycleViewAdapter {

    private Context context;
    private List<Book> books;
    public FindContentAdapter(Context context, int layoutId, List<Book> mDatas) {
        super(context, layoutId, mDatas);
        this.context=context;
        this.books=mDatas;
    }

    @Override
    public void convert(ViewHolderHelper helper, Object item, int position) {
        // Reads the list given to the constructor by position, so that list and the adapter's data
        // must be the same object.
        Book book= books.get(position);
        if (book == null) {
            return;
        }
        ImageView imageView=helper. getView(R.id.book_cover);
        TextView bookname = helper.getView(R.id.book_name);
        // The typeface is set on every bind, so recycled views keep the application font.
        bookname.setTypeface(AcbApplication.getTypeFace());
        TextView bookdesc = helper.getView(R.id.book_desc);
        // The cover is loaded sized to the full screen width and 150 dp tall.
        GlideUtil.displayNet(context.getApplicationContext(),imageView,book.getCover(), ScreenUtils.getScreenWidth(context),ScreenUtils.dip2px(context,150));
        bookname.setText(book.getName());
        bookdesc.setText(book.getShortDesc());
    }
}
