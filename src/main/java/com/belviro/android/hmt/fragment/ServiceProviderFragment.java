package com.belviro.android.hmt.fragment;

public class ServiceProviderFragment extends com.belviro.android.hmt.base.BaseFragment {
}
