package com.valdafen.ancientbooks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.umeng.commonsdk.UMConfigure;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.model.Page;
import com.valdafen.ancientbooks.model.PurchaseRecord;
import com.valdafen.ancientbooks.model.RechargeRecord;
import com.valdafen.ancientbooks.model.Topic;
import com.valdafen.ancientbooks.model.UserBook;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class AcbApplication extends Application {
    private static final String LEANCLOUD_APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String LEANCLOUD_APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static AcbApplication instance;
    /**
     * Screens of a multi-step flow (change phone, reset password) that clearList closes together.
     */
    private static List<Activity> acList = new ArrayList<>();
    private boolean sdkInited;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AVObject.registerSubclass(Book.class);
        AVObject.registerSubclass(Page.class);
        AVObject.registerSubclass(Topic.class);
        AVObject.registerSubclass(UserBook.class);
        AVObject.registerSubclass(PurchaseRecord.class);
        AVObject.registerSubclass(RechargeRecord.class);
        AVOSCloud.initialize(this, LEANCLOUD_APP_ID, LEANCLOUD_APP_KEY);
        // Consent given on an earlier start: the SDKs that wait for it start now.
        if (SharedPreferenceUtils.getBooleanValue(this, "PRIVACY_SHOW")) {
            initSdk();
        }
    }

    public static AcbApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The serif face of the system, used for book names.
     */
    public static Typeface getTypeFace() {
        return Typeface.SERIF;
    }

    /**
     * Starts the SDKs that may run only after the user agreed to the privacy policy; later calls do
     * nothing.
     */
    public void initSdk() {
        if (sdkInited) {
            return;
        }
        sdkInited = true;
        UMConfigure.init(this, UMENG_APP_KEY, "official", UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public static void setAcList(Activity activity) {
        acList.add(activity);
    }

    public static void clearList() {
        for (Activity activity : acList) {
            activity.finish();
        }
        acList.clear();
    }
}
