/*
 * Final sign-up screen. It combines the phone number verified on ReceiveSmsCodeActivity with a
 * password entered here and creates a LeanCloud AVUser. Tapping the finish button validates the
 * password and signs up in the background. On success it returns to LoginActivity; on failure it
 * parses the error message as JSON to choose a toast.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SignUpCallback;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.ABLog;
import com.valdafen.ancientbooks.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LaststepActivity extends AcbBaseActivity{
    private TextView backText;
    private EditText userName;
    private EditText passWord;
    private LinearLayout backLine;
    private String phone;

    @Override
    public void initData() {
        // The number is read from ReceiveSmsCodeActivity's static field once, when the screen
        // initialises, so it keeps whatever value that field held at that moment.
        phone = ReceiveSmsCodeActivity.phoneNumber;
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_laststep;
    }

    public void initView() {
        backLine = findViewById(R.id.toolbar_back);
        backLine.setVisibility(View.VISIBLE);
        passWord = findViewById(R.id.password);
        backText = findViewById(R.id.back_text);
        backText.setText("最后一步");

        findViewById(R.id.finish_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerUser();
            }
        });
    }

    private void registerUser() {
        String username = "";
        // The password is trimmed, so input made only of spaces counts as empty and is rejected.
        String password = passWord.getText().toString().trim();
        if(!checkUserNameAndPasswd(username, password)){
            return;
        }
        signUpWithNameAndPasswd(username,password);
    }

    private boolean checkUserNameAndPasswd(String username, String password) {

        // Only the password is checked; the username argument plays no part in the result.
        if (TextUtils.isEmpty(password)){
            showLongToast("您输入信息不完整");
            return false;
        }
        return true;
    }

    private void signUpWithNameAndPasswd(String username, String password){
        AVUser user = new AVUser();
        user.setPassword(password);
        // The account name comes from Utils.getUUID(), not from user input. LoginActivity logs in
        // by mobile number, which is set on the next line.
        user.setUsername(Utils.getUUID());
        user.setMobilePhoneNumber(phone);
        // A custom device column records which client platform created the account.
        user.put("device","android");
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(AVException e) {
                if(e == null){
                    startLoginActivity();
                }else {
                    handleSignUpFailed(e);
                    ABLog.e("eee=="+e);
                }
            }
        });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(LaststepActivity.this,LoginActivity.class);
        // With CLEAR_TOP, if LoginActivity is already in the task, the activities above it are
        // cleared. The action "loginSuccess" travels with the intent, and this screen also
        // finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("loginSuccess");
        startActivity(intent);
        this.finish();
    }

    private void handleSignUpFailed(AVException e) {
        String response = e.getMessage();
        if( TextUtils.isEmpty(response)){
            showLongToast("注册失败");
            return;
        }

        // The exception message is parsed as a JSON object with a code field, and codes 137 and
        // 214 both map to the phone-already-registered toast. A message that is not JSON, or that
        // lacks a code key, throws JSONException and falls back to the generic failure toast.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            if ("137".equals(code) || "214".equals(code)){
                showLongToast("手机号已注册");
            } else {
                showLongToast("注册失败");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            showLongToast("注册失败");
        }
    }


}
