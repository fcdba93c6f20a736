/*
 * Settings screen whose ButterKnife-bound rows share the single onClick handler in this class.
 * initData sets up the toolbar, registers the listeners, creates the loading dialog and shows the
 * Glide cache size. onClick switches on the view id to do one of several things: clear that cache,
 * share through ShareViewDialog, open MoreAppsActivity, open the privacy or terms page in
 * BaiKeAct, open a mail chooser or open a website in the browser.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.LoadingDialog;
import com.valdafen.ancientbooks.utils.glideutil.GlideCacheUtils;
import com.valdafen.ancientbooks.widget.ShareViewDialog;

public class SettingActivity extends AcbBaseActivity implements View.OnClickListener {

    @BindView(R.id.toobar_title)
    TextView title;

    @BindView(R.id.toolbar_back)
    LinearLayout back;

    @BindView(R.id.clear_line)
    RelativeLayout clearCache;

    @BindView(R.id.share_line)
    RelativeLayout share;

    @BindView(R.id.more_line)
    RelativeLayout more;

    @BindView(R.id.cacheSize)
    TextView cacheSize;

    @BindView(R.id.web_line)
    RelativeLayout webLine;

    @BindView(R.id.mail_line)
    RelativeLayout mailLine;

    @BindView(R.id.qq_line)
    RelativeLayout qqLine;

    @BindView(R.id.privacy_line)
    RelativeLayout privacyLine;

    @BindView(R.id.terms_line)
    RelativeLayout termsLine;
    /**
     * Created once in initData and reused each time the cache is cleared.
     */
    private LoadingDialog loadingDialog;


    @Override
    public void initData() {
        title.setVisibility(View.VISIBLE);
        title.setText("设置");
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        share.setOnClickListener(this);
        more.setOnClickListener(this);
        privacyLine.setOnClickListener(this);
        termsLine.setOnClickListener(this);
        webLine.setOnClickListener(this);
        qqLine.setOnClickListener(this);
        mailLine.setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        // The size is read once when the screen opens; after that only the clear action below
        // changes the label.
        cacheSize.setText(GlideCacheUtils.getInstance().getCacheSize());

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View view) {

        // Compares against R.id constants; only views given this listener in initData reach here.
        switch (view.getId()) {

            case R.id.toolbar_back:
                finish();
                break;

            case R.id.clear_line:
                loadingDialog.setText("正在清除缓存");
                loadingDialog.show();
                // Disk clearing is started, and then the dialog stays up for a fixed 1000 ms delay
                // posted on the row's view. The label is then set to "0M" without measuring the
                // cache again.
                GlideCacheUtils.getInstance().clearCacheDiskSelf();
                clearCache.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        cacheSize.setText("0M");
                    }
                }, 1000);
                break;

            case R.id.mail_line:
                Intent data = new Intent(Intent.ACTION_SEND);
                data.setType("text/plain");
                // mail clients read EXTRA_EMAIL as an array of addresses
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@vendor.example"});
                // createChooser lists every app that handles ACTION_SEND for text/plain, so the
                // user picks a client each time.
                startActivity(Intent.createChooser(data, "Choose Email Client"));
                break;
            case R.id.more_line:
                startActivity(new Intent(this, MoreAppsActivity.class));
                break;

            case R.id.privacy_line:
                // BaiKeAct gets the page through the "url" and "title" extras; the terms row below
                // uses the same two keys.
                Intent intent = new Intent(this, BaiKeAct.class);
                intent.putExtra("url", "http://www.vendor.example/books-privacy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;

            case R.id.share_line:
                ShareViewDialog dialog = new ShareViewDialog(this, 1);
                // The drawable is handed to the dialog before show() so it is in place when the
                // dialog appears.
                dialog.setDrawable(R.drawable.app_share);
                dialog.show();
                break;

            case R.id.terms_line:
                Intent intent1 = new Intent(this, BaiKeAct.class);
                intent1.putExtra("url", "http://www.vendor.example/books-terms");
                intent1.putExtra("title", "服务协议");
                startActivity(intent1);
                break;
            case R.id.web_line:
                Uri uri = Uri.parse("http://site.example");
                // ACTION_VIEW with an http Uri opens whatever browser the system resolves for it.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent2);


                break;
        }
    }


}
