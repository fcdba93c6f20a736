/*
 * Shows one book's detail screen and handles reading, buying or taking, collecting, sharing and
 * downloading it. The book arrives as a parcel or is fetched by id. nextInit then sets up the
 * progress handler and the title fade. init fills the views and starts the collect and
 * related-book lookups. getBookStatus asks the cloud whether the user owns the book, and setBuyTxt
 * turns the answer into checkStatus and the button states that onClick reads. A download fetches
 * the page list, prefetches each image into Fresco's disk cache and counts the results through the
 * handler; once every page arrives, the URL list goes into shared preferences, where checkLoad
 * finds it.
 */
package com.valdafen.ancientbooks.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.listener.BaseRequestListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.model.Page;
import com.valdafen.ancientbooks.utils.ABLog;
import com.valdafen.ancientbooks.utils.LoadingDialog;
import com.valdafen.ancientbooks.utils.MyAlertDialog;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideUtil;
import com.valdafen.ancientbooks.widget.FlowLayout;
import com.valdafen.ancientbooks.widget.MainTabView;
import com.valdafen.ancientbooks.widget.SelectBannerPager;
import com.valdafen.ancientbooks.widget.ShareViewDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the tag flow layout's item listener, opening a tag's category, and as the click
 * listener for the read, get, load, collect and share views, dispatched by view id.
 */
