/*
 * Settings screen with four tappable rows: login or profile, wallet, feedback and settings.
 * initData sets the title and labels the login row by whether a user is signed in, then routes all
 * four rows to onClick. onResume repeats the label choice, so the row updates after a login or
 * logout in another activity. The wallet and profile rows send a signed-out user to LoginActivity
 * instead. The feedback row opens the default feedback thread, and the settings row always opens
 * SettingActivity.
 */
package com.valdafen.ancientbooks.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.activities.LoginActivity;
import com.valdafen.ancientbooks.activities.MyWalletActivity;
import com.valdafen.ancientbooks.activities.SettingActivity;
import com.valdafen.ancientbooks.activities.UserInfoActivity;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    TextView title;
    TextView logTxt;

    @Override
    public void initData() {
        title.setText("设置");
        title.setVisibility(View.VISIBLE);
        if (AVUser.getCurrentUser() == null) {
            logTxt.setText("登录/注册");
        } else {
            logTxt.setText("个人信息");
            // Refreshes the signed-in user's fields from the server in the background; the null
            // callback means nothing here waits for or uses the result.
            AVUser.getCurrentUser().fetchInBackground(null);
        }
        // The rows are looked up in mView, so it must already hold the inflated layout when
        // initData runs.
        mView.findViewById(R.id.login_line).setOnClickListener(this);
        mView.findViewById(R.id.bag_line).setOnClickListener(this);
        mView.findViewById(R.id.comm_line).setOnClickListener(this);
        mView.findViewById(R.id.setting_line).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume because the sign-in state can change while other
        // activities are in front.
        if (AVUser.getCurrentUser() == null) {
            logTxt.setText("登录/注册");
        } else {
            logTxt.setText("个人信息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bag_line:
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // Returns so that the wallet screen does not also open behind the login
                    // screen.
                    return;
                }
                startActivity(new Intent(mContext, MyWalletActivity.class));
                break;
            case R.id.comm_line:
                // A new agent is made on each tap and shows the default feedback thread screen.
                FeedbackAgent agent = new FeedbackAgent(getActivity());
                agent.startDefaultThreadActivity();
                break;
            case R.id.login_line:
                if (AVUser.getCurrentUser() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                    // Returns so that the profile screen does not also open behind the login
                    // screen.
                    return;
                }
                startActivity(new Intent(mContext, UserInfoActivity.class));
                break;
            case R.id.setting_line:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
        }
    }
}
