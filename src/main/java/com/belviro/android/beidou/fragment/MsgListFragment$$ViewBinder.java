package com.belviro.android.beidou.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

public class MsgListFragment$$ViewBinder<T extends MsgListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required views throw if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.recyclerview_msglist, "field 'mRecyclerviewMsglist'");
    target.mRecyclerviewMsglist = finder.castView(view, R.id.recyclerview_msglist, "field 'mRecyclerviewMsglist'");
    view = finder.findRequiredView(source, R.id.iv_nomsg, "field 'mIvNomsg'");
    target.mIvNomsg = finder.castView(view, R.id.iv_nomsg, "field 'mIvNomsg'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields stops the fragment holding views after unbinding.
    target.mRecyclerviewMsglist = null;
    target.mIvNomsg = null;
  }
}
