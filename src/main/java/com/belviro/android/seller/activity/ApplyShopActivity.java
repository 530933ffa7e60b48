/*
 * Collects a seller's shop application (shop name, contact, email, phone, industry, area, detailed
 * address and, on a first application, an SMS code) and posts it to the mall host. onCreate fills
 * the parallel industry name and id lists, binds the views and listeners, and when the intent's
 * flag is "d" prefills the form from the passed AppSellerData and hides the SMS rows. The
 * verification button sends a request tagged status 0, and the id in its reply is stored in
 * mStrVerificationLayer, which the submit request (status 1) needs on a first application. The
 * area comes back from MallChangeAddressActivity under request code 11. onReceiveMsg handles both
 * replies by status, and a successful submit closes UpLoadApplyImgActivity and opens
 * ReviewingActivity.
 */
package com.belviro.android.seller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.utils.RegexValidateUtil;
import com.belviro.android.mall.view.TimeCountView;
import com.belviro.android.seller.entity.ApplyShop.AppSellerData;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 商家申请开店
 */
public class ApplyShopActivity extends BaseActivity{
	private LinearLayout mBack;
	private TextView mTopText;
	
	private EditText mEdit1,mEdit2,mEdit3,mEdit4,mEdit7,mEdit8,mEdit9;//店铺名称、联系人、电子邮箱、电话、详细地址、手机号码、短信验证码
	private TextView mEdit5,mEdit6;//行业、地址	
	
	private Gson gson;//解析json数据	
	
	private RelativeLayout mIndusItem,mVindustry,mAgreement,mAreas,ll_8,ll_9;//行业、协议、地址、短信验证码获取布局	
	private TimeCountView mVerification;//验证码
	
	private ImageView mDown,mUp,mSelectIcon;//行业列表展开、收起箭头，是否同意协议的切换		
	private String mShopName,mShopperName,mEmail,mTel,mIndus,mLocation,mStrVerification,mMobile;//店铺名称，联系人，邮箱、联系电话、行业、存放区域名称、短信验证码、手机号码
	/**
	 * flag "d" selects the resubmission path: the form is prefilled and the SMS fields are neither
	 * shown nor sent.
	 */
	private String UUID,flag;//用户id 判断重新提交还是初次提交
	private String mIndusLayer,areaLayer1,mDetailAddress;//行业类别id 用于提交上传，区域层级，详细地址
    private List<String> mIndusList;//各行业集合
    /**
     * Index-aligned with mIndusList, so the id at position i belongs to the industry name at
     * position i.
     */
    private List<String> mIndusLayerList;//各行业排序id,用于提交服务器

    /**
     * Read only when flag is "d"; on that path onCreate calls its getters directly, so the caller
     * must supply it.
     */
    private AppSellerData appSellerData;
    
