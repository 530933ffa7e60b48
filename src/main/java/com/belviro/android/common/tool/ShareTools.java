/*
 * Drives the app's sharing paths: popups where the user picks an outside platform or confirms a
 * send to a contact, hand-off to ShareSDK platforms or the system share chooser, and sending
 * shares into the app's own chats over the shared Client connection. A ShareUrlModel carries the
 * title, text, link, picture and share type through these paths. In-app sends first build and save
 * a local chat record, refresh MessageFragment if it is alive, and cache the outgoing message by
 * uuid in MyApplication. Only after that do they check the connection and write a Call. Share
 * links tapped in chats, and typed start requests, are routed to store, product, news or browser
 * screens.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.Interface.ShareToInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.NewJsonReturnEntity;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.util.CacheCallBackImple;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.common.util.ImageUtils;
import com.belviro.android.hmt.activity.SearchShareActivity;
import com.belviro.android.hmt.activity.ShareActivity;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.activity.ShareToFriendActivity;
import com.belviro.android.hmt.activity.ShareToGroupActivity;
import com.belviro.android.hmt.entity.ContactPersonFriend;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupChatEntity;
import com.belviro.android.hmt.entity.GroupChatShare;
import com.belviro.android.hmt.entity.GroupEntivity;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.MyChatMessage;
import com.belviro.android.hmt.entity.PrivateChatEntity;
import com.belviro.android.hmt.entity.PrivateChatShare;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.fragment.MessageFragment;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.ChatUtils;
import com.belviro.android.hmt.util.MessageUtils;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumMessageType;
import com.belviro.enums.EnumShareType;
import com.belviro.hmt.domain.ShareGroupMessage;
import com.belviro.hmt.domain.SharePrivateMessage;
import com.belviro.hmt.vo.SuperMessage;
import com.belviro.tools.Client;
import com.belviro.tools.TimeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Every member is static. The class extends SendMessageTools, and its getMyChatMessage overloads
 * are inherited from there; they build the local MyChatMessage that both the private and group
 * share builders start from.
 */
public class ShareTools extends SendMessageTools {

    /**
     * These platform keys share a string space with ShareSDK's Platform NAME constants. The popups
     * below pass HM_PLATFORM_NAME for the in-app entry and HM_MORE_NAME for the More entry to
     * ShareOperationInterface, next to QQ.NAME, SinaWeibo.NAME, Wechat.NAME and
     * WechatMoments.NAME.
     */
    public static final String HM_PLATFORM_SMS = "SMS";
    public static final String HM_PLATFORM_EMAIL = "EMAIL";
    public static final String HM_PLATFORM_NAME = "HMCOUDY";
    public static final String HM_MORE_NAME = "MORE";
    public static final String UPLOAD_SHARE_FILE_URL = "/share.do";

    public static final String SHARE_NEWS = "NEWS";
    public static final String SHARE_STORE = "STORE";
    public static final String SHARE_GOODS = "GOODS";
    public static final String SHARE = "share";
    public static final String FORWARD = "forward";

    /**
     * Carries everything a share needs between screens and the methods below: title, body text
     * (contend), link, picture URL, share type and a free type tag. It is Serializable, but
     * serializing it throws NotSerializableException if detailModel holds an object that is not
     * Serializable.
     */
    public static class ShareUrlModel implements Serializable {
        private String title;
        private Object detailModel;
        private String type;
        private String url;
        private String picUrl;
        private String contend;
        private String shareType;
        private String localFilePath;

        /**
         * Use this constructor for link shares. detailModel and localFilePath stay null. shareType
         * must be an EnumShareType constant name before the model reaches the in-app send
         * builders, which call EnumShareType.valueOf on it.
         */
        public ShareUrlModel(String title, String url, String picUrl, String contend, String shareType, String type) {
            this.url = url;
            this.title = title;
            this.picUrl = picUrl;
            this.contend = contend;
            this.shareType = shareType;
            this.type = type;
        }

        /**
         * Use this constructor for detail-object shares, such as a local picture path with type
         * "pic" (shareTo reads that case). Title, url, picUrl, contend and shareType stay null.
         * Passed as-is to shareURL, such a model falls into the default-address branch.
         */
        public ShareUrlModel(Object detailModel, String type) {
            this.detailModel = detailModel;
            this.type = type;
        }

