/*
 * Collects five shop-application photos (storefront, business license, ID front, ID back and a
 * hand-held ID) and uploads each one to the mall server's aptitude upload endpoint under the
 * application's uuid. Tapping an image opens a popup to choose camera or gallery. The picked file
 * goes to CropPictureActivity, and its result comes back in onActivityResult under the slot's
 * imgType, where it is shown as a downsampled preview and uploaded straight away. Each upload
 * carries a status from 0 to 4 that returns through onReceiveMsg, which records the slot's key in
 * mySet. The next step to ApplyShopActivity opens only when all five slots hold a file and all
 * five keys are in mySet; with flag "d" the slots start out filled from the server's existing
 * images.
 */
package com.belviro.android.seller.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.activity.NewApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.SelectPicUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.news.activity.CropPictureActivity;
import com.belviro.android.news.tool.SdcardTool;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.beidou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashSet;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传证件照页面
 */
public class UpLoadApplyImgActivity extends BaseActivity  {

    /**
     * Application record passed in by the caller; its resInfo supplies the uuid and, in "d" mode,
     * the existing image URLs, and the record is forwarded to ApplyShopActivity on submit.
     */
    private AppSellerData appSellerData;
    /**
     * Value of the "switchUserState" extra; "d" makes initView preload the existing images, and
     * the value is forwarded to ApplyShopActivity as "flag".
     */
    private String flag;
    private boolean isShow;
    /**
     * Set to the current activity in onCreate, so other screens can reach it and call killMyself.
     */
    public static UpLoadApplyImgActivity instance;
    /**
     * Application uuid sent with every upload and forwarded on submit; it keeps its null default
     * when resInfo has no uuid.
     */
    private String UUID;
    private TextView mShopfaceTx;//上传店铺门面照
    private TextView mLicenseText;
    private TextView mCardText;
    private TextView mCardBackText;
    private TextView mSelfCardText;
    /**
     * Permission request codes handed to SelectPicUtils and matched again in
     * onRequestPermissionsResult to retry the launch.
     */
    private static final int REQUEST_GALLERY= 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Activity-result codes for camera capture and gallery pick, tested in onActivityResult.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * File name of the camera output in the /hongmeng/ folder of external storage;
     * onActivityResult reads the capture back from that same path.
     */
    public static final String TMP_PATH = "clip_temp.jpg";
    private final int CROP_RESULT_CODE = 10;
    /*门面照控件*/
    private ImageView mShopFace;
    /**
     * Layout shared by every popup that SelectPicturePop creates; its three buttons get their
     * listeners once, in initEvent.
     */
    private View popupWindow_view;
    private Button choose_fromcamera,choose_fromphone,choose_close;
    private PopupWindow selectPopupWindow;
    /*营业执照控件*/
    private ImageView mLicenseImg;
    /*身份证正面*/
    private ImageView mCardImg;
    /*身份证反面*/
    private ImageView mCardBackImg;
    /*手持身份证*/
    private ImageView mSelfCardImg;
    /*下一步*/
    private Button mSubmit;
    private TextView mTop;
    private LinearLayout mBack;

    /**
     * Most recent preview bitmap; each crop result replaces it.
     */
    private Bitmap compressBitmap;
    private String fileName0;
    /**
     * Per-slot state in the order storefront, license, ID front, ID back, hand-held ID. Each is
     * empty until chosen and holds the cropped file's path after a crop. When preloaded in "d"
     * mode it holds the slot's server key (such as "storeImage"), which the upload buttons treat
     * as already uploaded.
     */
    private String pictureFileName0 = "";
    private String pictureFileName1 = "";
    private String pictureFileName2 = "";
    private String pictureFileName3 = "";
    private String pictureFileName4 = "";

