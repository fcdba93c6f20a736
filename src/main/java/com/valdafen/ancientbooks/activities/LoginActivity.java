/*
 * Logs a user in, either by phone number and password or through QQ, WeChat or Weibo OAuth via the
 * Umeng SDK followed by LeanCloud auth-data login. Every login path first requires the agreement
 * checkbox to be selected, and checkTerms then initialises the application SDK. The Umeng result
 * returns through onActivityResult to umGetUserInfoListener, which fills the shared userAuth field
 * that leanCloudLogin reads. A successful login sends the com.main.receiver broadcast with code 2
 * and closes the screen. The register and forgot-password buttons both open
 * ReceiveSmsCodeActivity, distinguished only by the intent action.
 */
package com.valdafen.ancientbooks.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.SaveCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valdafen.ancientbooks.AcbApplication;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.utils.ABLog;
import com.valdafen.ancientbooks.utils.Constant;
import com.valdafen.ancientbooks.utils.LoadingDialog;
import com.valdafen.ancientbooks.utils.SoftkeyboardUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AcbBaseActivity implements View.OnClickListener {
    private EditText phoneNumber;
    private EditText passWord;
    private TextView titleText;
    private LinearLayout back;
    private LoadingDialog dialog;
    private TextView registerText;
    private ImageView weiboLogin;
    private ImageView qqLogin;
    private ImageView wechatLogin;
    private TextView term;
    private TextView privat;
    private ImageView checkBox;

    /**
     * Written by the OAuth listener or by the lookup helpers below and read by leanCloudLogin, so
     * it must be set before leanCloudLogin runs.
     */
    AVUser.AVThirdPartyUserAuth userAuth;
    UMShareAPI shareAPI;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData() {
        initViewByIds();
        setClickListener();
        // The config is applied to the shared UMShareAPI instance that thirdPartyLogin and
        // onActivityResult both use.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        shareAPI = UMShareAPI.get(LoginActivity.this);
        shareAPI.setShareConfig(config);
    }

    private void initViewByIds() {
        dialog = new LoadingDialog(this);
        dialog.setText("登陆中...");
        phoneNumber = findViewById(R.id.phone_number);
        passWord = findViewById(R.id.password);
        titleText = findViewById(R.id.toobar_title);
        titleText.setVisibility(View.VISIBLE);
        registerText = findViewById(R.id.right_txt);
        registerText.setVisibility(View.VISIBLE);
        back = findViewById(R.id.toolbar_back);
        back.setVisibility(View.VISIBLE);
        qqLogin = findViewById(R.id.login_with_qq);
        wechatLogin = findViewById(R.id.login_with_weixin);
        weiboLogin = findViewById(R.id.login_with_sina);
        titleText.setText("登录");
        registerText.setText("注册");
        privat = findViewById(R.id.noti_private);
        term = findViewById(R.id.noti_items);
        checkBox = findViewById(R.id.checkBox);
        // Both links open BaiKeAct and pass the page address and the screen title as the url and
        // title extras.
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, BaiKeAct.class);
                i.putExtra("url", Constant.privacyUrl);
                i.putExtra("title", "隐私政策");
                LoginActivity.this.startActivity(i);
            }
        });
        privat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this,BaiKeAct.class);
                i.putExtra("url","http://www.books.example/gushu-terms");
                i.putExtra("title","服务协议");
                LoginActivity.this.startActivity(i);
            }
        });
        // The checkbox is an ImageView whose selected state serves as the agreement flag that
        // checkTerms reads.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });


    }

    private void setClickListener() {
        registerText.setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.login_button).setOnClickListener(this);
        back.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);
    }

    private void userLogin() {
        // Neither field is trimmed here, so input made only of spaces passes the emptiness check.
        String phoneNumberString = phoneNumber.getText().toString();
        String passwordString = passWord.getText().toString();

        // The fields are validated before the terms, so a missing field's toast takes precedence
        // over the agreement prompt.
        if (!checkPhoneAndPassWord(phoneNumberString, passwordString)) {
            return;
        }
        if (!checkTerms()) return;
        loginByMobilePhoneNumber(phoneNumberString, passwordString);
    }

    /**
     * Only after agreement does this call initSdk on the application, and it repeats the call on
     * every successful check.
     */
    private boolean checkTerms() {
        if (!checkBox.isSelected()) {
            showLongToast("请先阅读并同意《服务协议》和《隐私政策》");
            SoftkeyboardUtils.closeSoftWareInput(this);
            return false;
        }
        AcbApplication.getInstance().initSdk();
        return true;
    }

    private boolean checkPhoneAndPassWord(String phoneNumberString, String passwordString) {
        if (TextUtils.isEmpty(phoneNumberString)) {
            showLongToast("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(passwordString)) {
            showLongToast("密码不能为空");
            return false;
        }
        return true;
    }

    private void loginByMobilePhoneNumber(String phoneNumberString, String passwordString) {
        dialog.show();
        AVUser.loginByMobilePhoneNumberInBackground(phoneNumberString, passwordString, new LogInCallback<AVUser>() {
            @Override
            public void done(AVUser avUser, AVException e) {
                // The dialog is dismissed before the result is examined, whether or not the login
                // succeeded.
                if (LoginActivity.this.dialog != null) {
                    LoginActivity.this.dialog.dismiss();
                }
                // On success the com.main.receiver broadcast with code 2 lets any registered
                // receiver react to the login, and then this screen closes.
                if (e == null && avUser != null) {
                    LoginActivity.this.showshortToast("登陆成功");
                    sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2));
                    LoginActivity.this.finish();
                } else {
                    // If there is no error but no user either, nothing is shown and the screen
                    // stays open.
                    if (e != null) {
                        String response = e.getMessage();
                        // The server's raw error message is shown to the user as it is.
                        LoginActivity.this.showLongToast(response);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Password reset and registration open the same activity, told apart only by the intent
        // action.
        switch (v.getId()) {
            case R.id.forget_password:
                Intent forgetIntent = new Intent(LoginActivity.this, ReceiveSmsCodeActivity.class);
                forgetIntent.setAction("RESET_PASSWORD");
                startActivity(forgetIntent);
                break;
            case R.id.login_button:
                userLogin();
                break;
            case R.id.right_txt:
                Intent registerIntent = new Intent(LoginActivity.this, ReceiveSmsCodeActivity.class);
                registerIntent.setAction("REGISTER_APP");
                startActivity(registerIntent);
                break;
            case R.id.login_with_qq:
                // Each third-party button checks the terms first and returns before the OAuth call
                // if they are not accepted.
                if (!checkTerms()) return;
                thirdPartyLogin(SHARE_MEDIA.QQ);
                break;
            case R.id.login_with_weixin:
                if (!checkTerms()) return;
                thirdPartyLogin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_with_sina:
                if (!checkTerms()) return;
                thirdPartyLogin(SHARE_MEDIA.SINA);
                break;
            case R.id.toolbar_back:
                this.finish();
                break;
        }
    }

    private void thirdPartyLogin(SHARE_MEDIA platform) {
        // The outcome arrives asynchronously at umGetUserInfoListener once onActivityResult
        // forwards the platform's result.
        shareAPI.doOauthVerify(this, platform, umGetUserInfoListener);
    }

    private UMAuthListener umGetUserInfoListener = new UMAuthListener() {

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            ABLog.i("log--" + map.keySet());

            // Each platform keeps the user id under its own key: openid for QQ and WeChat, uid for
            // Weibo. The auth is tagged "qq", "weixin" or "weibo". Any other platform leaves
            // userAuth as it was.
            if (share_media == SHARE_MEDIA.QQ) {
                userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "qq", map.get("openid"));
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "weixin", map.get("openid"));
            } else if (share_media == SHARE_MEDIA.SINA) {
                userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "weibo", map.get("uid"));
            }
            leanCloudLogin(share_media, map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(),
                    "Get user info fail", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(),
                    "Get user info cancel", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Umeng needs the activity result forwarded here to finish OAuth and invoke
        // umGetUserInfoListener.
        shareAPI.onActivityResult(requestCode, resultCode, data);
    }

    private void leanCloudLogin(SHARE_MEDIA share_media, final Map<String, String> map) {

        AVUser.loginWithAuthData(userAuth, new LogInCallback<AVUser>() {

            @Override
            public void done(AVUser avUser, AVException e) {
                // The check uses the SDK's current user rather than the callback argument.
                AVUser user = AVUser.getCurrentUser();
                // Unlike a failed phone login, a failed third-party login closes the screen.
                if (e != null || user == null) {
                    Toast.makeText(getApplicationContext(),
                            "登录失败", Toast.LENGTH_LONG)
                            .show();
                    LoginActivity.this.finish();
                    return;
                }
                //已绑定账号
                if (AVUser.getCurrentUser().getBoolean("bindQQ") || AVUser.getCurrentUser().getBoolean("bindWechat") || AVUser.getCurrentUser().getBoolean("bindWeibo")) {
                    Log.e("aaa", "老用户");
                    //这里进行登录操作
                    AVUser.getCurrentUser().saveInBackground(new SaveCallback() {

                        @Override
                        public void done(AVException e) {
                            Toast.makeText(getApplicationContext(),
                                    "登录成功", Toast.LENGTH_SHORT)
                                    .show();
                            sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2));
                            LoginActivity.this.finish();
                        }
                    });

                } else {
                    //尚未绑定用户
                    Log.e("aaa", "新用户");
                    // On the first login through a platform, the account is marked as linked to
                    // it. For WeChat, the unionid from the Umeng map is also stored.
                    if (share_media == SHARE_MEDIA.QQ) {
                        AVUser.getCurrentUser().put("bindQQ", true);
                    } else if (share_media == SHARE_MEDIA.WEIXIN) {
                        AVUser.getCurrentUser().put("bindWechat", true);
                        AVUser.getCurrentUser().put("wechatUnionId", map.get("unionid"));
                    } else if (share_media == SHARE_MEDIA.SINA) {
                        AVUser.getCurrentUser().put("bindWeibo", true);
                    }
                    //这里进行注册操作
                    AVUser.getCurrentUser().saveInBackground(new SaveCallback() {

                        @Override
                        public void done(AVException e) {
                            // If saving the new flags fails, the user is logged out so the partly
                            // linked session is not kept, and the screen stays open.
                            if (e != null) {
                                AVUser.logOut();
                                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
                                return;
                            }
                            Toast.makeText(getApplicationContext(),
                                    "登录成功", Toast.LENGTH_SHORT)
                                    .show();
                            sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2));
                            LoginActivity.this.finish();
                        }
                    });

                }
            }
        });
    }

    /**
     * Asks the getNonRepetitiveUsername cloud function about the given name. Any non-null result
     * replaces the current user's username. The user is saved either way, and the success toast
     * and broadcast follow the save.
     */
    private void checkUserName(final String userName) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("username", userName);
        AVCloud.callFunctionInBackground("getNonRepetitiveUsername", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object o, AVException e) {
                if (e == null && o != null) {
                    String nameFromLeanCloud = o.toString();
                    AVUser.getCurrentUser().put("username", nameFromLeanCloud);

                }
                AVUser.getCurrentUser().saveInBackground(new SaveCallback() {

                    @Override
                    public void done(AVException e) {
                        Toast.makeText(getApplicationContext(),
                                "登录成功", Toast.LENGTH_SHORT)
                                .show();
                        sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2));
                        LoginActivity.this.finish();
                    }
                });
            }
        });
    }

    /**
     * Looks up stored auth data by WeChat unionid. If the call errors or returns null, it falls
     * back to the Umeng values; otherwise it uses the returned token, expiry and openid. It then
     * continues with leanCloudLogin for WeChat.
     */
    private void checkWechatUser(final Map<String, String> map) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("unionId", map.get("unionid"));

        AVCloud.callFunctionInBackground("getUserAuthDataByWechatUnionId_v2", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object o, AVException e) {

                if (e != null || o == null) {
                    userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "weixin", map.get("openid"));
                } else {
                    HashMap<String, String> apiResult = (HashMap<String, String>) o;
                    userAuth = new AVUser.AVThirdPartyUserAuth(apiResult.get("access_token"), apiResult.get("expires_in"), "weixin", apiResult.get("openid"));
                }
                leanCloudLogin(SHARE_MEDIA.WEIXIN, map);
            }
        });
    }

    private void checkQQUser(final Map<String, String> map) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", map.get("access_token"));
        AVCloud.callFunctionInBackground("getUserAuthDataByQQAccessToken", params, new FunctionCallback<Object>() {

            @Override
            public void done(Object o, AVException e) {
                ABLog.i("qq--22-" + e);

                // If the returned unionId is non-empty, the Umeng token and openid are kept; if it
                // is empty, the returned values are used. A failed or null call also falls back to
                // the Umeng values.
                if (e == null && o != null) {
                    HashMap<String, String> apiResult = (HashMap<String, String>) o;
                    if (!TextUtils.isEmpty(apiResult.get("unionId"))) {
                        userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "qq", map.get("openid"));
                    } else {
                        userAuth = new AVUser.AVThirdPartyUserAuth(apiResult.get("access_token"), apiResult.get("expires_in"), "qq", apiResult.get("openid"));
                    }
                } else {
                    userAuth = new AVUser.AVThirdPartyUserAuth(map.get("access_token"), map.get("expires_in"), "qq", map.get("openid"));
                }
                leanCloudLogin(SHARE_MEDIA.QQ, map);

            }
        });
    }

}
