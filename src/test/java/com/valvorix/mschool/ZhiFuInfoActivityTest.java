/*
 * Tests the purchase screen, which is opened with buyInDate 0 and a pressTime and lists three
 * products. Tapping a product shows one of three results: an order dialog, the server's message
 * when the issue is already held, or, when logged out, the login screen. open sets the two extras,
 * tapOneIssue waits for the products and taps the first, and text reads a TextView. PayTask.payV2
 * always answers resultStatus 6001, so confirming an order ends in 支付失败.
 */
package com.valvorix.mschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvorix.mschool.user.SuperBMRLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ZhiFuInfoActivityTest extends AppTestCase {

    /** Opened as a past issue's 订阅 opens it, for the issue of that press time. */
    private static ZhiFuInfoActivity open(String pressTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhiFuInfoActivity.class);
        intent.putExtra("buyInDate", "0");
        intent.putExtra("pressTime", pressTime);
        return Robolectric.buildActivity(ZhiFuInfoActivity.class, intent).setup().get();
    }

    /** Waits for the products, then taps the first (12元/1期). */
    private static ListView tapOneIssue(ZhiFuInfoActivity activity) {
        ListView products = (ListView) activity.findViewById(R.id.productListView);
        waitFor(() -> products.getChildCount() == 3);
        assertEquals("[12元/1期][68元/6期][128元/12期]", texts(products));
        // performItemClick calls the item click listener with position 0, the 12元/1期 product.
        products.performItemClick(products.getChildAt(0), 0, 0);
        return products;
    }

    private static String text(ZhiFuInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void unheldIssueShowsTheOrderAndTheUnpaidAnswerFails() {
        loginAsUser1();
        ZhiFuInfoActivity activity = open("2025-01-01");
        ListView products = tapOneIssue(activity);
        View dialog = activity.findViewById(R.id.showzhifu);
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        // The dialog names the issue by its press time and shows the price of the tapped product.
        assertEquals("您购买的是\n2025-01-01刊", text(activity, R.id.zhifujine));
        assertEquals("支付￥12元", text(activity, R.id.zhifuexpries));
        assertTrue(activity.findViewById(R.id.zhifuqueding).isShown());
        // The product list stays disabled while the dialog shows, and the failed payment enables
        // it again.
        assertFalse(products.isEnabled());

        activity.findViewById(R.id.zhifuqueding).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, dialog.getVisibility());
        assertTrue(products.isEnabled());
    }

    @Test
    public void heldIssueShowsTheServersMessage() {
        loginAsUser1();
        ZhiFuInfoActivity activity = open("2024-03-01");
        tapOneIssue(activity);
        View dialog = activity.findViewById(R.id.showzhifu);
        waitFor(() -> dialog.getVisibility() == View.VISIBLE);
        // For 2024-03-01 the server answers that the issue is held, so only its message shows; the
        // confirm button and the price are hidden.
        assertEquals("您已订阅2024年第3期，无需重复订阅", text(activity, R.id.zhifujine));
        assertEquals(View.GONE, activity.findViewById(R.id.zhifuqueding).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.zhifuexpries).getVisibility());

        activity.findViewById(R.id.zhifuquxiao).performClick();
        // Cancel closes the dialog at once, without a server round trip.
        assertEquals(View.GONE, dialog.getVisibility());
    }

    @Test
    public void loggedOutProductTapOpensLogin() {
        ZhiFuInfoActivity activity = open("2025-01-01");
        tapOneIssue(activity);
        // Logged out, the tap shows a toast, finishes this screen and starts login.
        assertEquals("快来注册吧，体验全新的阅读体验！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        next(activity, SuperBMRLoginActivity.class);
    }
}
