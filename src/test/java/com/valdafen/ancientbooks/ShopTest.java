/*
 * Robolectric tests for features that need a signed-in user: the shelf of owned books, the
 * collection, drag reordering, getting and buying books, full reading, page downloads, wallet
 * recharge, purchase and recharge records, and the payment signature. Server state is arranged
 * directly through call(...) on named server functions, signUp and topUp, and then checked through
 * the screens and more call(...) queries. A refused server request, standing in for a network
 * failure, is produced by logging out. For the failed-page checks this means PHONE with "secret1"
 * must be the account signed up, because asksAgainForAPageThatFailed logs back in with it.
 */
package com.valdafen.ancientbooks;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVUser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valdafen.ancientbooks.activities.BookInfoActivity;
import com.valdafen.ancientbooks.activities.ConsumeRecordActivity;
import com.valdafen.ancientbooks.activities.ImagePageActivity;
import com.valdafen.ancientbooks.activities.LoginActivity;
import com.valdafen.ancientbooks.activities.MyCollectActivity;
import com.valdafen.ancientbooks.activities.MyWalletActivity;
import com.valdafen.ancientbooks.activities.RechargeRecordActivity;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;
import com.valdafen.ancientbooks.utils.Utils;
import com.valdafen.ancientbooks.widget.FlowLayout;
import com.valdafen.ancientbooks.widget.MainTabView;
import com.valdafen.ancientbooks.wxapi.WXPayEntryActivity;

