/*
 * Collects a volunteer application and posts it as one multipart request. The application holds a
 * name, an ID number, a service area picked in the address screen, and front and back ID photos
 * taken in ShootActivity. Each photo result brings back a local path, which is shown with Glide,
 * and a server-side path, which is what gets submitted. The area result brings back the layer
 * value. onSaveInstanceState writes all of these fields and restoreView reads them back, so a
 * recreated activity keeps a half-filled form.
 */
package com.belviro.android.beidou.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.beidou.util.RequestPermissionUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ApplyVolunteerActivity extends AppCompatActivity {

    /**
     * Code 1 is used only for the camera permission request. Codes 2, 3 and GETLOCATION (4) are
     * startActivityForResult codes that onActivityResult switches on, so all of them must stay
     * distinct.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int SHOOT_IDNUMBER = 2;
    private static final int SHOOT_IDNUMBER_REVERSE = 3;
    // 申请相机权限时要拍的是哪一张（正面或反面），授权后照此打开拍照页
    private int mShootRequest;
    @Bind(R.id.iv_applyvol_back)
    ImageView mIvBack;
    @Bind(R.id.tv_area)
    TextView mTvArea;
    @Bind(R.id.rl_applyvol_area)
    RelativeLayout mRlApplyvolArea;
    @Bind(R.id.tv_name)
    TextView mTvName;
    @Bind(R.id.rl_applyvol_name)
    RelativeLayout mRlApplyvolName;
    @Bind(R.id.tv_idnumber)
    TextView mTvIdnumber;
    @Bind(R.id.rl_applyvol_idnumber)
    RelativeLayout mRlApplyvolIdnumber;
    @Bind(R.id.iv_camera)
    ImageView mIvCamera;
    @Bind(R.id.iv_camera2)
    ImageView mIvCamera2;
    @Bind(R.id.activity_apply_volunteer)
    LinearLayout mActivityApplyVolunteer;
    @Bind(R.id.iv_idnumber_front)
    ImageView mIvIdnumberFront;
    @Bind(R.id.rl_idnumber_front)
    RelativeLayout mRlIdnumberFront;
    @Bind(R.id.rl_idnumber_reverse)
    RelativeLayout mRlIdnumberReverse;
    @Bind(R.id.iv_idnumber_reverse)
    ImageView mIvIdnumberReverse;
    @Bind(R.id.tv_applyvol_address)
    TextView mTvApplyvolAddress;
    @Bind(R.id.et_name)
    EditText mEtName;
    @Bind(R.id.et_idnumber)
    EditText mEtIdnumber;
    @Bind(R.id.btn_submit)
    Button mBtnSubmit;
    private static final int GETLOCATION = 4;
    /**
     * Local file paths of the front and back photos, used for the previews and kept across
     * recreation.
     */
    private String mPath;
    private String mPath_reverse;
    /**
     * Values returned by ShootActivity under the netpath extra for the front and back sides.
     * These, not the local paths, go into the submit request, and null means that side has not
     * been shot yet.
     */
    private String mNetPath_Positive;
    private String mNetPath_Negative;
    /**
     * Service area value taken from the address screen's addressUrl extra and sent as
     * serviceAreaLayer; it stays null until an area is picked.
     */
    private String mLayer;
    private String submitUrl = MyApplication.VOLUNTEER_HOST + "/phone/volunteer/apply.do";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_apply_volunteer);
        // Binding must come after setContentView and before initView and restoreView, because both
        // dereference the bound views.
        ButterKnife.bind(this);
        initState();
        initView();
        // Only a recreated activity restores; a fresh start leaves every field null and both
        // previews empty.
        if (savedInstanceState != null) {
            restoreView(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key here must match the one read in restoreView. mShootRequest is saved as well, so
        // a permission grant that arrives after recreation still opens the right side's shot.
        outState.putString("path", mPath);
        outState.putString("path_reverse", mPath_reverse);
        outState.putString("name", mEtName.getText().toString());
        outState.putString("idnumber", mEtIdnumber.getText().toString());
        outState.putString("netpath_positive", mNetPath_Positive);
        outState.putString("netpath_negative", mNetPath_Negative);
        outState.putString("layer", mLayer);
        outState.putInt("shoot_request", mShootRequest);
    }

    private void initState() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void restoreView(Bundle savedInstanceState) {
        // The area label comes from the application-wide area entity rather than the bundle, since
        // the GETLOCATION handler passes the chosen area to ChangeAllArea.
        if (MyApplication.instance.getAreaEntity() != null) {
            mTvApplyvolAddress.setText(MyApplication.instance.getAreaEntity().getName());
        }
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString("path");
            mPath_reverse = savedInstanceState.getString("path_reverse");
            String name = savedInstanceState.getString("name");
            String idnumber = savedInstanceState.getString("idnumber");
            mNetPath_Positive = savedInstanceState.getString("netpath_positive");
            mNetPath_Negative = savedInstanceState.getString("netpath_negative");
            mLayer = savedInstanceState.getString("layer");
            mShootRequest = savedInstanceState.getInt("shoot_request");
            mEtName.setText(name);
            mEtIdnumber.setText(idnumber);
            // Both previews are reloaded from the saved local paths, since only the path strings
            // were put in the bundle.
            Glide.with(this).load(mPath).into(mIvIdnumberFront);
            Glide.with(this).load(mPath_reverse).into(mIvIdnumberReverse);
        }
    }

    private void initView() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyVolunteerActivity.this.finish();
            }
        });
        // The chosen area comes back through onActivityResult under GETLOCATION; fromType notMall
        // is passed to the address screen as an extra.
        mRlApplyvolArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //定位
                Intent addressIntent = new Intent(ApplyVolunteerActivity.this, MallChangeAddressActivity.class);
                addressIntent.putExtra("fromType", "notMall");
                startActivityForResult(addressIntent, GETLOCATION);
            }
        });

        mIvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before the permission check. If the permission is missing,
                // onRequestPermissionsResult reads this field to open the same shot once
                // REQUEST_CAMERA is granted.
                mShootRequest = SHOOT_IDNUMBER;
                boolean hasPermission = RequestPermissionUtils.hasPermission(ApplyVolunteerActivity.this, Manifest.permission.CAMERA, REQUEST_CAMERA);
                if (hasPermission) {
                    Intent intent = new Intent(ApplyVolunteerActivity.this, ShootActivity.class);
                    startActivityForResult(intent, SHOOT_IDNUMBER);
                }
            }
        });
        mIvCamera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the front button, but with SHOOT_IDNUMBER_REVERSE so the result
                // fills the back-side fields.
                mShootRequest = SHOOT_IDNUMBER_REVERSE;
                boolean hasPermission = RequestPermissionUtils.hasPermission(ApplyVolunteerActivity.this, Manifest.permission.CAMERA, REQUEST_CAMERA);
                if (hasPermission) {
                    Intent intent = new Intent(ApplyVolunteerActivity.this, ShootActivity.class);
                    startActivityForResult(intent, SHOOT_IDNUMBER_REVERSE);
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApplication();
            }
        });
    }

    private void submitApplication() {
        // Both text fields must be non-empty, and the layer and both server photo paths must be
        // non-null. For example, a form with both photos but no area picked stops here with the
        // toast.
        if (TextUtils.isEmpty(mEtName.getText().toString()) || TextUtils.isEmpty(mEtIdnumber.getText().toString()) || mLayer == null
                || mNetPath_Positive == null || mNetPath_Negative == null) {
            Toast.makeText(this, "请完善以上信息", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams(submitUrl);
        // Every body part is a plain string, including the two photo parts, which are the netpath
        // values rather than image files.
        params.setMultipart(true);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("realname", mEtName.getText().toString());
        params.addBodyParameter("serviceAreaLayer", mLayer);
        params.addBodyParameter("identifyNumber", mEtIdnumber.getText().toString());
        params.addBodyParameter("identifyPhonePositive", mNetPath_Positive);
        params.addBodyParameter("identifyPhoneNegative", mNetPath_Negative);

        // The SSOID query parameter is added only when a ticket key exists, so a submit without
        // one goes out without it.
        if (MyApplication.instance.getTicketKey() != null) {
            params.addQueryStringParameter("SSOID", MyApplication.instance.getTicketKey());
        }
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a retry toast and leaves the form as it is, so the user
                // can submit again.
                Toast.makeText(ApplyVolunteerActivity.this, "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves every field untouched, because nothing in the switch
        // runs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SHOOT_IDNUMBER:
                    // Front result: the local path drives the preview, and the netpath is what
                    // submitApplication later sends.
                    mPath = data.getStringExtra("path");
                    mNetPath_Positive = data.getStringExtra("netpath");
                    Glide.with(this).load(mPath).into(mIvIdnumberFront);
                    break;
                case SHOOT_IDNUMBER_REVERSE:
                    mPath_reverse = data.getStringExtra("path");
                    mNetPath_Negative = data.getStringExtra("netpath");
                    Glide.with(this).load(mPath_reverse).into(mIvIdnumberReverse);
                    break;
                case GETLOCATION:
                    if (resultCode == RESULT_OK) {
                        String lastName = data.getStringExtra("lastName");
                        // lastName is read but not used. The label below is read back from
                        // MyApplication's area entity after ChangeAllArea.changAll has been given
                        // the returned one with MANUALMANUAL status.
                        mLayer = data.getStringExtra("addressUrl");
                        AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
                        ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
                        mTvApplyvolAddress.setText(MyApplication.instance.getAreaEntity().getName());
                    }
                    break;

            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // 0 is PackageManager.PERMISSION_GRANTED. The shot started is the one for
                // whichever button last set mShootRequest, front or back; a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    Intent intent = new Intent(this, ShootActivity.class);
                    startActivityForResult(intent, mShootRequest);
                }
                break;
        }
    }
}
