/*
 * Base screen that reports push start on creation, pairs analytics resume and pause with the
 * screen lifecycle, and turns runtime-permission results into either a subclass callback or a
 * settings prompt. A subclass requests permissions and overrides onPermissionsGranted, which runs
 * only when no returned result is a denial. Otherwise a confirm dialog names any denied storage or
 * camera permission and can open this app's system settings page.
 */
package com.torrazo.emojikingdom.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torrazo.emojikingdom.dialog.ConfirmDialog;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Push start is reported from every screen's onCreate.
        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Hook for subclasses; the base class does nothing. It receives the same requestCode and
     * permissions the system passed back.
     */
    protected void onPermissionsGranted(int requestCode, String[] permissions) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent can time each visible
        // period of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Collects a quoted label plus the 、 separator for each denied permission that has one.
        // Denials other than storage and camera add no label but still clear result.
        String permissionsGroup = "";
        boolean result = true;

        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsGroup += "“存储”、";
                    result = false;
                } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    permissionsGroup += "“相机”、";
                    result = false;
                } else {
                    result = false;
                }
            }
        }

        if (result) {

            onPermissionsGranted(requestCode, permissions);

        } else {

            if (!TextUtils.isEmpty(permissionsGroup)) {
                // Drops the trailing separator, so storage and camera both denied turns “存储”、“相机”、
                // into “存储”、“相机”.
                permissionsGroup = permissionsGroup.substring(0, permissionsGroup.length() - 1);
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(this, new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    // Opens the system details page for this package, where the user can switch
                    // the permissions on.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });
            confirmDialog.setOkText("去打开");
            confirmDialog.setCancelText("算了");
            confirmDialog.setContent("要使用该功能需要打开" + permissionsGroup + "权限，请到设置里打开！");
            confirmDialog.show();
        }
    }
}
