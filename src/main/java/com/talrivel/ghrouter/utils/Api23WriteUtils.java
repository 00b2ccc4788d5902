/*
 * Opens a photo picker from an activity, first making sure that the permission in permissions[0]
 * is granted on Android 6.0 (API 23) and later. Write either starts the picker for a result under
 * REQUEST_CODE or shows a custom AlertDialog asking the user. A positive answer calls
 * ActivityCompat.requestPermissions with request code 321, whose outcome goes to the activity;
 * nothing in this class reopens the picker after a grant.
 */
package com.talrivel.ghrouter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class Api23WriteUtils {
    private String[] permissions;
    private int REQUEST_CODE;
    private Activity activity;
    private Context context;
    private int photoCount;

    public Api23WriteUtils(Context context, String[] permissions, Activity activity,int REQUEST_CODE,int photoCount) {
        this.context = context;
        this.permissions = permissions;
        this.activity = activity;
        this.REQUEST_CODE = REQUEST_CODE;
        this.photoCount = photoCount;
    }

    /**
     * 有权限时打开图片选择，否则询问用户
     */
    public void Write() {
        // Before API 23, permissions are granted at install time, so the else branch opens the
        // picker without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the first permission in the array is checked, while the request below asks for
            // the whole array.
            int permissionState = ContextCompat.checkSelfPermission(context, permissions[0]);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                showDialogTipUserRequestPermission();
            } else {
                PhotoPickerIntent intent = new PhotoPickerIntent(context);
                intent.setPhotoCount(photoCount);
                intent.setShowCamera(true);
                activity.startActivityForResult(intent, REQUEST_CODE);
            }
        } else {
            PhotoPickerIntent intent = new PhotoPickerIntent(context);
            intent.setPhotoCount(photoCount);
            intent.setShowCamera(true);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }

    }

    /**
     * 弹出用户询问Dialog
     */
    private void showDialogTipUserRequestPermission() {

        new AlertDialog(context, "提示",
                "是否允许应用读取手机中的图片？",
                new AlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isPositive) {
                        // A negative answer just closes the dialog without requesting anything.
                        if (isPositive) {
                            startRequestPermission();
                        }
                    }
                }).show();
    }

    /**
     * 开始提交请求权限
     */
    private void startRequestPermission() {
        ActivityCompat.requestPermissions(activity, permissions, 321);
    }
}
