package com.belviro.android.common.tool;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * 把 Android 的 Bitmap 交给 zxing 识别：取出位图的 ARGB 像素，亮度换算交给 zxing 的 RGBLuminanceSource。
 */
public class NewRGBLuminanceSource extends LuminanceSource {

    private final RGBLuminanceSource source;

    public NewRGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        source = new RGBLuminanceSource(width, height, pixels);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
