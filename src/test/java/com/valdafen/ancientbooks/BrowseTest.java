/*
 * Robolectric tests that drive the browsing screens: the latest-books list, the topic grid, tag
 * and topic book lists, search, the book detail screen, trial and full page grids, and the web
 * page screen. Each test starts an activity through helpers inherited from AppTest. It then acts
 * on real views with clicks, scrolls and pulls, and checks adapter counts, shown texts, toasts and
 * the activity started next. Books are looked up by name with book(...), so the tests depend on
 * the seeded catalogue matching the names and counts asserted here. The tab click in find must run
 * before its fragment lookup, because the Find fragment only exists once its tab is shown.
 */
package com.valdafen.ancientbooks;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.fresco.helper.photoview.PictureBrowseActivity;
import com.valdafen.ancientbooks.activities.BaiKeAct;
import com.valdafen.ancientbooks.activities.BookInfoActivity;
import com.valdafen.ancientbooks.activities.CateBooksActivity;
import com.valdafen.ancientbooks.activities.ImagePageActivity;
import com.valdafen.ancientbooks.activities.SearchActivity;
import com.valdafen.ancientbooks.activities.SettingActivity;
import com.valdafen.ancientbooks.fragments.FindContentFragment;
import com.valdafen.ancientbooks.fragments.FindFragment;
import com.valdafen.ancientbooks.fragments.FindTopicFragment;
import com.valdafen.ancientbooks.model.Book;
import com.valdafen.ancientbooks.photowall.PhotoBrowseActivity;
import com.valdafen.ancientbooks.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {

    /**
     * Clicks the Find tab first so MainActivity attaches FindFragment, then picks that fragment
     * out of the activity's fragment list by type.
     */
    private FindFragment find(MainActivity main) {
        click(main, R.id.tab_find);
        return fragment(main.getSupportFragmentManager().getFragments(), FindFragment.class);
    }

    /**
     * Builds a detail intent that carries the whole Book under the "book" extra; the by-id variant
     * with a "bookId" extra is tested separately below.
     */
    private static Intent detail(Book book) {
        return new Intent(app(), BookInfoActivity.class).putExtra("book", book);
    }

    private static List<String> names(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(nameId);
            names.add(name == null ? null : text(name));
        }
        return names;
    }

    @Test
    public void latestPagesByTenEndsOnAnEmptyPageAndOpensADetail() {
        // The latest list is the FindContentFragment nested in FindFragment's child fragment
        // manager, not in the activity's own manager.
        FindContentFragment latest = fragment(find(startMain()).getChildFragmentManager().getFragments(), FindContentFragment.class);
        RecyclerView list = latest.getView().findViewById(R.id.recycleview);
        View refresh = latest.getView().findViewById(R.id.smart_refresh);
        // The first page holds 10 rows, so 10 is the page size that the later counts build on.
        assertEquals(10, list.getAdapter().getItemCount());

        // Scrolling to the last row and settling before a negative pull makes the pull act as
        // load-more at the list's end; 10 rows plus a second page of 4 gives the 14 checked next.
        list.scrollToPosition(9);
        settle();
        pull(refresh, -200);
        assertEquals(14, list.getAdapter().getItemCount());

        list.scrollToPosition(13);
        settle();
        // A second load-more past row 13 returns an empty page: the end toast appears and the
        // count stays at 14.
        pull(refresh, -200);
        assertEquals("数据全部加载完毕", toast());
        assertEquals(14, list.getAdapter().getItemCount());
        // Toasts are cleared so that a null result below can only mean this next pull showed no
        // toast, which shows the fragment stopped requesting further pages.
        ShadowToast.reset();
        pull(refresh, -200);
        assertNull("no more pages are asked for once the end is reached", toast());

        list.scrollToPosition(0);
        settle();
        // A positive pull at the top refreshes: the list drops back to the first page of 10, and
        // the end-of-data state is cleared, so load-more reaches 14 again.
        pull(refresh, 200);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        settle();
        pull(refresh, -200);
        assertEquals("load-more asks again after a refresh", 14, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        settle();
        // Tapping the first row of the refreshed list opens its BookInfoActivity, whose title must
        // match the newest book.
        click(list.getChildAt(0));
        BookInfoActivity detail = follow(BookInfoActivity.class);
        assertEquals("芥子园画谱", text(detail.findViewById(R.id.bookName)));
    }

    @Test
    public void topicGridOpensTheTopicsBooksUnderItsHeading() throws InterruptedException {
        FindFragment find = find(startMain());
        TabLayout tabs = find.getView().findViewById(R.id.find_tab);
        // Tab 1 is the topic tab; selecting it must move the ViewPager to page 1 before the topic
        // fragment has a view to query.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(1, ((ViewPager) find.getView().findViewById(R.id.find_vp)).getCurrentItem());
        FindTopicFragment topics = fragment(find.getChildFragmentManager().getFragments(), FindTopicFragment.class);
        final RecyclerView grid = topics.getView().findViewById(R.id.recycleview);
        // Topics are laid out in a 2-column grid with 3 topics, so the third topic (index 2)
        // starts a second row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // Cover images load asynchronously, so the test polls until the first cover has a drawable
        // before asserting on it.
        await(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.topic_cover)).getDrawable() != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.topic_cover)).getDrawable());
        assertEquals("先秦典籍", text(grid.getChildAt(2).findViewById(R.id.topic_name)));
        // The shared AppTest check is run on this grid's refresh layout to cover its end-of-data
        // and refresh behaviour.
        endsAgainAfterARefresh(topics.getView().findViewById(R.id.smart_refresh), grid);

        click(grid.getChildAt(2));
        CateBooksActivity cate = follow(CateBooksActivity.class);
        RecyclerView books = cate.findViewById(R.id.cate_recy);
        // The topic's book list has 7 adapter items: position 0 is a heading of view type 0 that
        // repeats the topic name, and position 1 is a book row of view type 1.
        assertEquals(7, books.getAdapter().getItemCount());
        assertEquals("先秦典籍", text(books.getChildAt(0).findViewById(R.id.catname)));
        assertEquals(0, books.getAdapter().getItemViewType(0));
        assertEquals(1, books.getAdapter().getItemViewType(1));
        assertEquals("孙子兵法", text(books.getChildAt(1).findViewById(R.id.book_name)));

        click(books.getChildAt(0));
        // started() returning null means tapping the heading row launched no activity.
        assertNull("the heading row opens nothing", started());
        click(books.getChildAt(1));
        assertEquals("孙子兵法", text(follow(BookInfoActivity.class).findViewById(R.id.bookName)));
    }

    @Test
    public void aTagOnADetailListsItsBooksAndLoadMoreEndsOnTheEmptyPage() {
        // The detail is opened with the full Book; its third tag (index 2) is the one tapped
        // below.
        BookInfoActivity detail = start(detail(book("诗经")));
        FlowLayout tags = detail.findViewById(R.id.tag_item);
        assertEquals("先秦", text(tags.getChildAt(2)));
        click(tags.getChildAt(2));
        CateBooksActivity cate = follow(CateBooksActivity.class);
        RecyclerView books = cate.findViewById(R.id.cate_recy);
        // Settling lets the newly started list lay out its rows before the heading child is read.
        settle();
        assertEquals("先秦", text(books.getChildAt(0).findViewById(R.id.catname)));
        assertEquals(7, books.getAdapter().getItemCount());

        // Even after load-more and refresh the count is still 7, so this tag's list fits on one
        // page and load-more adds nothing.
        endsAgainAfterARefresh(cate.findViewById(R.id.cat_smart), books);
        assertEquals(7, books.getAdapter().getItemCount());
    }

    @Test
    public void searchListsMatchesAndRefusesAnEmptyKeyword() {
        FindFragment find = find(startMain());
        click(find.getView().findViewById(R.id.toolbar_menu));
        SearchActivity search = follow(SearchActivity.class);
        RecyclerView results = search.findViewById(R.id.search_recy);
        EditText keyword = search.findViewById(R.id.search_edit);

        // Searching with the field still empty must show the prompt toast and leave the results
        // adapter at 0 items.
        click(search, R.id.search_btn);
        assertEquals("请输入要搜索的内容", toast());
        assertEquals(0, results.getAdapter().getItemCount());

        keyword.setText("本草");
        click(search, R.id.search_btn);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("本草纲目", text(results.getChildAt(0).findViewById(R.id.book_name)));

        // Toasts are cleared before the no-match search so assertNull can show that a search with
        // no results shows no toast.
        ShadowToast.reset();
        keyword.setText("没有这本书");
        click(search, R.id.search_btn);
        assertEquals(0, results.getAdapter().getItemCount());
        assertNull(toast());

        // The matching keyword is searched again because the previous no-match search emptied the
        // list; tapping its only row opens the found book's detail.
        keyword.setText("本草");
        click(search, R.id.search_btn);
        click(results.getChildAt(0));
        assertEquals("本草纲目", text(follow(BookInfoActivity.class).findViewById(R.id.bookName)));
    }

    @Test
    public void detailShowsTheBookAndOnlyOtherRelatedBooks() {
        BookInfoActivity detail = start(detail(book("楚辞")));
        assertEquals("楚辞", text(detail.findViewById(R.id.toobar_title)));
        assertEquals("24页", text(detail.findViewById(R.id.booksize)));
        assertEquals("6.00", text(detail.findViewById(R.id.bookprice)));
        // This is a paid book, so the price icon shows and the catalogue row is visible; the load
        // (download) button stays disabled for a reader who has not obtained the book.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.priceicon).getVisibility());
        assertEquals("以屈原作品为主的楚地诗歌集。", text(detail.findViewById(R.id.bookdesc)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.calog_Line).getVisibility());
        // The title uses the typeface held by AcbApplication, compared by identity through
        // Typeface equality.
        assertEquals(AcbApplication.getTypeFace(), ((TextView) detail.findViewById(R.id.bookName)).getTypeface());
        assertEquals("试读", text(detail.findViewById(R.id.read)));
        assertEquals("购买", text(detail.findViewById(R.id.get)));
        assertFalse(detail.findViewById(R.id.load).isEnabled());

        FlowLayout related = detail.findViewById(R.id.book_list);
        List<String> relatedNames = new ArrayList<>();
        // -1 marks 'not found'; if no related book shows the not-on-sale label,
        // relatedNames.get(-1) throws and the test fails.
        int notOnSale = -1;
        for (int i = 0; i < related.getChildCount(); i++) {
            relatedNames.add(text(related.getChildAt(i).findViewById(R.id.book_name)));
            if ("暂未上架".equals(text(related.getChildAt(i).findViewById(R.id.book_size)))) {
                notOnSale = i;
            }
        }
        // Six related books are shown, and the current book is left out of its own related list.
        assertEquals(6, relatedNames.size());
        assertFalse(relatedNames.contains("楚辞"));
        assertEquals("庄子", relatedNames.get(notOnSale));
        // The not-on-sale entry is drawn at half opacity; tapping it only shows a toast and starts
        // nothing.
        assertEquals(0.5f, related.getChildAt(notOnSale).getAlpha(), 0.001);
        click(related.getChildAt(notOnSale));
        assertEquals("暂未上架，敬请期待", toast());
        assertNull(started());
        // A listed related book opens a second BookInfoActivity, whose banner is used below.
        click(related.getChildAt(relatedNames.indexOf("诗经")));
        BookInfoActivity second = follow(BookInfoActivity.class);
        assertEquals("诗经", text(second.findViewById(R.id.bookName)));

        ViewPager banner = second.findViewById(R.id.select_banVp);
        int shown = banner.getCurrentItem();
        // Advancing the main looper by 3 seconds runs the banner's scheduled advance once, moving
        // it from shown to shown + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("the banner moves on every 3 s", shown + 1, banner.getCurrentItem());
        click(second, R.id.toolbar_back);
        // banner still refers to the second screen's ViewPager after returning to the first
        // detail, so the 6-second idle checks that the closed screen's auto-advance no longer
        // runs.
        returnTo(detail);
        shown = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("and stops once its screen is closed", shown, banner.getCurrentItem());
    }

    @Test
    public void freeBookWithoutCatalogOrRelatedBooksHidesThoseRowsAndOpensById() {
        // Here only the book's objectId is passed under "bookId", so the detail screen must load
        // the book itself.
        Intent byId = new Intent(app(), BookInfoActivity.class).putExtra("bookId", book("金刚经").getObjectId());
        BookInfoActivity detail = start(byId);
        assertEquals("金刚经", text(detail.findViewById(R.id.bookName)));
        // A free book shows the free label instead of a price, hides the price icon, and hides the
        // catalogue and related-books rows because this book has neither.
        assertEquals("免费", text(detail.findViewById(R.id.bookprice)));
        assertEquals(View.GONE, detail.findViewById(R.id.priceicon).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.calog_Line).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.list_Line).getVisibility());
        assertEquals("免费获取", text(detail.findViewById(R.id.get)));
    }

    @Test
    public void readingATrialShowsATenthCappedAtTwentyAndOpensAPageFullSize() {
        BookInfoActivity detail = start(detail(book("天工开物")));
        click(detail, R.id.read);
        Intent read = started();
        // The trial read sends isBuy false; the default true in getBooleanExtra means a missing
        // extra would fail the test.
        assertFalse(read.getBooleanExtra("isBuy", true));
        ImagePageActivity pages = start(read);
        RecyclerView grid = pages.findViewById(R.id.img_grid);
        // This book's trial grid shows 20 pages, and the toolbar title reports that count.
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals("20页", text(pages.findViewById(R.id.toobar_title)));

        // Tapping grid item 3 opens the photo browser at the same 0-based position, with all 20
        // trial pages in its pager.
        click(grid.getChildAt(3));
        PhotoBrowseActivity browse = follow(PhotoBrowseActivity.class);
        // The browser's ViewPager is found by type in the decor view, since no view id is used for
        // it here.
        ViewPager pager = find(browse.getWindow().getDecorView(), ViewPager.class);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(20, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        settle();
        // The page counter is 1-based: item 4 reads "5 / 20".
        assertTrue(texts(browse.getWindow().getDecorView()).contains("5 / 20"));
    }

    @Test
    public void aTrialOfThirtyPagesShowsThreeAndABoughtBookShowsAll() {
        String bookId = book("诗经").getObjectId();
        Intent read = new Intent(app(), ImagePageActivity.class).putExtra("bookId", bookId);
        // putExtra modifies read itself, so this start sends isBuy false; the copy made next
        // overrides it with true without touching the original.
        RecyclerView trial = start(read.putExtra("isBuy", false)).findViewById(R.id.img_grid);
        // For this 30-page book the trial shows 3 pages, one tenth of 30, while a bought copy
        // shows all 30.
        assertEquals(3, trial.getAdapter().getItemCount());
        RecyclerView bought = start(new Intent(read).putExtra("isBuy", true)).findViewById(R.id.img_grid);
        assertEquals(30, bought.getAdapter().getItemCount());
    }

    @Test
    public void webPageShowsItsTitleLoadsItsUrlAndBackCloses() {
        SettingActivity settings = start(SettingActivity.class);
        // The privacy row of SettingActivity opens BaiKeAct, the app's web page screen, with the
        // matching title.
        click(settings, R.id.privacy_line);
        BaiKeAct web = follow(BaiKeAct.class);
        assertEquals("隐私政策", text(web.findViewById(R.id.toobar_title)));
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which confirms the
        // page address the screen was given.
        assertEquals("http://www.vendor.example/books-privacy", shadowOf(((android.webkit.WebView) web.findViewById(R.id.webview))).getLastLoadedUrl());
        click(web, R.id.toolbar_back);
        // The toolbar back button must finish the web screen.
        assertTrue(web.isFinishing());
    }
}
