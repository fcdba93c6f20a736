package com.valdafen.ancientbooks.activities;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

/**
 * Web page screen: shows the "title" extra and loads the "url" extra.
 */
public class BaiKeAct extends AcbBaseActivity {
    LinearLayout back;
    TextView tvTitle;
    WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baike;
    }

    @Override
    public void initData() {
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("title"));
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
