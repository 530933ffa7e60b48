/*
 * Builds a screen for composing one of seven red packet kinds, personal or group, chosen by the
 * launching Intent's "repackedType" extra. onCreate binds the views and inflates two popup
 * layouts, then initView routes to one initViewN that labels and limits up to three
 * RedpackContentItem inputs. A MoneyWatcher on each input recomputes the displayed total and
 * enables or disables the commit button on every edit. Tapping commit shows a password popup with
 * the formatted total, and its submit button sends the password to the server as
 * "validatePassword". submit() builds the RedPackets subclass for the current kind from the inputs
 * and sends it as "sendPackets", and pwdFailPup shows a retry popup.
 */
package com.belviro.android.hmt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.hmt.util.AdapteScreenUtils;
import com.belviro.android.hmt.util.CallUtils;
import com.belviro.android.hmt.util.PopupWindowUtils;
import com.belviro.android.hmt.view.RedpackContentItem;
import com.belviro.beidou.R;
import com.belviro.enums.EnumGroupType;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.FanRedPackets;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.NormalRedPackets;
import com.belviro.hmt.domain.PasswordRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.tools.Client;

import java.text.DecimalFormat;

public class RedpacketActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * popupWindow holds whichever popup is currently shown; every place that opens one dismisses
	 * the previous one first, so at most one is tracked at a time.
	 */
	private LinearLayout lyBack;
	private Button commit, submit, cancle;
	private EditText et_password;
	/**
	 * popupView is the password entry layout and popupView2 the password failure layout; both are
	 * inflated once in onCreate and reused for every showing.
	 */
	private View popupView, popupView2;
	private PopupWindow popupWindow;

	/**
	 * These seven distinct keys are compared with the "repackedType" extra; initView,
	 * checkoutCommit, submit and MoneyWatcher each test them with separate ifs, so at most one
	 * branch matches.
	 */
	private static final String PERSONAL_NORMAL = "personal_normal";
	private static final String PERSONAL_PASSWORD = "personal_password";
	private static final String PERSONAL_FAN = "personal_fan";
	private static final String GROUP_NORMAL = "group_normal";
	private static final String GROUP_PASSWORD = "group_password";
	private static final String GROUP_FAN = "group_fan";
	private static final String GROUP_LUCKY = "group_lucky";

	/**
	 * The role of each item depends on the kind, e.g. the amount is item1 for personal normal but
	 * item2 for personal password, so submitN and MoneyWatcher must read the same item that
	 * initViewN labelled.
	 */
	private RedpackContentItem redpackContentItem1, redpackContentItem2,
			redpackContentItem3;
	private TextView tvDescribe, tvPromet1, tvPromet2, tvPromet3, tvCancle,
			tvPopMoney, tvReInput, tvMaxMoney;
	/**
	 * repackedType selects the layout, while pageType must name an EnumSendtype constant and
	 * decides the amount limits.
	 */
	private String friendId, repackedType, pageType, groupMark, remark,
			groupName, userId, totalMoneyStr;
	private EnumSendtype sendtype;

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static RedpacketActivity redpacketActivity;
	/**
	 * totalMoney is the amount displayed and checked against limits; averageMoney is the
	 * per-packet share, computed only for lucky packets and otherwise left at 0.01 so the minimum
	 * check passes.
	 */
	private Double totalMoney, averageMoney;// 设置红包金额
	/**
	 * Set only for lucky packets; it stays 0 for other kinds.
	 */
	private int redpacketNum;
	private TextView tvTotalMoney, tvTop;
	private ForegroundColorSpan redSpan;
	private SpannableStringBuilder builder;
	/**
	 * Formats with at least one integer digit and exactly two decimals, e.g. 7.5 becomes "7.50"
	 * and 0.0 becomes "0.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hmt_redpacket);
		commit = (Button) findViewById(R.id.bt_commit);
		tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
		tvTop = (TextView) findViewById(R.id.tv_top);
		lyBack = (LinearLayout) findViewById(R.id.ly_back);
		tvMaxMoney = (TextView) findViewById(R.id.tv_max_money);

		popupView = View.inflate(this, R.layout.hmt_redpacket_psd_pup, null);
		submit = (Button) popupView.findViewById(R.id.bt_submit);
		cancle = (Button) popupView.findViewById(R.id.bt_cancle);
		et_password = (EditText) popupView.findViewById(R.id.et_pwd);
		tvPopMoney = (TextView) popupView.findViewById(R.id.tv_pop_money);
		popupView2 = View.inflate(this, R.layout.hmt_redpacket_pwd_fail_pup,
				null);
		tvCancle = (TextView) popupView2.findViewById(R.id.tv_cancel);
		tvReInput = (TextView) popupView2.findViewById(R.id.tv_re_input);

		redpackContentItem1 = (RedpackContentItem) this
				.findViewById(R.id.rc_item1);
		redpackContentItem2 = (RedpackContentItem) this
				.findViewById(R.id.rc_item2);
		redpackContentItem3 = (RedpackContentItem) this
				.findViewById(R.id.rc_item3);
		tvPromet1 = (TextView) findViewById(R.id.tv_prompt1);
		tvPromet2 = (TextView) findViewById(R.id.tv_prompt2);
		tvPromet3 = (TextView) findViewById(R.id.tv_prompt3);
		tvDescribe = (TextView) findViewById(R.id.tv_describe);

		// MyApplication.instance.hmtUser must be non-null here, or this line throws before the
		// screen is set up.
		userId = MyApplication.instance.hmtUser.getUserid();
		// Defaults are set before initView so the watcher and the commit popup have values before
		// anything is typed.
		remark = "恭喜发财";
		totalMoney = 0.00;
		averageMoney = 0.01;
		totalMoneyStr = "0.00";
		redpacketActivity = this;
		initView();
	}

	public void initView() {
		commit.setOnClickListener(this);
		submit.setOnClickListener(this);
		lyBack.setOnClickListener(this);
		cancle.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
		tvReInput.setOnClickListener(this);
		// Commit starts disabled; only MoneyWatcher's recompute pass can enable it, once the
		// required fields are valid.
		commit.setClickable(false);
		AdapteScreenUtils.adapteScreen(this, commit, 340, 44);
		Intent intent = this.getIntent();
		repackedType = intent.getStringExtra("repackedType");
		pageType = intent.getStringExtra("pageType");
		// valueOf throws IllegalArgumentException if pageType names no constant, and
		// NullPointerException if the extra is absent.
		sendtype = EnumSendtype.valueOf(pageType);
		if (PERSONAL_NORMAL.equals(repackedType)) {
			friendId = intent.getStringExtra("friendId");
			// The colour span covers exactly friendId: the prefix before it is four characters, so
			// for friendId "abc" indices 4 to 7 are coloured. A missing friendId throws here.
			builder = setTextColor("准备发给" + friendId + "的红包", 4,
					4 + friendId.length(),
					Color.parseColor("#c91414"));
			initView1();
		}

		if (PERSONAL_PASSWORD.equals(repackedType)) {
			friendId = intent.getStringExtra("friendId");
			builder = setTextColor("准备发给" + friendId + "的红包", 4,
					4 + friendId.length(),
					Color.parseColor("#c91414"));
			initView2();
		}
		
		if (PERSONAL_FAN.equals(repackedType)) {
			friendId = intent.getStringExtra("friendId");
			builder = setTextColor("准备发给" + friendId + "的红包", 4,
					4 + friendId.length(),
					Color.parseColor("#c91414"));
			initView3();
		}
		
		// Group kinds read the group id and name instead of a friend id and set no description
		// text.
		if (GROUP_NORMAL.equals(repackedType)) {
			groupMark = intent.getStringExtra("groupId");
			groupName = intent.getStringExtra("groupName");
			initView4();
		}
		
		if (GROUP_PASSWORD.equals(repackedType)) {
			groupMark = intent.getStringExtra("groupId");
			groupName = intent.getStringExtra("groupName");
			initView5();
		}
		
		
		if (GROUP_FAN.equals(repackedType)) {
			groupMark = intent.getStringExtra("groupId");
			groupName = intent.getStringExtra("groupName");
			initView6();
		}
		
		if (GROUP_LUCKY.equals(repackedType)) {
			groupMark = intent.getStringExtra("groupId");
			groupName = intent.getStringExtra("groupName");
			initView7();
		}
		
		String groupType = intent.getStringExtra("groupType");
		if(EnumGroupType.CUSTOM_GROUP.name().equals(groupType)) {
		}
	}

	/**
	 * Personal normal: item1 is the amount, limited to 7 characters and trimmed to two decimals by
	 * its watcher, and item2 is the remark, limited to 20.
	 */
	public void initView1() {
		tvTop.setText("普通红包");
		tvDescribe.setVisibility(View.VISIBLE);
		tvDescribe.setText(builder);
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("金　　额");
		redpackContentItem1.setHint("请输入金额");
		redpackContentItem1.setNumInput(2);
		redpackContentItem2.setTitle("备　　注");
		redpackContentItem2.setHint("20个字以内");
		redpackContentItem1.setNumInput(8194);
		redpackContentItem1.setTextWatcher(new MoneyWatcher(redpackContentItem1));
		redpackContentItem1.setMaxText(7);
		redpackContentItem2.setMaxText(20);
		redpackContentItem2.setSignLine();
	}

	/**
	 * Personal password: item1 is the password, item2 the amount; the password field gets a plain
	 * watcher so editing it also re-evaluates the commit button.
	 */
	public void initView2() {
		tvTop.setText("口令红包");
		tvDescribe.setVisibility(View.VISIBLE);
		tvDescribe.setText(builder);
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		tvPromet1.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("设置口令");
		redpackContentItem1.setHint("输入您的口令");
		redpackContentItem2.setTitle("金　　额");
		redpackContentItem2.setHint("请输入金额");
		redpackContentItem2.setNumInput(2);
		tvPromet1.setText("好友需要输入口令才可领取红包");
		redpackContentItem2.setNumInput(8194);
		// A watcher with no item never trims; every call goes to the recompute pass.
		redpackContentItem1.setTextWatcher(new MoneyWatcher());
		redpackContentItem2.setTextWatcher(new MoneyWatcher(redpackContentItem2));
		redpackContentItem1.setMaxText(20);
		redpackContentItem1.setSignLine();
		redpackContentItem2.setMaxText(7);
	}

	/**
	 * Personal fan: item1 amount, item2 question, item3 answers separated by spaces; all three
	 * must be non-empty for commit to enable.
	 */
	private void initView3() {
		tvTop.setText("趣味红包");
		tvDescribe.setVisibility(View.VISIBLE);
		tvDescribe.setText(builder);
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem3.setVisibility(View.VISIBLE);
		tvPromet3.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("金　　额");
		redpackContentItem1.setHint("请输入金额");
		redpackContentItem2.setTitle("设置问题");
		redpackContentItem2.setHint("50字以内");
		redpackContentItem3.setTitle("输入答案");
		redpackContentItem3.setHint("输入一个或多个答案");
		tvPromet3.setText("多个答案中间用空格表示 如“答案一　答案二”");
		redpackContentItem1.setNumInput(8194);
		redpackContentItem1.setTextWatcher(new MoneyWatcher(redpackContentItem1));
		redpackContentItem2.setTextWatcher(new MoneyWatcher());
		redpackContentItem3.setTextWatcher(new MoneyWatcher());
		redpackContentItem1.setMaxText(7);
		redpackContentItem2.setMaxText(50);
		redpackContentItem3.setMaxText(50);
	}

	/**
	 * Group normal: item1 is the count (max 4 characters), item2 the single-packet amount, and the
	 * watcher multiplies them into the total. The remark in item3 has no watcher, so editing it
	 * does not re-evaluate the button.
	 */
	private void initView4() {
		tvTop.setText("普通红包");
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem3.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("个　　数");
		redpackContentItem1.setHint("输入红包个数");
		redpackContentItem2.setTitle("单个金额");
		redpackContentItem2.setHint("请输入单个金额");
		redpackContentItem3.setTitle("备　　注");
		redpackContentItem3.setHint("20字以内");
		redpackContentItem1.setNumInput(2);
		redpackContentItem2.setNumInput(8194);
		redpackContentItem1.setTextWatcher(new MoneyWatcher());
		redpackContentItem2.setTextWatcher(new MoneyWatcher(redpackContentItem2));
		redpackContentItem1.setMaxText(4);
		redpackContentItem2.setMaxText(7);
		redpackContentItem3.setMaxText(20);
		redpackContentItem3.setSignLine();
	}

	/**
	 * Group password: item1 password, item2 single amount, item3 count; the total is amount times
	 * count.
	 */
	private void initView5() {
		tvTop.setText("口令红包");
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem3.setVisibility(View.VISIBLE);
		tvPromet1.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("设置口令");
		redpackContentItem1.setHint("输入您的口令");
		redpackContentItem2.setTitle("单个金额");
		redpackContentItem2.setHint("输入单个金额");
		redpackContentItem3.setTitle("个　　数");
		redpackContentItem3.setHint("输入个数");
		tvPromet1.setText("好友需要输入口令才可领取红包");
		redpackContentItem2.setNumInput(8194);
		redpackContentItem3.setNumInput(2);
		redpackContentItem1.setTextWatcher(new MoneyWatcher());
		redpackContentItem2.setTextWatcher(new MoneyWatcher(redpackContentItem2));
		redpackContentItem3.setTextWatcher(new MoneyWatcher());
		redpackContentItem1.setMaxText(20);
		redpackContentItem1.setSignLine();
		redpackContentItem2.setMaxText(7);
		redpackContentItem3.setMaxText(4);
	}

	/**
	 * Group fan: same fields as personal fan, but submit6 sends a count of 1.
	 */
	private void initView6() {
		tvTop.setText("趣味红包");
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem3.setVisibility(View.VISIBLE);
		tvPromet3.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("金　　额");
		redpackContentItem1.setHint("请输入单个金额");
		redpackContentItem2.setTitle("设置问题");
		redpackContentItem2.setHint("50字以内");
		redpackContentItem3.setTitle("输入答案");
		redpackContentItem3.setHint("输入一个或多个答案");
		tvPromet3.setText("多个答案中间用空格表示 如“答案一　答案二”");
		redpackContentItem1.setNumInput(8194);
		redpackContentItem1.setTextWatcher(new MoneyWatcher(redpackContentItem1));
		redpackContentItem2.setTextWatcher(new MoneyWatcher());
		redpackContentItem3.setTextWatcher(new MoneyWatcher());
		redpackContentItem1.setMaxText(7);
		redpackContentItem2.setMaxText(50);
		redpackContentItem3.setMaxText(50);
	}

	/**
	 * Lucky: item1 is the whole amount to be split, item2 the count, item3 the remark; the watcher
	 * derives the average per packet from the first two.
	 */
	private void initView7() {
		tvTop.setText("拼手气红包");
		redpackContentItem1.setVisibility(View.VISIBLE);
		redpackContentItem2.setVisibility(View.VISIBLE);
		redpackContentItem3.setVisibility(View.VISIBLE);
		redpackContentItem1.setTitle("金　　额");
		redpackContentItem1.setHint("请输入金额");
		redpackContentItem2.setTitle("个　　数");
		redpackContentItem2.setHint("输入个数");
		redpackContentItem3.setTitle("备　　注");
		redpackContentItem3.setHint("20字以内");
		redpackContentItem1.setNumInput(8194);
		redpackContentItem2.setNumInput(2);
		redpackContentItem1.setTextWatcher(new MoneyWatcher(redpackContentItem1));
		redpackContentItem2.setTextWatcher(new MoneyWatcher());
		redpackContentItem1.setMaxText(7);
		redpackContentItem2.setMaxText(4);
		redpackContentItem3.setMaxText(20);
		redpackContentItem3.setSignLine();
	}

	/**
	 * 将输入的密码发送到服务器验证
	 * 
	 */
	private void commitPassword() {
		// When the client is not connected, only a toast appears and the password field keeps its
		// text.
		if (!Client.INSTANCE.isConnecting()) {
			Toast.makeText(this, "您已和服务器断开连接，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog stays visible until hideLoading is called.
			sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
			sfProgrssDialog.showCustomProgrssDialog("");
			String password = et_password.getText().toString();
			// The password goes to the server as a single String argument; this activity is passed
			// along with the call.
			CallUtils.sendClient("redPacketsAction", "validatePassword",
					new Class[] { java.lang.String.class },
					new Object[] { password }, this);
			// The field is cleared so the next time the popup opens it starts empty.
			et_password.setText("");
		}
	}

	/**
	 * Runs the commitN hook for the current kind; onClick calls this before showing the password
	 * popup.
	 */
	private void checkoutCommit() {
		if (PERSONAL_NORMAL.equals(repackedType)) {
			commit1();
		}
		if (PERSONAL_PASSWORD.equals(repackedType)) {
			commit2();
		}
		if (PERSONAL_FAN.equals(repackedType)) {
			commit3();
		}
		if (GROUP_NORMAL.equals(repackedType)) {
			commit4();
		}
		if (GROUP_PASSWORD.equals(repackedType)) {
			commit5();
		}
		if (GROUP_FAN.equals(repackedType)) {
			commit6();
		}
		if (GROUP_LUCKY.equals(repackedType)) {
			commit7();
		}
	}

	private void commit1() {

	}

	private void commit2() {

	}

	private void commit3() {

	}

	private void commit4() {

	}

	private void commit5() {

	}

	private void commit6() {

	}

	private void commit7() {

	}

	/**
	 * 提交服务器
	 */
	public void submit() {
		// Runs the one submitN matching repackedType and then dismisses any popup; if a parse in
		// submitN throws, the dismiss is not reached.
		if (PERSONAL_NORMAL.equals(repackedType)) {
			submit1();
		}
		if (PERSONAL_PASSWORD.equals(repackedType)) {
			submit2();
		}
		if (PERSONAL_FAN.equals(repackedType)) {
			submit3();
		}
		if (GROUP_NORMAL.equals(repackedType)) {
			submit4();
		}
		if (GROUP_PASSWORD.equals(repackedType)) {
			submit5();
		}
		if (GROUP_FAN.equals(repackedType)) {
			submit6();
		}
		if (GROUP_LUCKY.equals(repackedType)) {
			submit7();
		}
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	private void submit1() {
		NormalRedPackets normalRedPackets = new NormalRedPackets();
		// Double.parseDouble throws NumberFormatException on an empty field or a lone ".", so this
		// expects the amount already accepted by the watcher.
		Double money = Double.parseDouble(redpackContentItem1.rcGetText());
		String remark = redpackContentItem2.rcGetText();
		// An empty remark is replaced with the same default greeting set in onCreate.
		if (remark.equals(""))
			remark = "恭喜发财";
		normalRedPackets.setMoney(money);
		normalRedPackets.setRemark(remark);
		normalRedPackets.setUsername(userId);
		normalRedPackets.setFriendname(friendId);
		normalRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { normalRedPackets }, this);
	}

	private void submit2() {
		PasswordRedPackets passwordRedPackets = new PasswordRedPackets();
		// For this kind the amount is read from item2 and the password from item1, matching
		// initView2.
		Double money = Double.parseDouble(redpackContentItem2.rcGetText());
		String pwd = redpackContentItem1.rcGetText();
		passwordRedPackets.setPassword(pwd);
		passwordRedPackets.setMoney(money);
		passwordRedPackets.setUsername(userId);
		passwordRedPackets.setFriendname(friendId);
		passwordRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { passwordRedPackets }, this);
	}

	private void submit3() {
		FanRedPackets fanRedPackets = new FanRedPackets();
		Double money = Double.parseDouble(redpackContentItem1.rcGetText());
		String question = redpackContentItem2.rcGetText();
		String answer = redpackContentItem3.rcGetText();
		fanRedPackets.setMoney(money);
		fanRedPackets.setQuestion(question);
		fanRedPackets.setAnswer(answer);
		fanRedPackets.setUsername(userId);
		fanRedPackets.setFriendname(friendId);
		fanRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { fanRedPackets }, this);
	}

	private void submit4() {
		NormalRedPackets normalRedPackets = new NormalRedPackets();
		// money here is the single-packet amount from item2, not the multiplied total shown on
		// screen, and num comes from item1.
		Integer num = Integer.parseInt(redpackContentItem1.rcGetText());
		Double money = Double.parseDouble(redpackContentItem2.rcGetText());
		String remark = redpackContentItem3.rcGetText();
		if (remark.equals(""))
			remark = "恭喜发财";
		normalRedPackets.setMoney(money);
		normalRedPackets.setNum(num);
		normalRedPackets.setRemark(remark);
		normalRedPackets.setUsername(userId);
		normalRedPackets.setGroupmark(groupMark);
		normalRedPackets.setGroupName(groupName);
		normalRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { normalRedPackets }, this);
	}

	private void submit5() {
		PasswordRedPackets passwordRedPackets = new PasswordRedPackets();
		String pwd = redpackContentItem1.rcGetText();
		Double money = Double.parseDouble(redpackContentItem2.rcGetText());
		// Order matches initView5: password item1, single amount item2, count item3.
		Integer num = Integer.parseInt(redpackContentItem3.rcGetText());
		passwordRedPackets.setPassword(pwd);
		passwordRedPackets.setMoney(money);
		passwordRedPackets.setNum(num);
		passwordRedPackets.setUsername(userId);
		passwordRedPackets.setGroupmark(groupMark);
		passwordRedPackets.setGroupName(groupName);
		passwordRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { passwordRedPackets }, this);
	}

	private void submit6() {
		FanRedPackets fanRedPackets = new FanRedPackets();
		Double money = Double.parseDouble(redpackContentItem1.rcGetText());
		String question = redpackContentItem2.rcGetText();
		String answer = redpackContentItem3.rcGetText();
		fanRedPackets.setMoney(money);
		fanRedPackets.setQuestion(question);
		fanRedPackets.setAnswer(answer);
		fanRedPackets.setUsername(userId);
		fanRedPackets.setGroupmark(groupMark);
		fanRedPackets.setGroupName(groupName);
		fanRedPackets.setSendtype(sendtype);
		// A fan packet in a group is always sent with a count of one.
		fanRedPackets.setNum(1);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { fanRedPackets }, this);
	}
	
	private void submit7() {
		LuckyRedPackets luckyRedPackets = new LuckyRedPackets();
		// For lucky packets money is the whole amount to be split across num packets.
		Double money = Double.parseDouble(redpackContentItem1.rcGetText());
		Integer num = Integer.parseInt(redpackContentItem2.rcGetText());
		String remark = redpackContentItem3.rcGetText();
		luckyRedPackets.setMoney(money);
		luckyRedPackets.setNum(num);
		if (remark.equals(""))
			remark = "恭喜发财";
		luckyRedPackets.setRemark(remark);
		luckyRedPackets.setUsername(userId);
		luckyRedPackets.setGroupmark(groupMark);
		luckyRedPackets.setGroupName(groupName);
		luckyRedPackets.setSendtype(sendtype);
		CallUtils.sendClient("redPacketsAction", "sendPackets",
				new Class[] { RedPackets.class },
				new Object[] { luckyRedPackets }, this);
	}

	/**
	 * 密码错误添加popupWindow
	 */
	public void pwdFailPup() {
		// Any open popup is dismissed first so the failure popup replaces it, anchored on the
		// commit button.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = PopupWindowUtils.popupWindow(commit, popupView2, this);
	}

	/**
	 * 设置字体颜色方法
	 * 
	 * @param content
	 *            字符串内容
	 * @param start
	 *            开始位置
	 * @param end
	 *            终点位置
	 * @param color
	 *            字体颜色
	 */
	public SpannableStringBuilder setTextColor(String content, int start,
			int end, int color) {
		// start and end must lie within content, or setSpan throws IndexOutOfBoundsException. The
		// local builder and span shadow the fields of the same names, so each call returns a fresh
		// builder and leaves the fields unchanged.
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the range from taking the
		// colour.
		builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.tv_cancel:
			// Cancel on the failure popup closes it and leaves the screen, but only when a popup
			// is tracked.
			if (popupWindow != null) {
				popupWindow.dismiss();
				finish();
			}
			break;
		case R.id.bt_commit:
			// The commitN hook runs first; then the popup shows the formatted total with the
			// colour span starting after the three-character prefix, e.g. "12.50" is coloured from
			// 3 to 8.
			checkoutCommit();
			SpannableStringBuilder builder = setTextColor("金额：" + totalMoneyStr, 3,
					3 + totalMoneyStr.toString().length(),
					Color.parseColor("#c91414"));
			tvPopMoney.setText(builder);
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			popupWindow = PopupWindowUtils.popupWindow(commit, popupView, this);
			break;
		case R.id.bt_submit:
			// The password is read and sent before the popup closes; the popup closes even when
			// the connection check fails.
			commitPassword();
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.bt_cancle:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;
		case R.id.tv_re_input:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			// Re-input reopens the password entry popup in place of the failure popup.
			popupWindow = PopupWindowUtils.popupWindow(commit, popupView, this);
			break;
		}
	}

	public void hideLoading() {
		// The dialog exists only after commitPassword has passed the connection check, hence the
		// null test.
		if (null != sfProgrssDialog)
			sfProgrssDialog.hideCustomProgressDialog();
	}

	/**
	 * 小数点后仅保留两位，并根据输入更新红包总金额和提交按钮状态
	 * 
	 */
	class MoneyWatcher implements TextWatcher {

		/**
		 * Starts true; onTextChanged and afterTextChanged each flip it, alternating the trimming
		 * pass and the recompute pass.
		 */
		public Boolean isInput;
		/**
		 * Null for watchers on non-amount fields; then onTextChanged always takes the recompute
		 * branch.
		 */
		public RedpackContentItem redpackContentItem;

		public MoneyWatcher() {
			this.isInput = true;
		}

		public MoneyWatcher(RedpackContentItem redpackContentItem) {
			this.redpackContentItem = redpackContentItem;
			this.isInput = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Trimming pass: writes back the amount cut to two decimals, e.g. "3.456" becomes
			// "3.45", and leaves the recompute to a later call with isInput false.
			if (isInput && redpackContentItem != null) {
				isInput = false;
				s = setDot(s.toString()).toString();
				redpackContentItem.setEtContent(s.toString());
			} else {
				isInput = true;
				// All three items are read on every kind, even ones the layout does not use.
				String rcContent1 = redpackContentItem1.rcGetText();
				String rcContent2 = redpackContentItem2.rcGetText();
				String rcContent3 = redpackContentItem3.rcGetText();
				// State is reset and commit enabled here; every later check can only disable it,
				// so the button ends enabled only if no check fails.
				tvMaxMoney.setVisibility(View.GONE);
				averageMoney = 0.01;
				redpacketNum = 0;
				commit.setClickable(true);
				commit.setBackgroundResource(R.drawable.deepred_background);
				// 普通红包
				if (PERSONAL_NORMAL.equals(repackedType)) {
					if (rcContent1.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					// A lone "." counts as zero so parseDouble is never given it.
					if (rcContent1.equals("") | rcContent1.equals(".")) {
						totalMoney = 0.00;
					} else {
						totalMoney = Double.parseDouble(rcContent1);
					}
				}
				// 口令红包
				if (PERSONAL_PASSWORD.equals(repackedType)) {
					if (rcContent1.equals("") | rcContent2.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent2.equals("") | rcContent2.equals(".")) {
						totalMoney = 0.00;
					} else {
						totalMoney = Double.parseDouble(rcContent2);
					}
				}
				// 趣味红包
				if (PERSONAL_FAN.equals(repackedType)) {
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent3.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent1.equals("") | rcContent1.equals(".")) {
						totalMoney = 0.00;
					} else {
						totalMoney = Double.parseDouble(rcContent1);
					}
				}
				// 群普通红包
				if (GROUP_NORMAL.equals(repackedType)) {
					if (rcContent1.equals("") | rcContent2.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent2.equals(".")) {
						totalMoney = 0.00;
					} else {
						// Total is single amount times count, e.g. count "3" and amount "2.50"
						// give 7.50.
						totalMoney = Double.parseDouble(rcContent2)
								* Integer.parseInt(rcContent1);
					}
				}
				// 群口令红包
				if (GROUP_PASSWORD.equals(repackedType)) {
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent3.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent2.equals("") | rcContent3.equals("")
							| rcContent2.equals(".")) {
						totalMoney = 0.00;
					} else {
						// Same rule with the count in item3, e.g. amount "1.20" and count "5" give
						// 6.00.
						totalMoney = Double.parseDouble(rcContent2)
								* Integer.parseInt(rcContent3);
					}
				}
				// 群趣味红包
				if (GROUP_FAN.equals(repackedType)) {
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent3.equals("")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent1.equals("") | rcContent1.equals(".")) {
						totalMoney = 0.00;
					} else {
						totalMoney = Double.parseDouble(rcContent1);
					}
				}
				// 拼手气红包
				if (GROUP_LUCKY.equals(repackedType)) {
					// A lone "." in either the amount or the count disables commit for lucky
					// packets.
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent1.equals(".") | rcContent2.equals(".")) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
					if (rcContent1.equals("") | rcContent2.equals("")
							| rcContent1.equals(".")) {
						totalMoney = 0.00;
					} else {
						redpacketNum = Integer.parseInt(rcContent2);
						// Average is total over count, e.g. "1.00" over "200" gives 0.005, which
						// trips the 0.01 minimum below for group sends.
						averageMoney = Double.parseDouble(rcContent1)
								/ Integer.parseInt(rcContent2);
						totalMoney = Double.parseDouble(rcContent1);
					}
				}
				// 公共情况判断
				if (totalMoney == 0.00) {
					commit.setBackgroundResource(R.drawable.background_radius_red_pale);
					commit.setClickable(false);
				}
				if (EnumSendtype.SELF_SEND == sendtype) {
					// Personal sends cap the total at 2000; for group sends below the cap is
					// 20000, applied to the multiplied total for normal and password kinds.
					if (totalMoney > 2000) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
						tvMaxMoney.setVisibility(View.VISIBLE);
						tvMaxMoney.setText("单笔金额最高不能超过2000元");
					}
				}
				if (EnumSendtype.GROUP_SEND == sendtype
						|| EnumSendtype.CUSTOM_GROUP_SEND == sendtype) {
					if (totalMoney > 20000) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
						tvMaxMoney.setVisibility(View.VISIBLE);
						tvMaxMoney.setText("单笔金额最高不能超过20000元");
					}
					// Only lucky packets can get here with an average under 0.01, since other
					// kinds keep the 0.01 reset value; a zero total skips the message.
					if (averageMoney < 0.01 && totalMoney != 0.00) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
						tvMaxMoney.setVisibility(View.VISIBLE);
						tvMaxMoney.setText("单笔金额最低不能低于0.01元");
					}
				}
				if (GROUP_LUCKY.equals(repackedType)) {
					// Lucky packets also need a count above zero, e.g. count "0" disables commit.
					if (redpacketNum <= 0) {
						commit.setBackgroundResource(R.drawable.background_radius_red_pale);
						commit.setClickable(false);
					}
				}
				// totalMoneyStr keeps the formatted value so the commit popup shows the same text
				// as the screen, e.g. "¥ 7.50".
				totalMoneyStr = df.format(totalMoney);
				tvTotalMoney.setText("¥ " + totalMoneyStr);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Flips isInput after every change, so the next onTextChanged takes the opposite pass.
			if (isInput) {
				isInput = false;
			} else {
				isInput = true;
			}
		}

		/**
		 * 监测当前字符串小数点位数，大于两位则将其截取到两位
		 * 
		 * @param s
		 *            字符串
		 */
		public CharSequence setDot(CharSequence s) {
			// Scans the whole string and keeps the last '.' found, so "1.2.345" is treated as
			// having its point at index 3.
			int length = s.length();
			int pointPosition = -1;
			// 判断是否有小数 若有小数则将小数位置记录
			for (int i = 0; i < length; i++) {
				if (s.charAt(i) == '.') {
					pointPosition = i;
				}
			}
			// 如小数点后大于两位，截取字符串至小数点后两位
			if (pointPosition > -1 && pointPosition < (length - 2)) {
				s = s.subSequence(0, pointPosition + 3);
			}
			return s;
		}
	}
}
