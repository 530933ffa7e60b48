package com.belviro.android.beidou.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

public class WodeFragment$$ViewBinder<T extends com.belviro.android.beidou.fragment.WodeFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_release, "field 'mRlRelease'");
    target.mRlRelease = finder.castView(view, R.id.rl_release, "field 'mRlRelease'");
    view = finder.findRequiredView(source, R.id.rl_setting, "field 'mRlSetting'");
    target.mRlSetting = finder.castView(view, R.id.rl_setting, "field 'mRlSetting'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'mRlAbout'");
    target.mRlAbout = finder.castView(view, R.id.rl_about, "field 'mRlAbout'");
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'mBtnExit'");
    target.mBtnExit = finder.castView(view, R.id.btn_exit, "field 'mBtnExit'");
    view = finder.findRequiredView(source, R.id.rl_me, "field 'mRlMe'");
    target.mRlMe = finder.castView(view, R.id.rl_me, "field 'mRlMe'");
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = finder.castView(view, R.id.username, "field 'mUsername'");
    view = finder.findRequiredView(source, R.id.rl_accountswitch, "field 'mRlAccountswitch'");
    target.mRlAccountswitch = finder.castView(view, R.id.rl_accountswitch, "field 'mRlAccountswitch'");
    view = finder.findRequiredView(source, R.id.rl_applyvol, "field 'mRlApplyvol'");
    target.mRlApplyvol = finder.castView(view, R.id.rl_applyvol, "field 'mRlApplyvol'");
  }

  @Override
  public void unbind(T target) {
    target.mRlRelease = null;
    target.mRlSetting = null;
    target.mRlAbout = null;
    target.mBtnExit = null;
    target.mRlMe = null;
    target.mUsername = null;
    target.mRlAccountswitch = null;
    target.mRlApplyvol = null;
  }
}
