/*
 * Covers app start: SplashActivity hands off to AdvertisingActivity, whose three-second countdown
 * leads to the first-run welcome (MainActivity) or, once that has been seen, to MainTabActivity.
 * Helpers launch the splash and wait for the intent it starts, and record every label the skip
 * counter shows until the advertisement starts its next screen. Other tests break the backend (an
 * unreachable proxy port, an empty advertisement list from a rewritten seed, an advertisement
 * missing fields) and check the app still moves on, and that back during the countdown stops it.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J1 launch with the advertisement, J2 the first-run welcome. */
public class LaunchTest extends AppTestCase {

    private static SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must both start the next screen and finish itself.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return splash;
    }

    /** Runs the advertisement's countdown to its end; returns the labels it showed. */
    private static List<String> countDown(AdvertisingActivity ad) {
        TextView skip = (TextView) ad.findViewById(R.id.skipTime);
        List<String> labels = new ArrayList<>();
        // The first label is read before the watcher is added, since the countdown sets it during
        // setup.
        labels.add(skip.getText().toString());
        skip.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { labels.add(s.toString()); }
        });
        // Later ticks arrive through afterTextChanged while waitFor runs the looper; the wait ends
        // once the advertisement starts its next screen.
        waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null);
        assertTrue(ad.isFinishing());
        return labels;
    }

    @Test
    public void firstLaunchShowsAdvertisementThenWelcome() {
        AdvertisingActivity ad = next(launch(), AdvertisingActivity.class);
        ImageView image = (ImageView) ad.findViewById(R.id.advertisingImage);
        // One label per second, from 3 down to 1, then the next screen.
        assertEquals(Arrays.asList("3 跳过", "2 跳过", "1 跳过"), countDown(ad));
        // 广告图片已从服务器取到并显示 (加载中是 xUtils 的 AsyncDrawable)
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        next(ad, MainActivity.class);
    }

    @Test
    public void welcomeRecordsFirstRunAndNextLaunchSkipsIt() {
        MainActivity welcome = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView start = (TextView) welcome.findViewById(R.id.btn_start);
        assertEquals("立即体验", start.getText().toString());
        // Pressing start records that the welcome was seen, so the next launch passes user_first
        // as false.
        start.performClick();
        next(welcome, MainTabActivity.class);
        assertTrue(welcome.isFinishing());

        AdvertisingActivity ad = next(launch(), AdvertisingActivity.class);
        // The default is true, so false proves the extra was set to false.
        assertFalse(ad.getIntent().getBooleanExtra("user_first", true));
        countDown(ad);
        next(ad, MainTabActivity.class);
    }

    @Test
    public void noAdvertisementGoesStraightOn() throws Exception {
        // 没有应答: 第一次运行直接进入欢迎页
        try (ServerSocket closed = new ServerSocket(0)) {
            // Port 0 picks a free port and closing it leaves nothing listening there, so requests
            // sent through that proxy port fail to connect.
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        next(launch(), MainActivity.class);

        // 广告列表为空, 已不是第一次运行: 直接进入 MainTabActivity
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
                .edit().putBoolean("user_first", false).commit();
        // Copies the stub server's seed, empties its advertisements, and restarts the backend on
        // the copy.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"));
        seed.put("advertisements", new JSONArray());
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.toString().getBytes("UTF-8"));
        server.stop();
        System.setProperty("backend.seed", file.getPath());
        try {
            startServer();
        } finally {
            // The property and temp file are cleared once the server has started, so only this
            // start reads the copy.
            System.clearProperty("backend.seed");
            file.delete();
        }
        Activity tab = next(launch(), MainTabActivity.class);
        assertEquals("推荐文章", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void backStopsTheCountdownAndAnUnreadableAdvertisementGoesStraightOn() {
        // 倒计时中按返回: 之后不再打开下一屏
        Intent intent = shadowOf(launch()).getNextStartedActivity();
        // Reuses the intent the splash started, so the advertisement gets the extras it would get
        // in a real launch.
        ActivityController<AdvertisingActivity> ad = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup();
        ad.get().onBackPressed();
        // Tearing the activity down and then idling 3.5 s, past the three-second countdown, shows
        // no late tick starts a screen.
        ad.pause().stop().destroy();
        idle(3500);
        assertNull(shadowOf(ad.get()).getNextStartedActivity());

        // 广告缺少字段: 加载框关闭, 直接进入下一屏
        intent.putExtra("advertisingInfo", "{\"advertisementList\":[{\"id\":\"1\"}]}").putExtra("user_first", false);
        AdvertisingActivity broken = Robolectric.buildActivity(AdvertisingActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(broken).peekNextStartedActivity() != null);
        // The loading dialog must be closed even though the advertisement could not be shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        next(broken, MainTabActivity.class);
    }
}
