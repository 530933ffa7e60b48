package com.belviro.android.beidou.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * 北斗紧急电话视图绑定类
 */
public class EmergencyCallFragment$$ViewBinder<T extends EmergencyCallFragment> extends Object implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if R.id.gridview is absent from the layout, naming mGridview in the
   * message.
   */
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridview, "field 'mGridview'");
    target.mGridview = finder.castView(view, R.id.gridview, "field 'mGridview'");
  }

  /**
   * Clears mGridview so the fragment keeps no view reference after unbind.
   */
  @Override
  public void unbind(T target) {
    target.mGridview = null;
  }
}
