/*
 * Binds the user's bookshelf list, where each row shows a book's cover, name and page count plus a
 * drag handle. A row's entry may be a UserBook wrapping a Book or a Book itself, and convert
 * unwraps it before filling the views. The drag handle's visibility follows a shared flag that
 * showDragHandles sets before re-binding every row. Pressing a handle passes that row's holder to
 * the listener given through setDragListener, so the owning screen can start the drag.
 */
package com.valdafen.ancientbooks.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.commadapter.CommonRecycleViewAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.model.UserBook;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;

import java.util.List;

public class BookshelvesAdapter extends CommonRecycleViewAdapter {

    private OnDragStartListener listener;
    private Context context;
    private List<AVObject> books;
    /**
     * Read by convert on each bind, so changing it only takes effect once rows are bound again.
     */
    private boolean dragHandlesShown;
    public BookshelvesAdapter(Context context, int layoutid, List<AVObject> datas) {
        super(context, layoutid, datas);
        this.context = context;
        this.books=datas;
    }
    /**
     * notifyDataSetChanged makes every visible row bind again, which shows or hides each handle.
     */
    public void showDragHandles(boolean shown){
        this.dragHandlesShown=shown;
        notifyDataSetChanged();
    }
    @Override
    public void convert(final ViewHolderHelper helper, final Object item, int position) {
        // Reads the entry from the adapter's own list by position instead of using item, so this
        // list must stay the one passed to the constructor.
        Object t = books.get(position);
        final Book book;
        if (t instanceof UserBook) {
            book = ((UserBook) t).getBook();
        } else {
            book = (Book) t;
        }
        if (book == null) {
            return;
        }
        ImageView imageView=helper. getView(R.id.book_cover);
        TextView bookname = helper.getView(R.id.book_name);
        TextView bookSize = helper.getView(R.id.book_size);
        // Converts a 100 by 60 dp target size to pixels for this screen's density before loading
        // the cover.
        int imwidth=ScreenUtils.dip2px(context,100);
        int imheight=ScreenUtils.dip2px(context,60);
        GlideUtil.displayNet(context.getApplicationContext(),imageView,book.getCover(),imwidth,imheight);
        bookname.setText(book.getName());
        bookSize.setText(book.getPagesCount()+"页");
        ImageView dragHandle=helper. getView(R.id.chan_drag);
        dragHandle.setVisibility(dragHandlesShown?View.VISIBLE:View.GONE);
        // Reacts only to ACTION_DOWN and returns false, so the touch is not consumed, and nothing
        // is called while no listener is set.
        dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN){
                    if (listener!=null){
                        listener.drag(helper);
                    }
                }
                return false;
            }
        });
    }
    public void setDragListener(OnDragStartListener listener){
        this.listener=listener;
    }
    public interface OnDragStartListener {
        public  void  drag(RecyclerView.ViewHolder holder);
    }
}