        @Override
        public String toString() {
            // Text form used for plain-text sharing. For example, title "Sale" and url U give
            // "【Sale】 U" followed by the fixed suffix. A null title prints as the literal "null".
            return "【" + title + "】 " + url + " (分享@蝴蝶云客户端)";
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getContend() {
            return contend;
        }

        public void setContend(String contend) {
            this.contend = contend;
        }

        public String getShareType() {
            return shareType;
        }

        public void setShareType(String shareType) {
            this.shareType = shareType;
        }

        public Object getDetailModel() {
            return detailModel;
        }

        public void setDetailModel(Object detailModel) {
            this.detailModel = detailModel;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getLocalFilePath() {
            return localFilePath;
        }

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }
    }


    /**
     * Closes the share-flow screens that are still open, through their static instance fields.
     * Each screen is checked for null on its own, so any subset may be open. Call it once a share
     * has completed so the chooser, friend, group and search pickers do not stay on the back
     * stack.
     */
    public static void shareFinish(){
        if (ShareToChooseActivity.instance!=null){
            ShareToChooseActivity.instance.finish();
        }
        if (ShareToFriendActivity.instance!=null){
            ShareToFriendActivity.instance.finish();
        }
        if (ShareToGroupActivity.instance!=null){
            ShareToGroupActivity.instance.finish();
        }
        if (SearchShareActivity.instance!=null){
        SearchShareActivity.instance.finish();
    }

    }
    /**
     * Uploads one local file as a multipart POST to addressUrl. The file is read from localFileUrl
     * when the request body is built, so the path must point at an existing file. No result is
     * returned here; the outcome reaches jsonInterface through the PostEntity handed to HttpUtils.
     */
    public static void sendSharePicRequest(final String addressUrl, String localFileUrl, final JsonInterface jsonInterface) {
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.setMultipart(true);
        params.addBodyParameter("fileId", new File(localFileUrl));
        // inputId names the multipart field that holds the file, so its value must match the
        // "fileId" key used on the line above.
        params.addBodyParameter("inputId", "fileId");
        // The connect timeout is 8 seconds (8 * 1000 ms), and xUtils may retry the request up to 5
        // times.
        params.setConnectTimeout(8 * 1000);
        params.setMaxRetryCount(5);

        // PostEntity bundles the callback, the NewJsonReturnEntity result class and the request so
        // that HttpUtils' shared instance can post it.
        PostEntity postEntity = new PostEntity(jsonInterface,
                0,
                NewJsonReturnEntity.class,
                params);


        HttpUtils.getInstance().postEntity(postEntity);
    }


