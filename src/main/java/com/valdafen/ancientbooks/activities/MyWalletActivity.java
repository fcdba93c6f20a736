/*
 * Runs the wallet page: it shows the user's balance and lets them top up through WeChat Pay.
 * Tapping recharge slides up a panel of fixed amounts. Picking one, which first requires the
 * agreement box to be ticked, makes getPrepareId fetch order data from a cloud function, build a
 * signed PayReq and send it to the WeChat app. When a broadcast with the pay action arrives,
 * verifyPay asks the server to confirm the stored order number and then shows the returned
 * balance. The receiver is registered in initData and unregistered in onDestroy, and outtradeno
 * links the order step to the verify step.
 */
package com.valdafen.ancientbooks.activities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;
import com.valdafen.ancientbooks.adapters.PayMoneyAdapter;
import com.valdafen.ancientbooks.adapters.commadapter.OnItemClickListener;
import com.valdafen.ancientbooks.adapters.commadapter.ViewHolderHelper;
import com.valdafen.ancientbooks.utils.ABLog;
import com.valdafen.ancientbooks.utils.Constant;
import com.valdafen.ancientbooks.utils.ScreenUtils;
import com.valdafen.ancientbooks.utils.Utils;
import com.valdafen.ancientbooks.widget.DividerDecoration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends AcbBaseActivity {
    /**
     * The same ID is used to create the API, to register before each send and as the request's
     * appId.
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @BindView(R.id.toobar_title)
    TextView title;
    @BindView(R.id.toolbar_back)
    LinearLayout back;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.recharge)
    TextView recharge;
    @BindView(R.id.consume_line)
    RelativeLayout consumeLine;
    @BindView(R.id.recharge_line)
    RelativeLayout rechargeLine;
    @BindView(R.id.moneyLayout)
    LinearLayout moneyLayout;
    @BindView(R.id.money_close)
    ImageView close;
    @BindView(R.id.moneyList)
    RecyclerView recyclerView;

    private PayMoneyAdapter adapter;
    private IWXAPI iwxapi;
    private PayReq req;
    /**
     * Set from the server reply in getPrepareId and read by verifyPay. It is cleared only after a
     * successful verification, so a failed check leaves it in place for the next broadcast.
     */
    private String outtradeno;
    private MyPayReceiver receiver;

    private TextView privat;
    private TextView term;
    private TextView viprule;
    private ImageView checkBox;

    /**
     * While the amount panel is visible, Back slides it away and consumes the key instead of
     * leaving the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moneyLayout != null && moneyLayout.getVisibility() == View.VISIBLE) {
                hideMoneyList();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The top-up amounts shown in the panel. A tapped row's position picks its value, which is
     * sent as the "money" parameter. For example, row 2 sends "30".
     */
    private List<Integer> moneys = Arrays.asList(6, 12, 30, 50, 98, 198);

    @Override
    public void initData() {
        // The API object must exist before sendReq runs. Creating it here, ahead of any amount
        // panel, ensures that.
        iwxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valdafen.ancientbooks.wxpay");
        receiver = new MyPayReceiver();
        // Registered before the user check below, so the receiver exists even when setup stops
        // early. onDestroy unregisters it.
        registerReceiver(receiver, filter);
        title.setVisibility(View.VISIBLE);
        title.setText("我的钱包");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // With no signed-in user, the page stops after the toolbar, so the list, agreement links
        // and panel buttons are never wired.
        if (AVUser.getCurrentUser() == null) {
            return;
        }
        money.setText(Utils.getStringPrice(AVUser.getCurrentUser().get("money")));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this,
                ScreenUtils.dip2px(this, 15), 1));
        adapter = new PayMoneyAdapter(this, R.layout.money_item, moneys);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position, ViewHolderHelper viewHolderHelper) {
                // The checkbox's selected state serves as the agreement flag. It starts unselected
                // and is toggled by its own click listener further down.
                if (!checkBox.isSelected()) {
                    showLongToast("请先阅读并同意《服务协议》《会员服务协议》和《隐私政策》");
                    return;
                }
                // The panel is hidden before the request starts, so it does not stay open while
                // the payment runs.
                hideMoneyList();
                getPrepareId(moneys.get(position));
            }
        });
        // These four views are looked up here rather than bound, so they are available only after
        // initData has passed the user check.
        privat = findViewById(R.id.noti_private);
        term = findViewById(R.id.noti_items);
        viprule = findViewById(R.id.noti_vip);
        checkBox = findViewById(R.id.checkBox);
        // Each of the three links opens the same web-page activity with its own URL and title. The
        // view held in term opens the privacy policy.
        term.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, BaiKeAct.class);
                intent.putExtra("url", Constant.privacyUrl);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        viprule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, BaiKeAct.class);
                intent.putExtra("url", Constant.vipUrl);
                intent.putExtra("title", "会员服务协议");
                startActivity(intent);
            }
        });
        privat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyWalletActivity.this, BaiKeAct.class);
                intent.putExtra("url", "http://www.poetry-site.example/gushu-terms");
                intent.putExtra("title", "服务协议");
                startActivity(intent);
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setSelected(!checkBox.isSelected());
            }
        });
        consumeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyWalletActivity.this, ConsumeRecordActivity.class));
            }
        });
        rechargeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyWalletActivity.this, RechargeRecordActivity.class));
            }
        });
        // Swallow clicks so they don't reach the views behind the panel
        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideMoneyList();
            }
        });
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoneyList();
            }
        });
    }

    /**
     * Slides the panel from its resting place down by one screen height over 500 ms, then sets it
     * to GONE. That keeps it from catching touches and makes onKeyDown see it as closed.
     */
    private void hideMoneyList() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(moneyLayout, "translationY", 0f, ScreenUtils.getScreenHeight(this));
        animator.setDuration(500);
        animator.start();
        // The listener is added right after start(). The end callback still fires, because the
        // animation runs over later frames.
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                moneyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    private void showMoneyList() {
        // The panel starts one screen height below its place and slides up to 0. It is made
        // visible at once so the slide can be seen.
        ObjectAnimator animator = ObjectAnimator.ofFloat(moneyLayout, "translationY", ScreenUtils.getScreenHeight(this), 0f);
        animator.setDuration(500);
        animator.start();
        moneyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Asks the cloud function for a WeChat prepay order for amount m. The reply must include
     * mchId, prepayId, nonceStr and outTradeNo. A failure or null reply shows a toast and sends
     * nothing.
     */
    private void getPrepareId(int m) {
        Map<String, String> params = new HashMap<>();
        params.put("money", "" + m);
        AVCloud.callFunctionInBackground("getChargeWechatPrepayId", params, new FunctionCallback<HashMap>() {
            @Override
            public void done(HashMap hashMap, AVException e) {
                if (e != null || hashMap == null) {
                    showshortToast("请求失败");
                    ABLog.e("pay--e" + e);
                    return;
                }
                req = new PayReq();
                req.appId = WX_APP_ID;
                req.partnerId = (String) hashMap.get("mchId");
                req.prepayId = (String) hashMap.get("prepayId");
                req.nonceStr = (String) hashMap.get("nonceStr");
                // A fixed package value that the WeChat app-pay request uses in place of a real
                // package string.
                req.packageValue = "Sign=WXPay";
                // Converts milliseconds to whole seconds. For example, 1234567890123 ms becomes
                // "1234567890".
                req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                // The signature is computed on the device from the request fields already set, so
                // every field above must be filled before this call.
                req.sign = Utils.getSign(req);
                // Kept so verifyPay can name this order when the pay-result broadcast arrives.
                outtradeno = (String) hashMap.get("outTradeNo");
                sendReq();
            }
        });
    }

    /**
     * Registers the app ID with WeChat each time, then hands it the prepared request. The outcome
     * comes back later through the pay broadcast.
     */
    private void sendReq() {
        ABLog.e("pay--send--");
        iwxapi.registerApp(WX_APP_ID);
        iwxapi.sendReq(req);
    }

    /**
     * Called from the receiver. It posts the stored order number to the verify function. On
     * success it starts a background refresh of the cached current user, whose result is not used,
     * and writes the balance from the returned user straight into the view.
     */
    private void verifyPay() {
        ABLog.i("pay--st");
        Map<String, String> params = new HashMap<>();
        params.put("outTradeNo", outtradeno);
        AVCloud.rpcFunctionInBackground("verifyWechatCharge", params, new FunctionCallback<AVUser>() {
            @Override
            public void done(final AVUser user, AVException e) {
                ABLog.i("pay--ver" + e + "==" + user);
                if (e == null && user != null) {
                    AVUser.getCurrentUser().fetchInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {

                        }
                    });
                    // The view field is null once the bindings are cleared, so the balance is
                    // written only while it is still bound.
                    if (money != null) {
                        money.setText(Utils.getStringPrice(user.get("money")));
                    }
                    outtradeno = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Any broadcast with the pay action starts a verification. The intent's extras are not read.
     */
    private class MyPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("com.valdafen.ancientbooks.wxpay")) {
                verifyPay();
            }
        }
    }
}
