package com.belviro.android.hmt.fragment;

public class MessageFragment extends com.belviro.android.hmt.base.BaseFragment {
}
