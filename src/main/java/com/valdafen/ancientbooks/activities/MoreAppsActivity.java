/*
 * Gives the app's "more apps" page: a toolbar with a title and a back button, plus two buttons
 * that each open a related app if it is on the device or a web page if not. initData wires all
 * three clicks, and both app buttons call isAppInstalled to choose between launching the app and
 * opening the browser.
 */
package com.valdafen.ancientbooks.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.valdafen.ancientbooks.AcbBaseActivity;
import com.valdafen.ancientbooks.R;

public class MoreAppsActivity extends AcbBaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_more_apps;
    }

    @BindView(R.id.toobar_title)
    TextView title;
    @BindView(R.id.toolbar_back)
    LinearLayout back;

    @Override
    public void initData() {
        // The shared toolbar views are shown only by pages that need them, so this page makes the
        // title and back button visible itself.
        title.setVisibility(View.VISIBLE);
        title.setText("青檀工作室出品");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // If the package is installed, this launches its SplashActivity directly; otherwise it
        // sends an ACTION_VIEW intent with the web address, which the system hands to a browser.
        findViewById(R.id.xichuangzhu_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String app = "com.hustzp.com.xichuangzhu";
                if (isAppInstalled(app)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Names the activity as the package name plus ".SplashActivity", so the launch
                    // targets that exact class rather than whatever launcher activity the package
                    // declares.
                    ComponentName componentName = new
                            ComponentName(app, app + ".SplashActivity");
                    intent.setComponent(componentName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.studio-site.example"));
                    startActivity(intent);
                }
            }
        });
        // Same install check and fallback as the button above, only for a different package name.
        findViewById(R.id.xichuangzhupPro_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String app = "com.hustzp.xichuangzhu.huawei";
                if (isAppInstalled(app)) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName componentName = new
                            ComponentName(app, app + ".SplashActivity");
                    intent.setComponent(componentName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.studio-site.example"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Reports whether a package is installed. getPackageInfo throws NameNotFoundException when the
     * package is absent, so reaching the next line means it is present. The GET_ACTIVITIES flag
     * only adds detail to the result, which is ignored here.
     */
    private boolean isAppInstalled(String pkgName) {
        PackageManager pm = getPackageManager();
        boolean installed;
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
