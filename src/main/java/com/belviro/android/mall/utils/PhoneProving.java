/*
 * Shows a centered phone-verification popup and runs a two-step SMS check against the mall host.
 * getCode validates the typed number, posts it to /smsSend/send with request code 0 and starts a
 * 60-second countdown. confirm then posts the number, the typed code and the stored srId to
 * /smsSend/check with request code 1. onReceiveMsg(Object, int) branches on that code: a send
 * reply stores srId, and a successful check reply dismisses the popup, updates the current user's
 * validation status and notifies the submit listener. popupWindow must run first, since it creates
 * the views the buttons read.
 */
package com.belviro.android.mall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.view.TimeCountView;
import com.belviro.beidou.R;

import java.net.SocketTimeoutException;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;

/**
 * 手机验证工具类
 *
 */

public class PhoneProving implements View.OnClickListener, JsonInterface {
    private PopupWindow popupWindow;
    private View parent;
    private Context context;
    private EditText edPhoneNum;
    private EditText edIdentyCode;
    private TimeCountView tvGetCode;
    private TextView tvConfirm;
    private TextView tvCancel;
    private View pupView;
    /**
     * Verification id taken from the send reply; it starts at 0, and -1 marks a number that is
     * already bound, which blocks confirm until a later send returns another value.
     */
    private int srId;
    /**
     * Time in milliseconds of the last confirm tap that passed the srId check, used to ignore taps
     * less than 2000 ms apart.
     */
    private long clickTime = 0;


    /**
     * Called after the server reports a successful check; this class ignores its boolean result.
     */
    public interface SubmitClickListener {
        //手机验证成功
        boolean provSuccess();
    }


    public interface CancelClickListener {
        //用户点击了取消按钮，返回true，则PopWindow消失
        boolean cancelClick();
    }

    /**
     * Optional; when it is null, Cancel always dismisses the popup.
     */
    private CancelClickListener cancelClickListener;
    private SubmitClickListener submitClickListener;


    public void setCancelOnclickListener(CancelClickListener cancelListener) {
        this.cancelClickListener = cancelListener;
    }