    /**
     * Server keys of slots whose upload was confirmed in onReceiveMsg or preloaded in "d" mode; a
     * size of 5 is what enables submit.
     */
    private HashSet<String> mySet;
    /**
     * Storefront image URL loaded in "d" mode.
     */
    private String picUrl0;
    /**
     * Slot chosen by the last image tap, 10 to 14, or -1 before any tap; it is passed to the crop
     * screen, and the crop branches in onActivityResult test these same values as request codes.
     */
    private int imgType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_load_apply_img);
        instance = this;
        // getUUID must run first because initView reads flag and appSellerData, and initView must
        // run before initEvent, which attaches listeners to the views it looks up.
        getUUID();
        initView();
        initEvent();
    }

    /**
     * Lets code holding the static instance close this screen.
     */
    public void killMyself(){this.finish();}
    private void getUUID() {
        Intent intent = getIntent();
        // The extra must be present with a non-null resInfo, since both are dereferenced below
        // without a check.
        appSellerData = (AppSellerData) intent.getSerializableExtra("appSellerData");
        flag = intent.getStringExtra("switchUserState");

        if(appSellerData.getResInfo().getUuid()!=null){
            UUID = appSellerData.getResInfo().getUuid();
        }
    }

    private void initEvent() {

        // 门面照组件事件
        mShopFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the slot before the popup opens, so the later crop result is routed to
                // the storefront branch of onActivityResult.
                imgType = 10;
                SelectPicturePop(mShopFace);
            }
        });
        // The popup buttons serve all five slots; the slot they act for is whatever imgType the
        // last image tap set.
        choose_fromphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 响应事件
                SelectPicUtils.selectPicLocal(UpLoadApplyImgActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
            }
        });
        mShopfaceTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value equal to the slot key means the image came preloaded from the server in
                // "d" mode, so nothing is sent.
                if("storeImage".equals(pictureFileName0)) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "图片已上传", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-sends the slot's current file by hand, building the same multipart
                    // request as imgLoad with key "storeImage".
                    String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd","xUtils");
                    params.setMultipart(true);
                    params.addBodyParameter("uuid", UUID);
                    params.addBodyParameter("randomCode", "storeImage");
                    File myFile = new File(pictureFileName0);
                    params.addBodyParameter("file", myFile);
                    // Status 0 tags this request so that onReceiveMsg credits the storefront slot.
                    PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(UpLoadApplyImgActivity.this, 0, UploadEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
            }
        });
        choose_fromcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 响应事件
                SelectPicUtils.openCamera(UpLoadApplyImgActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
            }
        });
        mLicenseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 11 routes the crop result to the license branch of onActivityResult.
                imgType = 11;
                SelectPicturePop(mLicenseImg);
            }
        });
        mLicenseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same manual re-send as the storefront text, for the license slot: key
                // "businessImage", status 1.
                if("businessImage".equals(pictureFileName1)) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "图片已上传", Toast.LENGTH_SHORT).show();
                } else {
                    String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd","xUtils");
                    params.setMultipart(true);
                    params.addBodyParameter("uuid", UUID);
                    params.addBodyParameter("randomCode", "businessImage");
                    File myFile = new File(pictureFileName1);
                    params.addBodyParameter("file", myFile);
                    PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(UpLoadApplyImgActivity.this, 1, UploadEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
            }
        });
        mCardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 12 routes the crop result to the ID-front branch.
                imgType = 12;
                SelectPicturePop(mCardImg);
            }
        });
        mCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual re-send for the ID-front slot: key "cardFrontImage", status 2.
                if("cardFrontImage".equals(pictureFileName2)) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "图片已上传", Toast.LENGTH_SHORT).show();
                } else {
                    String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd","xUtils");
                    params.setMultipart(true);
                    params.addBodyParameter("uuid", UUID);
                    params.addBodyParameter("randomCode", "cardFrontImage");
                    File myFile = new File(pictureFileName2);
                    params.addBodyParameter("file", myFile);
                    PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(UpLoadApplyImgActivity.this, 2, UploadEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
            }
        });
        mCardBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 13 routes the crop result to the ID-back branch.
                imgType = 13;
                SelectPicturePop(mCardBackImg);
            }
        });
        mCardBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual re-send for the ID-back slot: key "cardBackImage", status 3.
                if("cardBackImage".equals(pictureFileName3)) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "图片已上传", Toast.LENGTH_SHORT).show();
                } else {
                    String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd","xUtils");
                    params.setMultipart(true);
                    params.addBodyParameter("uuid", UUID);
                    params.addBodyParameter("randomCode", "cardBackImage");
                    File myFile = new File(pictureFileName3);
                    params.addBodyParameter("file", myFile);
                    PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(UpLoadApplyImgActivity.this, 3, UploadEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
            }
        });
        mSelfCardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 14 routes the crop result to the hand-held ID branch.
                imgType = 14;
                SelectPicturePop(mSelfCardImg);
            }
        });
        mSelfCardText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual re-send for the hand-held ID slot: key "cardSelfImage", status 4.
                if("cardSelfImage".equals(pictureFileName4)) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "图片已上传", Toast.LENGTH_SHORT).show();
                } else {
                    String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd","xUtils");
                    params.setMultipart(true);
                    params.addBodyParameter("uuid", UUID);
                    params.addBodyParameter("randomCode", "cardSelfImage");
                    File myFile = new File(pictureFileName4);
                    params.addBodyParameter("file", myFile);
                    PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(UpLoadApplyImgActivity.this, 4, UploadEntity.class, params);
                    HttpUtils.getInstance().postEntity(postEntity);
                }
            }
        });

        //下一步
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are two gates. Every slot must hold a path or a preloaded key, and all
                // five keys must be confirmed in mySet; when files are chosen but an upload reply
                // has not come back yet, the tap does nothing.
                if("".equals(pictureFileName0) || "".equals(pictureFileName1) || "".equals(pictureFileName2)
                        || "".equals(pictureFileName3) || "".equals(pictureFileName4) ) {
                    Toast.makeText(UpLoadApplyImgActivity.this, "请上传所有证件照", Toast.LENGTH_SHORT).show();
                } else {
                    if(mySet.size() == 5) {
                        Intent intent = new Intent(UpLoadApplyImgActivity.this, ApplyShopActivity.class);
                        intent.putExtra("uuid", UUID);
                        intent.putExtra("flag", flag);
                        intent.putExtra("appSellerData", appSellerData);
                        startActivity(intent);
                    }
                }
            }
        });

        choose_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also restores the window alpha through the listener that
                // SelectPicturePop sets.
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            }
        });
    }

    private void initView() {

        //上传店铺门面照
        mShopFace = (ImageView) findViewById(R.id.id_face_img);
        mShopfaceTx = (TextView) findViewById(R.id.id_face_upload_text);

        // 获取PopupWindow的VIew
        popupWindow_view = getLayoutInflater().inflate(R.layout.select_uploadpicture, null, false);
        choose_fromphone = (Button) popupWindow_view.findViewById(R.id.choose_fromcellphone);
        choose_fromcamera = (Button) popupWindow_view.findViewById(R.id.choose_fromcecamera);
        choose_close = (Button) popupWindow_view.findViewById(R.id.choose_close);

        //营业执照
        mLicenseImg = (ImageView) findViewById(R.id.id_license_img);
        mLicenseText = (TextView) findViewById(R.id.id_license_upload_text);

        //身份证照正面
        mCardImg = (ImageView) findViewById(R.id.id_card_img);
        mCardText = (TextView) findViewById(R.id.id_card_upload_text);

        //身份证照反面
        mCardBackImg = (ImageView) findViewById(R.id.id_card_down_img);
        mCardBackText = (TextView) findViewById(R.id.id_card_down_upload_text);

        //手持身份证
        mSelfCardImg = (ImageView) findViewById(R.id.id_hold_card_img);
        mSelfCardText = (TextView) findViewById(R.id.id_hold_card_upload_text);

        //下一步
        mSubmit = (Button) findViewById(R.id.id_button);
        mTop = (TextView) this.findViewById(R.id.top_tv);
        mTop.setText("申请开店");
        mBack = (LinearLayout) this.findViewById(R.id.ly_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created before the "d" branch, which fills it with all five keys.
        mySet = new HashSet<>();
        //不同的flag显示数据不同
        if("d".equals(flag)) {
            picUrl0 = appSellerData.getResInfo().getStoreAptitude().getStoreImage();
            x.image().bind(mShopFace, picUrl0);
            pictureFileName0 = "storeImage";
            String picUrl1 = appSellerData.getResInfo().getStoreAptitude().getBusinessImage();
            x.image().bind(mLicenseImg, picUrl1);
            pictureFileName1 = "businessImage";
            String picUrl2 = appSellerData.getResInfo().getStoreAptitude().getCardFrontImage();
            x.image().bind(mCardImg, picUrl2);
            pictureFileName2 = "cardFrontImage";
            String picUrl3 = appSellerData.getResInfo().getStoreAptitude().getCardBackImage();
            x.image().bind(mCardBackImg, picUrl3);
            pictureFileName3 = "cardBackImage";
            String picUrl4 = appSellerData.getResInfo().getStoreAptitude().getCardSelfImage();
            x.image().bind(mSelfCardImg, picUrl4);
            pictureFileName4 = "cardSelfImage";
            mySet.add("cardSelfImage");
            mySet.add("cardBackImage");
            mySet.add("cardFrontImage");
            mySet.add("businessImage");
            mySet.add("storeImage");
            mSubmit.setBackgroundResource(R.drawable.apply_shop_select_yes);
        }
    }

    /**
     * Sends one multipart POST with the uuid, the slot key as randomCode and the file. statue is
     * handed to PostEntity and comes back as the status in onReceiveMsg, which is how a reply is
     * tied to its slot.
     */
    private void imgLoad(String randomCode, String path, int statue) {
        String url = MyApplication.MALL_HOST+ "/fileUpload/aptitudeImageUpload";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd","xUtils");
        params.setMultipart(true);
        params.addBodyParameter("uuid", UUID);
        params.addBodyParameter("randomCode", randomCode);
        File myFile = new File(path);
        params.addBodyParameter("file", myFile);
        PostEntity<UploadEntity> postEntity = new PostEntity<UploadEntity>(this, statue, UploadEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * Reply type for uploads; onReceiveMsg counts a slot as uploaded only when the reply is of
     * this class.
     */
    class UploadEntity extends MallBaseData {
        private String resInfo;

        public String getResInfo() {
            return resInfo;
        }

        public void setResInfo(String resInfo) {
            this.resInfo = resInfo;
        }
    }


    private String getImg(String netlUrl, String fileName ) {
        URL url = null;
        try {
            url = new URL(netlUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        conn.setConnectTimeout(5* 1000);
        InputStream inStream = null;
        try {
            inStream = conn.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = new byte[0];
        try {
            data = readInputStream(inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //写入缓存目录
        File file = NewApplication.instance.getCacheDir();
        String imgPath = file.getAbsolutePath();
        File imageFile = new File(imgPath, fileName);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            outStream.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgPath + "/" +fileName;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it; a 2500-byte
     * stream is read as 1024, 1024 and 452 bytes.
     */
    public byte[] readInputStream(InputStream inStream) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) !=-1 ) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera capture: the photo is read back from the fixed temp path and sent to cropping,
        // and without mounted external storage only a toast is shown.
        if (requestCode == CODE_CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (SdcardTool.sdCardMounted()) {
                String path = Environment.getExternalStorageDirectory() + "/hongmeng/" + "clip_temp.jpg";
                startCropImageActivity(path);
                if (selectPopupWindow != null) {
                    selectPopupWindow.dismiss();
                }
            } else {
                Toast.makeText(getApplication(),"没有SDCard!", Toast.LENGTH_LONG).show();
            }
        }
        // Gallery pick: the content URI is resolved to a file path by getFilePath, and that path
        // is sent to cropping.
        if (requestCode == CODE_GALLERY_REQUEST && resultCode == RESULT_OK)  {
            Log.e("相册", String.valueOf(getFilePath(data.getData())));
            getFilePath(data.getData());
            startCropImageActivity(getFilePath(data.getData()));
            if (selectPopupWindow != null) {
                selectPopupWindow.dismiss();
            }
        }
        // Crop results come back under the request code equal to the slot's imgType, with the
        // cropped file path in "crop_image". The key is removed from mySet first so that submit
        // waits for the new upload to be confirmed. Then the path is stored, a downsampled preview
        // is shown and the upload starts with status 0.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            mySet.remove("storeImage");
            pictureFileName0 = data.getStringExtra ("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName0);
            mShopFace.setImageBitmap(compressBitmap);
            imgLoad("storeImage", pictureFileName0, 0);
        }

        // License slot: same steps as the storefront branch, with status 1.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            mySet.remove("businessImage");
            pictureFileName1 = data.getStringExtra ("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName1);
            mLicenseImg.setImageBitmap(compressBitmap);
            imgLoad("businessImage", pictureFileName1, 1);
        }
        // ID-front slot, status 2.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            mySet.remove("cardFrontImage");
            pictureFileName2 = data.getStringExtra ("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName2);
            mCardImg.setImageBitmap(compressBitmap);
            imgLoad("cardFrontImage", pictureFileName2, 2);
        }
        // ID-back slot, status 3.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            mySet.remove("cardBackImage");
            pictureFileName3 = data.getStringExtra ("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName3);
            mCardBackImg.setImageBitmap(compressBitmap);
            imgLoad("cardBackImage", pictureFileName3, 3);
        }
        // Hand-held ID slot, status 4.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            mySet.remove("cardSelfImage");
            pictureFileName4 = data.getStringExtra ("crop_image");
            compressBitmap = compressImageFromFile(pictureFileName4);
            mSelfCardImg.setImageBitmap(compressBitmap);
            imgLoad("cardSelfImage", pictureFileName4, 4);
        }
    }

    private void choseHeadImageFromCameraCapture(int imgType) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (SdcardTool.sdCardMounted()) {   // 判断sdcard是否存在
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/hongmeng/", TMP_PATH)));
        }

        if (intentFromCapture.resolveActivity(getPackageManager()) != null)  {
            startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs after a permission prompt started under REQUEST_GALLERY or REQUEST_CAMERA. If the
        // first permission was granted, the gallery or camera is launched again; otherwise nothing
        // happens. Other codes go to the base class.
        switch (requestCode) {
            case REQUEST_GALLERY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.selectPicLocal(UpLoadApplyImgActivity.this, REQUEST_GALLERY, CODE_GALLERY_REQUEST);
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    SelectPicUtils.openCamera(UpLoadApplyImgActivity.this, REQUEST_CAMERA, CODE_CAMERA_REQUEST, TMP_PATH);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 按比例缩小读入图片
     * @param srcPath 图片路径
     * @return 缩放后的图片
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        // outWidth and outHeight come from the bounds-only decode above; if the file cannot be
        // read they are -1, neither branch below matches, and be stays 1.
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // Target box is 480 wide by 800 high, and only the longer side is compared with its limit.
        float hh = 800f;
        float ww = 480f;
        int be = 1;//be=1表示不缩放
        // The downsampling factor comes from the longer side. For example, 1920x1080 gives
        // 1920/480 = 4 and 1080x1920 gives 1920/800 = 2. A square image takes the width
        // branch.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        // BitmapFactory uses powers of two for inSampleSize and rounds other values down, so a
        // factor of 3 decodes as 2.
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

    private void startCropImageActivity(String imagePath) {
        // The result branches in onActivityResult test request codes 10 to 14, the same values
        // imgType takes.
        CropPictureActivity.startActivity(this, imagePath, imgType);
    }

    @TargetApi(19)
    public String getFilePath(Uri mUri) {
        String mPath = "";
        // Document URIs exist from KitKat on; older versions and plain content URIs take the else
        // branch.
        boolean isKitKatO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isKitKatO && DocumentsContract.isDocumentUri(this, mUri)) {
            String wholeID = DocumentsContract.getDocumentId(mUri);
            // The document id has the form type:id, so "image:42" yields "42", which is then
            // looked up as the MediaStore _ID.
            String id = wholeID.split(":")[1];
            String[] column = { MediaStore.Images.Media.DATA };
            String sel = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    column, sel, new String[]{id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            // If no row matches, mPath stays empty.
            if (cursor.moveToFirst())
                mPath = cursor.getString(columnIndex);
            cursor.close();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            // Non-document URIs are queried directly for the DATA column, and the first row is
            // used.
            Cursor cursor = getContentResolver().query(mUri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            mPath = cursor.getString(column_index);
            cursor.close();
        }
        return mPath;
    }

    /**
     * 选择图片方式
     *@param parent  Parent control view
     */
    private void SelectPicturePop(View parent) {
       // 新建一个PopupWindow，大小自定义
        selectPopupWindow = new PopupWindow(popupWindow_view, dip2px(this, 260),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside the popup dismiss it.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Shown centred over the activity regardless of which image was tapped; parent only
        // supplies the window.
        selectPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(true);

        // 调暗背景
        backgroundAlpha(0.6f);
        selectPopupWindow.update();

        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * convert dp to its equivalent px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 0.75, 10 dp gives
        // 7.5 + 0.5 = 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 响应后，改变透明度
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {

        // Changes the window's overall alpha, which fades every view in the activity at once.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void choseHeadImageFromGallery(int imgType) {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }


    @Override
    public void onReceiveMsg(Object t, int status) {
        super.onReceiveMsg(t, status);
        if(status == 0 && t instanceof UploadEntity) {
            mySet.add("storeImage");
            Toast.makeText(this, "门面照上传成功", Toast.LENGTH_SHORT).show();
        }
        if(status == 1 && t instanceof UploadEntity) {
            mySet.add("businessImage");
            Toast.makeText(this, "营业执照上传成功", Toast.LENGTH_SHORT).show();
        }
        if(status == 2 && t instanceof UploadEntity) {
            mySet.add("cardFrontImage");
            Toast.makeText(this, "身份证正面照上传成功", Toast.LENGTH_SHORT).show();
        }
        if(status == 3 && t instanceof UploadEntity) {
            mySet.add("cardBackImage");
            Toast.makeText(this, "身份证反面照上传成功", Toast.LENGTH_SHORT).show();
        }
        if(status == 4 && t instanceof UploadEntity){
            mySet.add("cardSelfImage");
            Toast.makeText(this, "手持身份证上传成功", Toast.LENGTH_SHORT).show();
        }

        // Checked after every reply, so the fifth confirmation, in whatever order the replies
        // arrive, gives the submit button its enabled look.
        if(mySet.size() == 5) {
            mSubmit.setBackgroundResource(R.drawable.apply_shop_select_yes);
        }
    }
}
