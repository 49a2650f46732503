/*
 * Tests the edit-profile screen opened from settings. The first test saves nickname, sex and city
 * and checks that the next profile request returns them. The second checks that cancelled choices
 * and an empty nickname keep the old profile. The third checks that a save against a stopped
 * server shows a failure toast and leaves the screen open. chooseCity acts out the city screen and
 * passes its result back to the edit screen under the request that screen started.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvorix.mschool.user.SuperBMREditProfileActivity;
import com.valvorix.mschool.user.SuperBMRSelectCityActivity;
import com.valvorix.mschool.user.SuperBMRSettingActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EditProfileTest extends AppTestCase {

    private static String text(SuperBMREditProfileActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens 编辑资料 from the settings and waits for the server's profile. */
    private SuperBMREditProfileActivity openEditProfile() {
        SuperBMRSettingActivity setting = Robolectric.buildActivity(SuperBMRSettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_edit_profile).performClick();
        SuperBMREditProfileActivity edit = next(setting, SuperBMREditProfileActivity.class);
        // Waits until the profile answer has filled the login name; the other fields are read
        // right after.
        waitFor(() -> text(edit, R.id.tv_login_name).length() > 0);
        return edit;
    }

    /** Chooses a city on the city screen (or leaves it with back) and hands its answer back. */
    private static void chooseCity(SuperBMREditProfileActivity edit, int position) {
        edit.findViewById(R.id.ll_location).performClick();
        // Peeked so that receiveResult can match the request code before next() consumes the
        // started intent.
        Intent request = shadowOf(edit).peekNextStartedActivityForResult().intent;
        SuperBMRSelectCityActivity city = next(edit, SuperBMRSelectCityActivity.class);
        // A negative position means leaving with back, which must set no result intent.
        if (position < 0) {
            city.findViewById(R.id.btn_back).performClick();
            assertNull(shadowOf(city).getResultIntent());
        } else {
            ListView list = (ListView) city.findViewById(R.id.lv_city);
            assertTrue(list.getCount() > position);
            // The item in the clicked row must come back as the location extra.
            list.performItemClick(list.getChildAt(position), position, position);
            assertEquals(list.getItemAtPosition(position), shadowOf(city).getResultIntent().getStringExtra("location"));
        }
        assertTrue(city.isFinishing());
        // Passes back whatever code and intent the city screen set, including the empty result
        // after back.
        shadowOf(edit).receiveResult(request, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
    }

    @Test
    public void savesNicknameSexAndCityAndNextRequestReturnsThem() {
        loginAsUser1();
        SuperBMREditProfileActivity edit = openEditProfile();
        // These starting values come from the backend stub's user 1.
        assertEquals("13800000001", text(edit, R.id.tv_login_name));
        assertEquals("林晓", text(edit, R.id.et_nick_name));
        assertEquals("男", text(edit, R.id.tv_sex));
        assertEquals("北京", text(edit, R.id.tv_location));
        assertEquals("2023-03-15", text(edit, R.id.tv_register_time));

        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("小林");
        View panel = edit.findViewById(R.id.ll_change_sex);
        // Tapping the sex row opens the panel, and a choice closes it; choosing 女 here later shows
        // up as stored sex 0.
        edit.findViewById(R.id.ll_sex).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        edit.findViewById(R.id.btn_choose_woman).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("女", text(edit, R.id.tv_sex));
        // Position 4 of the city list is 广州.
        chooseCity(edit, 4);
        assertEquals("广州", text(edit, R.id.tv_location));

        edit.findViewById(R.id.btn_save).performClick();
        // The result dialog appears only after the save request has been answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("保存成功", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the dialog button's handler time to finish the screen.
        idle(10);
        assertTrue(edit.isFinishing());

        SuperBMRUser me = SuperBMRUser.getOwnUser(edit);
        assertEquals("小林", me.getNickname());
        assertEquals(0, me.getSex());
        assertEquals("广州", me.getCity());

        // the next app/getUserInfo answers what was saved
        SuperBMREditProfileActivity again = openEditProfile();
        // A second open reads the profile back from the server, so these values show that the save
        // reached it.
        assertEquals("小林", text(again, R.id.et_nick_name));
        assertEquals("女", text(again, R.id.tv_sex));
        assertEquals("广州", text(again, R.id.tv_location));
    }

    @Test
    public void cancelledChoicesAndEmptyNicknameKeepTheProfile() {
        loginAsUser1();
        SuperBMREditProfileActivity edit = openEditProfile();
        edit.findViewById(R.id.ll_sex).performClick();
        // Cancel hides the panel and leaves the sex unchanged.
        edit.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.ll_change_sex).getVisibility());
        assertEquals("男", text(edit, R.id.tv_sex));
        chooseCity(edit, -1);
        assertEquals("北京", text(edit, R.id.tv_location));

        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("");
        // An empty nickname still ends in a dialog, while both the stored and the server-side
        // nickname stay as they were.
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("林晓", SuperBMRUser.getOwnUser(edit).getNickname());
        SuperBMREditProfileActivity again = openEditProfile();
        assertEquals("林晓", text(again, R.id.et_nick_name));
        assertEquals("北京", text(again, R.id.tv_location));
    }

    @Test
    public void aFailedSaveIsToldAndKeepsTheScreen() {
        loginAsUser1();
        SuperBMREditProfileActivity edit = openEditProfile();
        ((EditText) edit.findViewById(R.id.et_nick_name)).setText("小林");
        // With the stub stopped, the save request cannot connect.
        server.stop();
        edit.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        // A failed save leaves the locally stored user unchanged.
        assertEquals("林晓", SuperBMRUser.getOwnUser(edit).getNickname());
    }
}
