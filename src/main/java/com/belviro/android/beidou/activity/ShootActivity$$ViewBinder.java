package com.belviro.android.beidou.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.belviro.android.beidou.view.CameraSurfaceView;
import com.belviro.android.common.view.TasksCompletedView;
import com.belviro.beidou.R;

public class ShootActivity$$ViewBinder<T extends ShootActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent; the string names the field in that error.
    view = finder.findRequiredView(source, R.id.cameraSurfaceView, "field 'mCameraSurfaceView'");
    target.mCameraSurfaceView = finder.castView(view, R.id.cameraSurfaceView, "field 'mCameraSurfaceView'");
    view = finder.findRequiredView(source, R.id.iv_camera_shoot, "field 'mIvCameraShoot'");
    target.mIvCameraShoot = finder.castView(view, R.id.iv_camera_shoot, "field 'mIvCameraShoot'");
    view = finder.findRequiredView(source, R.id.adjust_light, "field 'mAdjustLight'");
    target.mAdjustLight = finder.castView(view, R.id.adjust_light, "field 'mAdjustLight'");
    view = finder.findRequiredView(source, R.id.iv_camera_success, "field 'mIvCameraSuccess'");
    target.mIvCameraSuccess = finder.castView(view, R.id.iv_camera_success, "field 'mIvCameraSuccess'");
    view = finder.findRequiredView(source, R.id.iv_camera_again, "field 'mIvCameraAgain'");
    target.mIvCameraAgain = finder.castView(view, R.id.iv_camera_again, "field 'mIvCameraAgain'");
    view = finder.findRequiredView(source, R.id.iv_camera_finish, "field 'mIvCameraFinish'");
    target.mIvCameraFinish = finder.castView(view, R.id.iv_camera_finish, "field 'mIvCameraFinish'");
    view = finder.findRequiredView(source, R.id.rl_shoot_finish, "field 'mRlShootFinish'");
    target.mRlShootFinish = finder.castView(view, R.id.rl_shoot_finish, "field 'mRlShootFinish'");
    view = finder.findRequiredView(source, R.id.iv_camera_no, "field 'mIvCameraNo'");
    target.mIvCameraNo = finder.castView(view, R.id.iv_camera_no, "field 'mIvCameraNo'");
    view = finder.findRequiredView(source, R.id.activity_shoot, "field 'mActivityShoot'");
    target.mActivityShoot = finder.castView(view, R.id.activity_shoot, "field 'mActivityShoot'");
    view = finder.findRequiredView(source, R.id.iv_camera_scope, "field 'mIvCameraScope'");
    target.mIvCameraScope = finder.castView(view, R.id.iv_camera_scope, "field 'mIvCameraScope'");
    view = finder.findRequiredView(source, R.id.tasksCompletedView, "field 'mTasksCompletedView'");
    target.mTasksCompletedView = finder.castView(view, R.id.tasksCompletedView, "field 'mTasksCompletedView'");
  }

  @Override public void unbind(T target) {
    target.mCameraSurfaceView = null;
    target.mIvCameraShoot = null;
    target.mAdjustLight = null;
    target.mIvCameraSuccess = null;
    target.mIvCameraAgain = null;
    target.mIvCameraFinish = null;
    target.mRlShootFinish = null;
    target.mIvCameraNo = null;
    target.mActivityShoot = null;
    target.mIvCameraScope = null;
    target.mTasksCompletedView = null;
  }
}
