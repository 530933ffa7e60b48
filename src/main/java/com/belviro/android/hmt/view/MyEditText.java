package com.belviro.android.hmt.view;

public class MyEditText extends android.widget.EditText {
}
