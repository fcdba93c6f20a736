/*
 * Drives a first start of MainActivity through privacy consent and the bottom tabs. Each click may
 * open a new dialog, so the test reads ShadowDialog.getLatestDialog() again after each step.
 * Accepting consent must persist it. Each tab must then show only its own fragment and highlight
 * only its own label. The find tab's latest-books list must hold ten books, the first of them
 * named as the test expects.
 */
package com.valdafen.ancientbooks;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valdafen.ancientbooks.fragments.BooksFragment;
import com.valdafen.ancientbooks.fragments.FindContentFragment;
import com.valdafen.ancientbooks.fragments.FindFragment;
import com.valdafen.ancientbooks.fragments.SettingFragment;
import com.valdafen.ancientbooks.utils.SharedPreferenceUtils;
import com.valdafen.ancientbooks.widget.PrivacyConfirmDialog;
import com.valdafen.ancientbooks.widget.PrivacyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenTabsShowTheirFragmentsAndLatestBooks() {
        MainActivity main = start(MainActivity.class);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(privacy.isShowing());
        // The scan button on the privacy dialog opens a confirm dialog. That dialog's sure button
        // leads back to a privacy dialog, which is fetched again rather than reused.
        click(privacy.findViewById(R.id.p_scan));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof PrivacyConfirmDialog);
        click(confirm.findViewById(R.id.p_sure));
        privacy = ShadowDialog.getLatestDialog();
        assertTrue("返回 shows the privacy dialog again", privacy instanceof PrivacyDialog && privacy.isShowing());
        click(privacy.findViewById(R.id.p_sure));
        assertFalse(privacy.isShowing());
        // Consent is checked twice: as the stored PRIVACY_SHOW flag, and through PrivacyDialog's
        // own check, which must no longer ask.
        assertTrue(SharedPreferenceUtils.getBooleanValue(main, "PRIVACY_SHOW"));
        assertFalse(PrivacyDialog.needShowPrivacy());

        int[] tabs = {R.id.tab_books, R.id.tab_find, R.id.tab_setting};
        Class<?>[] pages = {BooksFragment.class, FindFragment.class, SettingFragment.class};
        int appColor = main.getResources().getColor(R.color.c_app);
        // For each clicked tab t, every page must be visible exactly when it is t's page, and
        // every label coloured c_app exactly when it is t's. For example, clicking tab_find (t =
        // 1) expects only FindFragment visible and only the find label in c_app.
        for (int t = 0; t < tabs.length; t++) {
            click(main, tabs[t]);
            for (int other = 0; other < tabs.length; other++) {
                Fragment page = (Fragment) fragment(main.getSupportFragmentManager().getFragments(), pages[other]);
                assertEquals(t == other, page.isVisible());
                TextView label = main.findViewById(tabs[other]).findViewById(R.id.main_txt);
                assertEquals(t == other, label.getCurrentTextColor() == appColor);
            }
        }

        FindFragment find = fragment(main.getSupportFragmentManager().getFragments(), FindFragment.class);
        FindContentFragment latest = fragment(find.getChildFragmentManager().getFragments(), FindContentFragment.class);
        RecyclerView list = latest.getView().findViewById(R.id.recycleview);
        // The item count is read before settle(), but the first row's name only after it, once the
        // list has laid out child views to read.
        assertEquals(10, list.getAdapter().getItemCount());
        settle();
        assertEquals("芥子园画谱", text(list.getChildAt(0).findViewById(R.id.book_name)));
    }
}
