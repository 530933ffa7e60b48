/*
 * Builds the home screen: a six-item circular menu, a message icon, an area switcher and a label
 * showing the current area name from MyApplication. Menu items open outside web pages, the
 * login-gated HomeActivity, the market or the service screen. Tapping the centre shows a hint, and
 * a long press opens CallVolActivity. The area switcher starts MallChangeAddressActivity for a
 * result, and onActivityResult applies the chosen AreaEntity app-wide before it refreshes the
 * label through logMsg.
 */
package com.belviro.android.beidou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.belviro.android.beidou.activity.CallVolActivity;
import com.belviro.android.beidou.activity.InformationActivity;
import com.belviro.android.beidou.activity.ServiceActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallChangeAddressActivity;
import com.belviro.android.mall.tool.EnumLocationStatus;
import com.belviro.android.mall.utils.ChangeAllArea;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;
import com.zhy.view.CircleMenuLayout;

/**
 *北斗第一页界面
 */
public class BeidouFragment extends BaseFragment{

	@Bind(R.id.rl_change_address)
	RelativeLayout mRlChangeAddress;
    private CircleMenuLayout mCircleMenuLayout;

	/**
	 * Request code for the area picker. onActivityResult matches on it, so it must differ from any
	 * other request code this fragment uses.
	 */
	private  static final int GETLOCATION=0;

    /**
     * Texts and icons are matched by index, so both arrays must keep the same length and order.
     * The itemClick positions 0 to 5 follow this order.
     */
    private String[] mItemTexts = new String[]{"安全 ", "乐和",
            "健康", "云说", "购物","服务" };
    private int[] mItemImgs = new int[]{R.mipmap.aq,
            R.mipmap.le, R.mipmap.jk, R.mipmap.ys,R.mipmap.gw,R.mipmap.fw};

	@Bind(R.id.id_switch)
	TextView mIdSwitch;
	@Bind(R.id.id_text)
	TextView mIdText;
	@Bind(R.id.iv_entermsg)
	ImageView mIvEntermsg;

	/**
	 * Used as the request code when LoginActivity is started from menu position 3.
	 */
	private int resultCode=1;
	@Override
	protected int setLayout() {
		return R.layout.fragment_beidou;
	}

	@Override
	public void initview() {
		// Shows the area name held in MyApplication as soon as the views are ready.
		logMsg(MyApplication.instance.getAreaEntity().getName());
		mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);
		mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
		mIvEntermsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity,InformationActivity.class);
				startActivity(intent);

			}
		});
		mRlChangeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent tar = new Intent(activity, MallChangeAddressActivity.class);
				// Passes "notMall" under "fromType" to the picker. Its reply comes back to
				// onActivityResult under GETLOCATION.
				tar.putExtra("fromType","notMall");
				startActivityForResult(tar, GETLOCATION);
			}
		});

        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                switch (pos) {
                    // Positions 0 to 2 open fixed web addresses with an ACTION_VIEW intent and
                    // leave the choice of app to the system.
                    case 0:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri security_url = Uri.parse("http://www.aqyjw.com/");
                        intent.setData(security_url);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.VIEW");
                        Uri lehe_url = Uri.parse("http://www.gvbchina.org.cn/old/LEHESHEQU/index.htm");
                        intent1.setData(lehe_url);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent();
                        intent2.setAction("android.intent.action.VIEW");
                        Uri health_url = Uri.parse("http://www.zgjkjy.org/");
                        intent2.setData(health_url);
                        startActivity(intent2);
                        break;
					case 3:
						// Position 3 checks the isLogin flag. Logged-in users go straight to
						// HomeActivity and all others go to LoginActivity. That login request is
						// started on the host activity rather than on this fragment, so its result
						// reaches the activity and not this fragment's onActivityResult.
						if (MyApplication.instance.isLogin){
							Intent intent3 = new Intent(activity,HomeActivity.class);
							activity.startActivity(intent3);
						}else{
							Intent user = new Intent(activity, LoginActivity.class);
							activity.startActivityForResult(user, resultCode);
						}
                        break;
					case 4:
						Intent intent4 = new Intent(activity, MainMarketActivity.class);
						startActivity(intent4);
						break;
                    case 5://服务
						Intent intent5 = new Intent(activity,ServiceActivity.class);
						startActivity(intent5);
                        break;
                }
            }

            @Override
            public void itemCenterClick(View view) {
               // A short tap on the centre only shows a hint. CallVolActivity opens only on a long
               // press.
               Toast.makeText(activity, "请长按呼救！", Toast.LENGTH_SHORT).show();
            }

            /** 呼救*/
            @Override
            public void itemCenterLongClick(View view) {
                Intent intent = new Intent(activity, CallVolActivity.class);
				startActivity(intent);
            }
        });

    }

	@Override
	public void initData() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case GETLOCATION:
				// Only a RESULT_OK reply is applied, so a cancelled picker leaves the current area
				// unchanged. The AreaEntity from the "areaEntity" extra goes through ChangeAllArea
				// with MANUALMANUAL status. The label is then read again from MyApplication, not
				// from the returned extras.
				if (resultCode == Activity.RESULT_OK) {
					String lastName = data.getStringExtra("lastName");
					String addressUrl = data.getStringExtra("addressUrl");
					AreaEntity areaEntity = (AreaEntity) data.getSerializableExtra("areaEntity");
					ChangeAllArea.changAll(areaEntity, EnumLocationStatus.MANUALMANUAL);
					logMsg(MyApplication.instance.getAreaEntity().getName());
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Writes text to the area label and skips it when the bound view is null. It swallows any
	 * exception, so a failure while setting the text never reaches the caller.
	 */
	public void logMsg(String msg) {
		try {
			if (mIdText != null) {
				mIdText.setText(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
