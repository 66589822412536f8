/*
 * Thin wrapper over android.hardware.Camera for opening a camera, counting cameras, checking for a
 * front camera and working out the preview rotation. getCameraInfo copies the facing and mounting
 * orientation into a plain holder, which hasFrontCamera and getCameraDisplayOrientation read.
 */
package com.torrazo.emojikingdom.graphics.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * android.hardware.Camera 的简单封装：打开、数量、前置摄像头、预览方向
 */
public class CameraHelper {

    /**
     * The activity is not stored; methods that need it take it as a parameter.
     */
    public CameraHelper(Activity activity) {
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int cameraId) {
        return Camera.open(cameraId);
    }

    /**
     * Checks each camera id in turn and stops at the first front-facing one.
     */
    public boolean hasFrontCamera() {
        CameraInfoHolder info = new CameraInfoHolder();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the caller's holder, so one holder can be reused across ids.
     */
    public void getCameraInfo(int cameraId, CameraInfoHolder out) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        out.facing = info.facing;
        out.orientation = info.orientation;
    }

    /**
     * 预览需要旋转的角度：由屏幕方向和摄像头安装方向算出，前置摄像头按镜像补偿
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        // Natural orientation (ROTATION_0) keeps 0 degrees.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        CameraInfoHolder info = new CameraInfoHolder();
        getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is subtracted from 360. Example: orientation
            // 270 with the display at 90 gives (270 + 90) % 360 = 0, then (360 − 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Adding 360 keeps the result non-negative. Example: orientation 0 with the display at 270
        // gives 90.
        return (info.orientation - degrees + 360) % 360;
    }

    public static class CameraInfoHolder {
        public int facing;
        public int orientation;
    }
}
