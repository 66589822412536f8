/*
 * Connects a CameraEmojiActivity to its layout. bind hands off to InnerUnbinder, whose constructor
 * looks up each required view by id and stores it in the activity's fields. It also wires four
 * clickable views to the activity's back, switchCamera, takePic and choosePic methods. The
 * unbinder keeps its own references to those clickable views, so unbind can later detach their
 * listeners and clear every field it set.
 */
package com.torrazo.emojikingdom.activity;

import android.opengl.GLSurfaceView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.torrazo.emojikingdom.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class CameraEmojiActivity$$ViewBinder<T extends CameraEmojiActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Lookup and wiring both happen in the constructor, and the returned object is the only handle
    // that can undo them.
    return new CameraEmojiActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CameraEmojiActivity> implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind call is detected.
     */
    protected T target;

    private View shutterView;

    private View choosePicView;

    private View backView;

    private View switchCameraView;

    /**
     * Each findRequired call throws when the id is absent from source, and the error names the
     * quoted description. A layout that lacks any of these views therefore stops binding here
     * instead of leaving a null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mSurfaceView = finder.findRequiredViewAsType(source, R.id.svContent, "field 'mSurfaceView'", GLSurfaceView.class);
      target.seekbar = finder.findRequiredViewAsType(source, R.id.sb, "field 'seekbar'", SeekBar.class);
      view = finder.findRequiredView(source, R.id.camera_shutter, "field 'ivCamera' and method 'takePic'");
      target.ivCamera = (ImageView) finder.castView(view, R.id.camera_shutter, "field 'ivCamera'");
      shutterView = view;
      // The debouncing listener ignores further clicks until the main thread has run its next
      // posted task, so a fast double tap on the shutter reaches takePic once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.takePic();
        }
      });
      target.gpuimageview = finder.findRequiredViewAsType(source, R.id.gpuimageview, "field 'gpuimageview'", GPUImageView.class);
      target.rvType = finder.findRequiredViewAsType(source, R.id.rvType, "field 'rvType'", RecyclerView.class);
      target.rvTemplate = finder.findRequiredViewAsType(source, R.id.rvTemplate, "field 'rvTemplate'", RecyclerView.class);
      target.rlSb = finder.findRequiredViewAsType(source, R.id.rlSb, "field 'rlSb'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.iv_choose_pic, "field 'ivChoosePic' and method 'choosePic'");
      target.ivChoosePic = (ImageView) finder.castView(view, R.id.iv_choose_pic, "field 'ivChoosePic'");
      choosePicView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.choosePic();
        }
      });
      view = finder.findRequiredView(source, R.id.iv_headLeft, "method 'back'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.back();
        }
      });
      view = finder.findRequiredView(source, R.id.ivChangeCamera, "method 'switchCamera'");
      switchCameraView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.switchCamera();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // After the first call target is null, so calling unbind again fails here instead of
      // touching views that are already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSurfaceView = null;
      target.seekbar = null;
      target.ivCamera = null;
      target.gpuimageview = null;
      target.rvType = null;
      target.rvTemplate = null;
      target.rlSb = null;
      target.ivChoosePic = null;

      // Removing each listener drops the anonymous class that captures target, so these views no
      // longer keep the activity reachable after unbinding.
      shutterView.setOnClickListener(null);
      shutterView = null;
      choosePicView.setOnClickListener(null);
      choosePicView = null;
      backView.setOnClickListener(null);
      backView = null;
      switchCameraView.setOnClickListener(null);
      switchCameraView = null;

      this.target = null;
    }
  }
}
