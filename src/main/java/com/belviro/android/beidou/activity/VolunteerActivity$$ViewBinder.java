package com.belviro.android.beidou.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * ButterKnife binder for the one RecyclerView; bind fails if the layout lacks the id.
 */
public class VolunteerActivity$$ViewBinder<T extends VolunteerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zhiyuanzhi_recyclerview, "field 'zhiyuanzhiRecyclerview'");
    target.zhiyuanzhiRecyclerview = finder.castView(view, R.id.zhiyuanzhi_recyclerview, "field 'zhiyuanzhiRecyclerview'");
  }

  @Override public void unbind(T target) {
    target.zhiyuanzhiRecyclerview = null;
  }
}
