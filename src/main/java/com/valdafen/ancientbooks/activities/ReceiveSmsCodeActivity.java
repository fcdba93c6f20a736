/*
 * Collects a phone number and, depending on the intent action (register, reset password, change
 * number or bind number), asks a cloud function whether the number is already registered. An SMS
 * code is then requested only when that state suits the flow. Registration also shows links to the
 * service agreement and privacy policy, and the agreement toggle must be selected before anything
 * is sent. After a successful SMS request, the number is stored in the static phoneNumber field
 * and SmsCodeVerifyActivity is started with the same action.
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
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.RequestMobileCodeCallback;
import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.Constant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收短信验证码提交手机号
 */
public class ReceiveSmsCodeActivity extends AcbBaseActivity {
    private EditText phoneEdit;
    private Button sendBtn;
    private LinearLayout back;
    /**
     * Static, and written only after an SMS code was sent successfully, so it holds the last
     * number a code went to, not whatever is currently typed.
     */
    public static String phoneNumber = "";
    /**
     * Taken from the launching intent. An action outside the four known ones leaves the title
     * unset, and the registration-check callback then does nothing.
     */
    private String intentAction;
    private LinearLayout termLine;
    private TextView privat, term;
    private ImageView checkBox;

    @Override
    public void initData() {
        AcbApplication.setAcList(this);
        intentAction = getIntent().getAction();
        initView();
        setClickListener();
    }

    private void initView() {
        back = findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);
        TextView title = findViewById(R.id.toobar_title);
        ((TextView) findViewById(R.id.back_text)).setText("返回");
        title.setVisibility(View.VISIBLE);
        if ("REGISTER_APP".equals(intentAction)) {
            title.setText("注册");
        } else if ("RESET_PASSWORD".equals(intentAction)) {
            title.setText("忘记密码");
        } else if ("CHANGE_PHONE_NUM".equals(intentAction)) {
            title.setText("更改手机号");
        } else if ("BIND_PHONE_NUM".equals(intentAction)) {
            title.setText("绑定手机号");
        }
        sendBtn = findViewById(R.id.send_code_btn);
        phoneEdit = findViewById(R.id.phone_edit);
        termLine = findViewById(R.id.noti_line);
        privat = findViewById(R.id.noti_private);
        term = findViewById(R.id.noti_items);
        checkBox = findViewById(R.id.checkBox);
        // Only registration shows the agreement line and wires its links and toggle; in the other
        // flows checkBox gets no listener and its state is never consulted.
        if ("REGISTER_APP".equals(intentAction)) {
            sendBtn.setText("下一步");
            termLine.setVisibility(View.VISIBLE);
            // By the code, term opens the privacy policy page and privat opens the service
            // agreement page.
            term.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReceiveSmsCodeActivity.this, BaiKeAct.class);
                    intent.putExtra("url", Constant.privacyUrl);
                    intent.putExtra("title", "隐私政策");
                    startActivity(intent);
                }
            });
            privat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReceiveSmsCodeActivity.this, BaiKeAct.class);
                    intent.putExtra("url", "http://www.books-app.example/gushu-terms");
                    intent.putExtra("title", "服务协议");
                    startActivity(intent);
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image view's selected state acts as the checkbox value that the send
                    // button reads.
                    checkBox.setSelected(!checkBox.isSelected());
                }
            });
        }
    }

    private void setClickListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReceiveSmsCodeActivity.this.finish();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so surrounding spaces are dropped and an entry of only spaces counts as
                // empty.
                final String phone = phoneEdit.getText().toString().trim();
                if (!checkPhoneNumberValid(phone)) {
                    return;
                }
                if ("REGISTER_APP".equals(intentAction)) {
                    if (!checkBox.isSelected()) {
                        showLongToast("请先阅读并同意《服务协议》和《隐私政策》");
                        return;
                    }
                }
                // No request goes out until the number is non-empty and, for registration, the
                // agreement is selected.
                checkPhoneIsRegistered(phone);
            }
        });
    }

    public boolean verifyPhoneNumber(String number) {
        return true;
    }


    /**
     * Only emptiness is checked; any non-empty text is passed to the server as typed.
     */
    private boolean checkPhoneNumberValid(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            showLongToast("手机号不能为空");
            return false;
        }
        return true;
    }

    private void checkPhoneIsRegistered(final String phone) {
        Map map = new HashMap();
        map.put("mobilePhoneNumber", phone);
        AVCloud.callFunctionInBackground("checkMobilePhoneNumberExist", map, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException avException) {
                // 请求失败时没有结果可判断
                if (avException != null || object == null) {
                    return;
                }
                // The cloud function's result is read as a map whose exist entry is a Boolean.
                HashMap hashMap = (HashMap) object;
                boolean exist = (Boolean) hashMap.get("exist");
                // Registration, number change and binding all need an unused number, while
                // password reset needs an existing one. For example, a reset with exist=false
                // shows a check-your-number toast and sends no code.
                if ("REGISTER_APP".equals(intentAction)) {
                    if (!exist) {
                        requestSMSCode(phone);
                    } else {
                        showLongToast("该手机号已注册");
                    }
                } else if ("RESET_PASSWORD".equals(intentAction)) {
                    if (!exist) {
                        showLongToast("请检查您的手机号");
                    } else {
                        requestSMSCode(phone);
                    }
                } else if ("CHANGE_PHONE_NUM".equals(intentAction)) {
                    if (!exist) {
                        requestSMSCode(phone);
                    } else {
                        showLongToast("该手机号已注册");
                    }
                } else if ("BIND_PHONE_NUM".equals(intentAction)) {
                    if (!exist) {
                        requestSMSCode(phone);
                    } else {
                        showLongToast("该手机号已注册");
                    }
                }
            }
        });
    }

    private void requestSMSCode(final String phone) {
        AVOSCloud.requestSMSCodeInBackground(phone, new RequestMobileCodeCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    // Stored before the next screen is started, so it is already set when that
                    // screen is created.
                    phoneNumber = phone;
                    Intent intent = new Intent(ReceiveSmsCodeActivity.this, SmsCodeVerifyActivity.class);
                    // Forwarding the action lets the verify screen continue the same flow.
                    intent.setAction(intentAction);
                    startActivity(intent);

                    showLongToast("验证码已发送，请查收短信");
                } else {
                    // 错误码 601 表示发送过于频繁
                    String msg = e.getMessage();
                    try {
                        // The exception message is parsed as JSON with a code field; if it is not
                        // JSON, the catch only prints the stack trace and no toast appears.
                        JSONObject jsonObject = new JSONObject(msg);
                        String code = jsonObject.getString("code");
                        if ("601".equals(code))
                            showLongToast("请勿频繁操作");
                        else
                            showLongToast("短信发送失败，请稍后重试");
                    } catch (JSONException jex) {
                        jex.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_receive_sms_code;
    }

}
