/*
 * Shows the group passed in the "group" extra and lets the user apply to join it. The button sends
 * applyGroup with the group id through CallUtils and shows a progress dialog. reuqestFeedback
 * posts its work to the UI thread: it shows the message, hides the dialog and closes the screen.
 * The static field exposes the live instance and is cleared in onDestroy only when it still points
 * here.
 */
package com.belviro.android.hmt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;
import com.belviro.hmt.domain.CustomGroup;

/**
 * 请求加入群
 * 
 */
public class RequestAddGroupActivity extends BaseActivity {
	private TextView tvGroupName;
	private TextView tvGroupSummary;
	private CustomGroup customGroup;
	private Button button;
	private TextView tvTop;
	private ImageView imgRight;
	private LinearLayout lyBack;
	public static RequestAddGroupActivity requestAddGroupActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_add_group);
		// Published before the views are set up.
		requestAddGroupActivity = this;
		button = (Button) findViewById(R.id.bt_add_group);
		// The extra is required, because getName and getBrief below dereference it.
		customGroup = (CustomGroup) getIntent().getSerializableExtra("group");
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvGroupSummary = (TextView) findViewById(R.id.tv_group_summary);
		tvTop = (TextView) findViewById(R.id.top_tv);
		imgRight = (ImageView) findViewById(R.id.top_iv_right);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvTop.setText("加入群");
		imgRight.setVisibility(View.GONE);
		tvGroupName.setText(customGroup.getName());
		tvGroupSummary.setText(customGroup.getBrief());
		lyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallUtils.sendClient("CustomGroupAction", "applyGroup", new Class[] { Integer.class },
						new Object[] { customGroup.getId() }, RequestAddGroupActivity.this);
				// Stored in the inherited sfProgrssDialog field so reuqestFeedback can hide it;
				// each tap creates a new dialog and overwrites the field.
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(RequestAddGroupActivity.this);
				sfProgrssDialog.showCustomProgrssDialog("");
			}
		});
	}
	public void reuqestFeedback( final String msg){
		// Posted with runOnUiThread, so it can be called from a thread other than the UI thread.
		RequestAddGroupActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RequestAddGroupActivity.this, msg, Toast.LENGTH_SHORT).show();
				if (sfProgrssDialog != null) {
					sfProgrssDialog.hideCustomProgressDialog();
				}
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Clears the field only when no newer instance has replaced it.
		if (requestAddGroupActivity == this) {
			requestAddGroupActivity = null;
		}
		super.onDestroy();
	}
}
