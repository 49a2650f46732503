/*
 * Lets the signed-in user replace their avatar with a photo from the camera or the album. The
 * caller may pass the current avatar as Base64 in the "base64Str" extra for display. Both sources
 * return through onActivityResult, which decodes a bitmap, shrinks it with scaleBitmap and hands
 * it to uploadHead. On a "success" reply, uploadHead stores the new Base64 text in the shared
 * own-user object and finishes with PagerResultCode_OK. Leaving without a finished upload returns
 * PagerResultCode_Cancel.
 */
package com.valvorix.mschool.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvorix.mschool.R;
import com.valvorix.mschool.base.BasePager;
import com.valvorix.mschool.global.GlobalContants;
import com.valvorix.mschool.util.ImageUtil;
import com.valvorix.mschool.util.LoadDialog;
import com.valvorix.mschool.util.PermissionUtils;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 更换头像：拍照或从相册选取，缩小后以 Base64 上传。
 */
public class SuperBMRChangeHeadActivity extends Activity {

    /**
     * The request codes only need to differ from one another; they tell the camera, album and
     * permission replies apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_PERMISSION_CAMERA = 3;
    private static final int HEAD_MAX_SIZE = 200;// 上传头像的最大边长(px)

    private Button backButton;
    private ImageView headImageView;
    private Button cameraButton;
    private Button albumButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_head);

        backButton = (Button) findViewById(R.id.btn_back);
        headImageView = (ImageView) findViewById(R.id.iv_head);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        albumButton = (Button) findViewById(R.id.btn_album);

        // 当前头像
        String base64Str = getIntent().getStringExtra("base64Str");
        // A missing or undecodable extra leaves the layout's default image in place.
        if (base64Str != null && base64Str.length() > 0) {
            Bitmap bitmap = ImageUtil.getBitmapByBase64Str(base64Str);
            if (bitmap != null) {
                headImageView.setImageBitmap(bitmap);
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageUtil.resizeBackButton(backButton);

        // 拍照
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the helper returns false, the camera is opened only later, from
                // onRequestPermissionsResult, if a reply with REQUEST_PERMISSION_CAMERA grants
                // CAMERA.
                if (PermissionUtils.isCameraPermission(SuperBMRChangeHeadActivity.this, REQUEST_PERMISSION_CAMERA)) {
                    openCamera();
                }
            }
        });

        // 相册
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overrides the system back key and serves the back button too, so leaving by either route
        // returns a cancel code.
        setResult(BasePager.PagerResultCode_Cancel);
        finish();
    }

    private void openCamera() {
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the "data" extra,
        // which is what onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    // 取得相机权限后再打开相机
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            // Walks the parallel permissions and grantResults arrays and opens the camera for a
            // granted CAMERA entry; an empty array, as after an interrupted request, opens
            // nothing.
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and empty results stop here, so nothing is uploaded and the screen stays
        // open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            bitmap = (Bitmap) data.getExtras().get("data");
        } else if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // A URI that cannot be opened is logged and leaves bitmap null; a stream that does
                // not decode also gives null, and both cases end without an upload.
                bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            uploadHead(scaleBitmap(bitmap));
        }
    }

    // 缩小到最大边长不超过 HEAD_MAX_SIZE
    private Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int maxSide = Math.max(width, height);
        if (maxSide <= HEAD_MAX_SIZE) {
            return bitmap;
        }
        // Example: a 400 x 300 photo has maxSide 400 and scale 0.5, and becomes 200 x 150. For a
        // 2000 x 4 strip, scale is 0.1 and the height rounds to 0, so Math.max lifts it to 1,
        // since createScaledBitmap rejects a zero size.
        float scale = (float) HEAD_MAX_SIZE / maxSide;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    // 上传头像
    private void uploadHead(final Bitmap bitmap) {
        // The image is encoded once and reused both as the request value and as the value saved
        // locally, so the stored avatar matches what the server received.
        final String base64Str = ImageUtil.getBase64StrByBitmap(bitmap);
        final SuperBMRUser myUser = SuperBMRUser.getOwnUser(this);

        RequestParams params = new RequestParams(GlobalContants.SERVER_URL + "app/updateUserHead");
        params.addParameter("userId", String.valueOf(myUser.getUserId()));
        params.addParameter("userHead", base64Str);
        LoadDialog.show(this);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if ("success".equals(jsonObject.getString("result"))) {
                        // Updating the shared in-memory user before saveToLocal keeps other
                        // screens holding the same object in step with the stored copy.
                        myUser.setUserIconBase64Str(base64Str);
                        myUser.saveToLocal();
                        headImageView.setImageBitmap(bitmap);
                        setResult(BasePager.PagerResultCode_OK);
                        finish();
                    } else {
                        Toast.makeText(SuperBMRChangeHeadActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LoadDialog.dismiss(SuperBMRChangeHeadActivity.this);
            }
        });
    }
}
