package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

/**
 * 找人：输入对方的账号，到加好友页（AddFriendActivity）看对方资料并申请加为好友
 */
public class SearchPeopleActivity extends Activity implements View.OnClickListener {

	private EditText etSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_people);
		((TextView) findViewById(R.id.top_tv)).setText(R.string.hmt_search_people);
		etSearch = (EditText) findViewById(R.id.et_search_people);
		findViewById(R.id.ly_back).setOnClickListener(this);
		findViewById(R.id.bt_search_people).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ly_back:
				finish();
				break;
			case R.id.bt_search_people:
				String userId = etSearch.getText().toString().trim();
				if (userId.length() == 0) {
					Toast.makeText(this, R.string.hmt_search_people_empty, Toast.LENGTH_SHORT).show();
				} else if (MyApplication.instance.hmtUser != null && userId.equals(MyApplication.instance.hmtUser.getUserid())) {
					Toast.makeText(this, R.string.hmt_search_people_self, Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, AddFriendActivity.class);
					intent.putExtra("user", userId);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
}
