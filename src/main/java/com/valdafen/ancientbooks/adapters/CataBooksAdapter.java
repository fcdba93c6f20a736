/*
 * Lists the books of one category as a header row followed by book rows. The first entry of rows
 * is the category name as a String and each later entry is a Book. In the default constructor,
 * position 0 gets the cate_txt layout and view type 0, and every other position gets
 * find_content_item and type 1. convert branches on that view type to fill either the header text
 * or a book's cover, name and short description.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.MultiItemRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.MultiItemTypeSupport;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;

import java.util.List;

/**
 * 根据分类来查对应的书籍的Adapter
 */
public class CataBooksAdapter extends MultiItemRecycleViewAdapter {
    private Context context;
    private List<Object> rows;

    public CataBooksAdapter(Context context, List rows) {
        super(context, rows, new MultiItemTypeSupport() {
            @Override
            public int getLayoutId(int position) {
                // Layout choice must match getItemViewType below: position 0 is the header and all
                // others are book rows.
                if (position == 0){
                    return  R.layout.cate_txt;
                }else{
                    return  R.layout.find_content_item;
                }

            }

            @Override
            public int getItemViewType(int position, Object item) {
                if (position == 0){
                    return  0;
                }else{
                    return  1;
                }
            }
        });
        this.context = context;
        this.rows=rows;
    }

    /**
     * Lets the caller supply its own type support, but convert still treats type 0 as a String at
     * index 0 and any other type as a Book.
     */
    public CataBooksAdapter(Context context, List list, MultiItemTypeSupport support) {
        super(context, list, support);
        this.context = context;
        this.rows = list;
    }

    @Override
    public void convert(ViewHolderHelper helper,final Object item, int position) {
        // Example: with rows ["History", bookA, bookB], position 0 gives type 0 and shows
        // "History", and position 2 gives type 1 and shows bookB.
        int viewType=getItemViewType(position);
        if (viewType == 0){
            String catname=(String)rows.get(0);
            TextView catnameText = helper.getView(R.id.catname);
            catnameText.setText(catname);
        }else{
            Book book = (Book)rows.get(position);
            if (book == null) {
                return;
            }
            ImageView imageView=helper. getView(R.id.book_cover);
            TextView bookname = helper.getView(R.id.book_name);
            bookname.setTypeface(AcbApplication.getTypeFace());
            TextView bookdesc = helper.getView(R.id.book_desc);
            // The cover is requested at the full screen width and 150 dp tall, converted to
            // pixels.
            GlideUtil.displayNet(context.getApplicationContext(),imageView,book.getCover(), ScreenUtils.getScreenWidth(context),ScreenUtils.dip2px(context,150));
            bookname.setText(book.getName());
            bookdesc.setText(book.getShortDesc());
        }
    }
}
