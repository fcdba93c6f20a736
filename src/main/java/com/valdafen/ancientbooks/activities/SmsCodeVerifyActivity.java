/*
 * Verifies the SMS code sent to ReceiveSmsCodeActivity.phoneNumber, then routes the user by the
 * intent action this screen was started with. initData reads the action, wires the views and
 * listeners, and starts a 60-second countdown that keeps the resend button disabled. Typing the
 * sixth character calls requestVerifySmsCode. On failure its callback shows the server's error. On
 * success it opens the reset or bind password screen, opens LaststepActivity for registration, or
 * saves the new phone number on the current user. The resend button restarts the countdown and
 * asks the server for another code.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVMobilePhoneVerifyCallback;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.avos.avoscloud.SaveCallback;
import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeVerifyActivity extends AcbBaseActivity {


    private EditText smsCode;
    private Button sendButton;
    private LinearLayout back;
    private TextView titleText;
    private CountDownTimer timerCounter;

    /**
     * Holds RESET_PASSWORD, REGISTER_APP, CHANGE_PHONE_NUM or BIND_PHONE_NUM to choose the success
     * path; any other value leaves a successful verification with no follow-up.
     */
    private String intentAction;


    @Override
    public void initData() {
        intentAction = getIntent().getAction();
        initView();
        setClickListener();

        // The timer is built before any click can arrive. CountDownTimer calls onTick as soon as
        // it starts, so resend is disabled from the moment the screen opens.
        initTimeCounter();
        timerCounter.start();


    }

    public void initView() {
        back = findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);


        smsCode = findViewById(R.id.sms_code_edit);
        titleText = findViewById(R.id.toobar_title);
        titleText.setText("验证");
        titleText.setVisibility(View.VISIBLE);
        sendButton = findViewById(R.id.send_button);

    }

    private void setClickListener() {


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting the countdown before the request disables the button for another 60
                // seconds.
                timerCounter.start();
                AVOSCloud.requestSMSCodeInBackground(ReceiveSmsCodeActivity.phoneNumber, new RequestMobileCodeCallback() {
                    @Override
                    public void done(AVException e) {
                        // Code 601 gets its own message; every other error gets a generic retry
                        // message.
                        if (e == null)
                            showLongToast("验证码已发送，请查收短信");
                        else
                            showLongToast(e.getCode() == 601 ? "请勿频繁操作" : "短信发送失败，请稍后重试");
                    }
                });
            }
        });

        smsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each edit that leaves exactly six characters, so deleting and retyping
                // the last one sends another verification request.
                if (s.length() == 6) {
                    requestVerifySmsCode();
                }

            }
        });


    }

    private void initTimeCounter() {
        // 60000 ms total with 1000 ms ticks. The label shows whole seconds by integer division:
        // for example, 45500 ms left shows 45.
        timerCounter = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setEnabled(false);
                sendButton.setText("没有收到？等等再发(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                sendButton.setText("重新发送验证码");
                sendButton.setEnabled(true);
            }
        };

    }

    private void requestVerifySmsCode() {
        String number = smsCode.getText().toString().trim();
        final String phone = ReceiveSmsCodeActivity.phoneNumber;
        AVOSCloud.verifySMSCodeInBackground(number, phone, new AVMobilePhoneVerifyCallback() {
            @Override
            public void done(AVException e) {
                if (null != e) //验证失败
                {
                    // The SDK message is parsed as JSON and its "error" field is shown. An empty
                    // message, text that is not JSON, or JSON without that field falls back to a
                    // generic toast.
                    String message = e.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        showLongToast("验证失败");
                        return;
                    }
                    JSONObject mJson;
                    try {
                        mJson = new JSONObject(message);
                        String error = mJson.getString("error");
                        showLongToast(error);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        showLongToast("验证失败");
                    }
                    // Stops a failed verification from reaching the action branches below.
                    return;
                }
                //验证成功
                if ("RESET_PASSWORD".equals(intentAction)) {
                    showshortToast("验证成功");
                    startActivity(new Intent(SmsCodeVerifyActivity.this, ResetPassWord.class).setAction("RESET_PASSWORD"));
                    // Finishing after starting the next screen takes this screen off the back
                    // stack, so pressing back does not return to code entry.
                    finish();
                } else if ("REGISTER_APP".equals(intentAction)) {
                    showshortToast("验证成功");
                    Intent intent = new Intent(SmsCodeVerifyActivity.this, LaststepActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    finish();
                } else if ("CHANGE_PHONE_NUM".equals(intentAction)) {
                    // Sets the verified number on the logged-in user. This screen stays open until
                    // the save reports back and finishes only on success.
                    AVUser.getCurrentUser().setMobilePhoneNumber(phone);
                    AVUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e != null) {
                                showshortToast("修改失败");
                                return;
                            }
                            showshortToast("修改成功");
                            AcbApplication.clearList();
                            finish();
                        }
                    });
                }else if ("BIND_PHONE_NUM".equals(intentAction)) {
                    showshortToast("验证成功");
                    startActivity(new Intent(SmsCodeVerifyActivity.this, ResetPassWord.class).setAction("BIND_PHONE_NUM"));
                    finish();
                }
            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sms_code_verify;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so onTick no longer updates the button after the
        // activity is destroyed.
        timerCounter.cancel();
    }


}
