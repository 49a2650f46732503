/*
 * Drives the three-screen password reset under Robolectric against the test backend: phone entry,
 * SMS code, new password, then a fresh login that uses the new password. Helpers fill EditTexts,
 * open a screen directly with a phoneNumber extra, and read the code the second screen received
 * from its serverCheckCode field once the send-success toast shows. Other tests check the
 * validation toasts on each screen, the sixty-second resend countdown, and that the new password
 * travels in the request body rather than the query string, using a fake backend that records each
 * query.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valvorix.mschool.user.SuperBMRForgotPassword1Activity;
import com.valvorix.mschool.user.SuperBMRForgotPassword2Activity;
import com.valvorix.mschool.user.SuperBMRForgotPassword3Activity;
import com.valvorix.mschool.user.SuperBMRLoginActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ForgotPasswordTest extends AppTestCase {

    /**
     * Casts to EditText, so the id must name an EditText or the test ends in a ClassCastException;
     * setText fires any TextWatcher on the field.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> type, String phone) {
        // Passes the number the previous step would hand on as the phoneNumber extra; setup() runs
        // create, start and resume so views are ready to click. A null phone puts a null extra,
        // which the phone-entry test relies on.
        return Robolectric.buildActivity(type, new Intent().putExtra("phoneNumber", phone)).setup().get();
    }

    /** Asks for the code and waits for it, as the SMS would bring it. */
    private static String requestCode(SuperBMRForgotPassword2Activity screen) {
        // The request is asynchronous, so the wait ends only when the send-success toast is the
        // latest one; reading the field earlier could return a value set before the reply.
        screen.findViewById(R.id.btn_getVerifyCode).performClick();
        waitFor(() -> "验证码发送成功，请稍后查看短信".equals(ShadowToast.getTextOfLatestToast()));
        // The private field holds the code the screen compares the typed one with, so typing it
        // back should pass the check on the next click.
        return ReflectionHelpers.getField(screen, "serverCheckCode");
    }

    @Test
    public void resetPasswordThenLogIn() {
        SuperBMRLoginActivity login = Robolectric.buildActivity(SuperBMRLoginActivity.class).setup().get();
        // The login screen's forgot-password button is the way into step one.
        login.findViewById(R.id.btn_forgot_password).performClick();
        SuperBMRForgotPassword1Activity phone = next(login, SuperBMRForgotPassword1Activity.class);
        type(phone, R.id.et_username, "13800000002");
        phone.findViewById(R.id.btn_next).performClick();
        SuperBMRForgotPassword2Activity code = next(phone, SuperBMRForgotPassword2Activity.class);
        // Step two must show the number typed on step one, carried over in the intent.
        assertEquals("13800000002", ((TextView) code.findViewById(R.id.tv_phoneNumber)).getText().toString());
        // requestCode runs before type, so the code is fetched and then typed into et_verify.
        type(code, R.id.et_verify, requestCode(code));
        code.findViewById(R.id.btn_next).performClick();
        SuperBMRForgotPassword3Activity password = next(code, SuperBMRForgotPassword3Activity.class);
        type(password, R.id.et_password, "newpass1");
        type(password, R.id.et_repassword, "newpass1");
        password.findViewById(R.id.btn_ok).performClick();
        // The success dialog appears only after the server answers, hence the wait before reading
        // it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码修改成功，请重新登录", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog goes back to login; idle(10) lets the click's work run before the
        // started intent is peeked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        // FLAG_ACTIVITY_CLEAR_TOP drops the reset screens from the back stack on the way back to
        // login.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(password).peekNextStartedActivity().getFlags());

        // A login with the new password proves the server stored it; user 2 is the account this
        // number maps to in the test data.
        SuperBMRLoginActivity again = next(password, SuperBMRLoginActivity.class);
        type(again, R.id.et_username, "13800000002");
        type(again, R.id.et_password, "newpass1");
        again.findViewById(R.id.btn_login).performClick();
        waitFor(again::isFinishing);
        assertEquals(2, SuperBMRUser.getOwnUser(again).getUserId());
    }

    @Test
    public void phoneAndCodeAreChecked() {
        // Opened with no phone, so the empty field gives the empty-phone toast.
        SuperBMRForgotPassword1Activity phone = open(SuperBMRForgotPassword1Activity.class, null);
        phone.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // Each value fails the format check in its own way: ten digits, a second digit of 2, and a
        // letter in eleventh place; the value is the assertion message so a failure names it.
        for (String wrong : new String[] {"1380000000", "12800000002", "1380000000a"}) {
            // Clearing toasts makes each assertion see only the toast from its own click.
            ShadowToast.reset();
            type(phone, R.id.et_username, wrong);
            phone.findViewById(R.id.btn_next).performClick();
            assertEquals(wrong, "手机号格式不正确", ShadowToast.getTextOfLatestToast());
        }
        // No refusal above may start step two.
        assertNull(shadowOf(phone).getNextStartedActivity());

        SuperBMRForgotPassword2Activity code = open(SuperBMRForgotPassword2Activity.class, "13800000002");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        String sent = requestCode(code);
        // Picks a code sure to differ from the one sent: 111111 when the sent code is 000000,
        // otherwise 000000.
        type(code, R.id.et_verify, sent.equals("000000") ? "111111" : "000000");
        code.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void newPasswordFollowsTheRule() {
        // Opened directly with 13900000009, a number with no account, which matters only once
        // validation passes at the end.
        SuperBMRForgotPassword3Activity password = open(SuperBMRForgotPassword3Activity.class, "13900000009");
        // Each case is password, repeat (null means the same as the password) and expected toast
        // (null means the length-and-mix rule). Beyond the mismatch: letters only, digits only,
        // five characters, twenty-one characters, and one containing a space.
        String[][] cases = {{"abc123", "abc124", "密码不一致"}, {"abcdef", null, null}, {"123456", null, null},
            {"abc12", null, null}, {"abc123456789012345678", null, null}, {"abc 123", null, null}};
        for (String[] c : cases) {
            type(password, R.id.et_password, c[0]);
            type(password, R.id.et_repassword, c[1] == null ? c[0] : c[1]);
            password.findViewById(R.id.btn_ok).performClick();
            // The password is the assertion message so a failing case names itself.
            assertEquals(c[0], c[2] == null ? "密码长度为6-20位，且包含字母与数字" : c[2], ShadowToast.getTextOfLatestToast());
        }
        // six letters and digits pass; the server then refuses a phone with no account
        type(password, R.id.et_password, "abcde1");
        type(password, R.id.et_repassword, "abcde1");
        password.findViewById(R.id.btn_ok).performClick();
        // The server's refusal arrives asynchronously, so this waits for its toast.
        waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void codeCountdownRunsSixtySeconds() {
        SuperBMRForgotPassword2Activity first = open(SuperBMRForgotPassword2Activity.class, "13800000002");
        Button button = (Button) first.findViewById(R.id.btn_getVerifyCode);
        button.performClick();
        // The button disables and shows 60 seconds immediately on click, before any tick.
        assertFalse(button.isEnabled());
        assertEquals("60秒", button.getText().toString());
        idle(2500);
        // After 2.5 s of idling the label should read 55 to 58, a range that leaves room for the
        // ticks not lining up with the idle.
        assertTrue(button.getText().toString(), button.getText().toString().matches("5[5-8]秒"));
        // a wrong phone: back, and the code asked again on a new screen
        first.findViewById(R.id.btn_back).performClick();
        SuperBMRForgotPassword2Activity second = open(SuperBMRForgotPassword2Activity.class, "13800000003");
        Button again = (Button) second.findViewById(R.id.btn_getVerifyCode);
        again.performClick();
        // The countdown is timed in wall-clock milliseconds, so idle(100) must let the timer run
        // in real time; the 70 s cap ends the loop if the button never re-enables.
        long start = System.currentTimeMillis();
        while (!again.isEnabled() && System.currentTimeMillis() - start < 70000) {
            idle(100);
        }
        long took = System.currentTimeMillis() - start;
        // 55 to 65 seconds brackets the sixty-second countdown with room for the 100 ms polling
        // step and late ticks.
        assertTrue("took " + took, took > 55000 && took < 65000);
        // When the countdown ends the label returns to its idle text.
        assertEquals("获取验证码", again.getText().toString());
    }

    @Test
    public void newPasswordIsSentInTheBodyNotTheUrl() throws Exception {
        // A one-element array lets the lambda store the query; String.valueOf turns a request with
        // no query into the text "null", so the contains check below still runs.
        String[] query = new String[1];
        HttpServer fake = fakeBackend(ex -> {
            query[0] = String.valueOf(ex.getRequestURI().getRawQuery());
            // A fail reply with info "seen" gives the test a toast to wait for, which proves the
            // request reached this server.
            return "{\"result\":\"fail\",\"info\":\"seen\"}";
        });
        try {
            SuperBMRForgotPassword3Activity password = open(SuperBMRForgotPassword3Activity.class, "13800000002");
            type(password, R.id.et_password, "newpass1");
            type(password, R.id.et_repassword, "newpass1");
            password.findViewById(R.id.btn_ok).performClick();
            waitFor(() -> "seen".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(query[0], query[0].contains("newpass1"));
        } finally {
            // Stopping in finally releases the server even when an assertion above fails.
            fake.stop(0);
        }
    }
}
