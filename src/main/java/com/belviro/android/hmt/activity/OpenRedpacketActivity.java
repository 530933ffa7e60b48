/*
 * Screen for claiming a red packet by typing its password or answering its question. The opener
 * supplies pageType, the name of one of two EnumPacketsType values, and the matching packet object
 * under "redPacket". initPage sets the title, prompt and hint from these extras and keeps the
 * packet id. Submit shows a progress dialog and sends a RedPackets carrying that id and type, plus
 * the typed text, to redPacketsAction through CallUtils.sendClient. The static field exposes the
 * live instance to other code.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumPacketsType;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;

/**
 * 打开红包
 */
public class OpenRedpacketActivity extends BaseActivity{

	public static OpenRedpacketActivity openRedpacketActivity;
	private TextView tvTop;
	private LinearLayout lyBack;
	private TextView tvQuestion;
	private EditText etInput;
	private Button btSummit;
	private String pageType;
	private View line;
	private PasswordRedPackets passwordRedPackets;
	private FanRedPackets fanRedPackets;
	private TextView tvGuess;
	private int redPacketId;
	private SFProgrssDialog sfProgrssDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmt_redpacket_open);
		tvGuess = (TextView) findViewById(R.id.tv_guess);
		tvQuestion = (TextView) findViewById(R.id.tv_question);
		etInput =  (EditText) findViewById(R.id.et_input);
		btSummit =  (Button) findViewById(R.id.bt_commit);
		line = findViewById(R.id.view_line);
		tvTop = (TextView) findViewById(R.id.tv_top);
		openRedpacketActivity = this;
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		initPage();
	}

	public void initPage(){
		int width = 340;
		AdapteScreenUtils.adapteScreen(this, tvQuestion, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		AdapteScreenUtils.adapteScreen(this, etInput, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		AdapteScreenUtils.adapteScreen(this, line, width, 0);
		AdapteScreenUtils.adapteScreen(this, btSummit, width, 41);

		Intent intent = getIntent();
		pageType = intent.getStringExtra("pageType");
		// For any other pageType no packet is read, redPacketId stays 0, and submit only shows the
		// progress dialog without sending a request.
		if (pageType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
			tvTop.setText("口令红包");
			tvGuess.setVisibility(View.GONE);
			passwordRedPackets = (PasswordRedPackets) intent.getSerializableExtra("redPacket");
			// The password is shown inside double quotes, e.g. password abc gives 请输入口令"abc".
			tvQuestion.setText("请输入口令"+"\""+passwordRedPackets.getPassword()+"\"");
			redPacketId = passwordRedPackets.getId();
		}else if (pageType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())) {
			tvTop.setText("趣味红包");
			tvGuess.setVisibility(View.VISIBLE);
			fanRedPackets = (FanRedPackets) intent.getSerializableExtra("redPacket");
			tvQuestion.setText(fanRedPackets.getQuestion());
			etInput.setHint("请输入答案");
			redPacketId = fanRedPackets.getId();
		}

		lyBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btSummit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the id and packet type are set on the object; the input text is sent as a
				// separate String argument, unchanged and possibly empty.
				RedPackets redPackets = new RedPackets();
				redPackets.setId(redPacketId);
				String etContent = etInput.getText().toString();
				// Each tap creates a new dialog and stores it in the field, replacing the
				// reference to any earlier one.
				sfProgrssDialog = SFProgrssDialog.createProgrssDialog(OpenRedpacketActivity.this);
				sfProgrssDialog.showCustomProgrssDialog("");
				if (pageType.equals(EnumPacketsType.RED_PACKETS_PASSWORD.name())) {
					redPackets.setPackettype(EnumPacketsType.RED_PACKETS_PASSWORD);
					// The Class array lists the parameter types in the same order as the Object
					// array of arguments.
					CallUtils.sendClient("redPacketsAction", "receivePasswordPackets", new Class[]{RedPackets.class,String.class}, new Object[]{redPackets,etContent}, OpenRedpacketActivity.this);
				}else if (pageType.equals(EnumPacketsType.RED_PACKETS_FOR_FAN.name())) {
					redPackets.setPackettype(EnumPacketsType.RED_PACKETS_FOR_FAN);
					CallUtils.sendClient("redPacketsAction", "receiveFanPackets", new Class[]{RedPackets.class,String.class}, new Object[]{redPackets,etContent}, OpenRedpacketActivity.this);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still refers to this instance, then hides the last
		// dialog created by a submit, if any.
		if (openRedpacketActivity == this) openRedpacketActivity = null;
		if (sfProgrssDialog!=null) {
			sfProgrssDialog.hideCustomProgressDialog();
		}
	}
}
