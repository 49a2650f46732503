/*
 * Converts avatars between Base64 text and Bitmap, and sizes the icon on back buttons. Decoding
 * returns null for empty text, for invalid Base64 (decode throws IllegalArgumentException) and for
 * bytes BitmapFactory cannot read.
 */
package com.valvorix.mschool.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;

public class ImageUtil {

    /**
     * Base64 文本转图片; 为空或不是图片时返回 null.
     */
    public static Bitmap getBitmapByBase64Str(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 图片转 Base64 文本 (PNG, 不换行), 上传头像用.
     */
    public static String getBase64StrByBitmap(Bitmap bitmap) {
        return Base64.encodeToString(Util.bmpToByteArray(bitmap, false), Base64.NO_WRAP);
    }

    // 调整返回按钮左边图片
    public static void resizeBackButton(Button button) {
        Drawable drawableLeft = button.getCompoundDrawables()[0];
        if (drawableLeft != null) {
            // The bounds are fixed pixels, not scaled by density; setCompoundDrawables uses them
            // as given and also drops any top, right or bottom drawable.
            drawableLeft.setBounds(0, 0, 17, 30);
            button.setCompoundDrawables(drawableLeft, null, null, null);
        }
    }
}
