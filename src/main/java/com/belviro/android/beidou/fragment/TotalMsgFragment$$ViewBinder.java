package com.belviro.android.beidou.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

public class TotalMsgFragment$$ViewBinder<T extends com.belviro.android.beidou.fragment.TotalMsgFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_nolook, "field 'mIvNolook'");
    target.mIvNolook = finder.castView(view, R.id.iv_nolook, "field 'mIvNolook'");
    view = finder.findRequiredView(source, R.id.rl_rescuemsg, "field 'mRlRescuemsg'");
    target.mRlRescuemsg = finder.castView(view, R.id.rl_rescuemsg, "field 'mRlRescuemsg'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
  }

  @Override
  public void unbind(T target) {
    target.mIvNolook = null;
    target.mRlRescuemsg = null;
    target.mTvTime = null;
  }
}
