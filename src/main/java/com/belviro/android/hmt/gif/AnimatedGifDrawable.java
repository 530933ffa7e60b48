package com.belviro.android.hmt.gif;

public class AnimatedGifDrawable extends android.graphics.drawable.AnimationDrawable {
}
