/*
 * Tests the section list that is opened with a specialCode extra: paging through a section's
 * articles, the header's description screen, an empty section and a failed load-more. open builds
 * the activity with only that extra and waits for an adapter. row lays the list out tall enough to
 * hold every entry and finds a child by its visible text. scrollToEnd selects the last entry and
 * sends the idle scroll state, and pullDown drags the list down from its top. List counts include
 * the refresh header, the section header and the footer besides the articles.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import backend.BackendServer;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * A 360dp-wide xhdpi screen is 720 px wide, a width the image-size test depends on.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ZaZhiListActivityTest extends AppTestCase {

    /** Opens the list as a 杂志 tile does. */
    private static ListView open(String specialCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZaZhiListActivity.class)
                .putExtra("specialCode", (CharSequence) specialCode);
        ZaZhiListActivity activity = Robolectric.buildActivity(ZaZhiListActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.zazhiListView);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, String text) {
        // Measuring exactly 720 by 40000 px and then laying out gives every entry its own child,
        // so rows below the screen can be found and clicked without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message carries the whole list's text, to show what was there instead.
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        // Every text contains the empty string, so this call only runs the layout after the
        // selection moved, and returns the first child; it throws if the list has no child.
        row(list, "");
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void pullDown(ListView list) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, then a move and an up at y 600, all at x 100 and at one time: a 590 px
        // drag downward.
        int[] ys = {10, 600, 600};
        for (int i = 0; i < 3; i++) {
            list.onTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }

    @Test
    public void listsSectionPagesToTheEndAndOpensArticles() {
        loginAsUser1();
        ListView list = open("shizhan");
        // refresh header, section header, 10 articles, footer
        assertEquals(13, list.getCount());
        assertTrue(texts(row(list, "[实战：加盟扩张]")).contains("加盟扩张的故事与方法"));

        row(list, "[实战：加盟扩张]").performClick();
        ZhuanTiActicleActivity article = next((Activity) list.getContext(), ZhuanTiActicleActivity.class);
        Bundle extras = article.getIntent().getExtras();
        // The row passes its id, its like and collect flags and its buyInDate; pressTime is
        // today's date, so the joined extras read 112 1 1 0 and then the current date.
        assertEquals("112 1 1 0 " + LocalDate.now(), extras.getString("id") + " " + extras.getString("isLike") + " "
                + extras.getString("isCollect") + " " + extras.getString("buyInDate") + " " + extras.getString("pressTime"));

        scrollToEnd(list);
        // Page 2 adds 2 articles, so the count grows from 13 to 15.
        waitFor(() -> list.getCount() == 15);
        row(list, "[实战：小店定价]").performClick();
        extras = next((Activity) list.getContext(), ZhuanTiActicleActivity.class).getIntent().getExtras();
        assertEquals("101 1 0 1", extras.getString("id") + " " + extras.getString("isLike") + " "
                + extras.getString("isCollect") + " " + extras.getString("buyInDate"));

        // the empty page past the end ends the paging; the next try says so
        waitFor(() -> {
            scrollToEnd(list);
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
        // The empty page adds nothing, so the count stays at 15.
        assertEquals(15, list.getCount());

        // pulling down starts again from page 1, with one section header
        list.setSelection(0);
        pullDown(list);
        // 13 rather than 23 shows that the refresh replaced the old rows instead of appending to
        // them.
        waitFor(() -> list.getCount() == 13);
        scrollToEnd(list);
        // Reaching 15 again shows that paging restarted at page 2, not page 3.
        waitFor(() -> list.getCount() == 15);
    }

    @Test
    public void headerOpensDescriptionWithImageAtHalfTheScreenWidth() {
        ListView list = open("weilai");
        String description = "关注正在改变商业的新技术与新趋势，帮助读者提前看见下一个十年。";
        // The header row shows the section's description, and tapping it opens
        // ExpatiatingActivity.
        row(list, description).performClick();
        ExpatiatingActivity activity = next((Activity) list.getContext(), ExpatiatingActivity.class);
        View image = activity.findViewById(R.id.expatiatingImage);
        // On the 720 px screen the image spans the full width, and its height is half of that
        // width: 720 by 360.
        assertEquals(720, image.getWidth());
        assertEquals(360, image.getHeight());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.expatiatingInfo))
                .getLastLoadDataWithBaseURL();
        // The description is loaded into the web view wrapped in justified 18px HTML.
        assertEquals("<html><body><p align=\"justify\" style=\"font-size: 18px\">" + description + "</p></body></html>",
                page.data);
        assertEquals("text/html UTF-8", page.mimeType + " " + page.encoding);
    }

    @Test
    public void emptySectionEndsItsRefreshAndSaysLastPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZaZhiListActivity.class)
                .putExtra("specialCode", (CharSequence) "none");
        ListView list = (ListView) Robolectric.buildActivity(ZaZhiListActivity.class, intent).setup().get()
                .findViewById(R.id.zazhiListView);
        pullDown(list);
        waitFor(() -> {
            ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void failedLoadMoreSaysSoAndLoadsThatPageOnTheNextTry() {
        ListView list = open("shizhan");
        // The port is kept so that the restarted server answers at the same address the app uses.
        int port = server.port();
        server.stop();
        scrollToEnd(list);
        waitFor(() -> "网络异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // The failed load adds nothing and keeps all 13 entries.
        assertEquals(13, list.getCount());

        server = BackendServer.start(port);
        scrollToEnd(list);
        // The retry loads page 2, the same page that failed.
        waitFor(() -> list.getCount() == 15);
        row(list, "[实战：小店定价]");
    }
}
