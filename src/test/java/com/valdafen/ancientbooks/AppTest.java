package com.valdafen.ancientbooks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;

import cloudserver.CloudServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its host would: screens start from the intents the app fires, and the main
 * looper runs what the app and the backend stand-in posted.
 */
public abstract class AppTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper's due work, moving the clock on a little so that layout frames run.
     */
    protected static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Like settle, also waiting (in real time) for condition from other threads, e.g. image loads.
     */
    protected static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            settle();
        }
    }

    /**
     * The start screen of a user who agreed to the privacy policy before.
     */
    protected MainActivity startMain() {
        SharedPreferenceUtils.saveBooleanValue(app(), "PRIVACY_SHOW", true);
        return start(MainActivity.class);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(app(), screen));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
            controllers.add(controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The user comes back to a screen that another one covered: the covering screens that
     * finished are destroyed, then it pauses and resumes.
     */
    protected void returnTo(Activity screen) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            } else if (controller.get() == screen) {
                controller.pause().resume();
            }
        }
        settle();
    }

    /**
     * The intent of the screen the app started last, or null.
     */
    protected static Intent started() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Starts the screen that the app asked for last, which must be of the given class.
     */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent intent = started();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return start(intent);
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * A finger drag of dy pixels (down when positive) from the middle of the view.
     */
    protected static void pull(View view, float dy) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /**
     * Pulls up at the list's end until the end is told, refreshes, and checks that load-more then
     * asks again.
     */
    protected static void endsAgainAfterARefresh(View refresh, RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        settle();
        pull(refresh, -200);
        assertEquals("数据全部加载完毕", toast());
        list.scrollToPosition(0);
        settle();
        pull(refresh, 200);
        list.scrollToPosition(last);
        settle();
        ShadowToast.reset();
        pull(refresh, -200);
        assertEquals("load-more asks again after a refresh", "数据全部加载完毕", toast());
    }

    /**
     * The book of that name, as the server's search answers it.
     */
    protected static Book book(String name) {
        final List<Book> found = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("keyword", name);
        AVCloud.rpcFunctionInBackground("searchBooks", params, new FunctionCallback<List<Book>>() {
            @Override
            public void done(List<Book> books, AVException e) {
                found.addAll(books);
            }
        });
        settle();
        for (Book book : found) {
            if (book.getName().equals(name)) {
                return book;
            }
        }
        throw new AssertionError("no book " + name);
    }

    /**
     * The first view of that type under view, depth first, or null.
     */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T fragment(List<android.support.v4.app.Fragment> fragments, Class<T> type) {
        for (android.support.v4.app.Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Registers a user with this phone and password through the SDK; it is then the signed-in user.
     */
    protected static AVUser signUp(String phone, String password) {
        AVUser user = new AVUser();
        user.setUsername("u" + phone);
        user.setPassword(password);
        user.setMobilePhoneNumber(phone);
        user.signUpInBackground(null);
        settle();
        return AVUser.getCurrentUser();
    }

    /**
     * The code the SMS gateway stand-in sent to phone last.
     */
    protected static String smsCode(String phone) {
        return CloudServer.get().lastSmsCode(phone);
    }

    /**
     * Calls a cloud function as the app does and answers its result.
     */
    protected static Object call(String function, String key, String value) {
        final Object[] result = new Object[1];
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        AVCloud.callFunctionInBackground(function, params, new FunctionCallback<Object>() {
            @Override
            public void done(Object object, AVException e) {
                result[0] = e != null ? e : object;
            }
        });
        settle();
        return result[0];
    }

    /**
     * Recharges the signed-in user's wallet by money: an order, paid on the WeChat Pay stand-in,
     * then verified.
     */
    protected static void topUp(int money) {
        Map<?, ?> order = (Map<?, ?>) call("getChargeWechatPrepayId", "money", String.valueOf(money));
        CloudServer.get().billing.markOrderPaid((String) order.get("prepayId"));
        call("verifyWechatCharge", "outTradeNo", (String) order.get("outTradeNo"));
        AVUser.getCurrentUser().fetchInBackground(null);
        settle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Every text shown under root, depth first.
     */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        settle();
        // Glide keeps one instance per process; each test has an app of its own.
        com.bumptech.glide.Glide.tearDown();
    }
}
