/*
 * Tests the recommended feed on the first tab's RefreshListView: the carousel and daily rows,
 * opening articles, paging to the last page, pulling down to refresh, and recovery when a refresh
 * or load fails. The adapter count includes a pull-down header at position 0 and a load-more
 * footer at the end. Scrolls are made with setSelection plus idle and reported with a direct IDLE
 * scroll-state call, and the pull is a made-up touch stream.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.valvorix.mschool.view.RefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** J4: the recommended feed on the first tab. */
public class TuiJianPagerTest extends AppTestCase {

    private MainTabActivity activity;
    private RefreshListView list;

    private void open() {
        // 用户用手指操作: 触摸模式
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        list = (RefreshListView) activity.findViewById(R.id.tuijianList);
        // More than two items means at least one row has arrived besides the header and footer.
        waitFor(() -> list.getAdapter().getCount() > 2);
    }

    /** Rows of the feed: the carousel row and one per daily (without header and footer). */
    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    /** The user scrolls to the end of the list. */
    private void scrollToEnd() {
        // Selecting the last row is repeated until the footer is on screen too; only then is idle
        // reported, which starts a load.
        waitFor(() -> {
            list.setSelection(list.getCount() - 2);
            idle(50);
            return list.getLastVisiblePosition() == list.getCount() - 1;
        });
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(50);
    }

    /** The row at a list position (0 is the pull-down header), scrolled into view. */
    private View row(int position) {
        waitFor(() -> {
            list.setSelection(position);
            idle(50);
            // Once the wanted position sits at the top, child 0 is that row.
            return list.getFirstVisiblePosition() == position;
        });
        return list.getChildAt(0);
    }

    private String openedDaily(View clicked) {
        clicked.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TuiJianActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getCharSequenceExtra("dailyId").toString();
    }

    /** The user pulls the list down from its top and lets go. */
    private void pullDown() {
        row(0);
        // All events share the time base t. The finger goes down at y=100 and moves from 120 to
        // 700 in 15 steps of 40, so the header reads 松开刷新 before the lift and 正在刷新... after it.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 700; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(texts(list).contains("[松开刷新]"));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
        assertTrue(texts(list).contains("[正在刷新...]"));
    }

    /** The load-more footer has its negative top padding again: nothing is loading. */
    private boolean footerHidden() {
        // Asking the adapter for the last position returns the footer view, which is hidden by
        // negative top padding when no load is running.
        return list.getAdapter().getView(list.getCount() - 1, null, list).getPaddingTop() < 0;
    }

    private void restartServer() {
        startServer();
    }

    @Test
    public void feedShowsCarouselAndRowsThatOpenTheArticle() {
        open();
        // Eleven rows: the carousel row plus ten dailies.
        assertEquals(11, rows());
        // 封面轮播: 四个封面和圆点指示器
        View carousel = row(1);
        ViewPager covers = (ViewPager) carousel.findViewById(R.id.tuijianTopViewPager);
        assertEquals(4, covers.getAdapter().getCount());
        assertEquals(View.VISIBLE, carousel.findViewById(R.id.indicator).getVisibility());
        assertTrue(texts(covers).contains("[早安，新的一周]"));
        // 列表: 普通行有评论数和点赞数, dailyType 2 的行是大图和简介
        View daily5 = row(2);
        // A plain row shows its comment and like counts, while the dailyType 2 row below shows its
        // description and an image as wide as the list.
        assertEquals("[一位店主的一天][评论 ][2][赞 ][3]", texts(daily5));
        View daily6 = row(3);
        assertEquals("[年轻人的副业][年轻人的副业——每日推荐，三分钟读完。]", texts(daily6));
        assertEquals(list.getWidth(), daily6.findViewById(R.id.imagerecommend).getWidth());

        assertEquals("6", openedDaily(daily6));
        assertEquals("5", openedDaily(row(2)));
        // The first cover in the carousel opens daily 1.
        assertEquals("1", openedDaily(covers.getChildAt(0)));
    }

    @Test
    public void pagingToTheLastPageAndPullingDownToRefresh() {
        open();
        scrollToEnd();
        // Page 2 adds four rows, taking 11 to 15.
        waitFor(() -> rows() == 15);
        // 第三页为空, 之后到底显示"最后一页了"
        waitFor(() -> {
            scrollToEnd();
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(15, rows());

        // 下拉刷新: 回到第一页, 又可以翻页
        pullDown();
        // A refresh goes back to page 1, and the header returns to 下拉刷新. Paging starts over, so
        // the next load gets page 2 with no last-page toast.
        waitFor(() -> rows() == 11);
        assertTrue(texts(list).contains("[下拉刷新]"));
        ShadowToast.reset();
        scrollToEnd();
        waitFor(() -> rows() == 15);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRefreshAndLoadMoreEndTheWaitAndLoseNoPage() {
        open();
        // The server stops after the first page, so the pull fails; the header must still go back
        // to 下拉刷新.
        server.stop();
        pullDown();
        waitFor(() -> texts(list).contains("[下拉刷新]"));
        // 刷新失败后上拉: 重新加载第一页, 不崩溃
        restartServer();
        scrollToEnd();
        waitFor(this::footerHidden);
        // Still 11 rows after the load that follows the failed refresh: no page was lost or added
        // twice.
        assertEquals(11, rows());

        // A load that fails must also hide the footer, and the next load after a restart still
        // reaches page 2.
        server.stop();
        scrollToEnd();
        waitFor(this::footerHidden);
        restartServer();
        scrollToEnd();
        waitFor(() -> rows() == 15);
    }
}
