package com.belviro.android.hmt.fragment;

public class ApplicationCenterFragment extends com.belviro.android.hmt.base.BaseFragment {
}
