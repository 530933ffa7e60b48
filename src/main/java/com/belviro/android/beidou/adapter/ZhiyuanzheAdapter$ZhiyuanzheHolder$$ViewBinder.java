package com.belviro.android.beidou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * Fills the holder's fields from item_zhiyuanzhe. It runs through ButterKnife.bind in the holder
 * constructor.
 */
public class ZhiyuanzheAdapter$ZhiyuanzheHolder$$ViewBinder<T extends ZhiyuanzheAdapter.ZhiyuanzheHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every listed id is required, including views the adapter never sets. If the layout is
    // missing any of them, binding throws with that field named in the message.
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
    view = finder.findRequiredView(source, R.id.icon_dh, "field 'mIconDh'");
    target.mIconDh = finder.castView(view, R.id.icon_dh, "field 'mIconDh'");
    view = finder.findRequiredView(source, R.id.distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.zyz_message, "field 'mZyzMessage'");
    target.mZyzMessage = finder.castView(view, R.id.zyz_message, "field 'mZyzMessage'");
    view = finder.findRequiredView(source, R.id.rb_star, "field 'mRbStar'");
    target.mRbStar = finder.castView(view, R.id.rb_star, "field 'mRbStar'");
  }

  @Override
  public void unbind(T target) {
    target.mZyzTx = null;
    target.mTvName = null;
    target.mIvSax = null;
    target.mTvType = null;
    target.mTvCost = null;
    target.mIconDh = null;
    target.mDistance = null;
    target.mZyzMessage = null;
    target.mRbStar = null;
  }
}
