/*
 * Takes a QR link and either shares it or decodes it on the device, then acts on the decoded text.
 * recognitionQR picks the path by pay type. WECHAT sends the link as a share card through
 * ShareSDK. ALIPAY fetches the image as a file through ImageUtils, decodes it with scanningImage
 * and passes any hit to decordResult. scanningImage first reads only the image bounds to pick a
 * sample size, then decodes the smaller bitmap and runs the ZXing QR reader on it. decordResult
 * opens links in a viewer and shows any other text in CaptureResultActivity.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.wechat.friends.Wechat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.belviro.android.common.util.CacheCallBackImple;
import com.belviro.android.common.util.ImageUtils;
import com.belviro.android.mall.activity.CaptureResultActivity;
import com.belviro.android.mall.utils.ToastTools;

import java.io.File;
import java.util.Hashtable;

/**
 * 识别二维码
 */
public class QRCodeTools {

    public static final String WECHAT_PAYWAY="WECHAT";

    public static final String ALIPAY_PAYWAY="ALIPAY";

    /**
     * 微信方式分享二维码链接；支付宝方式下载图片后识别二维码
     *
     * @param type
     * @param qrURL
     */
    public static void recognitionQR(final Activity activity,String type,String qrURL){

        // Any type other than the two constants does nothing.
        if(WECHAT_PAYWAY.equals(type)){
            PlatformActionListenerCommImple platformActionListener =new PlatformActionListenerCommImple();
            // The QR URL fills both link fields of the share model, and the card's text tells the
            // reader to long-press the image to scan it.
            ShareTools.ShareUrlModel model=new ShareTools.ShareUrlModel("付款",qrURL, qrURL, "点击后长按图识别二维码","NEWS","share");
            ShareTools.shareURL(Wechat.NAME,model,platformActionListener);
        }else if(ALIPAY_PAYWAY.equals(type)){
            ImageUtils.getImage(qrURL, new CacheCallBackImple<File>() {
                @Override
                public boolean onCache(File result) {
                    String path =result.getAbsolutePath();
                    // Runs on the cached file. A null result means no QR code was read, and the
                    // user gets a toast instead.
                    Result scanResult=QRCodeTools.scanningImage(path);
                    if(scanResult!=null){
                        QRCodeTools.decordResult(activity,scanResult);
                    }else{
                        ToastTools.show(activity,"对不起不能识别");
                    }
                    return false;
                }

            });
        }

    }

    /**
     * 进行图片识别
     *
     * @param bitmapPath
     *            待解析二维码/条形码的图片路径
     */
    public static Result scanningImage(String bitmapPath) {
        // An empty or null path returns null before any file access.
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先获取原大小
        BitmapFactory.decodeFile(bitmapPath, options);
        // The sample size comes from height alone. A 1600-pixel-tall image gives 1600 / 400 = 4,
        // so it is decoded at about a quarter size. Anything under 400 tall gives 0, which the
        // next check raises to 1. An unreadable file leaves outHeight negative, which also ends at
        // 1, and the second decode then returns null.
        options.inSampleSize = options.outHeight / 400; // 获取新的大小
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        // Must be reset, or the second decode would again fill in only the bounds and return no
        // bitmap.
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(bitmapPath, options);
        if (bitmap == null) {
            return null;
        }
        NewRGBLuminanceSource rgbLuminanceSource = new NewRGBLuminanceSource(bitmap);
        BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            // Any ZXing failure, such as no code being found, is printed and leaves result null.
            result = reader.decode(mBitmap, hints);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析结果
     */
    public static void decordResult(Activity activity, Result result) {
        String resultString = result.getText();
        if (resultString.equals("")) {
            Toast.makeText(activity, "Scan failed!", Toast.LENGTH_SHORT).show();
        }else if(resultString.startsWith("http")||resultString.startsWith("https")){
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(resultString);
            intent.setData(content_url);
            activity.startActivity(intent);
        } else {
            Intent resultIntent = new Intent(activity, CaptureResultActivity.class);
            resultIntent.putExtra("result", resultString);
            activity.startActivity(resultIntent);
        }
    }
}
