/*
 * Profile screen for the logged-in AVUser. It shows the nickname, a masked phone number and the
 * login type. It lets the user rename, log out, open OtherSettingsActivity, or start a phone
 * change or bind. initData fills the views once and sets action, which the phone row passes on to
 * ReceiveSmsCodeActivity. changeUsername and userLogout each show an AlertDialog and act only on
 * its positive button. The rename saves the nickname field in the background and updates the label
 * after a successful save.
 */
package com.valdafen.ancientbooks.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

public class UserInfoActivity extends AcbBaseActivity implements View.OnClickListener {


    @BindView(R.id.toobar_title)
    TextView title;

    @BindView(R.id.toolbar_back)
    LinearLayout back;

    @BindView(R.id.usertxt)
    TextView usertxt;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.telnum)
    TextView telnum;
    @BindView(R.id.logout_line)
    RelativeLayout logout;
    @BindView(R.id.tel_line)
    RelativeLayout telLine;
    @BindView(R.id.name_line)
    RelativeLayout nameLine;

    @BindView(R.id.close_line)
    RelativeLayout closeLine;


    /**
     * CHANGE_PHONE_NUM when the user has a phone number, BIND_PHONE_NUM otherwise; stays null if
     * nobody is logged in.
     */
    private String action;
    /**
     * Cached in initData for changeUsername to read and save; null when nobody is logged in.
     */
    private AVUser avUser;


    @Override
    public void initData() {
        title.setVisibility(View.VISIBLE);
        title.setText("个人信息");
        back.setVisibility(View.VISIBLE);

        back.setOnClickListener(this);
        nameLine.setOnClickListener(this);
        logout.setOnClickListener(this);
        closeLine.setOnClickListener(this);
        telLine.setOnClickListener(this);

        AVUser currentUser = AVUser.getCurrentUser();
        avUser=currentUser;

//用户没有登录的处理
        if (currentUser==null){
            // Views and action keep their layout defaults, but the listeners above are already
            // set, so taps still reach onClick.
            return;
        }


        username.setText(currentUser.getString("nickname"));


        String phone_num = AVUser.getCurrentUser().getMobilePhoneNumber();
        if (!TextUtils.isEmpty(phone_num)) {

            // Masks the middle: keeps characters 0–2 and 7–10, so the number needs at least 11
            // characters. An 11-character number shows its first three, four asterisks, then its
            // last four.
            telnum.setText(phone_num.substring(0, 3) + "****" + phone_num.substring(7, 11));
            action = "CHANGE_PHONE_NUM";
        } else {
            telLine.setVisibility(View.GONE);
            action = "BIND_PHONE_NUM";
        }


        // Each cast unboxes the stored value, so a missing flag throws, jumps to the catch and
        // skips the later checks. When several flags are true, the last one checked sets the
        // label, in the order QQ, Weibo, WeChat.
        try {
            boolean qq = (boolean) AVUser.getCurrentUser().get("bindQQ");
            if (qq) {
                usertxt.setText("QQ登录");
                telLine.setVisibility(View.GONE);
            }

            boolean wb = (boolean) AVUser.getCurrentUser().get("bindWeibo");
            if (wb) {
                usertxt.setText("微博登录");
                telLine.setVisibility(View.GONE);
            }


            boolean wx = (boolean) AVUser.getCurrentUser().get("bindWechat");
            if (wx) {
                usertxt.setText("微信登录");
                telLine.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            usertxt.setText("用户名");
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.toolbar_back:
                finish();
                break;
            case R.id.close_line:
                // Adds this activity to OtherSettingsActivity's static list, but only when that
                // list has been created.
                if (OtherSettingsActivity.activityList != null) {
                    OtherSettingsActivity.activityList.add(this);
                }
                startActivity(new Intent(this, OtherSettingsActivity.class));
                break;
            case R.id.logout_line:
                userLogout();
                break;
            case R.id.name_line:
                changeUsername();
                break;
            case R.id.tel_line:
                Intent intent=new Intent(this,ReceiveSmsCodeActivity.class);
                // Passes on the change-or-bind choice made in initData.
                intent.setAction(action);
                startActivity(intent);
                break;

        }
    }


    /**
     * 修改昵称
     * */
    private void changeUsername() {
        View view = View.inflate(this, R.layout.user_edit, null);
        final EditText editText = view.findViewById(R.id.et_poe);
        // The current nickname appears only as a hint, so the field itself starts empty.
        editText.setHint(avUser.getString("nickname"));
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this).setTitle("修改用户名").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                // A blank or whitespace-only entry only shows a toast; AlertDialog's own button
                // handling still closes the dialog.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    avUser.put("nickname", editText.getText().toString().trim());

                    // The nickname is put on the local user before saving. A failed save shows no
                    // message and leaves the label unchanged.
                    avUser.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                username.setText(avUser.getString("nickname"));
                                showshortToast("修改成功");
                            }
                        }
                    });

                    dialog.dismiss();


                } else {
                    showshortToast("请输入用户名");
                }

            }
        });
        builder.show();
    }

    /**
     * 用户退出
     */
    private void userLogout() {

        AlertDialog.Builder logoutDialog = new AlertDialog.Builder(this);
        logoutDialog.setMessage("确定退出登录吗").setTitle("提示");
        logoutDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Logging out first means LoginActivity and anything receiving the broadcast see
                // no current user.
                AVUser.logOut();
                sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2));
                startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        logoutDialog.show();

    }

}
