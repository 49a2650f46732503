/*
 * Checks for camera and storage-write permissions and, if either is missing, asks the system for
 * them, so the caller continues from its permission result callback.
 */
package com.valvorix.mschool.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    private static String[] PERMISSIONS_CAMERA_AND_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    public static boolean isCameraPermission(Activity context, int requestCode) {
            // Before API 23, permissions are granted at install, so true is returned without
            // checking.
            if (Build.VERSION.SDK_INT >= 23) {
                int permissionWriteStorage = ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
                if (permissionWriteStorage != PackageManager.PERMISSION_GRANTED || permissionCamera != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(context, PERMISSIONS_CAMERA_AND_STORAGE, requestCode);
                    // False means a request is pending and the answer arrives later, not that
                    // access was denied.
                    return false;
                }
            }



        return true;
    }

}
