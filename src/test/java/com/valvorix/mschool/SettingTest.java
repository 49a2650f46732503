/*
 * Checks the settings screen opened from the 我的 tab's gear. Logging out finishes it with result
 * code 6, forgets the saved user and sends the tab activity back to 推荐, after which 我的 asks for a
 * login. Pressing back finishes it with code 0, and 我的 redraws with a changed nickname.
 * openSetting keeps the tab activity and the intent it started in fields, so each test can hand
 * the setting result back to that same activity with receiveResult.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valvorix.mschool.user.SuperBMREditProfileActivity;
import com.valvorix.mschool.user.SuperBMRLoginActivity;
import com.valvorix.mschool.user.SuperBMRSettingActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingTest extends AppTestCase {

    private MainTabActivity tabs;
    private Intent settingIntent;

    /** Logged in as user 1, opens 我的 and its gear. */
    private SuperBMRSettingActivity openSetting() {
        loginAsUser1();
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_wode).performClick();
        // Waiting for 已订阅 in the subscription list means 我的 has finished loading before the gear
        // is tapped.
        waitFor(() -> texts(tabs.findViewById(R.id.lv_listviewsubscribe)).contains("已订阅"));
        tabs.findViewById(R.id.btn_setting).performClick();
        // peek leaves the started intent on the queue, so next() below can still take it; the
        // intent is kept for receiveResult.
        assertEquals(1, shadowOf(tabs).peekNextStartedActivityForResult().requestCode);
        settingIntent = shadowOf(tabs).peekNextStartedActivityForResult().intent;
        return next(tabs, SuperBMRSettingActivity.class);
    }

    @Test
    public void logOutForgetsTheUserAndShowsTheFirstTab() {
        SuperBMRSettingActivity setting = openSetting();
        setting.findViewById(R.id.btn_edit_profile).performClick();
        // Opening the profile editor first shows it can be reached from settings, and it clears
        // that start from the queue.
        next(setting, SuperBMREditProfileActivity.class);

        setting.findViewById(R.id.btn_logout).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(6, shadowOf(setting).getResultCode());
        assertFalse(SuperBMRUser.getOwnUser(setting).isLogin());
        // The saved id under "user" is reset to 0; the -1 default would show up instead if the key
        // had been removed.
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getInt("userId", -1));

        // receiveResult plays back the finish as if settings had returned code 6 to the tab
        // activity.
        shadowOf(tabs).receiveResult(settingIntent, 6, null);
        assertEquals(R.id.rb_tuijian, ((RadioGroup) tabs.findViewById(R.id.rg_group)).getCheckedRadioButtonId());
        assertEquals(0, ((ViewPager) tabs.findViewById(R.id.vp_content)).getCurrentItem());
        assertEquals("推荐文章", ((TextView) tabs.findViewById(R.id.tv_title)).getText().toString());

        tabs.findViewById(R.id.rb_wode).performClick();
        // With no user left, tapping 我的 now opens the login screen.
        next(tabs, SuperBMRLoginActivity.class);
    }

    @Test
    public void backRedrawsWoDe() {
        SuperBMRSettingActivity setting = openSetting();
        SuperBMRUser.getOwnUser(setting).setNickname("小林");
        setting.findViewById(R.id.btn_back).performClick();
        assertTrue(setting.isFinishing());
        // Back finishes with code 0, which is Activity.RESULT_CANCELED.
        assertEquals(0, shadowOf(setting).getResultCode());

        // The nickname was changed on the shared user object before going back, so the redrawn 我的
        // must read it again rather than keep its old text.
        shadowOf(tabs).receiveResult(settingIntent, 0, null);
        assertEquals(R.id.rb_wode, ((RadioGroup) tabs.findViewById(R.id.rg_group)).getCheckedRadioButtonId());
        assertEquals("小林", ((TextView) tabs.findViewById(R.id.tv_nickname)).getText().toString());
    }
}