public class BookInfoActivity extends AcbBaseActivity implements FlowLayout.OnItemClickListener, View.OnClickListener {
    @BindView(R.id.nestedScrollView)
    NestedScrollView scrollView;
    @BindView(R.id.toolbar_title_t)
    TextView title;
    @BindView(R.id.banner)
    SelectBannerPager bannerPager;
    @BindView(R.id.bookName)
    TextView bookName;
    @BindView(R.id.book_cover)
    ImageView bookCover;
    @BindView(R.id.share_name)
    TextView shareName;
    @BindView(R.id.book_pay)
    ImageView priceIcon;
    @BindView(R.id.book_size)
    TextView bookSize;
    @BindView(R.id.book_price)
    TextView bookPrice;
    @BindView(R.id.book_desc)
    TextView bookDesc;
    @BindView(R.id.toolbar_back)
    LinearLayout back;
    @BindView(R.id.toolbar_menuT)
    MainTabView collect;
    @BindView(R.id.toolbar_menu)
    MainTabView share;
    @BindView(R.id.catalog)
    TextView catalog;
    @BindView(R.id.author)
    TextView author;
    @BindView(R.id.tagList)
    FlowLayout tagList;
    @BindView(R.id.book_list)
    FlowLayout bookList;
    @BindView(R.id.log_bg_id)
    LinearLayout logLine;
    @BindView(R.id.author_bg_id)
    LinearLayout authLine;
    @BindView(R.id.tags_bg_id)
    LinearLayout tagLine;
    @BindView(R.id.list_bg_id)
    LinearLayout listLine;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.read)
    TextView read;
    @BindView(R.id.get)
    TextView get;
    @BindView(R.id.load)
    TextView load;
    @BindView(R.id.imgIds)
    RelativeLayout shareView;
    private Book book;
    private List<String> tags;
    private LoadingDialog loadingDialog;

    /**
     * Related books, kept in the same order as their views were added, so the index a related-book
     * click reports picks the matching book.
     */
    private List<Book> booksList;
    private int loadIndex;
    /**
     * Written only by setBuyTxt. In onClick, 0 opens the payment dialog, 1 takes the book at once
     * and 2 does nothing. The read button sends isBuy true only for 2.
     */
    private int checkStatus = 0; //0:付费未购买，1：免费未获取，2：已购买或已获取
    /**
     * Mirrors the server's like state. checkCollect, doCollect and doUnCollect change it only
     * after a successful call, and it decides whether the toolbar button likes or unlikes.
     */
    private boolean isCollect = false;
    /**
     * Lets onResume skip its first call, because nextInit already asks for the book status.
     */
    private boolean isFirst = true;
    /**
     * Number of page images expected in the current download. It is set from the page list and
     * lowered by one for each empty URL.
     */
    private int totalSize;
    /**
     * Set by any failure or cancellation message, so that a finished download with a missing page
     * is not recorded.
     */
    private boolean loadFailed;
    /**
     * Page URLs of the current download, in page order. They are saved as the downloaded marker
     * once all pages have arrived.
     */
    private List<String> imageUrls;

    private Handler handler;
    /**
     * Opens the detail screen for a book. From API 21 it uses a shared-element transition tied to
     * the name "transitionimg". Below that it scales up from the centre of the view, starting at
     * zero size. Both paths cast the context to Activity, so it must be one.
     */
    public static void startAction(Context context, View transitionImg, Book book) {
        Intent intent = new Intent(context, BookInfoActivity.class);
        intent.putExtra("book", book);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context, transitionImg, "transitionimg");
            context.startActivity(intent, options.toBundle());
        } else {
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(transitionImg, transitionImg.getWidth() / 2, transitionImg.getHeight() / 2, 0, 0);
            ActivityCompat.startActivity((Activity) context,intent,optionsCompat.toBundle());
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_book_info;
    }
    @Override
    public void initData() {
        // A parcelled Book under "book" wins. The "bookId" string is used only when there is no
        // such Book, and with neither the screen closes.
        book = getIntent().getParcelableExtra("book");
        String bookId = getIntent().getStringExtra("bookId");
        ABLog.i("boookid==" + bookId);
        if (book != null) {
            ABLog.i("boookid==" + book.getObjectId());
            nextInit();
        } else if (!TextUtils.isEmpty(bookId)) {
            // The lookup is asynchronous, so the views stay empty until it returns. The screen
            // closes with a message if no object comes back.
            getBookById(bookId);
        } else {
            finish();
        }

    }

    /**
     * Runs once book is known, either straight from initData or from the lookup callback. init and
     * getBookStatus both read book, so they must not run before this.
     */
    private void nextInit() {
        Phoenix.init(this);
        // loadIndex, totalSize, loadingDialog and handler belong to this screen. This resets its
        // download counter.
        loadIndex = 0;
        loadingDialog = new LoadingDialog(this);
        // Each screen builds its own handler, whose callback updates this screen's load button.
        // onDestroy clears it.
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ABLog.e("msg--" + msg.what);
                    // Message 0 is a page fetched and 1 a page that failed or was cancelled. Both
                    // are counted here, on the main thread, so no count is lost.
                    loadIndex++;
                    if (msg.what == 1) loadFailed = true;
                    // The percentage uses integer maths, multiplying before dividing: 7 of 20
                    // pages gives 7*100/20 = 35%. A message only follows a fetch, so totalSize is
                    // at least 1 here.
                    loadingDialog.setText("下载中..." + loadIndex * 100 / totalSize + "%");
                    if (loadIndex == totalSize) {
                        if (loadFailed) {
                            loadingDialog.dismiss();
                            showshortToast("下载失败");
                            return false;
                        }
                        // Only a download whose every page was fetched marks the book downloaded.
                        saveLoadState(imageUrls);
                        load.setText("已下载");
                        load.setTextColor(0xffA7A7A7);
                        load.setEnabled(false);
                        loadingDialog.dismiss();
                    }
                    return false;
                }
            });
        }
        // Fades the toolbar title in as the page scrolls. Alpha is (scrollY − 230dp) / 100dp: 0 or
        // less down to 230dp and 1 at 330dp. At density 2, scrollY 560 gives (560 − 460) / 200 =
        // 0.5.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                title.setVisibility(View.VISIBLE);
                float offset = scrollY - ScreenUtils.dip2px(BookInfoActivity.this, 230);
                float alpha = offset / ScreenUtils.dip2px(BookInfoActivity.this, 100);
                title.setAlpha(alpha);
            }
        });
        // init leaves get and load disabled, and getBookStatus then gives them their real state.
        init();
        getBookStatus();
    }

    /**
     * Fetches the Book by object id in the background. The callback carries on with the same
     * nextInit setup that a parcelled book gets.
     */
    private void getBookById(String bookId) {
        AVQuery<Book> query = AVQuery.getQuery(Book.class);
        query.getInBackground(bookId, new GetCallback<Book>() {
            @Override
            public void done(Book object, AVException e) {
                if (object != null) {
                    book = object;
                    nextInit();
                } else {
                    showshortToast("请检查网络后再试");
                    finish();
                }
            }
        });
    }

    /**
     * Wires the buttons and fills the fixed views from book. get and load start disabled, so they
     * stay inert until setBuyTxt has the ownership answer.
     */
    private void init() {
        read.setOnClickListener(this);
        get.setOnClickListener(this);
        load.setOnClickListener(this);
        get.setEnabled(false);
        load.setEnabled(false);

        collect.setVisibility(View.VISIBLE);
        collect.setBtnRes(R.drawable.collect);
        collect.setOnClickListener(this);
        share.setVisibility(View.VISIBLE);
        share.setBtnRes(R.drawable.share);
        share.setOnClickListener(this);
        title.setText(book.getName());
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bannerPager.setData(book.getCoverImages());
        bookName.setText(book.getName());
        shareName.setText(book.getName());
        GlideUtil.displayNet(this, bookCover, book.getCover());
        shareName.setTypeface(AcbApplication.getTypeFace());
        bookName.setTypeface(AcbApplication.getTypeFace());
        bookSize.setText(book.getPagesCount() + "页");
        // A price of exactly 0 marks a free book and hides the price icon. Any other price shows
        // the formatted price string.
        if (book.getPrice() == 0) {
            bookPrice.setText("免费");
            priceIcon.setVisibility(View.GONE);
        } else {
            bookPrice.setText(book.getStringPrice());
            priceIcon.setVisibility(View.VISIBLE);
        }
        ABLog.i("desc--" + book.getDesc());
        bookDesc.setText(book.getDesc());
        // An empty catalog or author text hides that whole section instead of showing a blank one.
        if (TextUtils.isEmpty(book.getCatalog()))
            logLine.setVisibility(View.GONE);
        else
            catalog.setText(book.getCatalog());
        if (TextUtils.isEmpty(book.getAuthorDesc()))
            authLine.setVisibility(View.GONE);
        else
            author.setText(book.getAuthorDesc());
        tagList.setOnItemClick(this);
        this.tags = book.getTags();
        // tags feeds both the flow layout and onItemClick, which indexes into it by position.
        if (tags == null || tags.size() == 0)
            tagLine.setVisibility(View.GONE);
        else
            setTagList();
        // Both lookups are asynchronous and update their views when they return.
        checkCollect();
        getRelateBooks();
    }

    /**
     * Refreshes ownership whenever the screen returns, for example from login, the wallet or the
     * reader. It skips the first resume after creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            return;
        }
        getBookStatus();
    }

    /**
     * Shows the not-owned state at once when nobody is logged in, and otherwise asks the cloud. It
     * returns early while a book looked up by id is still loading.
     */
    private void getBookStatus() {
        if (book == null) return;
        if (AVUser.getCurrentUser() != null) {
            checkBooks();
        } else {
            setBuyTxt(false);
        }
    }

    /**
     * Builds one styled TextView for each tag, in list order.
     */
    private void setTagList() {
        for (int i = 0; i < tags.size(); i++) {
            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.cate_bg);
            textView.setTextSize(15);
            textView.setTextColor(0xff000000);
            textView.setPadding(25, 10, 25, 10);
            textView.setText(tags.get(i));
            // Position i ties the view to tags.get(i) in onItemClick.
            tagList.addChildView(textView, i);
        }
    }

    /**
     * Calls the cloud function checkBuyBook with the book id and expects a map with a Boolean
     * "bought" entry. An error or a null result counts as not owned.
     */
    private void checkBooks() {
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.callFunctionInBackground("checkBuyBook", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (null == e && o != null) {
                    HashMap result = (HashMap) o;
                    Boolean bought = (Boolean) result.get("bought");
                    setBuyTxt(bought);
                } else {
                    setBuyTxt(false);
                }
            }
        });
    }

    /**
     * The only place that sets checkStatus together with the read, get and load buttons. When
     * owned, get shows bought or obtained and is disabled, and load depends on checkLoad. When not
     * owned, read offers a trial and get is enabled; checkStatus is 1 for a free book and 0 for a
     * paid one, and load is greyed out and disabled.
     */
    private void setBuyTxt(boolean buy) {
        if (buy) {
            get.setText(book.getPrice() > 0 ? "已购买" : "已获取");
            read.setText("阅读");
            get.setTextColor(0xffA7A7A7);
            checkStatus = 2;
            get.setEnabled(false);
            // A saved URL list for this book means an earlier download finished, so download is
            // offered only when none is saved.
            if (!checkLoad()) {
                load.setText("下载");
                load.setTextColor(0xff000000);
                load.setEnabled(true);
            } else {
                load.setText("已下载");
                load.setTextColor(0xffA7A7A7);
                load.setEnabled(false);
            }
        } else {
            read.setText("试读");
            get.setText(book.getPrice() > 0 ? "购买" : "免费获取");
            checkStatus = book.getPrice() == 0 ? 1 : 0;
            get.setTextColor(0xff000000);
            get.setEnabled( true);
            load.setText("下载");
            load.setTextColor(0xffA7A7A7);
            load.setEnabled(false);
        }
    }

    /**
     * rpcFunctionInBackground returns Book objects directly. An empty list, null or an error hides
     * the whole related section.
     */
    private void getRelateBooks() {
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.rpcFunctionInBackground("getRelatedBooks", map, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> books, AVException e) {
                if (books != null && books.size() != 0) {
                    booksList = books;
                    setBookList();
                } else {
                    listLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Inflates one cover card per related book at index i, so the click index maps back to
     * booksList.get(i). A book not on sale is dimmed to half alpha, shows a "not on sale" label
     * and only shows a toast when tapped. A book on sale opens another detail screen for itself.
     */
    private void setBookList() {
        bookList.setOnItemClick(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Book book = booksList.get(i);
                if (book.isOnSell())
                    startActivity(new Intent(BookInfoActivity.this, BookInfoActivity.class).putExtra("book", book));
                else
                    showLongToast("暂未上架，敬请期待");
            }
        });
        for (int i = 0; i < booksList.size(); i++) {
            Book relatedBook = booksList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.book_shalve_item, null);
            ImageView bookCover = view.findViewById(R.id.book_cover);
            TextView bookName = view.findViewById(R.id.book_name);
            TextView bookSize = view.findViewById(R.id.book_size);
            // Covers are loaded with the application context and requested at 100dp by 60dp.
            GlideUtil.displayNet(getApplicationContext(), bookCover, relatedBook.getCover(), ScreenUtils.dip2px(this, 100), ScreenUtils.dip2px(this, 60));
            bookName.setText(relatedBook.getName());
            if (relatedBook.isOnSell()) {
                bookSize.setText(relatedBook.getPagesCount() + "页");
            } else {
                bookSize.setText("暂未上架");
                view.setAlpha(0.5f);
            }

            bookList.addChildView(view, i);
        }
    }

    /**
     * Opens the category list for the tag at the clicked position, passing its text as "tag". The
     * position matches the index used in setTagList.
     */
    @Override
    public void onItemClick(int i) {
        startActivity(new Intent(this, CateBooksActivity.class).putExtra("tag", tags.get(i)));
    }

    /**
     * get, load and the collect button send a logged-out user to the login screen before doing
     * anything else. Read and share need no login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read: {
                // The reader always opens, and gets isBuy true only when checkStatus is 2.
                startActivity(new Intent(this, ImagePageActivity.class).putExtra("bookId", book.getObjectId()).putExtra("isBuy", checkStatus == 2));
                break;
            }
            case R.id.get: {
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // For a paid book that is not bought, a dialog shows the price and the balance.
                // Confirming buys only when the balance is greater than the price, and otherwise
                // opens the wallet. For example, a balance of 12 against a price of 10 buys. A
                // free book that is not yet taken (1) is taken with no dialog.
                if (checkStatus == 0) {
                    // The user's "money" value is read through its string form, so any numeric
                    // type it is stored as parses into a float.
                    float myMoney = Float.parseFloat(AVUser.getCurrentUser().get("money") + "");
                    new MyAlertDialog(this).creatDia("需支付：" + book.getStringPrice() + "钱币", "我的余额：" + myMoney + "钱币").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (myMoney > book.getPrice()) {
                                buy();
                            } else {
                                showshortToast("余额不足");
                                startActivity(new Intent(BookInfoActivity.this, MyWalletActivity.class));
                            }

                        }
                    }).show();
                } else if (checkStatus == 1)
                    buy();
                break;
            }
            case R.id.load: {
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // Shows the page count and the file size divided by 1024, labelled M. Confirming
                // starts getImageSource.
                new MyAlertDialog(this).creatDia("图片：" + book.getPagesCount() + "张", "大小：" + book.getFileSize() / 1024 + "M").setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getImageSource();
                    }
                }).show();
                break;
            }
            case R.id.toolbar_menuT: {
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                // isCollect decides the direction. The flag and icon change only when the server
                // call succeeds.
                if (isCollect)
                    doUnCollect();
                else
                    doCollect();
                break;
            }
            case R.id.toolbar_menu: {
                // Sharing needs external storage write permission. requestEach emits one result
                // for this single permission.
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            shareView.setVisibility(View.VISIBLE);
                            // The drawing is posted so it runs after the now-visible share view
                            // has a size. The view is drawn into an RGB_565 bitmap of that size,
                            // handed to the share dialog, then hidden again.
                            shareView.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareView.setDrawingCacheEnabled(true);
                                    shareView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                                    shareView.setDrawingCacheBackgroundColor(Color.WHITE);
                                    Bitmap image = Bitmap.createBitmap(shareView.getWidth(), shareView.getHeight(), Bitmap.Config.RGB_565);
                                    Canvas canvas = new Canvas(image);
                                    shareView.draw(canvas);
                                    ShareViewDialog shareDialog = new ShareViewDialog(BookInfoActivity.this, 0);
                                    shareDialog.setBitmap(image);
                                    shareDialog.show();
                                    shareView.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            showshortToast("请在设置里面开启相应权限，否则会影响使用");
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Shows the progress dialog at 0% and asks the getBookPages cloud function for the page list.
     * The dialog stays up until the handler has counted every page or the call fails.
     */
    private void getImageSource() {
        loadingDialog.setText("下载中...0%");
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.rpcFunctionInBackground("getBookPages", map, new FunctionCallback<List<Page>>() {
            @Override
            public void done(List<Page> pages, AVException e) {
                // totalSize and the counters are set before any prefetch is queued, so every
                // message sees the final count, also when a failed download is tried again.
                if (e == null && pages != null && pages.size() > 0) {
                    totalSize = pages.size();
                    loadIndex = 0;
                    loadFailed = false;
                    imageUrls = new ArrayList<>();
                    // Every URL is recorded in page order, empty ones included, but only non-empty
                    // ones are queued and send a message.
                    for (Page page : pages) {
                        imageUrls.add(page.getImg());
                        prefetchToDiskCache(page.getImg());
                    }
                } else {
                    loadingDialog.dismiss();
                    showshortToast("下载失败");
                }
            }
        });
    }

    /**
     * Queues one image for Fresco's disk cache without decoding it and reports through the
     * handler: 0 on success, 1 on failure or cancellation. An empty URL sends nothing and lowers
     * totalSize instead, so the count can still reach the total.
     */
    public void prefetchToDiskCache(String url) {
        ABLog.e("url---" + url);
        if (TextUtils.isEmpty(url)) {
            totalSize = totalSize - 1;
            return;
        }
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setRequestListener(new BaseRequestListener() {
                    @Override
                    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
                        ABLog.e("succ---" + handler);
                        if (null != handler)
                            handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
                        if (null != handler)
                            handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onRequestCancellation(String requestId) {
                        if (null != handler)
                            handler.sendEmptyMessage(1);
                    }
                })
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.prefetchToDiskCache(imageRequest, null);
    }

    /**
     * Calls buyBook with the book id and expects a map with a Boolean "succeeded". That value
     * picks the toast (buy or obtain wording, by price) and is passed to setBuyTxt. An error or a
     * null result resets the screen to not owned.
     */
    private void buy() {
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.callFunctionInBackground("buyBook", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (null == e && o != null) {
                    HashMap result = (HashMap) o;
                    Boolean succeeded = (Boolean) result.get("succeeded");
                    if (book.getPrice() > 0)
                        showLongToast(succeeded ? "购买成功" : "购买失败");
                    else
                        showLongToast(succeeded ? "获取成功" : "获取失败");
                    setBuyTxt(succeeded);
                } else {
                    setBuyTxt(false);
                }
                // Refreshes the current user in the background, presumably so the "money" value
                // read in onClick reflects the purchase. The callback ignores the result.
                AVUser.getCurrentUser().fetchInBackground(new GetCallback<AVObject>() {
                    @Override
                    public void done(AVObject object, AVException e) {

                    }
                });
            }
        });
    }

    /**
     * Stores the page URL list under "BOOKIMG" plus the book id. The presence of that key is what
     * marks the book as downloaded.
     */
    private void saveLoadState(List<String> images) {
        SharedPreferenceUtils.save(this, images, "BOOKIMG" + book.getObjectId());
    }

    /**
     * Reads the same key that saveLoadState writes. Only a null result counts as not downloaded.
     */
    private boolean checkLoad() {
        return SharedPreferenceUtils.get(this, "BOOKIMG" + book.getObjectId()) != null;
    }

    /**
     * Does nothing when logged out, which leaves the empty collect icon set by init. The
     * checkLikeBook result is cast straight to a boolean that sets both isCollect and the icon. On
     * an error both stay as they were.
     */
    private void checkCollect() {
        if (AVUser.getCurrentUser() == null) return;
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.callFunctionInBackground("checkLikeBook", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                ABLog.i("check--" + object);
                if (null == e && object != null) {
                    isCollect = (boolean) object;
                    if (isCollect)
                        collect.setBtnRes(R.drawable.collected);
                    else
                        collect.setBtnRes(R.drawable.collect);
                }
            }
        });
    }

    /**
     * Calls likeBook and switches to the filled icon only on success, so a failed call leaves the
     * button unchanged.
     */
    private void doCollect() {
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.callFunctionInBackground("likeBook", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (null == e) {
                    isCollect = true;
                    collect.setBtnRes(R.drawable.collected);
                }
            }
        });
    }

    /**
     * Calls unlikeBook, the mirror of doCollect, and restores the empty icon only on success.
     */
    private void doUnCollect() {
        Map<String, Object> map = new HashMap<>();
        map.put("bookId", book.getObjectId());
        AVCloud.callFunctionInBackground("unlikeBook", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object o, AVException e) {
                if (null == e) {
                    isCollect = false;
                    collect.setBtnRes(R.drawable.collect);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ABLog.i("destroy----");
        // This screen's pending messages are dropped and its handler cleared. Its prefetch
        // callbacks that arrive later send nothing.
        loadingDialog = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
