/*
 * Lets the user set a new password after phone verification, with the title, button label and save
 * path chosen by the intent action. initData registers the activity with AcbApplication and reads
 * the action before initView uses it. On submit, resetPassWord checks the length first. For
 * RESET_PASSWORD it calls the cloud function "resetPassword" with the phone number held in
 * ReceiveSmsCodeActivity.phoneNumber. For BIND_PHONE_NUM it writes the password and phone onto the
 * current AVUser and saves it in the background.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.SaveCallback;
import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPassWord extends AcbBaseActivity {


    TextView titleText;
    private LinearLayout back;
    private Button send;
    private EditText passWord;
    ImageView tLeftImage;
    private String action;


    @Override
    public void initData() {
        // Adds this activity to the application's list; the bind path calls
        // AcbApplication.clearList() after a successful save.
        AcbApplication.setAcList(this);
        // Must be read before initView, which picks the labels from it. Any other action keeps the
        // layout's default texts, and a submit then does nothing after the length check.
        action = getIntent().getAction();
        initView();
    }

    public void initView() {
        back = findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passWord = findViewById(R.id.password);

        titleText = findViewById(R.id.toobar_title);
        titleText.setVisibility(View.VISIBLE);

        send = findViewById(R.id.send_button);

        if ("RESET_PASSWORD".equals(action)) {
            titleText.setText("重置密码");
            send.setText("重置");
        } else if ("BIND_PHONE_NUM".equals(action)) {
            titleText.setText("设置密码");
            send.setText("设置");
        }


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassWord();
            }
        });


    }

    private void resetPassWord() {
        String password = passWord.getText().toString().trim();
        // The trimmed text needs at least six characters; for example "abc12" has five, so it gets
        // a toast and nothing is sent.
        if (TextUtils.isEmpty(password) | (password.length() < 6)) {
            showLongToast("密码长度不能小于6位");
            return;
        }

        if ("RESET_PASSWORD".equals(action)) {
            Map<String, Object> map = new HashMap<>();
            map.put("phoneNumber", ReceiveSmsCodeActivity.phoneNumber);
            // Sends the field text as typed, not the trimmed copy checked above.
            map.put("password", passWord.getText().toString());
            AVCloud.callFunctionInBackground("resetPassword", map, new FunctionCallback<Object>() {
                @Override
                public void done(Object object, AVException e) {
                    if (null == e) {
                        showshortToast("密码设置成功，请重新登录");
                        Intent intent = new Intent(ResetPassWord.this, LoginActivity.class);
                        // With FLAG_ACTIVITY_CLEAR_TOP, if a LoginActivity is already in the task
                        // it comes to the top and the activities above it, this one included, are
                        // finished.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        showLongToast(e.getMessage());
                    }
                }
            });
        }


        // At most one branch runs, because the action can equal only one of the two strings.
        if ("BIND_PHONE_NUM".equals(action)) {
            // Needs a logged-in user. Password and phone are set on the local object and persist
            // only when the save succeeds.
            AVUser.getCurrentUser().setPassword(passWord.getText().toString());
            AVUser.getCurrentUser().setMobilePhoneNumber(ReceiveSmsCodeActivity.phoneNumber);
            AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null)
                        AcbApplication.clearList();
                    else
                        showLongToast(e.getMessage());
                }
            });
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pass_word;
    }
}