    /**
     * @Title: shareTo
     * @Description: (分享到好友、群、广场)
     * @param: @param activity
     * @param: @param onView
     * @param: @param model
     * @param: @param shareToInterface
     * @param: @param toSomody
     * @param: @param transForObj
     * @return: void
     */
    public static void shareTo(Activity activity, View onView, ShareUrlModel model,
                               final ShareToInterface shareToInterface, String toSomody, final Object transForObj) {
        // Shows a confirm popup that previews the share and names the recipient. Nothing is sent
        // here: confirm dismisses the popup and hands transForObj back through
        // shareToInterface.sucessTo, and cancel dismisses it and calls shareToInterface.cancel.
        // The caller decides what the confirmation triggers, for example one of the send methods
        // below.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_to, null);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, contentView, onView);
        ImageView toShareImg = (ImageView) contentView.findViewById(R.id.to_share_img);
        TextView toShareContend = (TextView) contentView.findViewById(R.id.share_contend_to);
        TextView toShareTitle = (TextView) contentView.findViewById(R.id.share_title_to);
        TextView toSomeBody = (TextView) contentView.findViewById(R.id.share_to_somebody);
        LinearLayout shareIconBarLeft = (LinearLayout) contentView.findViewById(R.id.share_icon_bar_left);
        // In this dialog only the preview and the confirm/cancel row are meant to show, so the
        // icon bar on the left is hidden.
        shareIconBarLeft.setVisibility(View.GONE);

        toSomeBody.setText("发送给：" + toSomody);
        // A null title or body hides its TextView instead of showing empty text. An empty string
        // still shows, as a blank line.
        if (model.getTitle() != null) {
            toShareTitle.setText(model.getTitle());
        } else {
            toShareTitle.setVisibility(View.GONE);
        }
        if (model.getContend() != null) {
            toShareContend.setText(model.getContend());
        } else {
            toShareContend.setVisibility(View.GONE);
        }
        // The picture comes from the first of these that applies. A non-null picUrl wins.
        // Otherwise, when type is "pic", detailModel is read as a local path. Otherwise the image
        // view is hidden. A model from the detail constructor with type "pic" therefore previews
        // its path.
        if (model.getPicUrl() != null) {
            x.image().bind(toShareImg, model.getPicUrl(), getImageOptions());
        } else if ("pic".equals(model.getType())) {
            // For the "pic" type, detailModel must be a String. Any other object makes this cast
            // throw ClassCastException.
            String path = (String) model.getDetailModel();
            x.image().bind(toShareImg, path, getImageOptions());
        } else {
            toShareImg.setVisibility(View.GONE);
        }

        TextView shareConfirm = (TextView) contentView.findViewById(R.id.share_to_confirm);
        TextView shareCancel = (TextView) contentView.findViewById(R.id.share_to_cancel);
        shareConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback runs, so the callback may open
                // another screen or popup without this one left on top.
                popupWindow.dismiss();
                shareToInterface.sucessTo(transForObj);
            }
        });
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                shareToInterface.cancel();
            }
        });
    }

    /**
     * Builds a new options object on each call. Images are center-cropped and fade in from alpha
     * 0.1 to 1.0 over 300 ms. The same mipmap is used as both the loading and the failure
     * drawable, so a failed load looks like one still loading.
     */
    public static ImageOptions getImageOptions() {
        AlphaAnimation animation = new AlphaAnimation(0.1F, 1.0F);
        animation.setDuration(300L);

        return new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.mipmap.default_info_item1).setLoadingDrawableId(R.mipmap.default_info_item1)
                .setAnimation(animation).setConfig(null).build();
    }

    /**
     * Shows the platform picker. Each entry reports a platform key plus transForObj to
     * operationInterface: the ShareSDK NAME constants for QQ, Sina Weibo, WeChat and Moments,
     * HM_PLATFORM_NAME for the in-app entry, and processMore with HM_MORE_NAME for More. Tapping
     * the background area dismisses the popup. Of the entries, only the Sina handler also
     * dismisses it; the others leave it open for the callback to handle.
     */
    public static void share(Activity activity, View onView, final ShareOperationInterface operationInterface, final Object transForObj) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout, null);
        RelativeLayout relaPopu = (RelativeLayout) contentView.findViewById(R.id.share_popu);
        LinearLayout myQQ = (LinearLayout) contentView.findViewById(R.id.share_qq);
        LinearLayout sina = (LinearLayout) contentView.findViewById(R.id.share_sina);
        LinearLayout my_wechat = (LinearLayout) contentView.findViewById(R.id.share_we_chat);
        LinearLayout my_moments = (LinearLayout) contentView.findViewById(R.id.share_we_chat_moments);
        LinearLayout hmCloudy = (LinearLayout) contentView.findViewById(R.id.share_hm_cloudy);
        LinearLayout more = (LinearLayout) contentView.findViewById(R.id.share_more);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, contentView, onView);
        // relaPopu is the outer container, so a tap outside the entries closes the picker without
        // choosing anything.
        relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        myQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(QQ.NAME, transForObj);
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this entry dismisses the popup before reporting.
                popupWindow.dismiss();
                operationInterface.process(SinaWeibo.NAME, transForObj);
            }
        });
        my_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(Wechat.NAME, transForObj);
            }
        });
        my_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(WechatMoments.NAME, transForObj);
            }
        });

        hmCloudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(HM_PLATFORM_NAME, transForObj);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.processMore(HM_MORE_NAME, transForObj);
            }
        });
    }

    /**
     * Shows the same picker as share, minus the in-app entry, for content that should only go to
     * outside platforms. In this variant no entry dismisses the popup; only a tap on the
     * background area does.
     */
    public static void shareNoSelf(Activity activity, View onView, final ShareOperationInterface operationInterface, final Object transForObj) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.share_popu_layout, null);
        RelativeLayout relaPopu = (RelativeLayout) contentView.findViewById(R.id.share_popu);
        LinearLayout myQQ = (LinearLayout) contentView.findViewById(R.id.share_qq);
        LinearLayout sina = (LinearLayout) contentView.findViewById(R.id.share_sina);
        LinearLayout my_wechat = (LinearLayout) contentView.findViewById(R.id.share_we_chat);
        LinearLayout my_moments = (LinearLayout) contentView.findViewById(R.id.share_we_chat_moments);
        LinearLayout hmCloudy = (LinearLayout) contentView.findViewById(R.id.share_hm_cloudy);
        LinearLayout shareBlank = (LinearLayout) contentView.findViewById(R.id.share_blank);
        // share_blank becomes visible to take the place of the hidden in-app entry in the icon
        // row.
        hmCloudy.setVisibility(View.GONE);
        shareBlank.setVisibility(View.VISIBLE);
        LinearLayout more = (LinearLayout) contentView.findViewById(R.id.share_more);
        final PopupWindow popupWindow = PopWindowTools.getPopWindow(activity, contentView, onView);
        relaPopu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        myQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(QQ.NAME, transForObj);
            }
        });
        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(SinaWeibo.NAME, transForObj);
            }
        });
        my_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(Wechat.NAME, transForObj);
            }
        });
        my_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.process(WechatMoments.NAME, transForObj);
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operationInterface.processMore(HM_MORE_NAME, transForObj);
            }
        });
    }

    /**
     * Opens the system chooser for a plain-text ACTION_SEND. The activity must be able to start
     * activities; the chooser title is the fixed string passed to createChooser.
     */
    public static void shareSystem(Activity activity, String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, "分享到"));
    }

    /**
     * Shares title, body and, when it can be fetched, the picture through the system chooser. It
     * returns at once: a worker thread downloads picUrl into a temp JPEG under the external cache,
     * then posts to the UI thread to build the ACTION_SEND intent. The download cannot run on the
     * calling thread, because getBitMBitmap blocks on the network.
     */
    public static void shareSystemMsg(final Activity activity, final ShareUrlModel model) throws IOException {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tempPath = new File(activity.getExternalCacheDir().getAbsolutePath() + "/tmpImage/");
                // mkdir creates only the last folder level. That is enough here because the
                // external cache directory itself already exists when getExternalCacheDir returns
                // it.
                if (!tempPath.exists() && !tempPath.isDirectory()) {
                    tempPath.mkdir();
                }
                try {
                    // createTempFile adds a unique middle part to the name, so every call writes
                    // its own file and earlier ones are left in place.
                    final File tempFile = File.createTempFile("mytempfile", ".jpg", tempPath);
                    Bitmap bitmap = getBitMBitmap(model.getPicUrl());
                    if (bitmap != null) {
                        saveBitmapFile(bitmap, tempFile);
                    } else {
                        // When the download or decode failed, the empty temp file is deleted. The
                        // exists() check below then skips the attachment, and the chooser offers
                        // text only.
                        tempFile.delete();
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            // The stream and "image/jpg" type are set only when the file holds a
                            // saved bitmap. The subject and text extras are added in both cases.
                            if (tempFile != null && tempFile.exists() && tempFile.isFile()) {
                                intent.setType("image/jpg");
                                Uri u = Uri.fromFile(tempFile);
                                intent.putExtra(Intent.EXTRA_STREAM, u);
                            }
                            intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());// 邮件标题
                            intent.putExtra(Intent.EXTRA_TEXT, model.getContend());
                            // NEW_TASK is set on the intent that createChooser wraps.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(Intent.createChooser(intent, "分享到"));
                        }
                    });
                } catch (IOException e) {
                    // If the temp file cannot be created, the error is only printed, and no
                    // chooser opens.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Downloads and decodes an image synchronously, so it must not run on the main thread. It
     * returns null when the URL is null or malformed (MalformedURLException is an IOException),
     * when the connection or read fails, or when BitmapFactory cannot decode the bytes.
     */
    public static Bitmap getBitMBitmap(String urlpath) {
        Bitmap map = null;
        InputStream in = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            conn.connect();
            in = conn.getInputStream();
            map = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path that opened it; a failure while closing is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }


    /**
     * Writes the bitmap to file as JPEG at quality 100, replacing any previous contents. An
     * IOException is printed and not rethrown, so the caller cannot tell whether the file was
     * written.
     */
    public static void saveBitmapFile(Bitmap bitmap, File file) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片
     *
     * @param platForm
     * @param picURL
     * @param listener
     */
    public static void sharePic(final String platForm, final String picURL, final PlatformActionListener listener) {
        // Fetches the image through ImageUtils' cache first, so the platform gets both the
        // original URL and a local file path. The share runs inside onCache, so nothing is shared
        // until the cached file is available. The listener is set on the platform before share()
        // is called, so it receives that share's callbacks.
        ImageUtils.getImage(picURL, new CacheCallBackImple() {
            @Override
            public boolean onCache(File result) {
                String path = result.getAbsolutePath();
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_IMAGE);
                sp.setImageUrl(picURL);
                sp.setImagePath(path);
                Platform platform = ShareSDK.getPlatform(platForm);
                platform.setPlatformActionListener(listener);
                platform.share(sp);
                return false;
            }
        });
    }

    /**
     * 分享链接
     *
     * @param platForm
     * @param shareUrlModel
     * @param listener
     */
    public static void shareURL(String platForm, ShareUrlModel shareUrlModel, PlatformActionListener listener) {
        // Builds a SHARE_WEBPAGE share for one ShareSDK platform. The text is the body followed by
        // the link, or the title followed by the link when the body is null or empty. With title
        // "Sale", an empty body and url U, the text becomes "SaleU", with nothing between them.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        if (shareUrlModel.contend == null || shareUrlModel.contend.isEmpty()) {
            sp.setText(shareUrlModel.title + shareUrlModel.url);
        } else {
            sp.setText(shareUrlModel.contend + shareUrlModel.url);
        }
        // A null url falls back to a fixed default address for both url and titleUrl. No title and
        // no image are set in that case, even when the model has them.
        if (shareUrlModel.url == null) {
            // 默认地址
            sp.setUrl("http://share.example");
            sp.setTitleUrl("http://share.example");
        } else {
            // For Sina Weibo, title and url are not set. Instead the text is overwritten with
            // title plus link, so any body chosen above is dropped for that platform.
            if (!SinaWeibo.NAME.equals(platForm)) {
                sp.setTitle(shareUrlModel.title);
                sp.setUrl(shareUrlModel.url);
            } else {
                sp.setText(shareUrlModel.title + shareUrlModel.url);
            }
            sp.setImageUrl(shareUrlModel.picUrl);
            sp.setTitleUrl(shareUrlModel.url);
        }
        // Despite its local name, this is whichever platform platForm names. The listener is set
        // before share() so that it receives this share's result.
        Platform qq = ShareSDK.getPlatform(platForm);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    /**
     * 打开个人聊天中的分享链接
     *
     * @param mContext
     * @param privateChatShare
     */
    public static void shareHMToPrivate(Context mContext, PrivateChatShare privateChatShare) {
        // 处理好友链接
        String titleUrl = privateChatShare.getTitleurl();
        // Opens the link of a share message tapped in a private chat. The checks run in this
        // order: the store prefix opens StoreDetailsActivity, the product prefix opens
        // GoodsDetailActivity, a news-detail URL opens NewsDetailActivity, and any other http or
        // https link opens a browser. A null link, or a link that matches none of these, does
        // nothing.
        if (null != titleUrl) {
            if (titleUrl.startsWith("http://shop.example/store/cent/")) {
                // Splitting on the prefix leaves an empty first element and the store id second.
                // For example, the store prefix followed by 42 gives "" and "42", so the store id
                // is "42". A link with nothing after the prefix splits into fewer than two
                // elements and opens nothing.
                String[] args = titleUrl.split("http://shop.example/store/cent/");
                if (args.length == 2) {
                    String storeId = args[1];
                    // 跳转到店铺详情页面
                    Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    mContext.startActivity(intent);
                }
            } else if (titleUrl.startsWith("http://shop.example/product/detail/")) {
                // The split rule is the same as in the store branch. A remainder that is not a
                // plain decimal int opens nothing. For example, ".../product/detail/105" gives
                // product id 105.
                String[] args = titleUrl.split("http://shop.example/product/detail/");
                if (args.length == 2) {
                    Integer pid;
                    try {
                        pid = Integer.valueOf(args[1]);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setProductId(pid);
                    // 跳转到商品详情页面
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    mContext.startActivity(intent);
                }
            } else {
                // find() can match anywhere in the link. Group 1 is greedy, so it runs up to the
                // last "&type=". For example, "...loadInfo.vhtm?infoId=7&type=3" gives infoId "7"
                // and type "3".
                String reg = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm\\?infoId=(.*)\\&type=(.*)?";
                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(privateChatShare.getTitleurl());
                // The pattern declares two capture groups, so groupCount() is 2 whenever this
                // pattern is used.
                if (m.find() && m.groupCount() == 2) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("infoId", m.group(1));
                    intent.putExtra("type", m.group(2));
                    // The image URL, text and title of the share are passed along with the ids, so
                    // the news screen can show them.
                    intent.putExtra("imgUrl", privateChatShare.getImageurl());
                    intent.putExtra("summary", privateChatShare.getText());
                    intent.putExtra("newsTitle", privateChatShare.getTitle());

                    mContext.startActivity(intent);
                } else {
                    // Only http and https links reach a browser, through isWebUri; links with any
                    // other scheme, or with no scheme, are ignored.
                    Uri content_url = Uri.parse(titleUrl);
                    if (isWebUri(content_url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        }


    }

    /**
     * 打开群聊天中的分享链接
     *
     * @param mContext
     * @param groupChatShare
     */
    public static void shareHMToGroup(Context mContext, GroupChatShare groupChatShare) {
        // 处理群链接
        String titleUrl = groupChatShare.getTitleurl();
        // Same routing as the private-chat version, in the same order and with the same outcomes,
        // reading the link, image, text and title from a GroupChatShare.
        if (null != titleUrl) {
            if (titleUrl.startsWith("http://shop.example/store/cent/")) {
                String[] args = titleUrl.split("http://shop.example/store/cent/");
                if (args.length == 2) {
                    String storeId = args[1];
                    // 跳转到店铺详情页面
                    Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                    intent.putExtra("storeId", storeId);
                    mContext.startActivity(intent);
                }
            } else if (titleUrl.startsWith("http://shop.example/product/detail/")) {
                String[] args = titleUrl.split("http://shop.example/product/detail/");
                if (args.length == 2) {
                    Integer pid;
                    try {
                        pid = Integer.valueOf(args[1]);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setProductId(pid);
                    // 跳转到商品详情页面
                    Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    mContext.startActivity(intent);
                }
            } else {
                String reg = MyApplication.INFO_DETAIL + "/phone/loadInfo.vhtm\\?infoId=(.*)\\&type=(.*)?";
                Pattern p = Pattern.compile(reg);
                Matcher m = p.matcher(groupChatShare.getTitleurl());
                if (m.find() && m.groupCount() == 2) {
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("infoId", m.group(1));
                    intent.putExtra("type", m.group(2));
                    intent.putExtra("imgUrl", groupChatShare.getImageurl());
                    intent.putExtra("summary", groupChatShare.getText());
                    intent.putExtra("newsTitle", groupChatShare.getTitle());

                    mContext.startActivity(intent);
                } else {
                    Uri content_url = Uri.parse(titleUrl);
                    if (isWebUri(content_url)) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(content_url);
                        mContext.startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * True only for http or https schemes, compared without regard to case. A URI with no scheme
     * gives null here, and equalsIgnoreCase(null) is false, so such links count as not web links.
     */
    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * 分享给个人
     *
     * @param model
     * @param contactPersonFriend
     */
    public static SharePrivateMessage getSharePrivateMessage(final ShareUrlModel model, ContactPersonFriend contactPersonFriend) {
        // Builds the outgoing private share and records it locally first. It saves a
        // PrivateChatShare and updates the conversation entity, refreshes the message list if
        // MessageFragment is alive, and fills a SharePrivateMessage with the same uuid and time as
        // the local message. That message is then cached in messageCacheMap under the uuid. No
        // network I/O happens here, so callers decide whether and when to send.
        DbManager dm = Dbutils.getInstance().getDM();
        MyChatMessage message = getMyChatMessage(contactPersonFriend);
        message.setLocalMessageType(EnumLocalMessageType.SHARE);
        message.setTitle(model.getTitle());
        message.setText(model.getContend());
        message.setTitleurl(model.getUrl());
        message.setUrl(model.getUrl());
        message.setImageurl(model.getPicUrl());
        message.setSharetype(model.getShareType());

        PrivateChatShare privateChatShare = ChatUtils.getPrivateShare(message);
        // The local share row is flagged "NO" through setIsGetNet before it is saved.
        privateChatShare.setIsGetNet("NO");

        PrivateChatEntity privateChatEntity = ChatUtils.getPrivateChatEntity(message);
        // A DbException is only printed. The wire message is still built, cached and returned even
        // if the local save failed.
        try {
            dm.save(privateChatShare);
            dm.saveOrUpdate(privateChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

        PrivateMessageEntity privateMessageEntity = MessageUtils.getPrivateMessageEntity(privateChatShare, 0);
        // MessageFragment.instance is null when that screen is not alive. The update is then
        // skipped, and the list shows the saved data the next time it loads.
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(privateMessageEntity, 0);
        }

        SharePrivateMessage sharePrivateMessage = new SharePrivateMessage();

        sharePrivateMessage.setFriendname(contactPersonFriend.getFriendName());
        sharePrivateMessage.setUuid(message.getUuid());
        sharePrivateMessage.setType(EnumMessageType.SEND_PRIVATE_SHARE);
        sharePrivateMessage.setUsername(MyApplication.instance.hmtUser.getUserid());
        sharePrivateMessage.setTime(TimeUtils.getAllDateTime(message.getDate()));
        sharePrivateMessage.setTitle(model.getTitle());
        sharePrivateMessage.setText(model.getContend());
        sharePrivateMessage.setTitleurl(model.getUrl());
        sharePrivateMessage.setUrl(model.getUrl());
        sharePrivateMessage.setImageurl(model.getPicUrl());
        // shareType must be the exact name of an EnumShareType constant. Any other string throws
        // IllegalArgumentException, and a null one throws NullPointerException; both happen after
        // the local save above has run.
        sharePrivateMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));

        // The cache key is the same uuid as the saved local message, so a later lookup by uuid
        // finds this exact outgoing object.
        MyApplication.instance.messageCacheMap.put(sharePrivateMessage.getUuid(), sharePrivateMessage);
        return sharePrivateMessage;
    }

    /**
     * Sends one private share. The progress dialog is created first, and shown only if the Client
     * is connected. When offline, the share is still saved locally and cached by
     * getSharePrivateMessage, and only a toast appears. The Call names the server action and
     * method, declares a SuperMessage parameter, and carries the ticket key.
     */
    public static void sendPriateShareMessage(ShareActivity activity, final ShareUrlModel model, ContactPersonFriend contactPersonFriend) {
        activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);//显示进度条

        SharePrivateMessage sharePrivateMessage = getSharePrivateMessage(model, contactPersonFriend);

        Call call = new Call(EnumClient.ANDRIOD, "sharePrivateMessageAction", "inMessage",
                new Class[]{SuperMessage.class},
                new Object[]{sharePrivateMessage},
                MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            activity.sfProgrssDialog.showCustomProgrssDialog("");
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Batch form for several friends. Each friend gets its own local record and cached message, in
     * the iteration order of the collection. All of them then go out in one Call whose parameter
     * type is List. No progress dialog is used. An empty collection still sends a Call with an
     * empty list.
     */
    public static void sendPriateShareMessages(ShareActivity activity, final ShareUrlModel model, Collection<ContactPersonFriend> contactPersonFriends) {
        List<SharePrivateMessage> lists = new ArrayList<>();
        for (ContactPersonFriend contactPersonFriend : contactPersonFriends) {
            SharePrivateMessage sharePrivateMessage = getSharePrivateMessage(model, contactPersonFriend);
            lists.add(sharePrivateMessage);
        }
        Call call = new Call(EnumClient.ANDRIOD, "sharePrivateMessageAction", "inMessage",
                new Class[]{List.class},
                new Object[]{lists},
                MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }


    /**
     * Group counterpart of getSharePrivateMessage. The group type string picks the area or custom
     * variant for both the local message and the wire message, and only custom groups carry the
     * head picture. A type that matches neither name leaves both types as getMyChatMessage and the
     * new ShareGroupMessage set them. The local message starts in the IS_SEND_LOADING state.
     */
    public static ShareGroupMessage getGroupShareMessage(final ShareUrlModel model, GroupEntivity groupEntivity) {
        DbManager dm = Dbutils.getInstance().getDM();
        MyChatMessage message = getMyChatMessage(groupEntivity);

        // getGroupType() is compared with the enum constant names, so it must not be null; a null
        // group type throws NullPointerException.
        if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_AREA_GROUP);
        } else if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            message.setMesssageType(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP);
            message.setGroupHeadPic(groupEntivity.getGroupPic());
        }
        message.setLocalMessageType(EnumLocalMessageType.SHARE);
        message.setIsSendOk(EnumLocalMessageType.IS_SEND_LOADING);
        message.setTitle(model.getTitle());
        message.setText(model.getContend());
        message.setTitleurl(model.getUrl());
        message.setUrl(model.getUrl());
        message.setImageurl(model.getPicUrl());
        message.setSharetype(model.getShareType());


        GroupChatShare groupChatShare = ChatUtils.getGroupChatShare(message);

        GroupChatEntity groupChatEntity = ChatUtils.getGroupChatEntity(message);
        try {
            // The share is saved with saveOrUpdate here, while the private path uses save. A
            // DbException is only printed, and the build continues.
            dm.saveOrUpdate(groupChatShare);
            dm.saveOrUpdate(groupChatEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }

        //通知消息页面更新item
        GroupMessageEntity groupMessageEntity = MessageUtils.getGroupMessageEntity(groupChatShare, 0);
        if (MessageFragment.instance != null) {
            MessageFragment.instance.updateChat(groupMessageEntity, 0);
        }

        ShareGroupMessage shareGroupMessage = new ShareGroupMessage();
        shareGroupMessage.setTitle(model.getTitle());
        shareGroupMessage.setText(model.getContend());
        shareGroupMessage.setTitleurl(model.getUrl());
        shareGroupMessage.setUrl(model.getUrl());
        shareGroupMessage.setImageurl(model.getPicUrl());
        shareGroupMessage.setSharetype(EnumShareType.valueOf(model.getShareType()));
        shareGroupMessage.setGroupName(groupEntivity.getGroupName());
        // Both area and groupid are set from the group id, so area groups and custom groups carry
        // the same value in both fields.
        shareGroupMessage.setArea(groupEntivity.getGroupId());
        shareGroupMessage.setGroupid(groupEntivity.getGroupId());

        if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_AREA_GROUP_SHARE);
        } else if (groupEntivity.getGroupType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
            shareGroupMessage.setType(EnumMessageType.SEND_CUSTOM_GROUP_SHARE);
            shareGroupMessage.setHeadPic(groupEntivity.getGroupPic());
        }
        shareGroupMessage.setUuid(message.getUuid());

        shareGroupMessage.setTime(TimeUtils.getAllDateTime(message.getDate()));
        // The same uuid links this cached message to the local message saved above.
        MyApplication.instance.messageCacheMap.put(shareGroupMessage.getUuid(), shareGroupMessage);
        return shareGroupMessage;
    }

    /**
     * Sends one group share, with the same order as the private single send: create the dialog,
     * build and cache the message, then show the dialog and write only if the Client is connected,
     * or show a toast otherwise.
     */
    public static void sendGroupShareMessage(ShareActivity activity, final ShareUrlModel model, GroupEntivity groupEntivity) {
        activity.sfProgrssDialog = SFProgrssDialog.createProgrssDialog(activity);//显示进度条
        ShareGroupMessage shareGroupMessage = getGroupShareMessage(model, groupEntivity);
        Call call = new Call(EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage",
                new Class[]{SuperMessage.class},
                new Object[]{shareGroupMessage},
                MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            activity.sfProgrssDialog.showCustomProgrssDialog("");
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * Batch form for several groups, sent as one Call with a List parameter and no progress
     * dialog. Each group is saved and cached locally before the connection check, so nothing is
     * sent while offline, but the local records remain.
     */
    public static void sendGroupShareMessages(ShareActivity activity, final ShareUrlModel model, Collection<GroupEntivity> groupEntivitys) {
        List<ShareGroupMessage> lists = new ArrayList<>();
        for (GroupEntivity groupEntivity : groupEntivitys) {
            ShareGroupMessage shareGroupMessage = getGroupShareMessage(model, groupEntivity);
            lists.add(shareGroupMessage);
        }
        Call call = new Call(EnumClient.ANDRIOD, "shareGroupMessageAction", "inMessage",
                new Class[]{List.class},
                new Object[]{lists},
                MyApplication.instance.getTicketKey());
        if (!Client.INSTANCE.isConnecting()) {
            Toast.makeText(activity, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Client.INSTANCE.writeObject(call, false);
        }
    }

    /**
     * 根据不同的type跳转到相对应的activity
     *
     * @param context
     * @param startEnttiy
     */
    public static void startToViewActivity(Context context, StartEnttiy startEnttiy) {
        // Dispatches on startEnttiy's type. "showStore" opens the store screen with storeId, and
        // "showGoods" opens the product screen with a ProductInfo holding the parsed pid.
        // "addShopcar", "buyGoods", any other type and a null type do nothing. A missing parameter
        // shows a toast instead of opening a screen.
        if ("showStore".equals(startEnttiy.getType())) {
            // parsParams() is called again in each branch. Its value for the key must be a String,
            // or the cast throws ClassCastException.
            String storeId = (String) startEnttiy.parsParams().get("storeId");
            if (storeId == null) {
                ToastTools.show(context, "输入参数不能为空");
            } else {
                Intent intent = new Intent(context, StoreDetailsActivity.class);
                intent.putExtra("storeId", storeId);
                context.startActivity(intent);
            }
        } else if ("showGoods".equals(startEnttiy.getType())) {
            String strpid = (String) startEnttiy.parsParams().get("pid");
            if (strpid == null) {
                ToastTools.show(context, "输入参数不能为空");
            } else {
                // A pid that is not a decimal int shows a toast instead.
                Integer pid;
                try {
                    pid = Integer.valueOf(strpid);
                } catch (NumberFormatException e) {
                    ToastTools.show(context, "输入参数格式错误");
                    return;
                }
                // Only the product id is set, so the goods screen receives a ProductInfo with no
                // other fields filled in.
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(pid);
                // 跳转到商品详情页面
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("productInfo", productInfo);
                context.startActivity(intent);
            }

        } else if ("addShopcar".equals(startEnttiy.getType())) {

        } else if ("buyGoods".equals(startEnttiy.getType())) {

        }
    }
}
