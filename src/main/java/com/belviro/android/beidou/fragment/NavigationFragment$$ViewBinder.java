package com.belviro.android.beidou.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.baidu.mapapi.map.MapView;
import com.belviro.beidou.R;

public class NavigationFragment$$ViewBinder<T extends com.belviro.android.beidou.fragment.NavigationFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout. The string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.ib_position, "field 'mIbPosition'");
    target.mIbPosition = finder.castView(view, R.id.ib_position, "field 'mIbPosition'");
    view = finder.findRequiredView(source, R.id.iv_menu, "field 'mIvMenu'");
    target.mIvMenu = finder.castView(view, R.id.iv_menu, "field 'mIvMenu'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMap'");
    target.mMap = finder.castView(view, R.id.map, "field 'mMap'");
    view = finder.findRequiredView(source, R.id.zyz_tx, "field 'mZyzTx'");
    target.mZyzTx = finder.castView(view, R.id.zyz_tx, "field 'mZyzTx'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.iv_sax, "field 'mIvSax'");
    target.mIvSax = finder.castView(view, R.id.iv_sax, "field 'mIvSax'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'mTvType'");
    target.mTvType = finder.castView(view, R.id.tv_type, "field 'mTvType'");
    view = finder.findRequiredView(source, R.id.tv_cost, "field 'mTvCost'");
    target.mTvCost = finder.castView(view, R.id.tv_cost, "field 'mTvCost'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'mIvPhone'");
    target.mIvPhone = finder.castView(view, R.id.iv_phone, "field 'mIvPhone'");
    view = finder.findRequiredView(source, R.id.xian, "field 'mXian'");
    // mXian is declared as a plain View, so no cast is needed.
    target.mXian = view;
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.startdh, "field 'mStartdh'");
    target.mStartdh = finder.castView(view, R.id.startdh, "field 'mStartdh'");
    view = finder.findRequiredView(source, R.id.zyz_message, "field 'mZyzMessage'");
    target.mZyzMessage = finder.castView(view, R.id.zyz_message, "field 'mZyzMessage'");
    view = finder.findRequiredView(source, R.id.rl_baidumap, "field 'mRlBaidumap'");
    target.mRlBaidumap = finder.castView(view, R.id.rl_baidumap, "field 'mRlBaidumap'");
    view = finder.findRequiredView(source, R.id.recycleview_zyzlist, "field 'mRecycleviewZyzlist'");
    target.mRecycleviewZyzlist = finder.castView(view, R.id.recycleview_zyzlist, "field 'mRecycleviewZyzlist'");
    view = finder.findRequiredView(source, R.id.rl_zyzlist, "field 'mRlZyzlist'");
    target.mRlZyzlist = finder.castView(view, R.id.rl_zyzlist, "field 'mRlZyzlist'");
    view = finder.findRequiredView(source, R.id.ib_change, "field 'mIbChange'");
    target.mIbChange = finder.castView(view, R.id.ib_change, "field 'mIbChange'");
    view = finder.findRequiredView(source, R.id.rb_star, "field 'mRbStar'");
    target.mRbStar = finder.castView(view, R.id.rb_star, "field 'mRbStar'");
  }

  @Override
  public void unbind(T target) {
    // After unbind, every bound field is null. The location listener's mMap null check depends on
    // this to ignore fixes that arrive after the view is gone.
    target.mIbPosition = null;
    target.mIvMenu = null;
    target.mRlTop = null;
    target.mMap = null;
    target.mZyzTx = null;
    target.mTvName = null;
    target.mIvSax = null;
    target.mTvType = null;
    target.mTvCost = null;
    target.mIvPhone = null;
    target.mXian = null;
    target.mDistance = null;
    target.mTime = null;
    target.mStartdh = null;
    target.mZyzMessage = null;
    target.mRlBaidumap = null;
    target.mRecycleviewZyzlist = null;
    target.mRlZyzlist = null;
    target.mIbChange = null;
    target.mRbStar = null;
  }
}
