/*
 * Tests the article reader, which is opened with the extras of a section list row. It covers
 * liking, collecting, commenting and sharing, the subscribe mask on unbought articles, and
 * switching between full and simple mode by tap or by shaking, with a sound for each switch. It
 * also checks how the reader behaves when the article fails to load. start builds the activity and
 * gives the device an accelerometer between create and resume. open also waits for the page URL,
 * and the helpers read back the URL, icons and texts. controller, activity and page are replaced
 * by each start, so after a second open they refer to the new reader.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ZhuanTiActicleActivityTest extends AppTestCase {

    private ActivityController<ZhuanTiActicleActivity> controller;
    private ZhuanTiActicleActivity activity;
    private WebView page;

    /** Opens the article with the extras a section list row gives, on a device with an accelerometer. */
    private void open(String id, String isLike, String isCollect, String buyInDate) {
        start(id, isLike, isCollect, buyInDate);
        // The wait ends once the web view has been given a URL; start alone does not wait, which
        // the failed-load test needs.
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
    }

    private void start(String id, String isLike, String isCollect, String buyInDate) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhuanTiActicleActivity.class)
                .putExtra("id", (CharSequence) id).putExtra("isLike", (CharSequence) isLike)
                .putExtra("isCollect", (CharSequence) isCollect).putExtra("buyInDate", (CharSequence) buyInDate)
                .putExtra("pressTime", "2025-01-01");
        controller = Robolectric.buildActivity(ZhuanTiActicleActivity.class, intent).create();
        activity = controller.get();
        // The sensor is added before resume, so it exists when the reader starts listening;
        // shaking does nothing once the reader is paused.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller.start().resume().visible();
        page = (WebView) activity.findViewById(R.id.specialInfo);
    }

    private SensorManager sensors() {
        return (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    private String url() {
        // Keeps only the part after /html/special/, for example 101.html or 101-simple.html.
        return shadowOf(page).getLastLoadedUrl().replaceAll(".*/html/special/", "");
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickAndWaitToast(View view) {
        // Resetting first makes the wait see only the toast this click causes, not one left over
        // from earlier.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    private static void knowSounds() {
        // ShadowMediaPlayer needs media info for each data source before it can play one; both
        // mode sounds get a 500 ms duration and no preparation delay.
        for (int raw : new int[] {R.raw.toall, R.raw.tosimple}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valvorix.mschool/" + raw),
                    new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    private void shake(float x) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Sends one accelerometer reading, with x set and y and z at 0, to the registered
        // listeners.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {x, 0, 0}).build());
    }

    @Test
    public void loadsArticleLikesCollectsCommentsAndShares() {
        loginAsUser1();
        // Liked, not collected and bought, so the icons start as dianzan1 and shoucang2, and the
        // server reports 1 comment.
        open("101", "1", "0", "1");
        assertEquals("101.html", url());
        assertEquals("1", text(R.id.CommentCount));
        assertEquals(R.drawable.dianzan1, icon(R.id.dianzan));
        assertEquals(R.drawable.shoucang2, icon(R.id.shoucang));

        // Each tap sends a request and swaps the icon once the answer comes.
        clickAndWaitToast(activity.findViewById(R.id.dianzan));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.dianzan2, icon(R.id.dianzan));
        clickAndWaitToast(activity.findViewById(R.id.shoucang));
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.shoucang1, icon(R.id.shoucang));

        EditText input = (EditText) activity.findViewById(R.id.CommentContent);
        // Tapping the input hides the mode line, and an empty comment is refused without a
        // request.
        input.performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.modelLine).getVisibility());
        activity.findViewById(R.id.sendComment).performClick();
        assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
        input.setText("定价讲得透了");
        // With the cursor at 6, one delete removes the last character; BACK is not consumed by the
        // input and leaves the text as it is.
        input.setSelection(6);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertFalse(input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("定价讲得透", input.getText().toString());
        clickAndWaitToast(activity.findViewById(R.id.sendComment));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the input goes back to 我来说两句... and the mode line shows again.
        assertEquals("我来说两句...", input.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.modelLine).getVisibility());

        activity.findViewById(R.id.fenxiang).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ActicleShare).getVisibility());
        activity.findViewById(R.id.shareClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ActicleShare).getVisibility());

        // reopened, the server holds the like and the comment; the icon opens the list
        open("101", "0", "1", "1");
        // One more comment than before, so the count is now 2.
        assertEquals("2", text(R.id.CommentCount));
        activity.findViewById(R.id.CommentImage).performClick();
        ArticleCommentListActivity comments = next(activity, ArticleCommentListActivity.class);
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("[定价讲得透]"));
    }

    @Test
    public void unboughtArticleShowsSubscribeMaskWhenScrolled() {
        loginAsUser1();
        open("112", "1", "1", "0");
        page.scrollTo(0, 5);
        // For an unbought article (buyInDate 0) the scroll is held at 0, and the mask and
        // subscribe layout show.
        assertEquals(0, page.getScrollY());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dingyuemask).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dingyuelayout).getVisibility());
        // its share link is the one for readers without a subscription
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Sharing to WeiXin starts an intent only when a package named com.tencent.mm is
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        activity.findViewById(R.id.ActicleShareWeiXin).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).endsWith("/112-nosub.html"));

        activity.findViewById(R.id.subscribeButton).performClick();
        ZhiFuInfoActivity pay = next(activity, ZhiFuInfoActivity.class);
        // The purchase screen gets the article's pressTime and buyInDate 0.
        assertEquals("2025-01-01 0", pay.getIntent().getStringExtra("pressTime") + " " + pay.getIntent().getStringExtra("buyInDate"));

        open("101", "1", "0", "1");
        page.scrollTo(0, 5);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10, 0));
        // A bought article keeps its scroll position after a move event, and both subscribe views
        // stay hidden.
        assertEquals(5, page.getScrollY());
        assertEquals(View.GONE, activity.findViewById(R.id.dingyuemask).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.dingyuelayout).getVisibility());
    }

    @Test
    public void modeSwitchesPageIconAndSoundByTapAndByShaking() {
        knowSounds();
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Records the shadow of each MediaPlayer in creation order, so index 0 is the first sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        open("101", "1", "0", "1");
        assertEquals("简约模式", text(R.id.modelText));

        // The label always names the other mode, so a tap turns 简约模式 into 全文模式 and loads the
        // simple page.
        activity.findViewById(R.id.modelLine).performClick();
        assertEquals("全文模式 101-simple.html", text(R.id.modelText) + " " + url());
        assertEquals(R.drawable.quanwen, icon(R.id.modelImage));
        assertEquals(R.raw.tosimple, sounds.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        // a shake: two readings at least 50 ms apart, far enough from each other
        shake(0);
        // Idling 60 ms moves the clock past the 50 ms gap; the step from x 0 to x 2000 is the
        // distance.
        idle(60);
        shake(2000);
        assertEquals("简约模式 101.html", text(R.id.modelText) + " " + url());
        assertEquals(R.drawable.jingjian, icon(R.id.modelImage));
        assertEquals(R.raw.toall, sounds.get(1).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(1).getState());
        // The new sound's start released the previous player, which is now in END.
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(0).getState());

        // once the reader is left, shaking switches nothing
        controller.pause();
        idle(60);
        shake(0);
        assertEquals("简约模式", text(R.id.modelText));
        // No third player was created while paused.
        assertEquals(2, sounds.size());
        // back on it, shaking switches again; leaving for good releases the last sound
        controller.resume();
        shake(0);
        assertEquals("全文模式", text(R.id.modelText));
        controller.pause().stop().destroy();
        // Destroying the reader releases the third player as well.
        assertEquals(ShadowMediaPlayer.State.END, sounds.get(2).getState());
    }

    @Test
    public void failedLoadEndsTheWaitWithAMessageAndShakingOrSharingDoesNotCrash() {
        knowSounds();
        server.stop();
        // start is used because with the server stopped no URL ever loads.
        start("101", "1", "0", "1");
        shake(0);
        idle(60);
        shake(2000);
        // A shake still switches nothing that crashes; the load failure ends in a toast, and the
        // wait dialog is closed.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.modelLine).performClick();
        activity.findViewById(R.id.fenxiang).performClick();
        // Before any load, neither the mode tap nor the share tap changes the screen.
        assertEquals("简约模式", text(R.id.modelText));
        assertEquals(View.GONE, activity.findViewById(R.id.ActicleShare).getVisibility());
    }
}