	private Button mSubmitBut;
    /**
     * isSelectIcon and accept are always flipped together by the agreement click; subDown is
     * toggled by both the industry header and an industry row click.
     */
    private boolean isSelectIcon,subDown,accept;//是否同意协议， 行业列表是否展开,是否同意协议
	/**
	 * Null until an SMS send reply has state 0; it is set back to null on states 1 and -1, which
	 * blocks a first submission until a new code is requested.
	 */
	private Integer mStrVerificationLayer;//短信验证码排序id
    private ListView mList;
    private IndusAdapter indusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_shop);
		//初始化行业数据
		mIndusList = new ArrayList<>();
		// The order of these names must match the id list below, since a selected row position or
		// indexOf result is used to look up the id.
		mIndusList.add("工企实体");mIndusList.add("三农平台");mIndusList.add("工商电商");
		mIndusList.add("文化产业");mIndusList.add("吃喝玩乐");mIndusList.add("衣食住行");
		mIndusList.add("科教文卫");mIndusList.add("社会团体");mIndusList.add("虚拟服务");
		mIndusLayerList = new ArrayList<>();
		mIndusLayerList.add("ba");mIndusLayerList.add("bc");mIndusLayerList.add("be");
		mIndusLayerList.add("bm");mIndusLayerList.add("bn");mIndusLayerList.add("bu");
		mIndusLayerList.add("bv");mIndusLayerList.add("bx");mIndusLayerList.add("bz");
		// Default id for the first industry; the submit check still needs mEdit5 to show an
		// industry, so the user must pick one unless the form was prefilled.
		mIndusLayer = "ba";
		// initView must run before initEvent and before the prefill below, because both
		// dereference the views it looks up.
		initView();
		initEvent();
		Intent intent = getIntent();
		UUID = intent.getStringExtra("uuid");//获取uuid 用于提交请求
		flag = intent.getStringExtra("flag");
        appSellerData = (AppSellerData) intent.getSerializableExtra("appSellerData");
		if("d".equals(flag)){
            String shopName = appSellerData.getResInfo().getStoreAptitude().getStoreName();
            mEdit1.setText(shopName);
            String shopPerson = appSellerData.getResInfo().getStoreAptitude().getConnected();
            mEdit2.setText(shopPerson);
            String shopEmail = appSellerData.getResInfo().getStoreAptitude().getEmail();
            mEdit3.setText(shopEmail);
            String shopTel = appSellerData.getResInfo().getStoreAptitude().getTel();
            mEdit4.setText(shopTel);
            String shopIndus = appSellerData.getResInfo().getStoreAptitude().getTradeName();
            mEdit5.setText(shopIndus);
            // Match the prefilled industry name to its layer id so both are sent consistently.
            int indusIndex = mIndusList.indexOf(shopIndus);
            // When the stored name is not one of the nine known industries, mIndusLayer keeps its
            // earlier value "ba".
            if(indusIndex >= 0){
                mIndusLayer = mIndusLayerList.get(indusIndex);
            }
            String shopAddress = appSellerData.getResInfo().getStoreAptitude().getAreaName();
            mEdit6.setText(shopAddress);
            // Setting the area layer here lets a resubmission pass the submit check without
            // opening the area picker again.
            areaLayer1 = appSellerData.getResInfo().getStoreAptitude().getAreaLayer();
            String shopDetailAddress = appSellerData.getResInfo().getStoreAptitude().getAddress();
            mEdit7.setText(shopDetailAddress);
            // Hides the mobile and code rows; the submit handler likewise skips srId, srand and
            // mobile when flag is "d".
            ll_8.setVisibility(View.GONE);
            ll_9.setVisibility(View.GONE);
        }
	}

	private void initView() {
		mTopText = (TextView) findViewById(R.id.top_tv);
		mTopText.setText("申请开店");
		mBack = (LinearLayout) findViewById(R.id.ly_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEdit1 = (EditText) findViewById(R.id.edit1);mEdit2 = (EditText) findViewById(R.id.edit2);mEdit3 = (EditText) findViewById(R.id.edit3);
		mEdit4 = (EditText) findViewById(R.id.edit4);mEdit5 = (TextView) findViewById(R.id.edit5);mEdit6 = (TextView) findViewById(R.id.edit6);
		mEdit7 = (EditText) findViewById(R.id.edit7);mEdit8 = (EditText) findViewById(R.id.edit8);mEdit9 = (EditText) findViewById(R.id.edit9);
		ll_8 = (RelativeLayout) findViewById(R.id.ll_8);
		ll_9 = (RelativeLayout) findViewById(R.id.ll_9);
		mVerification = (TimeCountView) findViewById(R.id.verification_code_button);
        mVindustry = (RelativeLayout) findViewById(R.id.id_industry);

        mUp = (ImageView) findViewById(R.id.id_up);mDown = (ImageView) findViewById(R.id.id_down);
        mIndusItem = (RelativeLayout) findViewById(R.id.id_industry_item);
        mList = (ListView) findViewById(R.id.indus_list);
        mList.setVerticalScrollBarEnabled(false);
        
        mSubmitBut = (Button) findViewById(R.id.id_submit);
        mAgreement = (RelativeLayout) findViewById(R.id.id_accept);
        mSelectIcon = (ImageView) findViewById(R.id.lilttle10);
        mAreas = (RelativeLayout) findViewById(R.id.id_areas);
        // Used by onReceiveMsg to parse both server replies into MallBaseData and CheckEntity.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    private void initEvent() {
        mVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum  = mEdit8.getText().toString().trim();
                // Either a mobile or a landline format, as RegexValidateUtil judges it, is
                // accepted for the SMS request.
                boolean flag = RegexValidateUtil.checkMobileNumber(phoneNum)||RegexValidateUtil.checkPhoneNumber(phoneNum);
                if(flag){
                    String url = MyApplication.MALL_HOST + "/smsSend/sellerSend";
                    JsonInterface jsonInterface = ApplyShopActivity.this;
                    RequestParams params = new RequestParams(url);
                    params.addQueryStringParameter("wd", "xUtils");
                    params.addBodyParameter("mobile",phoneNum);
                    // Status 0 routes this reply to the SMS branch of onReceiveMsg.
                    PostEntity postEntity = new PostEntity(jsonInterface, 0, CheckEntity.class, params);
                    HttpUtils.getInstance().strPostEntity(postEntity);
                    // The 60-second countdown starts as soon as the request is sent; onReceiveMsg
                    // stops it if the reply has state 1.
                    mVerification.setStartTime(60L);
                }else{
                    Toast.makeText(ApplyShopActivity.this, "手机号码输入不正确", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mVindustry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibilities are worked out from subDown before it is toggled: with subDown
                // false, the list and the down arrow are shown and the up arrow is hidden, and the
                // next click reverses this.
                mUp.setVisibility(subDown?View.VISIBLE:View.GONE);//向上箭头标识
                mDown.setVisibility(!subDown?View.VISIBLE:View.GONE);//向下箭头标识
                mIndusItem.setVisibility(!subDown?View.VISIBLE:View.GONE);
                subDown = !subDown;
                // A fresh adapter on every header click clears any row highlight left from an
                // earlier selection.
                indusAdapter = new IndusAdapter(ApplyShopActivity.this,mIndusList);
                mList.setAdapter(indusAdapter);
            }
        });
        mSubmitBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStringData();
                // Without the agreement ticked, the click does nothing and shows no message.
                if(accept){
                    // Email and phone are optional here and are checked only below, when they are
                    // non-empty.
                    if(!"".equals(mShopName) && !"".equals(mShopperName) && !"".equals(mIndus) &&
                            !"".equals(mLocation) && !"".equals(areaLayer1) && !"".equals(mDetailAddress)){
                        // Both names are capped at 60 characters by String.length().
                        if(mShopName.length() <= 60 && mShopperName.length() <= 60){
                            String url = MyApplication.MALL_HOST + "/storeAptitude/aptitudeSubmit";
                            JsonInterface jsonInterface = ApplyShopActivity.this;
                            RequestParams params = new RequestParams(url);
                            params.addQueryStringParameter("wd", "xUtils");
                            params.addBodyParameter("uuid",UUID);
                            // A first application must carry the SMS record id, the code and the
                            // mobile number that received it.
                            if(!"d".equals(flag)){//初次提交,需要短信验证码
                                 if(mStrVerificationLayer == null || "".equals(mStrVerification) || "".equals(mMobile)){
                                    Toast.makeText(ApplyShopActivity.this, "请填写以上带*的必填信息", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The Integer id is sent as its decimal text, for example 42
                                // becomes "42".
                                params.addBodyParameter("srId",""+String.valueOf(mStrVerificationLayer));//短信排序ID，用于验证短信验证码是否有效
                                params.addBodyParameter("srand",mStrVerification);//短信验证码
                                params.addBodyParameter("mobile",mMobile);//接收验证码的手机号码
                            }
                            params.addBodyParameter("storeName",mShopName);
                            params.addBodyParameter("connected",mShopperName);
                            params.addBodyParameter("tradeName",mIndus);
                            params.addBodyParameter("tradeLayer",mIndusLayer);
                            params.addBodyParameter("areaName",mLocation);
                            params.addBodyParameter("areaLayer",areaLayer1);
                            params.addBodyParameter("address",mDetailAddress);
                            // mTel already has its hyphens removed by getStringData, so
                            // "0755-1234" is checked and sent as "07551234"; only numbers
                            // classified as FIXEDPHONE pass.
                            if(!"".equals(mTel)){
                                RegexValidateUtil.Number number = RegexValidateUtil.checkNumber(mTel);
                                boolean isBoolean = number.getType() == RegexValidateUtil.PhoneType.FIXEDPHONE;//固话
                                if(!isBoolean){
                                    Toast.makeText(ApplyShopActivity.this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                params.addBodyParameter("tel",mTel);
                            }
                            if(!"".equals(mEmail)){
                                boolean trueEmail = RegexValidateUtil.isEmail(mEmail);
                                if(!trueEmail){
                                    Toast.makeText(ApplyShopActivity.this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                params.addBodyParameter("email",mEmail);
                            }
                            // Status 1 routes the reply to the submit branch of onReceiveMsg.
                            PostEntity postEntity = new PostEntity(jsonInterface, 1, CheckEntity.class, params);
                            HttpUtils.getInstance().strPostEntity(postEntity);
                        }else{
                            Toast.makeText(ApplyShopActivity.this, "店铺名与联系人姓名请少于30字", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(ApplyShopActivity.this, "请填写以上带*的必填信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides the tick icon, the submit button's background shows whether the
                // agreement is accepted.
                if(!isSelectIcon){
                    mSelectIcon.setImageResource(R.mipmap.apply_shop_select_yes);
                    mSubmitBut.setBackgroundResource(R.drawable.apply_shop_select_yes);
                    accept = true;
                }else{
                    mSelectIcon.setImageResource(R.mipmap.apply_shop_select_no);
                    mSubmitBut.setBackgroundResource(R.drawable.apply_shop_select_no);
                    accept = false;
                }
                isSelectIcon = !isSelectIcon;
            }
        });
        mAreas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplyShopActivity.this,MallChangeAddressActivity.class);
                intent.putExtra("fromType","mall");
                intent.putExtra("needType","needLast");
                // Request code 11 is the one onActivityResult checks for the picked area.
                startActivityForResult(intent,11);
            }
        });
	}

	//地址选择后返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the earlier area name and layer in place.
		if(requestCode == 11 && resultCode == RESULT_OK){
			// lastName is the text shown in mEdit6; addressUrl is kept as the area layer sent as
			// areaLayer.
			mLocation = data.getStringExtra("lastName");
			areaLayer1 = data.getStringExtra("addressUrl");
			mEdit6.setText(mLocation);
		}
		
	}

	//获取用户在edittext输入的数据
	private void getStringData() {
		// Called at the start of every submit click, so validation always sees the current field
		// text; mLocation is re-read from mEdit6, which onActivityResult or the prefill filled.
		mShopName = mEdit1.getText().toString();
		mShopperName = mEdit2.getText().toString();
		mEmail = mEdit3.getText().toString();
		mTel = mEdit4.getText().toString().replace("-", "");
		mIndus = mEdit5.getText().toString();
		mLocation = mEdit6.getText().toString();
		mDetailAddress = mEdit7.getText().toString();
		mMobile = mEdit8.getText().toString();
		mStrVerification = mEdit9.getText().toString();
	}

	@Override
	public void onReceiveMsg(Object result,int status) {
		// status is the integer given to PostEntity: 1 for the application submit, 0 for the SMS
		// send.
		if(status == 1){
			String str = (String) result;
			// State 0 means success, 1 carries a server message in stateInfo, and -1 is reported
			// as a busy server.
			MallBaseData data = gson.fromJson(str, MallBaseData.class);
			int state = data.getState();
			if (state == 0) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				// This uses the static instance of UpLoadApplyImgActivity, so a successful submit
				// relies on that activity having set it.
				UpLoadApplyImgActivity.instance.killMyself();
				finish();
				Intent intent = new Intent(this,ReviewingActivity.class);
				startActivity(intent);
			}
			if (state == 1) {
				MallBaseData data02 = gson.fromJson(str, MallBaseData.class);
				Toast.makeText(this, data02.getStateInfo(), Toast.LENGTH_SHORT).show();
			}
			if (-1 == state) {
				Toast.makeText(this, "服务器繁忙", Toast.LENGTH_SHORT).show();
			}
		}
		if(status == 0){
			String str = (String) result;
			MallBaseData data = gson.fromJson(str, MallBaseData.class);
			int state = data.getState();
			if (state == 0) {
				CheckEntity entity = gson.fromJson(str, CheckEntity.class);
				// The returned integer is the SMS record id later sent as srId with the code.
				mStrVerificationLayer = entity.getResInfo();				
			}
			if (state == 1) {
				MallBaseData data02 = gson.fromJson(str, MallBaseData.class);
				// Stopping the countdown lets the user request a new code straight away after a
				// refused send.
				mVerification.stopCount();
				Toast.makeText(this, data02.getStateInfo(), Toast.LENGTH_SHORT).show();
				mStrVerificationLayer = null;
			}
			if (state == -1) {
				Toast.makeText(this, "服务器繁忙", Toast.LENGTH_SHORT).show();
				mStrVerificationLayer = null;
			}
			
		}
		
	}
	
	/**
	 * Reply type for the SMS send request, adding the integer record id that comes back in
	 * resInfo.
	 */
	class CheckEntity extends MallBaseData{
		private Integer resInfo;

		public Integer getResInfo() {
			return resInfo;
		}

		public void setResInfo(Integer resInfo) {
			this.resInfo = resInfo;
		}
		
	}
    /**
     * Lists the industry names in the drop-down; a row click writes the name to mEdit5 and the
     * matching id to mIndusLayer, then collapses the list.
     */
    class IndusAdapter extends BaseAdapter {
        private Context mAdapterContext;
        private List<String> list;
        private LayoutInflater mInflater;
        private int initSelect;

        public IndusAdapter(Context context, List<String> list) {
            this.mAdapterContext = context;
            this.list = list;
            mInflater = LayoutInflater.from(mAdapterContext);
            initSelect = -1;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, so each row's
            // click listener and highlight belong only to that inflated view.
            convertView = mInflater.inflate(R.layout.indus_item_layout, null);
            convertView.findViewById(R.id.line).setVisibility(View.GONE);
            final TextView text = (TextView) convertView.findViewById(R.id.tv_cell_indus);
            text.setText(list.get(position));
            final View finalConvertView = convertView;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped row is highlighted; rows tapped earlier keep their highlight
                    // until the header click builds a new adapter.
                    finalConvertView.setBackgroundResource(R.color.mall_bg);
                    text.setTextColor(getResources().getColor(R.color.mid_item_search));
                    mEdit5.setText(text.getText().toString());
                    // The row position indexes the id list, keeping the sent tradeLayer in step
                    // with the tradeName shown.
                    mIndusLayer = mIndusLayerList.get(position);
                    // Same collapse logic as the header click: subDown is true here while the list
                    // is open, so the list is hidden and subDown returns to false.
                    mUp.setVisibility(subDown?View.VISIBLE:View.GONE);//向上箭头标识
                    mDown.setVisibility(!subDown?View.VISIBLE:View.GONE);//向下箭头标识
                    mIndusItem.setVisibility(!subDown?View.VISIBLE:View.GONE);
                    subDown = !subDown;
                }
            });
            return convertView;
        }
        public void setSelect(int i) {
            initSelect = i;
        }
    }
}
