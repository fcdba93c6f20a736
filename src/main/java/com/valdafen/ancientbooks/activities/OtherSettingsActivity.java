/*
 * Lets a signed-in user delete their account through three confirmation dialogs, each opened from
 * the previous one's confirm button, followed by a background cloud function call. Only when that
 * call returns without an exception does the screen log the user out, open the login screen and
 * finish itself and the first activity held in the shared static activityList. Cancelling at any
 * step only dismisses that dialog. The title and back fields are assigned by the companion view
 * binding class.
 */
package com.valdafen.ancientbooks.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 其它设置
 */
public class OtherSettingsActivity extends AcbBaseActivity {

    /**
     * Static, so it outlives any single instance of this screen; logout() removes and finishes
     * only the entry at index 0, so any further entries stay in the list.
     */
    public static List<Activity> activityList = new ArrayList<>();

    TextView title;
    LinearLayout back;

    @Override
    public void initData() {
        // Makes the toolbar title and back button visible on this screen and uses the
        // account-deletion label as the title.
        title.setVisibility(View.VISIBLE);
        title.setText("注销帐号");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // First of three confirmations; only the confirm button of the third one actually calls
        // the server.
        findViewById(R.id.log_off_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(OtherSettingsActivity.this)
                        .setMessage("帐号注销之后将无法登录当前帐号，确认注销吗？")
                        .setTitle("注销帐号")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The current dialog is dismissed before the next is built, so
                                // only one confirmation is on screen at a time.
                                dialog.dismiss();
                                showSecondDialog();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    private void showSecondDialog() {
        new AlertDialog.Builder(this)
                .setMessage("再次确认注销帐号?")
                .setTitle("注销帐号")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showThirdDialog();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Last confirmation: its confirm button starts the cloud call directly instead of opening
     * another dialog.
     */
    private void showThirdDialog() {
        new AlertDialog.Builder(this)
                .setMessage("最终确认注销帐号?")
                .setTitle("注销帐号")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        logoff();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The success toast and logout() run inside the callback, so they happen only after the cloud
     * function call returns, and only when it succeeded.
     */
    private void logoff() {
        Map map = new HashMap();
        map.put("device", "android");
        // Only the function name is sent; the returned object is never read, only whether an
        // exception came back decides the outcome.
        AVCloud.callFunctionInBackground("cancelAccount", null, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException avException) {
                // On failure the user stays signed in on this screen and only sees a failure
                // toast.
                if (avException != null) {
                    Toast.makeText(OtherSettingsActivity.this,"注销失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(OtherSettingsActivity.this,"注销成功",Toast.LENGTH_SHORT).show();
                logout();
            }
        });
    }

    /**
     * Clears the current cloud user first, then opens the login screen before finishing anything,
     * so a screen is already being started when this one and the listed activity close.
     */
    private void logout() {
        AVUser.logOut();
        startActivity(new Intent(this, LoginActivity.class));
        try {
            // The size check lets an empty list skip straight to finishing this screen; with two
            // registered activities, only the first is removed and finished.
            if (activityList.size() > 0) {
                Activity activity = activityList.remove(0);
                activity.finish();
            }
            this.finish();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_other_settings;
    }
}
