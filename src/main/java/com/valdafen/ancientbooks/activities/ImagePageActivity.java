/*
 * Shows the page images of one book as a three-column thumbnail grid. initData reads the book id
 * and purchase flag from the intent, sets up the grid and its spacing, then calls getImageSource.
 * getImageSource calls the LeanCloud cloud function getBookPages and turns each returned Page into
 * a PhotoInfo in the shared data list. It then attaches a PhotoWallAdapter whose item taps open
 * PhotoBrowseActivity at the tapped position.
 */
package com.valdafen.ancientbooks.activities;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.FunctionCallback;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.photoview.PictureBrowse;
import com.facebook.fresco.helper.photoview.entity.PhotoInfo;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.model.Page;
import com.valdafen.ancientbooks.photowall.OnItemClickListener;
import com.valdafen.ancientbooks.photowall.PhotoBrowseActivity;
import com.valdafen.ancientbooks.photowall.PhotoWallAdapter;
import com.valdafen.ancientbooks.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePageActivity extends AcbBaseActivity {

    /**
     * These three fields are package-private because ImagePageActivity_ViewBinding assigns them
     * from the layout, and its unbind sets them back to null.
     */
    LinearLayout back;
    TextView title;
    RecyclerView recyclerView;
    private String bookId;
    /**
     * Gets one PhotoInfo per page kept after truncation and backs the grid adapter.
     */
    private ArrayList<PhotoInfo> data = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private PhotoWallAdapter mPhotoWallAdapter;
    private LoadingDialog loadDia;
    /**
     * This flag defaults to false when the intent lacks the extra, so a plain launch loads only
     * the preview subset.
     */
    private boolean isBuy;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_page;
    }

    @Override
    protected Boolean getStatusbar() {
        return false;
    }

    @Override
    public void initData() {
        // Initialises the Fresco helper with this activity before any thumbnails are requested.
        Phoenix.init(this);
        bookId = getIntent().getStringExtra("bookId");
        isBuy = getIntent().getBooleanExtra("isBuy",false);
        loadDia = new LoadingDialog(this);
        loadDia.setText("正在加载...");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePageActivity.this.finish();
            }
        });
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // With three columns, positions 0 to 2 form the first row, so only later rows get
                // a 2px top gap. Any position whose index mod 3 is not 0 sits in the second or
                // third column and gets a 2px left gap. For example, position 4 gets both, because
                // 4 >= 3 and 4 % 3 = 1.
                if (parent.getChildLayoutPosition(view) >= 3) {
                    outRect.top = 2;
                }
                if (parent.getChildLayoutPosition(view) % 3 != 0) {
                    outRect.left = 2;
                }
            }
        });
        getImageSource();
    }

    private void getImageSource() {
        // The dialog is dismissed first thing in the callback, on success and on error alike.
        loadDia.show();
        Map<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        AVCloud.rpcFunctionInBackground("getBookPages", params, new FunctionCallback<List<Page>>() {

            @Override
            public void done(List<Page> list, AVException e) {
                loadDia.dismiss();
                if (e == null) {
                    if (list != null && list.size() > 0) {
                        if (!isBuy){
                            // A reader who has not bought the book sees only the first tenth of
                            // the pages, capped at 20. For example, 150 pages keep 15, and 300
                            // pages give 30, which is cut to 20. Fewer than 10 pages give size/10
                            // = 0, which produces an empty list titled "0页".
                            list = list.subList(0,list.size()/10);
                            if (list.size() >20){
                                list = list.subList(0,20);
                            }
                        }
                        // The binding's unbind nulls title, so a callback that arrives after the
                        // views are cleared stops here before touching any of them.
                        if (title == null)return;
                        // The title shows the count after truncation, not the book's full page
                        // count.
                        title.setText(list.size()+"页");
                        for (Page mPage : list) {
                                PhotoInfo info = new PhotoInfo();
                                // The thumbnail and the full image use the same URL.
                                info.thumbnailUrl = info.originalUrl = mPage.getImg();
                                info.width = 5000;
                                data.add(info);
                        }
                        mPhotoWallAdapter = new PhotoWallAdapter(data, new OnItemClickListener<PhotoInfo>() {

                            @Override
                            public void onItemClick(View view, ArrayList<PhotoInfo> photoList, int position) {
                                PictureBrowse.newBuilder(ImagePageActivity.this, PhotoBrowseActivity.class)
                                        .setLayoutManager(gridLayoutManager).setPhotoList(photoList)
                                        .setCurrentPosition(position).enabledAnimation(true)
                                        .toggleLongClick(false).start();
                            }
                        });
                        recyclerView.setAdapter(mPhotoWallAdapter);
                    }
                } else {
                    // Any error from the cloud function shows the network hint. A successful null
                    // or empty result leaves the grid with no adapter and shows no message.
                    showshortToast("请检查网络后再试");
                }
            }
        });
    }
}
