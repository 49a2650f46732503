/*
 * Drives the past-issues screen through Robolectric against the server that AppTestCase runs. The
 * list shows held and unheld issues with different 订阅 buttons, and a row opens the issue's
 * contents and one of its articles. The 合订本 and 正刊 tabs swap the list for an empty message and
 * back. Scrolling pages in more issues until a last-page toast, and a failed or empty first page
 * still closes the loading dialog. A ListView keeps views only for rows on screen, so the helpers
 * scroll with setSelection and let the looper idle before reading a child view.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvorix.mschool.entity.MagazinePastItem;
import com.valvorix.mschool.entity.UserMagazineItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PastZaZhiListActivityTest extends AppTestCase {

    /** ZazhiPager's 往期 starts the list with no extras. */
    private static PastZaZhiListActivity open() {
        // The intent carries no extras. setup() takes the activity through create, start and
        // resume, so its first page request is already under way when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PastZaZhiListActivity.class);
        return Robolectric.buildActivity(PastZaZhiListActivity.class, intent).setup().get();
    }

    /** The row at the given list position, scrolled into view. */
    private static View row(ListView list, int position) {
        // The idle pass lets the list lay out after the selection; without it getChildAt can still
        // see the rows from before the scroll.
        list.setSelection(position);
        idle(50);
        // Children are indexed from the first visible row, not the adapter: position 13 with row 9
        // at the top is child 4.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The texts of every row, scrolled through one by one. */
    private static String rows(ListView list) {
        // Each row is scrolled into view before it is read, and every row's bracketed texts end
        // with '|'. The assertions below depend on that shape, e.g. "[商学院杂志]|[实战]|...".
        StringBuilder texts = new StringBuilder();
        for (int p = 0; p < list.getCount(); p++) {
            texts.append(texts(row(list, p))).append('|');
        }
        return texts.toString();
    }

    @Test
    public void listsIssuesAndOpensAnIssueAndItsArticle() {
        loginAsUser1();
        PastZaZhiListActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.pastzazhiListView);
        waitFor(() -> list.getCount() == 12);
        assertEquals("往期", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // 2025年第1期 is not held: price and the plain 订阅 button; 2024年第11期 is held.
        View open = row(list, 1);
        assertTrue(texts(open), texts(open).contains("[出版日期：2025-01-01][￥12.00][订阅]"));
        Button plain = (Button) open.findViewById(R.id.btn_subscribe);
        // Held and unheld buttons are told apart by the drawable resource their background came
        // from, plus the grey text on the held one.
        assertNotEquals(R.drawable.yiding, shadowOf(plain.getBackground()).getCreatedFromResId());
        Button held = (Button) row(list, 3).findViewById(R.id.btn_subscribe);
        assertEquals(R.drawable.yiding, shadowOf(held.getBackground()).getCreatedFromResId());
        assertEquals(Color.parseColor("#616161"), held.getCurrentTextColor());
        held.performClick();
        // getNextStartedActivity also takes the intent off the queue, so null shows the held
        // button started nothing, and the payment screen is the next start that is seen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 订阅 on an unheld issue opens the payment screen with its press time.
        plain.performClick();
        ZhiFuInfoActivity pay = next(activity, ZhiFuInfoActivity.class);
        // Both extras go into one string so a single assertion checks them. An unheld issue passes
        // buyInDate "0", unlike the "1" the held issue's article gets below.
        assertEquals("2025-01-01 0", pay.getIntent().getStringExtra("pressTime") + " " + pay.getIntent().getStringExtra("buyInDate"));

        // A row opens the issue's contents: header, then a tab row before each section's articles.
        row(list, 3).performClick();
        PastZaZhiZhuanTiListActivity issue = next(activity, PastZaZhiZhuanTiListActivity.class);
        assertEquals("2024年第11期", ((TextView) issue.findViewById(R.id.tv_title)).getText().toString());
        ListView contents = (ListView) issue.findViewById(R.id.pastzazhizhuantiListView);
        waitFor(() -> contents.getAdapter() != null);
        String shown = rows(contents);
        // The header row comes first and the 实战 tab row sits before that section's first article,
        // so the 未来 tab must come right before its own article.
        assertTrue(shown, shown.startsWith("[商学院杂志]|[实战]|[实战：线上线下融合]"));
        assertTrue(shown, shown.contains("|[未来]|[未来：机器人服务]"));

        // Position 2 is the first article, after the header (0) and the 实战 tab row (1).
        row(contents, 2).performClick();
        ZhuanTiActicleActivity article = next(issue, ZhuanTiActicleActivity.class);
        Intent intent = article.getIntent();
        // These extras are read as CharSequence and passed through String.valueOf before
        // comparing.
        assertEquals("1", String.valueOf(intent.getCharSequenceExtra("buyInDate")));
        assertEquals("2024-11-01", String.valueOf(intent.getCharSequenceExtra("pressTime")));
    }

    @Test
    public void tabsSwitchBetweenBoundAndRegularIssues() {
        // No login is done here; the list and its tabs load without a user.
        PastZaZhiListActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.pastzazhiListView);
        TextView heding = (TextView) activity.findViewById(R.id.heding);
        TextView zhengkan = (TextView) activity.findViewById(R.id.zhengkan);
        waitFor(() -> list.getCount() == 12);

        // Choosing 合订本 hides the list entirely and shows the empty text, and the chosen tab takes
        // the highlight colour.
        heding.performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("[暂无合订本]"));
        assertEquals(Color.parseColor("#2386b6"), heding.getCurrentTextColor());

        zhengkan.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(texts(activity.getWindow().getDecorView()).contains("[暂无合订本]"));
        assertEquals(Color.parseColor("#2386b6"), zhengkan.getCurrentTextColor());
    }

    @Test
    public void pagesToTheEndThenSaysLastPage() {
        PastZaZhiListActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.pastzazhiListView);
        waitFor(() -> list.getCount() == 12);

        // A scroll to the end loads page 2 (the footer is reached once it is laid out).
        waitFor(() -> {
            // The scroll is inside the condition, so every check scrolls again. The footer that
            // starts loading only counts once it is laid out, and page 2 brings the count from 12
            // to 15.
            scrollToEnd(list);
            return list.getCount() == 15;
        });
        // Row 13 is one of the three rows that page 2 added.
        assertTrue(texts(row(list, 13)).contains("2024年第1期"));

        // The empty page past the end ends the paging; the next try says so.
        waitFor(() -> {
            // The first scroll after page 2 fetches the empty page. A later scroll then shows the
            // toast, so the loop repeats until that toast appears.
            scrollToEnd(list);
            return "最后一页了".equals(ShadowToast.getTextOfLatestToast());
        });
        // The empty page adds nothing, so the count stays at 15.
        assertEquals(15, list.getCount());
    }

    @Test
    public void failedOrEmptyFirstPageClosesTheLoadDialog() throws IOException {
        // With the server down before the activity opens, the first page request fails. The dialog
        // must still close and the network toast must show.
        server.stop();
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());

        // An empty JSON object is written as the seed for the restarted server, to get an empty
        // first page. The property is set only around startServer and cleared straight after, so
        // later tests do not see it.
        Path seed = Files.write(Files.createTempFile("seed", ".json"), "{}".getBytes());
        System.setProperty("backend.seed", seed.toString());
        startServer();
        System.clearProperty("backend.seed");
        open();
        Dialog empty = ShadowDialog.getLatestDialog();
        waitFor(() -> !empty.isShowing());
    }

    @Test
    public void itemsKeepTheirDatesThroughAParcel() {
        // Both items are written one after the other into one parcel and read back from position 0
        // in the same order. Each CREATOR must read exactly what its writeToParcel wrote, or the
        // second read starts at the wrong place.
        MagazinePastItem past = new MagazinePastItem();
        past.setMagazineDate(new Date(1735689600000L));
        past.setPressTime("2025-01-01");
        UserMagazineItem favourite = new UserMagazineItem();
        favourite.setMagazineDate(new Date(1735689600000L));
        Parcel parcel = Parcel.obtain();
        past.writeToParcel(parcel, 0);
        favourite.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        MagazinePastItem pastCopy = MagazinePastItem.CREATOR.createFromParcel(parcel);
        // Comparing the Date strings checks the date survives the round trip; the press time is
        // joined onto the same string.
        assertEquals(past.getMagazineDate() + " 2025-01-01", pastCopy.getMagazineDate() + " " + pastCopy.getPressTime());
        assertEquals(favourite.getMagazineDate(), UserMagazineItem.CREATOR.createFromParcel(parcel).getMagazineDate());
    }

    /**
     * A setSelection call by itself reports no scroll-state change. The list is cast to its own
     * OnScrollListener and told it has gone idle at the end, which is the event that starts the
     * next page load.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 2); // the last row: the footer cannot be selected
        idle(50);
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
