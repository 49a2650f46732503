/*
 * Checks the bottom tab bar of MainTabActivity: each RadioButton selects a ViewPager page, colours
 * its own label as checked, and sets the top bar's visibility and title. assertShown compares
 * every label's colour with the checked or unchecked value; the tests check each page loads its
 * data, that the magazine sections load only once, and that 我的 starts login on every visit until a
 * user is logged in.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvorix.mschool.user.SuperBMRLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: the tab shell. */
public class MainTabActivityTest extends AppTestCase {

    private MainTabActivity activity;

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Idling 50 ms lets the page switch and any load started by the click run.
        idle(50);
    }

    /** Which label is coloured as checked, which page shows, and the top bar. */
    private void assertShown(int tab, int page, int topBar) {
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_group);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            RadioButton label = (RadioButton) tabs.getChildAt(i);
            // The label text is the assertion message, so a failure names the wrongly coloured
            // tab.
            assertEquals(label.getText() + "", Color.parseColor(i == tab ? "#0373a9" : "#848484"), label.getCurrentTextColor());
        }
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals(topBar, activity.findViewById(R.id.topTitle).getVisibility());
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private String nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started; getNextStartedActivity also removes the intent,
        // so each call sees only newer starts.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void tabsSwitchPagesAndLoadTheirData() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        assertEquals("推荐文章", title());
        assertShown(0, 0, View.VISIBLE);
        ListView feed = (ListView) activity.findViewById(R.id.tuijianList);
        // More than two rows means the recommended feed has loaded.
        waitFor(() -> feed.getAdapter().getCount() > 2);

        tap(R.id.rb_zazhi);
        assertShown(1, 1, View.GONE);
        GridView sections = (GridView) activity.findViewById(R.id.home_gridview_tuijian);
        waitFor(() -> sections.getAdapter() != null);
        // The magazine page shows six sections.
        assertEquals(6, sections.getAdapter().getCount());

        tap(R.id.rb_huodong);
        assertShown(2, 2, View.VISIBLE);
        assertEquals("活动", title());
        ListView actions = (ListView) activity.findViewById(R.id.huodongListView);
        waitFor(() -> texts(actions).contains("城市读书节"));

        // 再次进入杂志: 不再加载, 栏目仍是六个
        tap(R.id.rb_zazhi);
        // The 500 ms idle gives any repeat load time to run before the count is checked again.
        idle(500);
        assertEquals(6, sections.getAdapter().getCount());

        tap(R.id.rb_tuijian);
        assertShown(0, 0, View.VISIBLE);
        assertEquals("推荐文章", title());
    }

    @Test
    public void myTabReloadsOnEveryVisit() {
        activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // 未登录: 每次进入"我的"都打开登录
        tap(R.id.rb_wode);
        assertShown(3, 3, View.GONE);
        // Logged out, the first visit to 我的 starts the login screen.
        assertEquals(SuperBMRLoginActivity.class.getName(), nextStarted());
        tap(R.id.rb_tuijian);
        tap(R.id.rb_wode);
        // Leaving and returning starts login again, so the check runs on every visit, not just the
        // first.
        assertEquals(SuperBMRLoginActivity.class.getName(), nextStarted());

        // 登录后再次进入: 显示用户, 不再打开登录
        tap(R.id.rb_tuijian);
        loginAsUser1();
        tap(R.id.rb_wode);
        // Once logged in, 我的 shows the user's name and starts nothing.
        assertNull(nextStarted());
        assertTrue(texts(activity.findViewById(R.id.vp_content)).contains("林晓"));
    }
}
