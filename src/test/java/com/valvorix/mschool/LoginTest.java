/*
 * Checks logging in from the 我的 tab of MainTabActivity, which starts SuperBMRLoginActivity for
 * result with request code 2 while no user is logged in. The test hands the login result back to
 * the tab host with receiveResult, then checks the stored user id, the filled profile page, the
 * field validation toasts, and that leaving the login screen does not reopen it.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.valvorix.mschool.user.SuperBMRLoginActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    private MainTabActivity tabs;
    /**
     * Kept so the result can be matched to the request the tab host made.
     */
    private Intent loginIntent;

    /** Opens 我的 logged out: it starts the login screen for request 2. */
    private SuperBMRLoginActivity openLoginFromWoDe() {
        tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        tabs.findViewById(R.id.rb_wode).performClick();
        loginIntent = shadowOf(tabs).peekNextStartedActivityForResult().intent;
        // Request code 2 is the one the tab host checks when the result comes back.
        assertEquals(2, shadowOf(tabs).peekNextStartedActivityForResult().requestCode);
        return next(tabs, SuperBMRLoginActivity.class);
    }

    private static void login(SuperBMRLoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginFromWoDeShowsTheUser() {
        SuperBMRLoginActivity login = openLoginFromWoDe();
        login(login, "13800000001", "abc123");
        waitFor(login::isFinishing);
        // The screen finishes with result code 0, the value of Activity.RESULT_CANCELED; the steps
        // below show the tab host still shows the user after receiving it.
        assertEquals(0, shadowOf(login).getResultCode());
        assertEquals(1, SuperBMRUser.getOwnUser(tabs).getUserId());
        // The logged-in id is also stored in the user preferences under userId.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).getInt("userId", 0));

        shadowOf(tabs).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        // After a successful login the tab host must not start login again.
        assertNull(shadowOf(tabs).getNextStartedActivity());
        waitFor(() -> texts(tabs.findViewById(R.id.lv_listviewsubscribe)).contains("已订阅"));
        String shown = texts(tabs.findViewById(R.id.vp_content));
        // The profile page shows the user's name with a follow count of 2 and a fans count of 3.
        assertTrue(shown, shown.contains("[林晓][关注 ][2][粉丝 ][3]"));
        ImageView head = (ImageView) tabs.findViewById(R.id.iv_iconHead);
        // The head image must be replaced by the user's picture rather than the default drawable.
        assertNotEquals(R.drawable.touxiang12x, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyOrWrongFieldsAreRefused() {
        SuperBMRLoginActivity login = openLoginFromWoDe();
        // Empty fields are refused on the client with a toast; only the wrong password reaches the
        // server, so its toast is waited for.
        login(login, "", "abc123");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "13800000001", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login(login, "13800000001", "abc124");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves the screen open and no user logged in.
        assertFalse(SuperBMRUser.getOwnUser(login).isLogin());
    }

    @Test
    public void leavingWithoutLoginDoesNotReopenIt() {
        SuperBMRLoginActivity login = openLoginFromWoDe();
        // Back finishes the screen without login; feeding that result to the tab host must not
        // start login again.
        login.findViewById(R.id.btn_back).performClick();
        assertTrue(login.isFinishing());
        shadowOf(tabs).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
