package com.belviro.android.beidou.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

/**
 * Fills the holder's fields from item_msglist. It runs through ButterKnife.bind in the holder
 * constructor.
 */
public class MsgListAdapter$MsgListHolder$$ViewBinder<T extends MsgListAdapter.MsgListHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each id is required. If the layout lacks one, binding throws, and the message names the
    // missing field.
    view = finder.findRequiredView(source, R.id.iv_headpic, "field 'mIvHeadpic'");
    target.mIvHeadpic = finder.castView(view, R.id.iv_headpic, "field 'mIvHeadpic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'mTvDate'");
    target.mTvDate = finder.castView(view, R.id.tv_date, "field 'mTvDate'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'mTvAddress'");
    target.mTvAddress = finder.castView(view, R.id.tv_address, "field 'mTvAddress'");
    view = finder.findRequiredView(source, R.id.iv_cancel, "field 'mIvCancel'");
    target.mIvCancel = finder.castView(view, R.id.iv_cancel, "field 'mIvCancel'");
    view = finder.findRequiredView(source, R.id.iv_accept, "field 'mIvAccept'");
    target.mIvAccept = finder.castView(view, R.id.iv_accept, "field 'mIvAccept'");
  }

  @Override
  public void unbind(T target) {
    target.mIvHeadpic = null;
    target.mTvName = null;
    target.mTvDate = null;
    target.mTvTime = null;
    target.mTvAddress = null;
    target.mIvCancel = null;
    target.mIvAccept = null;
  }
}
