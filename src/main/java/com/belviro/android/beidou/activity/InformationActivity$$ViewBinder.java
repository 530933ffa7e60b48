package com.belviro.android.beidou.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

public class InformationActivity$$ViewBinder<T extends InformationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.msg_back, "field 'mMsgBack'");
    target.mMsgBack = finder.castView(view, R.id.msg_back, "field 'mMsgBack'");
  }

  @Override public void unbind(T target) {
    target.mMsgBack = null;
  }
}
