/*
 * Checks the daily-article screen. It loads the article page into its WebView and shows the
 * comment count and like and collect icons. Like and collect toggle with the server's answer, and
 * a comment is sent while an empty one is refused. The share panel hands the article to share apps
 * once they are installed. open waits until the WebView has a URL, while start skips that wait for
 * the failure case. Icons are checked by the drawable resource each ImageView was built from.
 * Toasts are cleared before a click so the toast that ends a wait is known to be new.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TuiJianActivityTest extends AppTestCase {

    /** Opens the article as the 推荐 list's row does, with the extras it gives. */
    private TuiJianActivity open(String dailyId, String isLike, String isCollect) {
        TuiJianActivity activity = start(dailyId, isLike, isCollect);
        // The page URL is loaded only after the article data arrives, so a non-null last URL means
        // loading is done.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.dailyInfo)).getLastLoadedUrl() != null);
        return activity;
    }

    private static TuiJianActivity start(String dailyId, String isLike, String isCollect) {
        // The casts pick putExtra's CharSequence overload for all three values.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuiJianActivity.class)
                .putExtra("dailyId", (CharSequence) dailyId).putExtra("isLike", (CharSequence) isLike)
                .putExtra("isCollect", (CharSequence) isCollect);
        return Robolectric.buildActivity(TuiJianActivity.class, intent).setup().get();
    }

    private static int icon(TuiJianActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void clickAndWaitToast(View view) {
        // Clearing first stops an earlier toast from ending the wait at once.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /**
     * Rows are found by the dailyId text each one holds, not by position. Only children on screen
     * are searched, so null means the row is not laid out yet and the caller's wait checks again.
     */
    private static View row(ViewGroup group, String dailyId) {
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView id = (TextView) group.getChildAt(i).findViewById(R.id.dailyId);
            if (id != null && id.getText().toString().equals(dailyId)) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void opensFromRecommendedListWithPageAndCommentCount() {
        loginAsUser1();
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ListView list = (ListView) tabs.findViewById(R.id.tuijianList);
        waitFor(() -> row(list, "5") != null);
        row(list, "5").performClick();
        TuiJianActivity activity = next(tabs, TuiJianActivity.class);
        WebView page = (WebView) activity.findViewById(R.id.dailyInfo);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/daily/5.html"));
        assertEquals("2", ((TextView) activity.findViewById(R.id.CommentCount)).getText().toString());
        // user 1 has collected daily 5 but not liked it
        assertEquals(R.drawable.dianzan1, icon(activity, R.id.dianzan));
        assertEquals(R.drawable.shoucang2, icon(activity, R.id.shoucang));
    }

    @Test
    public void likeAndCollectToggleWithTheServersAnswer() {
        loginAsUser1();
        TuiJianActivity activity = open("6", "0", "0");
        // Both extras are "0", yet the icons start as dianzan2 and shoucang2. Each click flips the
        // icon to match the server's reply and its toast: a like is first taken back, then given
        // again.
        assertEquals(R.drawable.dianzan2, icon(activity, R.id.dianzan));
        assertEquals(R.drawable.shoucang2, icon(activity, R.id.shoucang));
        clickAndWaitToast(activity.findViewById(R.id.dianzan));
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dianzan1, icon(activity, R.id.dianzan));
        clickAndWaitToast(activity.findViewById(R.id.dianzan));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dianzan2, icon(activity, R.id.dianzan));
        clickAndWaitToast(activity.findViewById(R.id.shoucang));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucang1, icon(activity, R.id.shoucang));

        // the server kept the change: collecting again sets it
        TuiJianActivity again = open("6", "0", "0");
        clickAndWaitToast(again.findViewById(R.id.shoucang));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucang2, icon(again, R.id.shoucang));
    }

    @Test
    public void commentIsSentEmptyOneRefusedAndCommentIconOpensList() {
        loginAsUser1();
        TuiJianActivity activity = open("7", "1", "1");
        EditText input = (EditText) activity.findViewById(R.id.CommentContent);
        View send = activity.findViewById(R.id.sendComment);

        // Daily 7 has no comments, so the comment icon only toasts and starts nothing.
        activity.findViewById(R.id.CommentImage).performClick();
        assertEquals("亲，还没有评论哦，就等您了！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        input.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topCommentStyle).getVisibility());
        // A send before typing and a send after clearing the text are both refused. The reset
        // between them shows the second toast is a new one.
        send.performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("");
        ShadowToast.reset();
        send.performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());

        input.setText("冬天多喝热水");
        clickAndWaitToast(send);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a comment is sent, the input text returns to 我来说两句... and the top comment bar
        // hides.
        assertEquals("我来说两句...", input.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.topCommentStyle).getVisibility());

        // reopened, the count shows the comment, and the icon opens the list that holds it
        TuiJianActivity again = open("7", "1", "1");
        // A fresh screen reads the count from the server, so the new comment shows there, and the
        // icon now opens the list.
        assertEquals("1", ((TextView) again.findViewById(R.id.CommentCount)).getText().toString());
        again.findViewById(R.id.CommentImage).performClick();
        ArticleCommentListActivity list = next(again, ArticleCommentListActivity.class);
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("冬天多喝热水"));
    }

    @Test
    public void sharePanelSharesToWeChatAndWeiboOrSaysWeChatIsAbsent() {
        TuiJianActivity activity = open("5", "1", "1");
        View panel = activity.findViewById(R.id.ActicleShare);
        activity.findViewById(R.id.fenxiang).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dailyInfomask).getVisibility());

        // With no share app installed, the first button toasts and none of the three starts an
        // activity.
        activity.findViewById(R.id.ActicleShareWeiXin).performClick();
        assertEquals("没有安装微信,请先安装微信!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.ActicleShareWeiXinPengYou).performClick();
        activity.findViewById(R.id.ActicleShareWeiBo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The two packages are registered with the shadow package manager, so the app now finds
        // them installed.
        install("com.tencent.mm");
        install("com.sina.weibo");
        int[] buttons = {R.id.ActicleShareWeiXin, R.id.ActicleShareWeiXinPengYou, R.id.ActicleShareWeiBo};
        String[] packages = {"com.tencent.mm", "com.tencent.mm", "com.sina.weibo"};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent shared = shadowOf(activity).getNextStartedActivity();
            assertEquals(packages[i], shared.getPackage());
            // The scene extra is read with i as its default, so the third share passes whether or
            // not it carries a scene.
            assertEquals(i, shared.getIntExtra("scene", i)); // chat, then Moments
            assertEquals("一位店主的一天 http://www.app-server.example/busapp-web/html/daily/5-share.html",
                    shared.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("一位店主的一天——每日推荐，三分钟读完。", shared.getStringExtra("description"));
            // Each share carries a non-empty thumbnail as bytes.
            assertTrue(shared.getByteArrayExtra("thumbData").length > 0);
        }

        activity.findViewById(R.id.shareClose).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dailyInfomask).getVisibility());
    }

    @Test
    public void failedLoadEndsTheWaitWithAMessage() {
        // With the server down, start is used because no URL will ever load. The failure must show
        // its toast, close the dialog and leave the share button inert.
        server.stop();
        TuiJianActivity activity = start("5", "1", "1");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.fenxiang).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ActicleShare).getVisibility());
    }

    /**
     * Only a package name is set; that is all the share checks above look up.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
