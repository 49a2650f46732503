/*
 * Tests the head-change screen from start to finish. The camera path is opened from the main tab
 * screen's head image and goes through a permission request that is first refused and then
 * granted. The gallery path uses a content URI whose PNG stream the test registers. After each
 * upload, the test logs in directly against the backend stub and compares the returned userHead
 * with the head stored for the own user. In the camera case it also passes the screen's result
 * back to the main screen and checks the avatar there.
 */
package com.valvorix.mschool;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.user.SuperBMRChangeHeadActivity;
import com.valvorix.mschool.user.SuperBMRUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ChangeHeadTest extends AppTestCase {

    /** Seed user 1's head, as a login stores it. */
    private static final String SEED_HEAD =
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mNQbtuGFTEMLQkAJQZXwQ3fBLgAAAAASUVORK5CYII=";

    /** The head the server now gives user 1 at login. */
    private String serverHead() throws Exception {
        // Proxy.NO_PROXY skips the http.proxyHost setting that AppTestCase installs, so this
        // request goes straight to the stub's port.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
                + "/busapp-web/app/login").openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        // Posts the login form for the stub's user 1; the JSON answer carries the head the server
        // holds now.
        c.getOutputStream().write("userName=13800000001&passWord=abc123".getBytes(UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8))
                .getJSONObject("userInfo").getString("userHead");
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Answers every requested permission with the same result, as one choice in the system dialog
     * would.
     */
    private static void answer(Activity a, ShadowActivity.PermissionsRequest request, int result) {
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void cameraAfterPermissionRefusedThenGrantedUploadsAndShowsOnMyPage() throws Exception {
        SuperBMRUser me = loginAsUser1();
        me.setUserIconBase64Str(SEED_HEAD);
        me.saveToLocal();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_wode).performClick();
        ImageView myHead = (ImageView) main.findViewById(R.id.iv_iconHead);
        myHead.performClick();
        // Peeked before next() consumes the started intent, so the result can later be delivered
        // to main under this exact request.
        Intent headRequest = shadowOf(main).peekNextStartedActivityForResult().intent;
        SuperBMRChangeHeadActivity head = next(main, SuperBMRChangeHeadActivity.class);
        ImageView current = (ImageView) head.findViewById(R.id.iv_head);
        assertEquals(8, shown(current).getWidth());

        // refused: no camera
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // With the permissions denied in the shadow, the click has to request them instead of
        // opening the camera.
        head.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(head).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.CAMERA));
        // Robolectric records a permission request as a started activity whose action ends in
        // REQUEST_PERMISSIONS, and reading it removes it from the queue.
        assertTrue(shadowOf(head).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
        answer(head, request, PackageManager.PERMISSION_DENIED);
        // After a refusal, nothing else is started.
        assertNull(shadowOf(head).getNextStartedActivity());

        // granted: the camera opens; a cancelled shot uploads nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // The shadow grants the permissions first, so later checks pass; the callback alone then
        // starts the camera.
        answer(head, request, PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must leave the screen open.
        shadowOf(head).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertFalse(head.isFinishing());

        // now granted, the button opens the camera straight away
        head.findViewById(R.id.btn_camera).performClick();
        camera = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture comes back as a 400×300 bitmap in the data extra.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // The screen finishes only after the upload's answer, which arrives over real HTTP, so the
        // test waits.
        waitFor(head::isFinishing);
        assertEquals(BasePager.PagerResultCode_OK, shadowOf(head).getResultCode());
        // The 400×300 shot is shown at 200 px wide, and on the main screen at 200×150.
        assertEquals(200, shown(current).getWidth());
        // The stored Base64 head equals what the server now returns at login, which proves the
        // upload reached the server.
        assertEquals(me.getUserIconBase64Str(), serverHead());

        // Delivers the head screen's result code to main under the request peeked above, with no
        // data.
        shadowOf(main).receiveResult(headRequest, shadowOf(head).getResultCode(), null);
        assertEquals(200, shown(myHead).getWidth());
        assertEquals(150, shown(myHead).getHeight());
    }

    @Test
    public void galleryPictureIsUploadedAndBackCancels() throws Exception {
        loginAsUser1();
        SuperBMRChangeHeadActivity head = Robolectric.buildActivity(SuperBMRChangeHeadActivity.class).setup().get();
        ImageView current = (ImageView) head.findViewById(R.id.iv_head);
        // A login with no stored head shows the default drawable.
        assertEquals(R.drawable.touxiang12x, shadowOf(current.getDrawable()).getCreatedFromResId());

        head.findViewById(R.id.btn_album).performClick();
        Intent pick = shadowOf(head).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves these PNG bytes when the screen opens the picked URI.
        shadowOf(head.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(head::isFinishing);
        // The 60×40 picture is shown at its own width of 60.
        assertEquals(60, shown(current).getWidth());
        assertEquals(SuperBMRUser.getOwnUser(head).getUserIconBase64Str(), serverHead());

        SuperBMRChangeHeadActivity again = Robolectric.buildActivity(SuperBMRChangeHeadActivity.class).setup().get();
        // Back without a choice finishes the screen with the cancel code.
        again.findViewById(R.id.btn_back).performClick();
        assertTrue(again.isFinishing());
        assertEquals(BasePager.PagerResultCode_Cancel, shadowOf(again).getResultCode());
    }
}
