/*
 * Shows the privacy notice in a centred dialog that back presses cannot cancel. The two bracketed
 * titles in the text become links that open BaiKeAct with a URL and a page title. Each button
 * dismisses the dialog and then forwards the tap to the optional PrivacyListener. needShowPrivacy
 * is static and reads its flags through the application context, so callers can check it before
 * building a dialog.
 */
package com.valdafen.ancientbooks.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.BaiKeAct;
import com.valdafen.ancientbooks.utils.Constant;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;

public class PrivacyDialog extends Dialog {
    private Context context;
    private TextView cText1;
    private TextView scan, sure;
    private final String textOne = "为了更好的保护您的权益以及履行监管要求，请您在使用前阅读《隐私政策》和《服务协议》，并特向您说明如下：\n" +
            "\n" +
            "1. 为了向您提供基本服务，我们会遵守正当、合法、必要的原则收集和使用必要的信息。\n" +
            "\n" +
            "2. 为了向您提供创作发布服务，基于您的授权，我们会使用您的设备等个人信息。\n" +
            "\n" +
            "3. 上述权限及相册、摄像头、麦克风、GPS等敏感权限均不会默认或强制开启收集信息。\n" +
            "\n" +
            "4. 我们已使用符合业界标准的安全防护措施保护您的个人隐私信息。";

    /**
     * Optional. Both click handlers read this field at tap time, so it may be set any time after
     * construction; if it is null, a tap only dismisses the dialog.
     */
    private PrivacyListener privacyListener;
    public PrivacyDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setCancelable(false);
        // The content is built here rather than in onCreate, so the buttons and links exist as
        // soon as the constructor returns.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // The width is the screen width minus twice dip2px(20), which leaves equal side margins.
        // With a 1080-pixel screen and dip2px(20) returning 60, the width is 960.
        lp.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 20) * 2;
        lp.height = ScreenUtils.dip2px(context, 460);
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        setContentView(R.layout.privacy_dialog);
        scan = findViewById(R.id.p_scan);
        sure = findViewById(R.id.p_sure);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is stored before the listener is told, so needShowPrivacy already
                // returns false inside clickScan and on every later check.
                SharedPreferenceUtils.saveBooleanValue(context, "PRIVACY_NOT_SURE", true);
                if (privacyListener != null) {
                    privacyListener.clickScan();
                }
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (privacyListener != null) {
                    privacyListener.clickSure();
                }
            }
        });
        cText1 = findViewById(R.id.textOne);

        SpannableStringBuilder str = new SpannableStringBuilder(textOne);
        // link over 《隐私政策》
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(context, BaiKeAct.class);
                intent.putExtra("url", Constant.privacyUrl);
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link colour and underline; both are then replaced, so the link
                // shows in nav_blue with no underline.
                ds.setColor(context.getResources().getColor(R.color.nav_blue));
                ds.setUnderlineText(false);
            }
        };
        // Offsets are char indices into textOne with an exclusive end. 《 is at 28 and 》 at 33, so
        // 28..34 covers the whole title. Any edit before this point shifts these numbers and the
        // 35..41 pair below.
        str.setSpan(privacySpan, 28, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // link over 《服务协议》
        ClickableSpan termsSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View v) {
                Intent intent = new Intent(context, BaiKeAct.class);
                intent.putExtra("url", "http://www.books.example/gushu-terms");
                intent.putExtra("title", "服务协议");
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.nav_blue));
                ds.setUnderlineText(false);
            }
        };
        str.setSpan(termsSpan, 35, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // the links do nothing.
        cText1.setMovementMethod(LinkMovementMethod.getInstance());
        cText1.setText(str);
    }

    public void setPrivacyListener(PrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    public static boolean needShowPrivacy() {
        // True only while neither flag is stored as true.
        return !(SharedPreferenceUtils.getBooleanValue(AcbApplication.getContext(), "PRIVACY_SHOW")
                || SharedPreferenceUtils.getBooleanValue(AcbApplication.getContext(), "PRIVACY_NOT_SURE"));
    }

    public interface PrivacyListener {
        void clickScan();
        void clickSure();
    }
}