import cloudserver.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {
    /**
     * One phone number shared by signUp calls and the re-login in asksAgainForAPageThatFailed, so
     * both refer to the same account.
     */
    private static final String PHONE = "13812345678";

    private static Intent detail(String name) {
        return new Intent(app(), BookInfoActivity.class).putExtra("book", book(name));
    }

    /**
     * Obtains a book through the server's buyBook function and fails the test unless the reply map
     * reports succeeded as TRUE; paid books need a topUp first.
     */
    private static void get(String name) {
        assertEquals(Boolean.TRUE, ((Map<?, ?>) call("buyBook", "bookId", book(name).getObjectId())).get("succeeded"));
    }

    /**
     * Settles first so pending adapter changes are laid out; only attached children are read,
     * which covers every row of these short lists.
     */
    private static List<String> rows(RecyclerView list) {
        settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i).findViewById(R.id.book_name)));
        }
        return names;
    }

    private static double money() {
        // Appending "" turns whatever the money field holds, such as an Integer or a Double, into
        // a string for parsing; a missing field gives "null" and a NumberFormatException.
        return Double.parseDouble(AVUser.getCurrentUser().get("money") + "");
    }

    /**
     * The toolbar menu opens as a dialog holding a RecyclerView; settling lays out its rows before
     * the tap. Item 0 opens the collection and item 1 turns on drag sorting.
     */
    private static void menuItem(MainActivity main, int item) {
        click(main.findViewById(R.id.toolbar_menu));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menuList);
        settle();
        click(menu.getChildAt(item));
    }

    /**
     * The ids of the newest eleven books.
     */
    private static List<String> elevenBooks() {
        // The first two latest-book pages are joined; with 10 on the first page, subList(0, 11)
        // needs at least one book on the second, and each entry is a map read by its objectId.
        List<Object> books = new ArrayList<>((List<?>) call("getLatestBooks", "page", "1"));
        books.addAll((List<?>) call("getLatestBooks", "page", "2"));
        List<String> ids = new ArrayList<>();
        for (Object book : books.subList(0, 11)) {
            ids.add((String) ((Map<?, ?>) book).get("objectId"));
        }
        return ids;
    }

    /**
     * Pulls up at the end of the first page while the server refuses, then again once it answers:
     * the page that failed comes, so the list holds all eleven rows.
     */
    private static void asksAgainForAPageThatFailed(View refresh, RecyclerView list) {
        // Eleven rows on the server make a full first page of 10 and a second page of exactly 1.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        settle();
        AVUser.logOut(); // the server refuses the next page, as it would with no network
        pull(refresh, -200);
        assertEquals("请检查网络后再试", toast());
        // The null callback means the login result is not checked; settling gives the background
        // login time to finish before the second pull.
        AVUser.loginByMobilePhoneNumberInBackground(PHONE, "secret1", null);
        settle();
        pull(refresh, -200);
        // The retried pull fetches the page that failed: 10 + 1 = 11 rows, so the failure did not
        // move the page counter forward.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    private static int icon(MainTabView tab) {
        // Robolectric's drawable shadow reports the resource id the drawable was created from, so
        // the tab icon can be compared with R.drawable ids.
        return shadowOf(((ImageView) tab.findViewById(R.id.main_rad)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void shelfListsTheUsersBooksPagesAndOpensOne() {
        // A user who owns nothing sees the empty view on the shelf.
        signUp("13600000000", "secret1");
        MainActivity empty = startMain();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());

        signUp(PHONE, "secret1");
        get("诗经");
        get("论语");
        MainActivity main = startMain();
        RecyclerView shelf = main.findViewById(R.id.books_recy);
        assertEquals(View.GONE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(2, shelf.getAdapter().getItemCount());
        // The book obtained last is listed first, and each row shows its page count.
        assertEquals("论语", text(shelf.getChildAt(0).findViewById(R.id.book_name)));
        assertEquals("20页", text(shelf.getChildAt(0).findViewById(R.id.book_size)));
        endsAgainAfterARefresh(main.findViewById(R.id.books_smart), shelf);
        click(shelf.getChildAt(1));
        assertEquals("诗经", text(follow(BookInfoActivity.class).findViewById(R.id.bookName)));

        // Switching back to the empty account while MainActivity stays open: the shelf only
        // reloads when the receiver gets code 2, after which it must be empty.
        AVUser.loginByMobilePhoneNumberInBackground("13600000000", "secret1", null);
        settle();
        app().sendBroadcast(new Intent("com.main.receiver").putExtra("code", 2)); // as the login screen does
        settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
        assertEquals(0, shelf.getChildCount());
    }

    @Test
    public void shelfAsksAgainForAPageThatFailed() {
        signUp(PHONE, "secret1");
        // Sixty coins are topped up so that every one of the eleven books can be bought; the
        // buyBook replies are not checked here.
        topUp(60);
        for (String id : elevenBooks()) {
            call("buyBook", "bookId", id);
        }
        MainActivity main = startMain();
        asksAgainForAPageThatFailed(main.findViewById(R.id.books_smart), (RecyclerView) main.findViewById(R.id.books_recy));
    }

    @Test
    public void menuOpensTheCollectionOrTheLoginScreen() {
        // When signed out, the collection menu entry leads to the login screen.
        MainActivity signedOut = startMain();
        menuItem(signedOut, 0);
        follow(LoginActivity.class);

        signUp(PHONE, "secret1");
        MainActivity main = startMain();
        menuItem(main, 0);
        // A signed-in user with no liked books sees the collection's empty view.
        MyCollectActivity none = follow(MyCollectActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty).getVisibility());

        call("likeBook", "bookId", book("诗经").getObjectId());
        // main stays open, so the menu is opened again to reach the collection after the like.
        menuItem(main, 0);
        MyCollectActivity collect = follow(MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.books_recy);
        assertEquals(View.GONE, collect.findViewById(R.id.empty).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        assertEquals("诗经", text(follow(BookInfoActivity.class).findViewById(R.id.bookName)));
    }

    @Test
    public void collectionAsksAgainForAPageThatFailedAndEmptiesWhenNothingIsLiked() {
        signUp(PHONE, "secret1");
        List<String> books = elevenBooks();
        for (String id : books) {
            call("likeBook", "bookId", id);
        }
        MyCollectActivity collect = start(MyCollectActivity.class);
        RecyclerView list = collect.findViewById(R.id.books_recy);
        View refresh = collect.findViewById(R.id.books_smart);
        asksAgainForAPageThatFailed(refresh, list);

        // After every like is removed, a refresh at the top must show the empty view and remove
        // all rows.
        for (String id : books) {
            call("unlikeBook", "bookId", id);
        }
        list.scrollToPosition(0);
        settle();
        pull(refresh, 200);
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty).getVisibility());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void reorderByDraggingSavesShowOrderTopRowHighest() {
        signUp(PHONE, "secret1");
        get("诗经");
        get("论语");
        get("金刚经");
        MainActivity main = startMain();
        RecyclerView shelf = main.findViewById(R.id.books_recy);
        // Before sorting, the shelf lists books newest first, the reverse of the order they were
        // obtained in.
        assertEquals(List.of("金刚经", "论语", "诗经"), rows(shelf));

        // Sort mode shows each row's drag handle and the right-hand text button, and hides the
        // toolbar menu.
        menuItem(main, 1);
        View handle = shelf.getChildAt(0).findViewById(R.id.chan_drag);
        assertEquals(View.VISIBLE, handle.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.right_txt).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_menu).getVisibility());

        View row = shelf.getChildAt(0);
        // The touch point is the handle's centre in shelf coordinates: the row's offset in the
        // list plus the handle's offset in the row.
        float x = row.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        shelf.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of a quarter row each, 20 ms apart, drag the finger 1.5 rows down; settling
        // after each move lets the drag handling track the motion before the next event.
        for (int step = 1; step <= 6; step++) {
            shelf.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + row.getHeight() * 0.25f * step, 0));
            settle();
        }
        shelf.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, x, y + row.getHeight() * 1.5f, 0));
        // One second of looper time lets the drop settle, after which the first row has moved to
        // position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("论语", "金刚经", "诗经"), rows(shelf));

        click(main, R.id.right_txt);
        assertEquals(View.GONE, handle.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar_menu).getVisibility());
        // After leaving sort mode, a refresh from the server keeps the new order, so the order was
        // saved.
        pull(main.findViewById(R.id.books_smart), 200);
        assertEquals(List.of("论语", "金刚经", "诗经"), rows(shelf));
        List<?> saved = (List<?>) call("getUserBooks", "page", "1");
        // Of the three rows, the top one is saved with showOrder 2 and the bottom one with 0, so
        // the top row has the highest value.
        assertEquals(2, ((Map<?, ?>) saved.get(0)).get("showOrder"));
        assertEquals(0, ((Map<?, ?>) saved.get(2)).get("showOrder"));
    }

    @Test
    public void getAFreeBookOrBuyAPaidOneOnlyWithMoreMoneyThanItsPrice() {
        BookInfoActivity signedOut = start(detail("金刚经"));
        click(signedOut, R.id.get);
        follow(LoginActivity.class);

        signUp(PHONE, "secret1");
        BookInfoActivity free = start(detail("金刚经"));
        assertEquals("免费获取", text(free.findViewById(R.id.get)));
        click(free, R.id.get);
        // Getting a free book needs no money: the button turns to the obtained label and is
        // disabled, download is enabled, and the balance stays 0.
        assertEquals("获取成功", toast());
        assertEquals("已获取", text(free.findViewById(R.id.get)));
        assertFalse(free.findViewById(R.id.get).isEnabled());
        assertTrue(free.findViewById(R.id.load).isEnabled());
        assertEquals(0, money(), 0);
        assertEquals(Boolean.TRUE, ((Map<?, ?>) call("checkBuyBook", "bookId", book("金刚经").getObjectId())).get("bought"));

        // With a balance of 6 and a price of 6.00, confirming still fails with the
        // not-enough-money toast and opens the wallet, so a purchase needs more money than the
        // price.
        topUp(6);
        BookInfoActivity paid = start(detail("楚辞"));
        click(paid, R.id.get);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("需支付：6.00钱币", shadowOf(confirm).getTitle().toString());
        assertEquals("我的余额：6.0钱币", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("余额不足", toast());
        follow(MyWalletActivity.class);
        assertEquals("购买", text(paid.findViewById(R.id.get)));
        assertEquals(6, money(), 0);

        // Topping up 30 makes the balance 36; the purchase takes 6, leaving the 30 asserted below.
        topUp(30);
        click(paid, R.id.get);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("购买成功", toast());
        assertEquals("已购买", text(paid.findViewById(R.id.get)));
        assertEquals("阅读", text(paid.findViewById(R.id.read)));
        assertEquals(30, money(), 0);
        // Only one purchase record exists though two books were obtained, so the free get adds no
        // purchase record.
        assertEquals(1, ((List<?>) call("getUserPurchaseRecords", "page", "1")).size());
    }

    @Test
    public void returningToADetailChecksTheStatusAgain() {
        signUp(PHONE, "secret1");
        get("金刚经");
        // Logging out after getting the book makes the detail open in its signed-out state, with
        // the get button still offered.
        AVUser.logOut();
        BookInfoActivity detail = start(detail("金刚经"));
        assertEquals("免费获取", text(detail.findViewById(R.id.get)));
        click(detail, R.id.get);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.phone_number, PHONE);
        type(login, R.id.password, "secret1");
        click(login, R.id.checkBox);
        click(login, R.id.login_button);
        // Returning to the same detail after logging in makes it check the book's status again and
        // show it as obtained.
        returnTo(detail);
        assertEquals("已获取", text(detail.findViewById(R.id.get)));
    }

    @Test
    public void collectAndUncollectFollowTheIconAndTheCollection() {
        BookInfoActivity signedOut = start(detail("诗经"));
        // Signed out, the collect icon leads to the login screen.
        click(signedOut, R.id.toolbar_menuT);
        follow(LoginActivity.class);

        signUp(PHONE, "secret1");
        BookInfoActivity detail = start(detail("诗经"));
        MainTabView collect = detail.findViewById(R.id.toolbar_menuT);
        assertEquals(R.drawable.collect, icon(collect));
        click(collect);
        assertEquals(R.drawable.collected, icon(collect));
        assertEquals(1, ((List<?>) call("getUserLikedBooks", "page", "1")).size());
        // A new detail screen reads the liked state from the server, so it also starts with the
        // collected icon.
        assertEquals(R.drawable.collected, icon(start(detail("诗经")).findViewById(R.id.toolbar_menuT)));

        click(collect);
        assertEquals(R.drawable.collect, icon(collect));
        assertEquals(0, ((List<?>) call("getUserLikedBooks", "page", "1")).size());
        // Tapping again removes the like on the server as well as changing the icon.
        assertEquals(Boolean.FALSE, call("checkLikeBook", "bookId", book("诗经").getObjectId()));
    }

    @Test
    public void aBoughtBookReadsInFull() {
        signUp(PHONE, "secret1");
        get("金刚经");
        click(start(detail("金刚经")), R.id.read);
        Intent read = started();
        // Once obtained, the read button sends isBuy true, and the page grid shows all 12 pages.
        assertTrue(read.getBooleanExtra("isBuy", false));
        assertEquals(12, ((RecyclerView) start(read).findViewById(R.id.img_grid)).getAdapter().getItemCount());
    }

    @Test
    public void downloadPrefetchesEveryPageAndStaysDownloaded() throws InterruptedException {
        signUp(PHONE, "secret1");
        get("金刚经");
        final BookInfoActivity detail = start(detail("金刚经"));
        click(detail, R.id.load);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's title shows the number of pages to download.
        assertEquals("图片：12张", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The download runs in the background; the test waits for the label before checking the
        // end state of the button and the progress dialog.
        await(() -> "已下载".equals(text(detail.findViewById(R.id.load))));
        assertEquals("已下载", text(detail.findViewById(R.id.load)));
        assertFalse(detail.findViewById(R.id.load).isEnabled());
        assertEquals("下载中...100%", text(progress.findViewById(R.id.loading_text)));
        assertFalse(progress.isShowing());

        // Finished downloads are recorded in shared preferences under "BOOKIMG" plus the book's
        // objectId, as a list of 12 page URLs.
        List<String> pages = SharedPreferenceUtils.get(detail, "BOOKIMG" + book("金刚经").getObjectId());
        assertEquals(12, pages.size());
        // The last page's image must already be in Fresco's disk cache.
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(pages.get(11))));
        // A new detail screen shows the book as downloaded from that stored record.
        assertEquals("已下载", text(start(detail("金刚经")).findViewById(R.id.load)));
    }

    @Test
    public void aDownloadWithAPageMissingFailsAndCanBeTriedAgain() throws InterruptedException {
        signUp(PHONE, "secret1");
        get("金刚经");
        String bookId = book("金刚经").getObjectId();
        // Page index 11 is the last of the book's 12 pages.
        Map<?, ?> page = (Map<?, ?>) ((List<?>) call("getBookPages", "bookId", bookId)).get(11);
        Map<String, Object> image = new HashMap<>();
        image.put("__type", "File");
        image.put("name", "missing.png");
        // The page's image is re-saved as a file map whose url points to a file that does not
        // exist, so that one page cannot be fetched.
        image.put("url", ((AVFile) page.get("image")).getUrl().replace("/files/", "/files/missing-"));
        CloudServer.get().save("Page", (String) page.get("objectId"), Map.of("image", image), null);

        final BookInfoActivity detail = start(detail("金刚经"));
        click(detail, R.id.load);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        assertEquals("下载失败", toast());
        assertEquals("下载", text(detail.findViewById(R.id.load)));
        // A failed download leaves no stored page list and resets the button, so a partial
        // download is not recorded as done.
        assertNull(SharedPreferenceUtils.get(detail, "BOOKIMG" + bookId));

        // Restoring the real URL lets the retry download all 12 pages.
        image.put("url", ((AVFile) page.get("image")).getUrl());
        CloudServer.get().save("Page", (String) page.get("objectId"), Map.of("image", image), null);
        click(detail, R.id.load);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "已下载".equals(text(detail.findViewById(R.id.load))));
        assertEquals("已下载", text(detail.findViewById(R.id.load)));
        assertEquals(12, SharedPreferenceUtils.get(detail, "BOOKIMG" + bookId).size());
    }

    @Test
    public void downloadAfterARelatedDetailClosedMarksTheFirstDetail() throws InterruptedException {
        signUp(PHONE, "secret1");
        get("诗经");
        final BookInfoActivity detail = start(detail("诗经"));
        FlowLayout related = detail.findViewById(R.id.book_list);
        // Clicks the related book by name; if it is not listed, nothing starts and follow fails.
        for (int i = 0; i < related.getChildCount(); i++) {
            if ("孙子兵法".equals(text(related.getChildAt(i).findViewById(R.id.book_name)))) {
                click(related.getChildAt(i));
            }
        }
        // The related detail is closed before the first detail downloads, and the downloaded label
        // must still land on the first detail.
        click(follow(BookInfoActivity.class), R.id.toolbar_back);
        returnTo(detail);
        click(detail, R.id.load);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "已下载".equals(text(detail.findViewById(R.id.load))));
        assertEquals("已下载", text(detail.findViewById(R.id.load)));
    }

    @Test
    public void walletRechargeCreditsOnlyAPaidOrderOnce() throws Exception {
        signUp(PHONE, "secret1");
        MainActivity main = startMain();
        click(main, R.id.tab_setting);
        click(main, R.id.bag_line);
        MyWalletActivity wallet = follow(MyWalletActivity.class);
        assertEquals("0.00", text(wallet.findViewById(R.id.money)));
        click(wallet, R.id.recharge);
        View panel = wallet.findViewById(R.id.moneyLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView amounts = wallet.findViewById(R.id.moneyList);
        // The recharge panel offers 6 amounts; index 2 is 30 coins for 30.00 in currency.
        assertEquals(6, amounts.getAdapter().getItemCount());
        assertEquals("30 钱币", text(amounts.getChildAt(2).findViewById(R.id.money_txt)));
        assertEquals("¥30.00", text(amounts.getChildAt(2).findViewById(R.id.pay_txt)));
        click(amounts.getChildAt(2));
        // Choosing an amount before ticking the agreement box shows only the consent toast.
        assertEquals("请先阅读并同意《服务协议》《会员服务协议》和《隐私政策》", toast());

        click(wallet, R.id.checkBox);
        click(amounts.getChildAt(2));
        // The pay request is held in the private field req, so reflection reads it to compare its
        // fields with the server's last prepay id and with Utils.getSign.
        java.lang.reflect.Field field = MyWalletActivity.class.getDeclaredField("req");
        field.setAccessible(true);
        PayReq req = (PayReq) field.get(wallet);
        assertEquals(MyWalletActivity.WX_APP_ID, req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals(CloudServer.get().billing.lastPrepayId(), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals(Utils.getSign(req), req.sign);

        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = start(WXPayEntryActivity.class);
        // An OK pay response finishes the callback activity, but the balance changes only if the
        // server has marked the order paid.
        entry.onResp(paid);
        settle();
        assertTrue(entry.isFinishing());
        assertEquals("unpaid orders credit nothing", "0.00", text(wallet.findViewById(R.id.money)));

        CloudServer.get().billing.markOrderPaid(req.prepayId);
        start(WXPayEntryActivity.class).onResp(paid);
        settle();
        assertEquals("30.00", text(wallet.findViewById(R.id.money)));
        // Delivering the same OK response again does not credit the order twice, and only one
        // recharge record is stored.
        start(WXPayEntryActivity.class).onResp(paid);
        settle();
        assertEquals("a paid order credits once", "30.00", text(wallet.findViewById(R.id.money)));
        assertEquals(1, ((List<?>) call("getUserRechargeRecords", "page", "1")).size());

        click(wallet, R.id.recharge);
        // With the panel open, the back key closes the panel after its one-second hide, and the
        // wallet stays open.
        wallet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void recordsListPurchasesAndRechargesAndEndOnTheEmptyPage() {
        signUp(PHONE, "secret1");
        // 30 coins cover the 6.00 book, giving one purchase record and one recharge record.
        topUp(30);
        get("楚辞");
        MyWalletActivity wallet = start(MyWalletActivity.class);
        click(wallet, R.id.consume_line);
        ConsumeRecordActivity purchases = follow(ConsumeRecordActivity.class);
        RecyclerView list = purchases.findViewById(R.id.consum_recyl);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("楚辞", text(list.getChildAt(0).findViewById(R.id.conbook_name)));
        assertEquals("6.00", text(list.getChildAt(0).findViewById(R.id.cons_price)));
        // The purchase row's time text must not be empty; its value is not checked.
        assertFalse(text(list.getChildAt(0).findViewById(R.id.consum_time)).isEmpty());
        endsAgainAfterARefresh(purchases.findViewById(R.id.consumsmart), list);
        click(list.getChildAt(0));
        assertEquals("楚辞", text(follow(BookInfoActivity.class).findViewById(R.id.bookName)));

        click(wallet, R.id.recharge_line);
        RechargeRecordActivity recharges = follow(RechargeRecordActivity.class);
        RecyclerView records = recharges.findViewById(R.id.rechar_recyl);
        assertEquals(1, records.getAdapter().getItemCount());
        assertEquals("30.00", text(records.getChildAt(0).findViewById(R.id.rechar_price)));
        endsAgainAfterARefresh(recharges.findViewById(R.id.recharsmart), records);

        // Both record screens stay open, so each list is refreshed against a server that now
        // refuses.
        AVUser.logOut(); // the server now refuses both lists, as it would with no network
        for (View refresh : new View[]{purchases.findViewById(R.id.consumsmart), recharges.findViewById(R.id.recharsmart)}) {
            // Toasts are cleared before each pull so each assertion sees that list's own toast.
            ShadowToast.reset();
            pull(refresh, 200);
            assertEquals("请检查网络后再试", toast());
        }
        // The failed refreshes keep the rows already loaded instead of emptying the lists.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void signatureOfAKnownRequest() {
        // A request with every signed field fixed pins Utils.getSign to one expected value, so any
        // change to how it builds the signature breaks this test.
        PayReq req = new PayReq();
        req.appId = "wxd930ea5d5a258f4f";
        req.partnerId = "1900000109";
        req.prepayId = "wx201410272009395522657a690389285100";
        req.nonceStr = "5K8264ILTKCH16CQ2502SI8ZNMTM67VS";
        req.timeStamp = "1412000000";
        req.packageValue = "Sign=WXPay";
        assertEquals("5A20EBC8D29B553C1962D376D4D6D62D", Utils.getSign(req));
    }
}
