/*
 * Covers the fans-and-follows screen opened from 我的 and the other user's home reached from its
 * grid, against the test server where user 1 has three fans and follows two of them. main and
 * socialRequest are kept so a test can pass the social screen's result back to the tab activity.
 * Following or unfollowing on a home page changes the counts on the user object that loginAsUser1
 * returned, and a later openSocial shows the new numbers. The last test uses a fake backend whose
 * favourite has a null isLike, and checks it is still listed.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvorix.mschool.user.SuperBMROtherUserHomeActivity;
import com.valvorix.mschool.user.SuperBMRSocialActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SocialTest extends AppTestCase {

    private MainTabActivity main;
    private Intent socialRequest;

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens 我的 and taps its counts, as the user does; waits for both lists. */
    private SuperBMRSocialActivity openSocial() {
        main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_wode).performClick();
        main.findViewById(R.id.ll_social_view).performClick();
        // peek keeps the intent on the queue for next() and keeps a copy for receiveResult.
        socialRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        SuperBMRSocialActivity social = next(main, SuperBMRSocialActivity.class);
        // The follow button gets its count appended once the lists load. The regex needs the whole
        // text to end in a digit, as in "我的关注 2".
        waitFor(() -> text(social, R.id.btn_my_follow).matches(".*\\d"));
        return social;
    }

    /** Taps the head in the given cell of the grid and opens that user's home. */
    private static SuperBMROtherUserHomeActivity openHome(SuperBMRSocialActivity social, int cell) {
        GridLayout grid = (GridLayout) social.findViewById(R.id.gl_social);
        grid.getChildAt(cell).findViewById(R.id.iv_iconHead).performClick();
        return next(social, SuperBMROtherUserHomeActivity.class);
    }

    private static void clickFocus(SuperBMROtherUserHomeActivity home, String expected) {
        home.findViewById(R.id.btn_focus).performClick();
        waitFor(() -> text(home, R.id.btn_focus).equals(expected));
    }

    @Test
    public void fansAndFollowsGridsSaveCountsAndShowOnMyPage() {
        SuperBMRUser me = loginAsUser1();
        // Both counts are zeroed and saved first, so the 3 and 2 asserted below can only come from
        // the social screen writing the server's numbers onto the user.
        me.setFocusCount(0);
        me.setFansCount(0);
        me.saveToLocal();
        SuperBMRSocialActivity social = openSocial();
        GridLayout grid = (GridLayout) social.findViewById(R.id.gl_social);
        assertEquals("我的粉丝 3", text(social, R.id.btn_my_fans));
        assertEquals("我的关注 2", text(social, R.id.btn_my_follow));
        // The fans grid is shown first, in two columns. Each cell gives the name, the fan count
        // and the follow state; 赵婷 is the one fan not followed back.
        assertEquals("[陈雨][2粉丝][已关注][王磊][2粉丝][已关注][赵婷][0粉丝][+关注]", texts(grid));
        assertEquals(2, grid.getColumnCount());
        assertEquals(3, me.getFansCount());
        assertEquals(2, me.getFocusCount());

        // The follows tab shows only the two users followed, and the fans tab brings back all
        // three cells.
        social.findViewById(R.id.btn_my_follow).performClick();
        assertEquals("[陈雨][2粉丝][已关注][王磊][2粉丝][已关注]", texts(grid));
        social.findViewById(R.id.btn_my_fans).performClick();
        assertEquals(3, grid.getChildCount());

        social.findViewById(R.id.btn_back).performClick();
        // The social screen's own result code is passed back to the tab activity, which redraws 我的
        // with follows 2 and fans 3.
        shadowOf(main).receiveResult(socialRequest, shadowOf(social).getResultCode(), null);
        assertEquals("2", text(main, R.id.tv_follow_number));
        assertEquals("3", text(main, R.id.tv_like_number));
    }

    @Test
    public void followingAFanRaisesMyFollowCountOnly() {
        SuperBMRUser me = loginAsUser1();
        // Cell 2 on the fans grid is 赵婷, the fan user 1 does not follow.
        SuperBMROtherUserHomeActivity home = openHome(openSocial(), 2);
        assertEquals("赵婷的主页", text(home, R.id.tv_title));
        assertEquals("赵婷", text(home, R.id.tv_nickname));
        assertEquals("+关注", text(home, R.id.btn_focus));
        ListView list = (ListView) home.findViewById(R.id.lv_listview);
        // The home page's list first shows 赵婷's two subscriptions; the favourites tab then shows
        // its empty message.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(texts(list).contains("已订阅"));
        home.findViewById(R.id.btn_favorite).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("还没有收藏哦！！"));

        clickFocus(home, "取消关注");
        // Following raises my follow count from 2 to 3 and leaves my fans at 3; 赵婷's own fan count
        // goes from 0 to 1.
        assertEquals(3, me.getFocusCount());
        assertEquals(3, me.getFansCount());
        SuperBMRSocialActivity social = openSocial();
        assertEquals("我的关注 3", text(social, R.id.btn_my_follow));
        assertEquals("[陈雨][2粉丝][已关注][王磊][2粉丝][已关注][赵婷][1粉丝][已关注]",
                texts(social.findViewById(R.id.gl_social)));
    }

    @Test
    public void unfollowingFromMyFollowsLowersMyFollowCount() {
        SuperBMRUser me = loginAsUser1();
        SuperBMRSocialActivity social = openSocial();
        // On the follows tab, cell 1 is 王磊.
        social.findViewById(R.id.btn_my_follow).performClick();
        SuperBMROtherUserHomeActivity home = openHome(social, 1);
        assertEquals("王磊", text(home, R.id.tv_nickname));
        assertEquals(8, ((BitmapDrawable) ((ImageView) home.findViewById(R.id.iv_iconHead)).getDrawable()).getBitmap().getWidth());
        assertEquals("取消关注", text(home, R.id.btn_focus));
        // 王磊 has no subscriptions, so the empty view must be visible and hold its message.
        waitFor(() -> home.findViewById(R.id.ll_no_content_view).getVisibility() == View.VISIBLE
                && texts(home.getWindow().getDecorView()).contains("还没有订阅哦！！"));

        clickFocus(home, "+关注");
        // Unfollowing lowers my follow count from 2 to 1, and my fans stay at 3.
        assertEquals(1, me.getFocusCount());
        assertEquals(3, me.getFansCount());
        assertEquals("我的关注 1", text(openSocial(), R.id.btn_my_follow));
    }

    @Test
    public void aFavouriteWithANullLikeFlagIsStillListed() throws Exception {
        // a backend answering isLike null for a favourite, and nothing subscribed
        HttpServer fake = fakeBackend(ex -> ex.getRequestURI().getPath().endsWith("app/getCollectionList")
                ? "{\"userCollectList\":[{\"collectSpecialId\":\"1\",\"collectDailyId\":\"0\",\"bTitle\":\"春日\","
                + "\"simDescription\":\"d\",\"isLike\":null,\"buyInDate\":\"1\",\"pressTime\":\"2023-03-01\",\"thumbnail\":\"\"}]}"
                : "{\"magaList\":[]}");
        try {
            // The other user is built by hand and passed under "otherUser", so this home page
            // opens without going through the grid.
            SuperBMRUser other = new SuperBMRUser(RuntimeEnvironment.getApplication());
            other.setUserId(3);
            other.setNickname("赵婷");
            Bundle extras = new Bundle();
            extras.putParcelable("otherUser", other);
            SuperBMROtherUserHomeActivity home = Robolectric.buildActivity(SuperBMROtherUserHomeActivity.class,
                    new Intent().putExtras(extras)).setup().get();
            home.findViewById(R.id.btn_favorite).performClick();
            waitFor(() -> texts(home.findViewById(R.id.lv_listview)).contains("[春日]"));
        } finally {
            // The fake is stopped in finally, so it is closed even when the wait fails; stop(0)
            // does not wait for open exchanges.
            fake.stop(0);
        }
    }
}
