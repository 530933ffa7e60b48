package com.belviro.android.hmt.base;

public class BaseFragment extends android.support.v4.app.Fragment {
}
