package com.belviro.android.common.tool;

import android.graphics.Bitmap;

import com.google.zxing.RGBLuminanceSource;

/**
 * 把 Android 的 Bitmap 交给 zxing 识别：取出位图的 ARGB 像素，由 zxing 的 RGBLuminanceSource 换算亮度。
 */
public class NewRGBLuminanceSource extends RGBLuminanceSource {

    public NewRGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight(), pixelsOf(bitmap));
    }

    private static int[] pixelsOf(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
