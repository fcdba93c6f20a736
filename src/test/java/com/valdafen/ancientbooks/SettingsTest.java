/*
 * Robolectric tests for the settings tab and screen, the feedback thread, sharing and saving a
 * book picture, the more-apps screen and WBShareActivity's startup. The share tests go through
 * shareDialog and tapEntry to reach the ShareViewDialog's entries, and check saved pictures with
 * savedPictures and assertPng against the folder FileUtils.getFilePath returns. The
 * sign-in-dependent checks rely on returnTo so a screen re-reads the current user after signUp or
 * AVUser.logOut.
 */
package com.valdafen.ancientbooks;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.feedback.ThreadActivity;
import com.valdafen.ancientbooks.activities.BaiKeAct;
import com.valdafen.ancientbooks.activities.BookInfoActivity;
import com.valdafen.ancientbooks.activities.LoginActivity;
import com.valdafen.ancientbooks.activities.MoreAppsActivity;
import com.valdafen.ancientbooks.activities.MyWalletActivity;
import com.valdafen.ancientbooks.activities.SettingActivity;
import com.valdafen.ancientbooks.activities.UserInfoActivity;
import com.valdafen.ancientbooks.utils.FileUtils;
import com.valdafen.ancientbooks.utils.glideutil.GlideCacheUtils;
import com.valdafen.ancientbooks.widget.ShareViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Fails the test unless the most recently shown dialog is a ShareViewDialog, so callers get a
     * typed dialog to tap.
     */
    private static ShareViewDialog shareDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareViewDialog);
        return (ShareViewDialog) dialog;
    }

    /**
     * Taps the share dialog's entry number index (0 to 5).
     */
    private static void tapEntry(ShareViewDialog dialog, int index) {
        // Entries are the children of share_main in on-screen order; the tap goes to each entry's
        // share_iv image. Index 5 is the last entry, the one these tests use to save the picture.
        ViewGroup entries = dialog.findViewById(R.id.share_main);
        click(entries.getChildAt(index).findViewById(R.id.share_iv));
    }

    private static File[] savedPictures() {
        // listFiles returns null when the path is missing or is not a directory, so that case is
        // turned into an empty array and callers can use length directly.
        File[] files = new File(FileUtils.getFilePath()).listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Reads exactly the first 8 bytes and compares them with the fixed PNG file signature; the
     * read-count check fails a file shorter than 8 bytes.
     */
    private static void assertPng(File file) throws IOException {
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(8, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
    }

    @Test
    public void settingsTabRowsFollowTheSignedInUser() {
        MainActivity main = startMain();
        click(main, R.id.tab_setting);
        // While signed out, the top row shows the login prompt, and both the login row and the
        // wallet row lead to LoginActivity.
        assertEquals("登录/注册", text(main.findViewById(R.id.log_txt)));
        click(main, R.id.login_line);
        follow(LoginActivity.class);
        click(main, R.id.bag_line);
        follow(LoginActivity.class);
        click(main, R.id.comm_line);
        // The feedback row opens the feedback library's ThreadActivity whether or not a user is
        // signed in.
        follow(ThreadActivity.class);
        click(main, R.id.setting_line);
        follow(SettingActivity.class);

        signUp("13812345678", "secret1");
        // Returning to MainActivity makes the settings tab read the current user again; the label
        // and row targets only change after that return.
        returnTo(main);
        assertEquals("个人信息", text(main.findViewById(R.id.log_txt)));
        click(main, R.id.login_line);
        follow(UserInfoActivity.class);
        click(main, R.id.bag_line);
        follow(MyWalletActivity.class);

        // After logging out and returning, the tab goes back to the signed-out label.
        AVUser.logOut();
        returnTo(main);
        assertEquals("登录/注册", text(main.findViewById(R.id.log_txt)));
    }

    @Test
    public void feedbackStoresAndShowsASentMessageButNotAnEmptyOne() {
        MainActivity main = startMain();
        click(main, R.id.tab_setting);
        click(main, R.id.comm_line);
        ThreadActivity thread = follow(ThreadActivity.class);
        ViewGroup root = (ViewGroup) thread.getWindow().getDecorView();
        // The feedback screen's views are found by type in the decor view; a send with empty input
        // must only show the prompt toast.
        click(find(root, android.widget.Button.class));
        assertEquals("请输入反馈内容", toast());

        android.widget.EditText input = find(root, android.widget.EditText.class);
        input.setText("希望多一些宋版书");
        click(find(root, android.widget.Button.class));
        assertTrue(texts(root).contains("希望多一些宋版书"));
        // A successful send shows the message in the thread and clears the input.
        assertEquals("", input.getText().toString());
        // A new ThreadActivity still lists the message, so it was stored and not just added to the
        // first screen's view.
        ThreadActivity again = start(ThreadActivity.class);
        assertTrue(texts(again.getWindow().getDecorView()).contains("希望多一些宋版书"));
    }

    @Test
    public void settingsScreenClearsTheImageCacheAndOpensItsRows() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.tab_find);
        // Opening the Find tab loads cover images into Glide's cache; the test waits until the
        // cache reports a size in K before reading the settings label.
        await(() -> GlideCacheUtils.getInstance().getCacheSize().endsWith("K"));
        SettingActivity settings = start(SettingActivity.class);
        String size = text(settings.findViewById(R.id.cacheSize));
        assertTrue(size, size.endsWith("K") || size.endsWith("M"));

        // Clearing shows a loading dialog; one second of main-looper time lets its delayed
        // dismissal run.
        click(settings, R.id.clear_line);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在清除缓存", text(loading.findViewById(R.id.loading_text)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(loading.isShowing());
        // The settings label reads "0M" after clearing, while GlideCacheUtils itself reports "0B"
        // once its asynchronous clear finishes, so the two use different formats.
        assertEquals("0M", text(settings.findViewById(R.id.cacheSize)));
        await(() -> GlideCacheUtils.getInstance().getCacheSize().equals("0B"));
        assertEquals("0B", GlideCacheUtils.getInstance().getCacheSize());

        click(settings, R.id.more_line);
        follow(MoreAppsActivity.class);
        click(settings, R.id.terms_line);
        BaiKeAct terms = follow(BaiKeAct.class);
        assertEquals("服务协议", text(terms.findViewById(R.id.toobar_title)));
        // The website row hands the address to another app with ACTION_VIEW, not an in-app
        // WebView.
        click(settings, R.id.web_line);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://site.example", web.getDataString());
        click(settings, R.id.mail_line);
        // The mail row wraps an ACTION_SEND intent in a chooser; the inner intent carries the
        // recipient in EXTRA_EMAIL.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        click(settings, R.id.share_line);
        ShareViewDialog share = shareDialog();
        assertTrue(share.isShowing());
        // Saving from the share dialog writes one file, and the file must hold PNG data.
        tapEntry(share, 5);
        await(() -> "保存成功".equals(toast()));
        assertEquals("保存成功", toast());
        assertEquals(1, savedPictures().length);
        assertPng(savedPictures()[0]);
    }

    @Test
    public void shareABookAfterTheStoragePermissionOrSayWhyNot() throws Exception {
        Intent intent = new Intent(app(), BookInfoActivity.class).putExtra("book", book("诗经"));
        // The storage permission is not granted yet, so the share button asks for it instead of
        // opening the dialog.
        BookInfoActivity denied = start(intent);
        click(denied, R.id.toolbar_menu);
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial is fed back by hand because Robolectric records the request but does not
        // answer it.
        denied.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals("请在设置里面开启相应权限，否则会影响使用", toast());
        // getLatestDialog may be null here; instanceof is false for null as well, so both 'no
        // dialog' and 'another dialog' pass.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ShareViewDialog);

        // The grant only applies to activities started afterwards, so a fresh detail screen is
        // started.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BookInfoActivity detail = start(intent);
        click(detail, R.id.toolbar_menu);
        ShareViewDialog share = shareDialog();
        List<String> entries = texts(share.findViewById(R.id.share_main));
        assertEquals(List.of("新浪微博", "微信", "朋友圈", "QQ", "QQ空间", "保存图片"), entries);
        // Tapping a share target (entry 1) dismisses the dialog.
        tapEntry(share, 1);
        assertFalse(share.isShowing());

        click(detail, R.id.toolbar_menu);
        tapEntry(shareDialog(), 5);
        await(() -> "保存成功".equals(toast()));
        assertEquals(1, savedPictures().length);
        assertPng(savedPictures()[0]);

        // Saved files are deleted first because File.delete fails on a non-empty directory; a
        // plain file is then created at the folder's path, so the next save cannot write into it
        // and must show the failure toast.
        File folder = new File(FileUtils.getFilePath());
        for (File file : savedPictures()) {
            assertTrue(file.delete());
        }
        assertTrue(folder.delete());
        assertTrue(folder.createNewFile());
        click(detail, R.id.toolbar_menu);
        tapEntry(shareDialog(), 5);
        await(() -> "保存失败".equals(toast()));
        assertEquals("保存失败", toast());
    }

    @Test
    public void moreAppsOpensAnInstalledAppOrItsWebPage() {
        MoreAppsActivity more = start(MoreAppsActivity.class);
        // With the companion app not installed, the button opens the app's web page through
        // ACTION_VIEW.
        click(more, R.id.xichuangzhu_go);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.studio-site.example", web.getDataString());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.hustzp.com.xichuangzhu";
        // Registering the package with the shadow PackageManager makes the same button launch that
        // package's SplashActivity component instead.
        shadowOf(app().getPackageManager()).installPackage(installed);
        click(more, R.id.xichuangzhu_go);
        Intent app = started();
        assertEquals("com.hustzp.com.xichuangzhu.SplashActivity", app.getComponent().getClassName());
        assertNotEquals(Intent.ACTION_VIEW, app.getAction());
    }

    @Test
    public void weiboShareCallbackClosesWhenItsSetupFails() {
        // Only onCreate runs, and the activity must already be finishing by then.
        WBShareActivity callback = Robolectric.buildActivity(WBShareActivity.class).create().get();
        assertTrue(callback.isFinishing());
    }
}
