/*
 * Fragment counterpart of the activity base: it provides an empty action hook and turns permission
 * results into either onPermissionsGranted or a dialog that leads to app settings. Only a denied
 * storage permission gets a named label in the dialog text, and any other denial still blocks the
 * callback.
 */
package com.torrazo.emojikingdom.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.torrazo.emojikingdom.dialog.ConfirmDialog;

public class BaseFragment extends Fragment {

    /**
     * Empty hook for subclasses; the base class takes no action.
     */
    public void onActionDone() {
    }

    protected void onPermissionsGranted(int requestCode, String[] permissions) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String permissionsGroup = "";
        boolean result = true;

        for (int i = 0; i < grantResults.length; i++) {

            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {

                // Unlike the activity version, camera has no label here, so a camera-only denial
                // shows the message with no permission name between the fixed texts.
                if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionsGroup += "“存储”、";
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
                permissionsGroup = permissionsGroup.substring(0, permissionsGroup.length() - 1);
            }
            // Uses the host activity as the dialog context and for the package name, so this path
            // needs the fragment to be attached when the results arrive.
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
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
