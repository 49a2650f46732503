/*
 * Drives the main tab activity to the tab behind rb_wode and checks its two paged lists,
 * subscriptions and favourites, against the answers of the inherited test server. Each test builds
 * the activity afresh through openWoDe. rows counts data rows, scrollToEnd reaches the list's end
 * and starts the next page's load, and clickRow taps one row by adapter position. The tests cover
 * the full first pages and paging until the last-page toast. They also check which activity each
 * row opens and with which extras, the empty-list messages, and a load-more that fails while the
 * server is down.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.valvorix.mschool.view.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WoDePagerTest extends AppTestCase {

    private MainTabActivity openWoDe() {
        // setup() runs the activity through create, start, resume and visible, so the tab button
        // can be clicked at once; the returned tab activity holds the views of both lists.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_wode).performClick();
        return tabs;
    }

    private static int rows(RefreshListView list) {
        // Subtracts the two entries the list adds besides its data rows, so an adapter count of 12
        // means 10 rows. A list with no adapter yet counts as 0, so conditions can be polled
        // before the first load ends.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /** Scrolls to the footer, as a user reaching the end does. */
    private static void scrollToEnd(RefreshListView list) {
        // Scrolls one list height at a time until the last position, the footer, is visible; the
        // 100-step cap ends the loop if the list cannot scroll further, for example when it has no
        // height.
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        // The idle state is sent by calling the list's own listener method, which is what starts
        // the next page's load once the footer shows.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Clicks the row of the given adapter position once it is laid out. */
    private static void clickRow(RefreshListView list, int position) {
        list.setSelection(position);
        // setSelection only requests the position; idling lets the layout pass run, so the row
        // exists as a child.
        idle(100);
        // Children are indexed from the first visible position: adapter position 7 with first
        // visible position 5 is child 2.
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
    }

    @Test
    public void showsUserSubscriptionsAndFavourites() {
        loginAsUser1();
        MainTabActivity tabs = openWoDe();
        RefreshListView subscribed = (RefreshListView) tabs.findViewById(R.id.lv_listviewsubscribe);
        waitFor(() -> rows(subscribed) == 10);
        String top = texts(tabs.findViewById(R.id.vp_content));
        // The header shows the user's name, the follow and fan counts, and the two list buttons.
        assertTrue(top, top.contains("[林晓][关注 ][2][粉丝 ][3][订阅][收藏]"));
        assertTrue(top, top.contains("[2024年第11期][出版日期：2024-11-01][已订阅]"));

        scrollToEnd(subscribed);
        waitFor(() -> rows(subscribed) == 11);
        // The scroll is repeated until the toast appears, because the first request for the page
        // past the end may still be running.
        waitFor(() -> {
            scrollToEnd(subscribed);
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
        // The empty page past the end adds no row.
        assertEquals(11, rows(subscribed));
        // Position 1 is the first data row after the header.
        clickRow(subscribed, 1);
        PastZaZhiZhuanTiListActivity issue = next(tabs, PastZaZhiZhuanTiListActivity.class);
        assertEquals("11", issue.getIntent().getExtras().getString("magazineId"));
        assertEquals("2024年第11期", ((TextView) issue.findViewById(R.id.tv_title)).getText().toString());

        tabs.findViewById(R.id.btn_favorite).performClick();
        RefreshListView favourites = (RefreshListView) tabs.findViewById(R.id.lv_listviewfavorite);
        waitFor(() -> rows(favourites) == 10);
        // Showing favourites hides the subscription list; the favourites list loads its own first
        // page of 10, then 3 more.
        assertEquals(View.GONE, subscribed.getVisibility());
        scrollToEnd(favourites);
        waitFor(() -> rows(favourites) == 13);
        clickRow(favourites, 1);
        Intent daily = shadowOf(tabs).getNextStartedActivity();
        assertEquals(TuiJianActivity.class.getName(), daily.getComponent().getClassName());
        assertEquals("10", daily.getExtras().getString("dailyId"));
        // Rows of one list open different activities: row 1 opens TuiJianActivity with dailyId,
        // row 7 opens ZhuanTiActicleActivity with id and buyInDate.
        clickRow(favourites, 7);
        Intent article = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ZhuanTiActicleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("113", article.getExtras().getString("id"));
        assertEquals("0", article.getExtras().getString("buyInDate"));
    }

    @Test
    public void emptyListsSayso() {
        // User 3 has neither subscriptions nor favourites, so the shared no-content view must
        // switch its message each time the other list is picked.
        loginAsUser1().setUserId(3);
        MainTabActivity tabs = openWoDe();
        waitFor(() -> tabs.findViewById(R.id.ll_no_content_view).isShown());
        assertEquals("[还没有订阅哦！！]", texts(tabs.findViewById(R.id.ll_no_content_view)));
        tabs.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> texts(tabs.findViewById(R.id.ll_no_content_view)).equals("[还没有收藏哦！！]"));
        tabs.findViewById(R.id.btn_subscribe).performClick();
        waitFor(() -> texts(tabs.findViewById(R.id.ll_no_content_view)).equals("[还没有订阅哦！！]"));
    }

    @Test
    public void failedLoadMoreLosesNoPage() {
        loginAsUser1();
        RefreshListView subscribed = (RefreshListView) openWoDe().findViewById(R.id.lv_listviewsubscribe);
        waitFor(() -> rows(subscribed) == 10);
        // With the server down, page 2 fails to load. Exactly 11 rows after the restart show that
        // page 2, not page 3, is asked for on the next try.
        server.stop();
        scrollToEnd(subscribed);
        idle(500); // the refused request's answer
        startServer();
        scrollToEnd(subscribed);
        waitFor(() -> rows(subscribed) == 11);
    }
}
