/*
 * Hosts the three main tabs. initData adds all three fragments to one container, and selectTab
 * then shows one and hides the rest, so switching tabs keeps each fragment alive. A broadcast
 * receiver, registered in initData and unregistered in onDestroy, lets other screens ask the
 * bookshelf fragment to reload. When PrivacyDialog.needShowPrivacy says so, the privacy dialog
 * opens. Agreeing saves the PRIVACY_SHOW flag and starts the consent-gated SDKs. The dialog's
 * other choice opens a confirmation dialog.
 */
package com.valdafen.ancientbooks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valdafen.ancientbooks.fragments.BooksFragment;
import com.valdafen.ancientbooks.fragments.FindFragment;
import com.valdafen.ancientbooks.fragments.SettingFragment;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;
import com.valdafen.ancientbooks.widget.MainTabView;
import com.valdafen.ancientbooks.widget.PrivacyConfirmDialog;
import com.valdafen.ancientbooks.widget.PrivacyDialog;

/**
 * The start: bottom tabs 书架 / 发现 / 设置 over their fragments.
 */
public class MainActivity extends AcbBaseActivity implements View.OnClickListener {
    private MainTabView[] tabs;
    private Fragment[] fragments;
    private BooksFragment booksFragment;
    private MainReceiver receiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initData() {
        // The tab order here must match the fragment order below, since selectTab and onClick pair
        // them by index.
        tabs = new MainTabView[]{findViewById(R.id.tab_books), findViewById(R.id.tab_find), findViewById(R.id.tab_setting)};
        booksFragment = new BooksFragment();
        fragments = new Fragment[]{booksFragment, new FindFragment(), new SettingFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(this);
            // All three fragments go in one transaction and stay visible until selectTab(0) hides
            // all but the bookshelf.
            transaction.add(R.id.main_content, fragments[i]);
        }
        transaction.commit();
        // Commits a second transaction after the adding one, so the first screen shows only the
        // bookshelf with its tab checked.
        selectTab(0);

        receiver = new MainReceiver();
        // The action string here must match the one other screens broadcast, or MainReceiver never
        // runs.
        registerReceiver(receiver, new IntentFilter("com.main.receiver"));
        if (PrivacyDialog.needShowPrivacy()) {
            showPrivacy();
        }
    }

    /**
     * Each call builds a fresh PrivacyDialog with the same listener, so reopening it from the
     * confirmation dialog gives the user the same two choices again.
     */
    private void showPrivacy() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setPrivacyListener(new PrivacyDialog.PrivacyListener() {
            @Override
            public void clickScan() {
                PrivacyConfirmDialog confirm = new PrivacyConfirmDialog(MainActivity.this);
                confirm.setPrivacyListener(new PrivacyConfirmDialog.PrivacyListener() {
                    @Override
                    public void clickScan() {
                    }

                    // 返回 goes back to the privacy dialog, where the user can still agree.
                    @Override
                    public void clickSure() {
                        showPrivacy();
                    }
                });
                confirm.show();
            }

            @Override
            public void clickSure() {
                // The flag is saved before initSdk, so on the next start AcbApplication.onCreate
                // starts the SDKs by itself.
                SharedPreferenceUtils.saveBooleanValue(MainActivity.this, "PRIVACY_SHOW", true);
                AcbApplication.getInstance().initSdk();
            }
        });
        privacyDialog.show();
    }

    /**
     * Shows the fragment of tab index, hides the others and marks only that tab checked.
     */
    private void selectTab(int index) {
        // For example, selectTab(1) checks tab_find, shows FindFragment and hides the bookshelf
        // and settings fragments in one commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setChecked(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity with each tab, and a view that is no tab selects
        // nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData. Skipping it would leave the registered receiver
        // holding this activity after it is destroyed.
        unregisterReceiver(receiver);
    }

    /**
     * Code 2 means the signed-in user changed: the bookshelf reloads for the new state.
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other code is ignored, and so is an intent without a code extra, which reads as
            // 0.
            if (intent.getIntExtra("code", 0) == 2) {
                booksFragment.refresh();
            }
        }
    }
}
