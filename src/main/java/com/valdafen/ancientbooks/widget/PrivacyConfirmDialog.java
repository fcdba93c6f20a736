/*
 * Centred consent dialog that shows a notice with two tappable titles, one for the privacy policy
 * and one for the service terms. Each title opens an in-app page activity with its url and title
 * as extras. Declining dismisses the dialog, notifies the listener, finishes the host activity
 * found from the dialog's context and kills the process. Agreeing only dismisses the dialog and
 * notifies the listener. The layout is built in the constructor, so a listener set at any point
 * before a tap is used.
 */
package com.valdafen.ancientbooks.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.BaiKeAct;
import com.valdafen.ancientbooks.utils.Constant;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.Utils;

/**
 * 提示对话框
 *
 */

public class PrivacyConfirmDialog extends Dialog {
    /**
     * setLink locates each link by searching this text, so every bracketed key passed to it must
     * appear here exactly.
     */
    private final String textOne = "您需要同意《隐私政策》和《服务协议》后我们才能继续为您提供服务。如您不同意向古书之美提供必要授权，很遗憾，您将无法继续使用。";
    private Context context;
    private PrivacyListener privacyListener;
    private TextView scan, sure, cText1;

    public PrivacyConfirmDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The shorter screen side is used, so the width does not grow in landscape. For example,
        // if 20dp converts to 60px, a 1080px shorter side gives 1080 - 120 = 960px.
        lp.width =  Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) - ScreenUtils.dip2px(context, 20) * 2 ;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.privacy_confirm_dialog);
        scan = findViewById(R.id.p_scan);
        sure = findViewById(R.id.p_sure);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the host activity finishes and the process is killed,
                // so any work it does must complete synchronously.
                dismiss();
                if (privacyListener != null) privacyListener.clickScan();
                Activity activity = Utils.scanForActivity(getContext());
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (privacyListener != null) privacyListener.clickSure();
            }
        });
        cText1 = findViewById(R.id.textOne);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(textOne);
        setLink(stringBuilder, "《隐私政策》", Constant.privacyUrl, "隐私政策", true);
        setLink(stringBuilder, "《服务协议》", "http://www.books.example/gushu-terms", "服务协议", true);
        // LinkMovementMethod is needed for taps on the ClickableSpans to reach their onClick.
        cText1.setMovementMethod(LinkMovementMethod.getInstance());
        cText1.setText(stringBuilder);
    }

    /**
     * isFirst chooses the first or the last occurrence of key. The key must occur in textOne,
     * since a -1 index would make setSpan reject the range. For example, "《隐私政策》" begins at index
     * 5, so with its length of 6 it spans 5 to 11.
     */
    private void setLink(SpannableStringBuilder stringBuilder, String key, final String url, final String title, boolean isFirst) {
        int from, lastTo;
        if (isFirst) {
            from = textOne.indexOf(key);
        } else {
            from = textOne.lastIndexOf(key);
        }
        lastTo = from + key.length();
        ClickableSpan linkClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 打开对应的网页
                Intent intent = new Intent(context, BaiKeAct.class);
                // The page activity receives the link's address under "url" and the heading to
                // display under "title".
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the app's blue and without the default underline.
                ds.setColor(context.getResources().getColor(R.color.nav_blue));
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        // Exclusive on both ends, so text inserted at either edge is not absorbed into the link.
        stringBuilder.setSpan(linkClick, from, lastTo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setPrivacyListener(PrivacyListener listener) {
        privacyListener = listener;
    }

    public interface PrivacyListener {
        void clickScan();

        void clickSure();
    }
}