    public void setSubmitClickListener(SubmitClickListener submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    public PhoneProving(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    /**
     * Dims the host activity to 0.8 alpha while the popup is open and restores 1.0 from the
     * popup's dismiss listener, so popupWindow must already exist when this runs.
     */
    public void setWindowBackground(final Activity activity) {
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Builds a fresh popup from the layout each time none is showing, so earlier typed text and
     * countdown state are not reused; a call while one is showing does nothing. The context must
     * be an Activity because it is cast for dimming.
     */
    public void popupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        pupView = View.inflate(context, R.layout.phone_proving, null);
        edPhoneNum = (EditText) pupView.findViewById(R.id.ed_phone_num);
        edIdentyCode = (EditText) pupView.findViewById(R.id.ed_identify_code);
        tvGetCode = (TimeCountView) pupView.findViewById(R.id.tv_get_code);

        tvConfirm = (TextView) pupView.findViewById(R.id.tv_confirm);
        tvCancel = (TextView) pupView.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        // Wrap-content sizing lets the layout decide the popup size, and focusable is what lets
        // the EditTexts receive keyboard input.
        popupWindow = new PopupWindow(pupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);//设置点击popupwindow 外。消失
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止虚拟软键盘被弹出菜单遮住
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);// 动画效果
        popupWindow.setBackgroundDrawable(null);//设置背景透明
        setWindowBackground((Activity) context);

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void getCode() {

        String phoneNum = edPhoneNum.getText().toString().trim();
        // Accepts either a mobile or a landline pattern; on failure no request is sent and no
        // countdown starts.
        boolean isPhoneNum = RegexValidateUtil.checkMobileNumber(phoneNum) || RegexValidateUtil.checkPhoneNumber(phoneNum);
        if (!isPhoneNum) {
            Toast.makeText(context, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = MyApplication.MALL_HOST + "/smsSend/send";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("mobile", phoneNum);
        PostEntity postEntity = new PostEntity(this, 0, CheckEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
        // The 60-second countdown starts as soon as the request is queued, before any reply;
        // onReceiveMsg stops it only when the send reply gives srId -1.
        tvGetCode.setStartTime(60L);

    }


    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }


    /**
     * Order matters: the bound-number check runs before the 2000 ms tap filter, and clickTime is
     * updated before the empty-code check, so a tap with no code still blocks the next tap for two
     * seconds. For example, taps at 0 ms and 1500 ms send once, and a tap at 2500 ms is accepted
     * again.
     */
    public void confirm() {
        if (srId == -1) {
            Toast.makeText(context, "该号码已被绑定，请更换手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((System.currentTimeMillis() - clickTime) < 2000) return;
        clickTime = System.currentTimeMillis();
        String phoneNum = edPhoneNum.getText().toString().trim();
        String code = edIdentyCode.getText().toString().trim();
        if (code.isEmpty()) {
            Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = MyApplication.MALL_HOST + "/smsSend/check";
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("mobile", phoneNum);
        params.addBodyParameter("srand", code);
        // srId is sent as text and is still 0 if no send reply has arrived.
        params.addBodyParameter("srId", srId + "");
        PostEntity postEntity = new PostEntity(this, 1, CheckEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                confirm();
                break;
            // Cancel dismisses only when the listener returns true, so the listener can keep the
            // popup open; with no listener it always dismisses.
            case R.id.tv_cancel:
                if (cancelClickListener != null) {
                    if (cancelClickListener.cancelClick()) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_get_code://获取验证码
                getCode();
                break;
            default:
                break;

        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> t) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> t, int requestCode) {

    }

    @Override
    public void onReceiveMsg(Object t) {


    }

    @Override
    public void onReceiveMsg(Object t, int requestCode) {
        // Code 0 is the send reply: its resInfo becomes srId, and -1 also stops the countdown so
        // another number can be tried.
        if (requestCode == 0) {
            CheckEntity sendEntity = (CheckEntity) t;
            srId = sendEntity.getResInfo();
            if (srId == -1) {
                Toast.makeText(context, "该号码已被绑定，请更换手机号", Toast.LENGTH_SHORT).show();
                tvGetCode.stopCount();
            }
        }
        if (requestCode == 1) {
            CheckEntity mallBaseData = (CheckEntity) t;
            // 1 means verified. The popup closes and the mobile flag is added to the user's
            // validation status. For example, ONLY_VALIDATE_EMAIL becomes
            // ONLY_VALIDATE_EMAIL_MOBLIEPHONE, that combined status is kept as is, and any other
            // prior status becomes ONLY_VALIDATE_MOBLIEPHONE.
            if (mallBaseData.getResInfo() == 1) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                String validatestatus = MyApplication.instance.getCurrentUser().getValidatestatus();
                if ("ALL_NO_VALIDATE".equals(validatestatus)) {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                } else if ("ONLY_VALIDATE_EMAIL".equals(validatestatus)) {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_EMAIL_MOBLIEPHONE");
                } else if (!"ONLY_VALIDATE_EMAIL_MOBLIEPHONE".equals(validatestatus)) {
                    MyApplication.instance.getCurrentUser().setValidatestatus("ONLY_VALIDATE_MOBLIEPHONE");
                }
                // Runs after the status update, so the listener sees the new status.
                if (submitClickListener != null)
                    submitClickListener.provSuccess();

            } else if (mallBaseData.getResInfo() == 2) {//验证失败
                Toast.makeText(context, "验证失败，请重新验证", Toast.LENGTH_SHORT).show();
            } else if (mallBaseData.getResInfo() == 3) {
                Toast.makeText(context, "验证码超时，请重新获取", Toast.LENGTH_SHORT).show();
            } else {
                // Any other result shows its raw value, e.g. resInfo 4 shows 验证失败4.
                Toast.makeText(context, "验证失败" + mallBaseData.getResInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(Throwable ex) {

    }

    /**
     * The two checks are independent, any other exception type shows no message, and the request
     * code is not used.
     */
    @Override
    public void onError(Throwable ex, int requestCode) {

        if (ex instanceof HttpException) { // 网络错误
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
        }
        if (ex instanceof SocketTimeoutException) {// 超时
            Toast.makeText(context, "链接超时", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    /**
     * Holds a nested ResInfo that carries an srId and a time value.
     */
    class SendEntity extends MallBaseData {//短信发送Entity
        private ResInfo resInfo;

        public ResInfo getResInfo() {
            return resInfo;
        }

        public void setResInfo(ResInfo resInfo) {
            this.resInfo = resInfo;
        }

        public class ResInfo {
            private int srId;//验证id
            private int time;

            public int getSrId() {
                return srId;
            }

            public void setSrId(int srId) {
                this.srId = srId;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }
        }
    }

    /**
     * Reply shape that both requests parse into: resInfo is read as srId after a send and as the
     * result code (1, 2, 3 or other) after a check.
     */
    class CheckEntity extends MallBaseData {
        /**
         * resInfo : 1
         */

        private Integer resInfo;

        public Integer getResInfo() {
            return resInfo;
        }

        public void setResInfo(Integer resInfo) {
            this.resInfo = resInfo;
        }
    }
}
