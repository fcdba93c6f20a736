/*
 * Drives the account screens through the AppTest helpers: phone login, third-party login, SMS
 * registration, password reset, renaming, phone change, logout and account cancellation. Tests
 * create accounts with signUp, which leaves the new user signed in, and most then log out so that
 * the app starts signed out with a known account present. Screens are typed into and clicked, the
 * next screen is started from the intent the app fired, and checks read the latest toast, view
 * visibility and the SDK's current user.
 */
package com.valdafen.ancientbooks;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.avos.avoscloud.AVUser;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valdafen.ancientbooks.activities.LaststepActivity;
import com.valdafen.ancientbooks.activities.LoginActivity;
import com.valdafen.ancientbooks.activities.OtherSettingsActivity;
import com.valdafen.ancientbooks.activities.ReceiveSmsCodeActivity;
import com.valdafen.ancientbooks.activities.ResetPassWord;
import com.valdafen.ancientbooks.activities.SmsCodeVerifyActivity;
import com.valdafen.ancientbooks.activities.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /**
     * This number's masked form, 138****5678, is checked on the user-info screen.
     */
    private static final String PHONE = "13812345678";
    private static final String PASSWORD = "secret1";

    private LoginActivity loginScreen() {
        return start(LoginActivity.class);
    }

    /**
     * Fills the login form, ticks the terms and logs in.
     */
    private LoginActivity logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.phone_number, phone);
        type(login, R.id.password, password);
        // The terms box is clicked only when it is not selected, so calling logIn again on the
        // same screen does not untick it.
        if (!login.findViewById(R.id.checkBox).isSelected()) {
            click(login, R.id.checkBox);
        }
        click(login, R.id.login_button);
        return login;
    }

    /**
     * Reaches the user-info screen as a user does, through the settings tab and the account row,
     * so the app's own intent starts it.
     */
    private UserInfoActivity userInfo() {
        MainActivity main = startMain();
        click(main, R.id.tab_setting);
        click(main, R.id.login_line);
        return follow(UserInfoActivity.class);
    }

    /**
     * Taps 注销 and confirms all three dialogs.
     */
    private static void confirmCancellation(OtherSettingsActivity other) {
        click(other, R.id.log_off_btn);
        // Each positive tap opens the next confirmation, and dialog() picks the latest one, so a
        // settle is needed between taps.
        for (int i = 0; i < 3; i++) {
            dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Asks the code for the screen's phone, then types the code the SMS gateway sent.
     */
    private SmsCodeVerifyActivity verify(ReceiveSmsCodeActivity receive, String phone) {
        type(receive, R.id.phone_edit, phone);
        click(receive, R.id.send_code_btn);
        SmsCodeVerifyActivity verify = follow(SmsCodeVerifyActivity.class);
        // The code is read for this phone after send_code_btn made the gateway send it.
        type(verify, R.id.sms_code_edit, smsCode(phone));
        return verify;
    }

    @Test
    public void phoneLoginFromTheShelfPromptClosesAndTheShelfReloads() {
        // Logging out after signUp leaves an existing account with no session.
        signUp(PHONE, PASSWORD);
        AVUser.logOut();
        MainActivity main = startMain();
        View prompt = main.findViewById(R.id.login_txt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        click(prompt);
        LoginActivity login = logIn(follow(LoginActivity.class), PHONE, PASSWORD);
        assertEquals("登陆成功", toast());
        assertTrue(login.isFinishing());
        assertEquals(PHONE, AVUser.getCurrentUser().getMobilePhoneNumber());
        // The same prompt view from before the login is now hidden, so the shelf changed without
        // being restarted.
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.books_smart).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsUntickedTermsAndAWrongPassword() {
        signUp(PHONE, PASSWORD);
        AVUser.logOut();
        LoginActivity login = loginScreen();
        // The checks fire in order: empty phone, then empty password, then unticked terms; each
        // toast names the first rule that fails.
        click(login, R.id.login_button);
        assertEquals("手机号不能为空", toast());
        type(login, R.id.phone_number, PHONE);
        click(login, R.id.login_button);
        assertEquals("密码不能为空", toast());
        type(login, R.id.password, PASSWORD);
        click(login, R.id.login_button);
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", toast());
        assertNull(AVUser.getCurrentUser());

        // The form is now complete and ticked, so the request reaches the server, and the toast
        // carries its error JSON with code 210.
        logIn(login, PHONE, "wrong-password");
        assertTrue(toast().contains("\"code\":210"));
        assertNull(AVUser.getCurrentUser());
        // A failed login keeps the screen open for another try.
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirdPartyLoginBindsANewUserAndSignsInABoundOne() {
        // A null QQ account makes the authorisation fail with the user-info failure toast.
        UMShareAPI.putAccount(SHARE_MEDIA.QQ, null);
        LoginActivity login = loginScreen();
        click(login, R.id.login_with_qq);
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", toast());
        click(login, R.id.checkBox);
        click(login, R.id.login_with_qq);
        assertEquals("Get user info fail", toast());
        assertNull(AVUser.getCurrentUser());

        Map<String, String> account = new HashMap<>();
        account.put("access_token", "qq-token");
        account.put("expires_in", "7776000");
        account.put("openid", "qq-openid-1");
        // With an account in place, the first QQ login creates a user and marks it as QQ-bound.
        UMShareAPI.putAccount(SHARE_MEDIA.QQ, account);
        click(login, R.id.login_with_qq);
        assertEquals("登录成功", toast());
        assertTrue(login.isFinishing());
        AVUser first = AVUser.getCurrentUser();
        assertTrue(first.getBoolean("bindQQ"));
        // For a QQ-bound user, the name row shows the QQ-login label instead of the username
        // label.
        assertEquals("QQ登录", text(start(UserInfoActivity.class).findViewById(R.id.usertxt)));

        AVUser.logOut();
        LoginActivity again = loginScreen();
        click(again, R.id.checkBox);
        // The same openid signs into the existing user rather than creating a new one, which the
        // matching object id shows.
        click(again, R.id.login_with_qq);
        assertEquals("登录成功", toast());
        assertEquals(first.getObjectId(), AVUser.getCurrentUser().getObjectId());

        // The map is reused: a new openid plus a unionid under WeChat gives a separate user that
        // stores the unionid.
        account.put("openid", "wx-openid-1");
        account.put("unionid", "wx-union-1");
        UMShareAPI.putAccount(SHARE_MEDIA.WEIXIN, account);
        AVUser.logOut();
        LoginActivity wechat = loginScreen();
        click(wechat, R.id.checkBox);
        click(wechat, R.id.login_with_weixin);
        AVUser wechatUser = AVUser.getCurrentUser();
        assertNotEquals(first.getObjectId(), wechatUser.getObjectId());
        assertTrue(wechatUser.getBoolean("bindWechat"));
        assertEquals("wx-union-1", wechatUser.getString("wechatUnionId"));
    }

    @Test
    public void registerWithAnSmsCodeThenLogIn() {
        signUp(PHONE, PASSWORD);
        AVUser.logOut();
        click(loginScreen(), R.id.right_txt);
        ReceiveSmsCodeActivity register = follow(ReceiveSmsCodeActivity.class);
        assertEquals("注册", text(register.findViewById(R.id.toobar_title)));
        assertEquals(View.VISIBLE, register.findViewById(R.id.noti_line).getVisibility());
        // The send checks fire in order: empty phone, then terms, then the server's
        // already-registered check.
        click(register, R.id.send_code_btn);
        assertEquals("手机号不能为空", toast());
        type(register, R.id.phone_edit, "13900000001");
        click(register, R.id.send_code_btn);
        assertEquals("请先阅读并同意《服务协议》和《隐私政策》", toast());
        click(register, R.id.checkBox);
        type(register, R.id.phone_edit, PHONE);
        click(register, R.id.send_code_btn);
        assertEquals("该手机号已注册", toast());
        // None of the refused sends started the verify screen.
        assertNull(started());

        type(register, R.id.phone_edit, "13900000001");
        click(register, R.id.send_code_btn);
        assertEquals("验证码已发送，请查收短信", toast());
        SmsCodeVerifyActivity verify = follow(SmsCodeVerifyActivity.class);
        assertFalse(verify.findViewById(R.id.send_button).isEnabled());
        assertTrue(text(verify.findViewById(R.id.send_button)).startsWith("没有收到？等等再发("));
        String code = smsCode("13900000001");
        // Types whichever of the two fixed codes differs from the real one, so the attempt is
        // always wrong.
        type(verify, R.id.sms_code_edit, code.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid SMS code.", toast());
        assertNull(started());
        // Moving the looper clock on 60 seconds runs the countdown out, and the button then offers
        // a resend.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送验证码", text(verify.findViewById(R.id.send_button)));
        click(verify, R.id.send_button);
        // The code went to the SMS gateway, which sends one a minute of its own time.
        assertEquals("请勿频繁操作", toast());
        // The first code is still accepted after the refused resend.
        type(verify, R.id.sms_code_edit, code);
        assertEquals("验证成功", toast());

        LaststepActivity last = follow(LaststepActivity.class);
        click(last, R.id.finish_button);
        assertEquals("您输入信息不完整", toast());
        type(last, R.id.password, "newuser1");
        click(last, R.id.finish_button);
        LoginActivity login = follow(LoginActivity.class);
        // Logging out first makes the success below come from this login and not from a session
        // left by registration.
        AVUser.logOut();
        logIn(login, "13900000001", "newuser1");
        assertEquals("登陆成功", toast());
    }

    @Test
    public void resetPasswordWithAnSmsCodeAndRefuseAnUnknownPhoneAShortPasswordAndASecondCode() {
        signUp(PHONE, PASSWORD);
        AVUser.logOut();
        click(loginScreen(), R.id.forget_password);
        ReceiveSmsCodeActivity forgot = follow(ReceiveSmsCodeActivity.class);
        assertEquals("忘记密码", text(forgot.findViewById(R.id.toobar_title)));
        type(forgot, R.id.phone_edit, "13900000002");
        click(forgot, R.id.send_code_btn);
        // In forgot mode a number with no account is refused, the reverse of the register-mode
        // check.
        assertEquals("请检查您的手机号", toast());

        SmsCodeVerifyActivity verify = verify(forgot, PHONE);
        assertEquals("验证成功", toast());
        ResetPassWord reset = follow(ResetPassWord.class);
        assertEquals("重置密码", text(reset.findViewById(R.id.toobar_title)));
        // Five characters is below the six-character minimum.
        type(reset, R.id.password, "12345");
        click(reset, R.id.send_button);
        assertEquals("密码长度不能小于6位", toast());
        type(reset, R.id.password, "newpass1");
        click(reset, R.id.send_button);
        assertEquals("密码设置成功，请重新登录", toast());

        // The old password now fails with the same code 210 as any wrong password.
        LoginActivity login = logIn(follow(LoginActivity.class), PHONE, PASSWORD);
        assertTrue(toast().contains("\"code\":210"));
        logIn(login, PHONE, "newpass1");
        assertEquals("登陆成功", toast());

        // Back on the first SMS screen, which still holds PHONE, a second send is throttled.
        click(forgot, R.id.send_code_btn);
        assertEquals("请勿频繁操作", toast());
    }

    @Test
    public void userInfoShowsTheUserAndTheNameRowRenames() {
        signUp(PHONE, PASSWORD);
        UserInfoActivity info = userInfo();
        assertEquals("138****5678", text(info.findViewById(R.id.telnum)));
        assertEquals("用户名", text(info.findViewById(R.id.usertxt)));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tel_line).getVisibility());

        // Confirming the name dialog with an empty field is refused.
        click(info, R.id.name_line);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("请输入用户名", toast());
        click(info, R.id.name_line);
        ((EditText) dialog().findViewById(R.id.et_poe)).setText("老书虫");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("修改成功", toast());
        assertEquals("老书虫", text(info.findViewById(R.id.username)));
        // The unsaved local value is overwritten by the fetch, which shows that the rename reached
        // the server.
        AVUser.getCurrentUser().put("nickname", "unsaved");
        AVUser.getCurrentUser().fetchInBackground(null);
        settle();
        assertEquals("老书虫", AVUser.getCurrentUser().getString("nickname"));
    }

    @Test
    public void changePhoneToAFreeNumberWithAnSmsCode() {
        // A second account holds 13600000000 so that a taken number can be refused; signing up
        // PHONE last leaves it as the current user.
        signUp("13600000000", PASSWORD);
        signUp(PHONE, PASSWORD);
        UserInfoActivity info = userInfo();
        click(info, R.id.tel_line);
        ReceiveSmsCodeActivity change = follow(ReceiveSmsCodeActivity.class);
        assertEquals("更改手机号", text(change.findViewById(R.id.toobar_title)));
        type(change, R.id.phone_edit, "13600000000");
        click(change, R.id.send_code_btn);
        assertEquals("该手机号已注册", toast());

        // A free number passes the SMS check, and success closes both the change screen and the
        // verify screen.
        SmsCodeVerifyActivity verify = verify(change, "13700000000");
        assertEquals("修改成功", toast());
        assertTrue(change.isFinishing());
        assertTrue(verify.isFinishing());
        assertEquals("13700000000", AVUser.getCurrentUser().getMobilePhoneNumber());
        AVUser.logOut();
        // Logging in with the new number and the old password shows that the number change was
        // stored.
        logIn(loginScreen(), "13700000000", PASSWORD);
        assertEquals("登陆成功", toast());
    }

    @Test
    public void logOutAfterConfirmingShowsTheShelfPrompt() {
        signUp(PHONE, PASSWORD);
        MainActivity main = startMain();
        click(main, R.id.tab_setting);
        click(main, R.id.login_line);
        UserInfoActivity info = follow(UserInfoActivity.class);
        click(info, R.id.logout_line);
        // Cancelling the logout dialog keeps the user signed in.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(AVUser.getCurrentUser());

        click(info, R.id.logout_line);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(AVUser.getCurrentUser());
        // The main screen opened earlier shows the login prompt again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_txt).getVisibility());
        assertTrue(info.isFinishing());
        follow(LoginActivity.class);
    }

    @Test
    public void cancelAccountTakesThreeConfirmationsAndDeletesTheUser() {
        signUp(PHONE, PASSWORD);
        UserInfoActivity info = userInfo();
        click(info, R.id.close_line);
        OtherSettingsActivity other = follow(OtherSettingsActivity.class);
        click(other, R.id.log_off_btn);
        // Declining the first confirmation leaves no follow-up dialog showing.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(dialog().isShowing());
        click(other, R.id.log_off_btn);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The second confirmation asks to confirm the cancellation again; declining it also keeps
        // the user.
        assertEquals("再次确认注销帐号?", org.robolectric.Shadows.shadowOf(dialog()).getMessage().toString());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertNotNull(AVUser.getCurrentUser());

        AVUser.logOut(); // the server refuses the cancellation, as it would with no network
        confirmCancellation(other);
        // The refused cancellation shows the failure toast and keeps the screen open.
        assertEquals("注销失败", toast());
        assertFalse(other.isFinishing());
        // Signing back in through the SDK shows that the failed cancellation left the account in
        // place.
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, PASSWORD, null);
        settle();
        assertNotNull("the account still exists", AVUser.getCurrentUser());

        // With a session, the same three confirmations delete the user and close both settings
        // screens.
        confirmCancellation(other);
        assertEquals("注销成功", toast());
        assertNull(AVUser.getCurrentUser());
        assertTrue(info.isFinishing());
        assertTrue(other.isFinishing());
        logIn(follow(LoginActivity.class), PHONE, PASSWORD);
        // A login to the deleted account fails with code 213.
        assertTrue(toast().contains("\"code\":213"));
        assertNull(AVUser.getCurrentUser());
    }
}
