package com.belviro.android.tradecircle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.entity.ExhibitionRoot;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

/**
 * 商圈的新动态：向 EXHIBATION_HOST/phone/tipsBadge/getNewest.do 取商圈、专题、展会三项的新消息数并显示。
 */
public class MineNewestActivity extends BaseActivity {

	private TextView circleCount;
	private TextView subjectCount;
	private TextView exhibitionCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_newest);
		((TextView) findViewById(R.id.top_tv)).setText("商圈");
		findViewById(R.id.ly_back).setOnClickListener(this);
		circleCount = (TextView) findViewById(R.id.newest_circle);
		subjectCount = (TextView) findViewById(R.id.newest_subject);
		exhibitionCount = (TextView) findViewById(R.id.newest_exhibition);
		RequestParams params = new RequestParams(MyApplication.EXHIBATION_HOST + "/phone/tipsBadge/getNewest.do");
		HttpUtils.getInstance().postEntity(new PostEntity<ExhibitionRoot>(this, 0, ExhibitionRoot.class, params));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ly_back) {
			finish();
		}
	}

	@Override
	protected void DealData(Object data, int status) {
		if (status == 0 && data instanceof ExhibitionRoot && ((ExhibitionRoot) data).getResInfo() != null) {
			ExhibitionRoot.ResInfo info = ((ExhibitionRoot) data).getResInfo();
			circleCount.setText(String.valueOf(info.getCircleTipsBadge() == null ? 0 : info.getCircleTipsBadge().getCount()));
			subjectCount.setText(String.valueOf(info.getSubjectTipsBadge() == null ? 0 : info.getSubjectTipsBadge().getCount()));
			exhibitionCount.setText(String.valueOf(info.getExhibitionTipsBadge() == null ? 0 : info.getExhibitionTipsBadge().getCount()));
		}
	}

	@Override
	protected void connectFailed() {
		circleCount.setText("—");
		subjectCount.setText("—");
		exhibitionCount.setText("—");
	}
}
