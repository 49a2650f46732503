/*
 * Exercises the 活动 tab of MainTabActivity: a paged RefreshListView of actions with a banner pager
 * on top, and the HuoDongActivity detail that a row or banner page opens. Rows and banner pages
 * are found by the hidden actionId TextView they carry, scrolling the list until the wanted row is
 * laid out; the detail is then checked for cover image or video, web page URL, title fade and the
 * WeChat share text. Paging tests scroll to the end to load more, pull down with synthetic touches
 * to refresh, and stop the backend to see a failed load recover.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.valvorix.mschool.view.MyScrollView;
import com.valvorix.mschool.view.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HuoDongTest extends AppTestCase {

    /**
     * Kept so openRow can fetch the detail activity started from the tab host.
     */
    private MainTabActivity tabs;

    /** Opens the 活动 tab and waits for its first page. */
    private RefreshListView openTab() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_huodong).performClick();
        RefreshListView list = (RefreshListView) tabs.findViewById(R.id.huodongListView);
        // Waiting for a known title as well as the adapter ensures the first page's rows are in,
        // not just an empty adapter.
        waitFor(() -> list.getAdapter() != null && texts(list).contains("城市读书节"));
        return list;
    }

    /** The shown view (a list row or a banner page) whose hidden actionId is the given one. */
    private static View withActionId(ViewGroup group, String actionId) {
        // Only laid-out children are searched, so a row scrolled off screen is not found and null
        // tells the caller to scroll further.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView id = (TextView) child.findViewById(R.id.actionId);
            if (id != null && id.getText().toString().equals(actionId)) {
                return child;
            }
        }
        return null;
    }

    private HuoDongActivity openRow(ListView list, String actionId) {
        // Scrolls 100 px at a time with a short idle until the row is laid out; the loop has no
        // cap, so the actionId must exist in the loaded data.
        while (withActionId(list, actionId) == null) {
            list.scrollListBy(100);
            idle(20);
        }
        View row = withActionId(list, actionId);
        // performItemClick takes the adapter position, which counts the header rows too, so it is
        // read from the list rather than from the data index.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return next(tabs, HuoDongActivity.class);
    }

    private static String shareToWeChat(HuoDongActivity activity) {
        // Installs the com.tencent.mm package through the other test's helper so the share target
        // is present, and the started intent is expected to name it.
        TuiJianActivityTest.install("com.tencent.mm");
        activity.findViewById(R.id.fenxiang).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ActicleShare).getVisibility());
        activity.findViewById(R.id.ActicleShareWeiXin).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", shared.getPackage());
        // The shared text is the action title, a space, then its share-page URL.
        return shared.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static int titleAlpha(HuoDongActivity activity, int scrollY) {
        ((MyScrollView) activity.findViewById(R.id.huodongInfoView)).scrollTo(0, scrollY);
        // Alpha is read from the title bar's ColorDrawable, so the bar's background must stay a
        // plain colour for this cast to hold.
        return Color.alpha(((ColorDrawable) activity.findViewById(R.id.topTitle).getBackground()).getColor());
    }

    @Test
    public void rowOpensDetailWithCoverPageFadingTitleAndShare() {
        RefreshListView list = openTab();
        assertTrue(texts(list).contains("[新刊发布会]"));
        HuoDongActivity activity = openRow(list, "4");
        // An image action shows its cover and hides the video player.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionImage).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_view).getVisibility());
        assertEquals("http://www.app-server.example/busapp-web/html/action/4.html",
                shadowOf((WebView) activity.findViewById(R.id.huodongInfo)).getLastLoadedUrl());
        assertEquals(51, titleAlpha(activity, 60)); // 255 * 60 / 300
        assertEquals(0, titleAlpha(activity, 0));
        assertEquals("城市读书节 http://www.app-server.example/busapp-web/html/action/4-share.html",
                shareToWeChat(activity));
        activity.findViewById(R.id.shareClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ActicleShare).getVisibility());
    }

    @Test
    public void bannerPageAndVideoRowOpenTheirDetail() {
        RefreshListView list = openTab();
        ViewGroup banner = (ViewGroup) list.findViewById(R.id.huodongTopViewPager);
        withActionId(banner, "1").performClick();
        HuoDongActivity activity = next(tabs, HuoDongActivity.class);
        assertEquals("新刊发布会 http://www.app-server.example/busapp-web/html/action/1-share.html",
                shareToWeChat(activity));

        HuoDongActivity video = openRow(list, "5");
        VideoView player = (VideoView) video.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        // A video action plays the action's mp4 and hides both the cover image and the web page.
        assertEquals("http://www.app-server.example/busapp-web/video/5.mp4", shadowOf(player).getVideoURIString());
        assertEquals(View.GONE, video.findViewById(R.id.actionImage).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.huodongInfo).getVisibility());
    }

    private static void scrollToEnd(RefreshListView list) {
        list.setSelection(list.getCount() - 2); // the last row: the footer cannot be selected
        idle(50);
        // Scrolling past the last row and then reporting SCROLL_STATE_IDLE by hand runs the list's
        // end-of-list check, which triggers the next page load.
        list.scrollListBy(1000);
        idle(50);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(ListView list) {
        // Counts data rows only, so the banner row counts but the refresh header and load-more
        // footer do not.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void touch(RefreshListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at x 10 and the given y, fed straight to the list's onTouchEvent
        // so its pull logic sees it.
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
    }

    @Test
    public void pagesToTheLastPageAndRefreshes() {
        RefreshListView list = openTab();
        assertEquals(11, rows(list)); // the banner row and actions 4-13
        scrollToEnd(list);
        // The second page adds two actions, giving 13 rows.
        waitFor(() -> rows(list) == 13);
        ShadowToast.reset();
        scrollToEnd(list); // the third page is empty: the next try says so
        // Scrolling is repeated inside the wait because the last-page toast comes only from a load
        // attempt made after the empty page has been seen.
        waitFor(() -> {
            scrollToEnd(list);
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(13, rows(list));

        // Back at the top, a 590-pixel downward drag released in place pulls past the header and
        // starts a refresh, which reloads page one and brings the count back to 11.
        list.setSelection(0);
        idle(50);
        list.scrollListBy(-1000);
        idle(50);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        touch(list, MotionEvent.ACTION_MOVE, 600);
        touch(list, MotionEvent.ACTION_UP, 600);
        waitFor(() -> rows(list) == 11);
        scrollToEnd(list);
        // After the refresh, paging starts again from page two.
        waitFor(() -> rows(list) == 13);
    }

    @Test
    public void failedLoadMoreEndsTheWaitAndLosesNoPage() {
        RefreshListView list = openTab();
        // With the backend stopped the load-more request fails; a negative top padding on the
        // footer shows it was hidden again, so the list is not left waiting.
        server.stop();
        scrollToEnd(list);
        // getView on the last position returns the footer through the list's wrapping adapter.
        waitFor(() -> list.getAdapter().getView(list.getCount() - 1, null, list).getPaddingTop() < 0);
        startServer();
        scrollToEnd(list);
        // Reaching 13 once the server is back shows the failed page was not counted as loaded.
        waitFor(() -> rows(list) == 13);
    }
}
