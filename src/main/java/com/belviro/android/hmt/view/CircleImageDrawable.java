package com.belviro.android.hmt.view;

public class CircleImageDrawable extends android.graphics.drawable.Drawable {
}
