package com.belviro.android.beidou.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.belviro.beidou.R;

public class ApplyVolunteerActivity$$ViewBinder<T extends ApplyVolunteerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_applyvol_back, "field 'mIvBack'");
    target.mIvBack = finder.castView(view, R.id.iv_applyvol_back, "field 'mIvBack'");
    view = finder.findRequiredView(source, R.id.tv_area, "field 'mTvArea'");
    target.mTvArea = finder.castView(view, R.id.tv_area, "field 'mTvArea'");
    view = finder.findRequiredView(source, R.id.rl_applyvol_area, "field 'mRlApplyvolArea'");
    target.mRlApplyvolArea = finder.castView(view, R.id.rl_applyvol_area, "field 'mRlApplyvolArea'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.rl_applyvol_name, "field 'mRlApplyvolName'");
    target.mRlApplyvolName = finder.castView(view, R.id.rl_applyvol_name, "field 'mRlApplyvolName'");
    view = finder.findRequiredView(source, R.id.tv_idnumber, "field 'mTvIdnumber'");
    target.mTvIdnumber = finder.castView(view, R.id.tv_idnumber, "field 'mTvIdnumber'");
    view = finder.findRequiredView(source, R.id.rl_applyvol_idnumber, "field 'mRlApplyvolIdnumber'");
    target.mRlApplyvolIdnumber = finder.castView(view, R.id.rl_applyvol_idnumber, "field 'mRlApplyvolIdnumber'");
    view = finder.findRequiredView(source, R.id.iv_camera, "field 'mIvCamera'");
    target.mIvCamera = finder.castView(view, R.id.iv_camera, "field 'mIvCamera'");
    view = finder.findRequiredView(source, R.id.iv_camera2, "field 'mIvCamera2'");
    target.mIvCamera2 = finder.castView(view, R.id.iv_camera2, "field 'mIvCamera2'");
    view = finder.findRequiredView(source, R.id.activity_apply_volunteer, "field 'mActivityApplyVolunteer'");
    target.mActivityApplyVolunteer = finder.castView(view, R.id.activity_apply_volunteer, "field 'mActivityApplyVolunteer'");
    view = finder.findRequiredView(source, R.id.iv_idnumber_front, "field 'mIvIdnumberFront'");
    target.mIvIdnumberFront = finder.castView(view, R.id.iv_idnumber_front, "field 'mIvIdnumberFront'");
    view = finder.findRequiredView(source, R.id.rl_idnumber_front, "field 'mRlIdnumberFront'");
    target.mRlIdnumberFront = finder.castView(view, R.id.rl_idnumber_front, "field 'mRlIdnumberFront'");
    view = finder.findRequiredView(source, R.id.rl_idnumber_reverse, "field 'mRlIdnumberReverse'");
    target.mRlIdnumberReverse = finder.castView(view, R.id.rl_idnumber_reverse, "field 'mRlIdnumberReverse'");
    view = finder.findRequiredView(source, R.id.iv_idnumber_reverse, "field 'mIvIdnumberReverse'");
    target.mIvIdnumberReverse = finder.castView(view, R.id.iv_idnumber_reverse, "field 'mIvIdnumberReverse'");
    view = finder.findRequiredView(source, R.id.tv_applyvol_address, "field 'mTvApplyvolAddress'");
    target.mTvApplyvolAddress = finder.castView(view, R.id.tv_applyvol_address, "field 'mTvApplyvolAddress'");
    view = finder.findRequiredView(source, R.id.et_name, "field 'mEtName'");
    target.mEtName = finder.castView(view, R.id.et_name, "field 'mEtName'");
    view = finder.findRequiredView(source, R.id.et_idnumber, "field 'mEtIdnumber'");
    target.mEtIdnumber = finder.castView(view, R.id.et_idnumber, "field 'mEtIdnumber'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit'");
    target.mBtnSubmit = finder.castView(view, R.id.btn_submit, "field 'mBtnSubmit'");
  }

  @Override public void unbind(T target) {
    target.mIvBack = null;
    target.mTvArea = null;
    target.mRlApplyvolArea = null;
    target.mTvName = null;
    target.mRlApplyvolName = null;
    target.mTvIdnumber = null;
    target.mRlApplyvolIdnumber = null;
    target.mIvCamera = null;
    target.mIvCamera2 = null;
    target.mActivityApplyVolunteer = null;
    target.mIvIdnumberFront = null;
    target.mRlIdnumberFront = null;
    target.mRlIdnumberReverse = null;
    target.mIvIdnumberReverse = null;
    target.mTvApplyvolAddress = null;
    target.mEtName = null;
    target.mEtIdnumber = null;
    target.mBtnSubmit = null;
  }
}
