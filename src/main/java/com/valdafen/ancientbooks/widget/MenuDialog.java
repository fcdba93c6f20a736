/*
 * Bottom-anchored dialog that shows an optional title over a menu of strings, either as a vertical
 * list or as a three-column grid. Callers configure it through Builder and then call showItem,
 * which attaches the adapter, applies the title and cancel settings, and shows the dialog. The
 * layout choice lives in the static field type, which the dialog constructors write and which
 * Builder.init and every view holder read. Creating a Builder therefore sets the mode for all
 * menus built afterwards.
 */
package com.valdafen.ancientbooks.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.ScreenUtils;

import java.util.List;

/**
 * 标题+列表的样式
 *
 */
public class MenuDialog extends Dialog {
    private static final int LINEAR = 0;
    private static final int GRID = 1;
    private Context context;
    /**
     * Static, so whichever dialog was constructed most recently decides the mode that every
     * builder and view holder reads.
     */
    private static int type;

    protected MenuDialog(Context context) {
        super(context, R.style.AlertChooser);
        this.context = context;
        // The other constructor accepts any int, and anything except LINEAR is treated as a grid.
        type = LINEAR;
    }

    protected MenuDialog(Context context, int t) {
        super(context, R.style.AlertChooser);
        this.context = context;
        type = t;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int px = ScreenUtils.dip2px(context, 0);
        // The window spans the screen width minus twice the margin from dip2px(context, 0), so the
        // dialog fills the width.
        lp.width = ScreenUtils.getScreenWidth(context) - px * 2;
        // 设置窗口底部
        lp.gravity = Gravity.BOTTOM;
        // With bottom gravity, y = 0 keeps the dialog flush with the bottom edge.
        lp.y = 0;
        dialogWindow.setAttributes(lp);
    }

    public static class Builder {
        private Context context;
        private MenuDialog chooser;
        private View iPanel;
        private TextView iTitle;
        private LinearLayout titleLine;
        private RecyclerView menuList;

        private MenuAdapter adapter;
        private CharSequence title;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public Builder(Context context) {
            // The dialog is created before init() so that the static type is already set when init
            // picks a layout manager.
            chooser = new MenuDialog(context);
            this.context = context;
            init();
        }

        public Builder(Context context, int type) {
            chooser = new MenuDialog(context, type);
            this.context = context;
            init();
        }

        private void init() {
            // The panel is inflated without a parent because it later becomes the dialog's content
            // view in showItem.
            iPanel = LayoutInflater.from(context).inflate(R.layout.menu_dialog, null);
            titleLine = iPanel.findViewById(R.id.titleLine);
            iTitle = iPanel.findViewById(R.id.title);
            menuList = iPanel.findViewById(R.id.menuList);
            // LINEAR gives a vertical list; any other value gives a three-column grid with dividers.
            if (type == LINEAR) {
                menuList.setLayoutManager(new LinearLayoutManager(context));
            } else {
                // The divider decoration is added only in grid mode, so the vertical list has no
                // dividers.
                menuList.addItemDecoration(new DividerGridItemDecoration(context, 1));
                menuList.setLayoutManager(new GridLayoutManager(context, 3));
            }
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getResources().getString(titleId));
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public void dismiss() {
            chooser.dismiss();
        }

        /**
         * Each call builds a new adapter over the given list and installs the listener before
         * showing, so any earlier adapter is replaced. The list is used as given and is not
         * copied.
         */
        public void showItem(List<String> menus, AdapterView.OnItemClickListener onItemClickListener) {

            adapter = new MenuAdapter(context, menus);
            menuList.setAdapter(adapter);
            adapter.setOnItemClickListener(onItemClickListener);

            // A null title hides the whole title row, while an empty title keeps the row visible
            // with no text.
            if (title != null) {
                titleLine.setVisibility(View.VISIBLE);
                iTitle.setText(title);
            } else
                titleLine.setVisibility(View.GONE);

            chooser.setCancelable(cancelable);
            chooser.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The cancel flags and the content view are applied just before show(), so setters
            // called on the Builder after showItem have no effect on this showing.
            chooser.setContentView(iPanel);
            chooser.show();
        }
    }

    static class MenuAdapter extends RecyclerView.Adapter {

        private List<String> menus;
        private Context context;
        /**
         * Package-visible field read by each view holder's click handler, which calls it without a
         * null check.
         */
        AdapterView.OnItemClickListener onItemClickListener;

        public MenuAdapter(Context context, List<String> menus) {
            this.context = context;
            this.menus = menus;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item root's XML layout params are not applied by
            // the inflater.
            View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_layout_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((MyViewHolder) holder).bindData(position);
        }

        @Override
        public int getItemCount() {
            // Reads the caller's list directly, so changes to that list only appear after the
            // adapter is notified.
            return menus.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout menu_root;
            private TextView textView;

            public MyViewHolder(View itemView) {
                super(itemView);
                menu_root = itemView.findViewById(R.id.menu_root);
                textView = itemView.findViewById(R.id.tv_menu);
                // Styling depends on the static mode. A list row spans the screen width with
                // left-aligned text and 15dp of left, top and bottom padding. A grid cell is
                // centred with 18dp of top and bottom padding.
                if (type == LINEAR) {
                    textView.getLayoutParams().width = ScreenUtils.getScreenWidth(context);
                    textView.setGravity(Gravity.LEFT);
                    textView.setPadding(ScreenUtils.dip2px(context, 15), ScreenUtils.dip2px(context, 15), 0, ScreenUtils.dip2px(context, 15));
                } else {
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(0, ScreenUtils.dip2px(context, 18), 0, ScreenUtils.dip2px(context, 18));
                }
            }

            public void bindData(final int position) {
                // A new click listener is created on every bind, and it captures the final
                // position of this bind.
                textView.setText(menus.get(position));
                menu_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No AdapterView exists here, so null is passed as the parent and the
                        // position is used for both position and id. Listeners must rely only on
                        // those arguments.
                        onItemClickListener.onItemClick(null, v, position, position);
                    }
                });
            }
        }

        public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
            onItemClickListener = itemClickListener;
        }


    }
}
