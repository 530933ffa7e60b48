package com.belviro.android.beidou.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * 北斗第一层界面视图绑定类
 */

public class BeidouFragment$$ViewBinder<T extends BeidouFragment> extends Object implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws if an id is missing from the layout, and the message names the field.
   * Each view is found and then cast to the field's type.
   */
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_change_address, "field 'mRlChangeAddress'");
    target.mRlChangeAddress = finder.castView(view, R.id.rl_change_address, "field 'mRlChangeAddress'");
    view = finder.findRequiredView(source, R.id.id_switch, "field 'mIdSwitch'");
    target.mIdSwitch = finder.castView(view, R.id.id_switch, "field 'mIdSwitch'");
    view = finder.findRequiredView(source, R.id.id_text, "field 'mIdText'");
    target.mIdText = finder.castView(view, R.id.id_text, "field 'mIdText'");
    view = finder.findRequiredView(source, R.id.iv_entermsg, "field 'mIvEntermsg'");
    target.mIvEntermsg = finder.castView(view, R.id.iv_entermsg, "field 'mIvEntermsg'");
  }

  /**
   * Clears every bound field so the fragment keeps no view references afterward. logMsg relies on
   * mIdText being null then.
   */
  @Override
  public void unbind(T target) {
    target.mRlChangeAddress = null;
    target.mIdSwitch = null;
    target.mIdText = null;
    target.mIvEntermsg = null;
  }
}
