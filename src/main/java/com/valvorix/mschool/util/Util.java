/*
 * Encodes a Bitmap as PNG bytes. With needRecycle the bitmap is recycled after encoding, so the
 * caller must not use it afterwards.
 */
package com.valvorix.mschool.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

    /**
     * 图片转 PNG 字节 (分享缩略图用); needRecycle 时随后回收图片.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
