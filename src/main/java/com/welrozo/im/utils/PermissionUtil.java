/*
 * Every refusal dialog is built by one private method, which puts a display name into a fixed
 * Chinese title and message. The gray button only closes the dialog, while the blue one closes it
 * and opens the app's permission page through PermissionPageUtils. Permission checks go straight
 * to ContextCompat and are not tied to the dialogs.
 */
package com.welrozo.im.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.simba.base.utils.PermissionPageUtils;
import com.welrozo.im.dialog.PermissionTipDialog;

/**
 * Checks permissions and tells the user when one was refused, with a button to the app's page in
 * the system settings. The dialogs need an Activity context.
 */
public class PermissionUtil {

    public boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public void showCommonPermissionDialog(Context context, String permission) {
        showRefusedDialog((Activity) context, permissionName(permission));
    }

    public void showCameraPermissionDialog(Activity activity) {
        showRefusedDialog(activity, "相机");
    }

    public void showAudioPermissionDialog(Context context) {
        showRefusedDialog((Activity) context, "麦克风");
    }

    /**
     * Both storage permissions map to one name. Any permission not listed falls through to
     * default, and its raw constant string, e.g. android.permission.CAMERA, appears in the dialog
     * text.
     */
    private static String permissionName(String permission) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return "存储";
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return "定位";
            case Manifest.permission.READ_CONTACTS:
                return "通讯录";
            default:
                return permission;
        }
    }

    private void showRefusedDialog(Activity activity, String name) {
        PermissionTipDialog dialog = new PermissionTipDialog(activity);
        dialog.show();
        dialog.setTitle("需要" + name + "权限");
        dialog.setContent("您拒绝了" + name + "权限，此功能暂时无法使用。请在设置中开启后再试。");
        dialog.setGrayBtnText("取消");
        dialog.setBlueBtnText("去设置");
        dialog.setGrayBtnClickListener(v -> dialog.dismiss());
        // The dialog is closed before the settings page opens, so it is not left over the activity
        // when the user returns.
        dialog.setBlueBtnClickListener(v -> {
            dialog.dismiss();
            new PermissionPageUtils(activity).jumpPermissionPage();
        });
    }
}
