/*
 * Shows an opened red packet and the paged list of people who received it. onCreate sets up the
 * views and listeners, then initData reads the "result" and "redPackets" extras, sets the header
 * background and type label, and sends a request for page 1 through Client.INSTANCE.
 * updateRedHistroy takes a page of records with its paging info, appends the records, fills the
 * header, and stores the next page so onLoadMore can ask for it. refreshState stops a second
 * load-more request from going out while one is still pending.
 */
package com.belviro.android.hmt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.adapter.SingleRedHisAdapter;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.enums.EnumPacketsType;
import com.belviro.enums.EnumRedPacektsResult;
import com.belviro.enums.EnumSendtype;
import com.belviro.hmt.domain.LuckyRedPackets;
import com.belviro.hmt.domain.RedPackets;
import com.belviro.hmt.domain.RedPacketsRecorde;
import com.belviro.hmt.domain.UserInfo;
import com.belviro.hmt.vo.Page;
import com.belviro.tools.Client;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *拆红包历史记录 
 *
 */
public class ReceieveRedPapperActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout ly_back;
	private RelativeLayout rl_red_isOpen;
	private TextView red_type;
	private TextView myPacket;
	private ImageView friend_pic;
	private TextView totalMoney;
	private TextView friendName;
	 private TextView tv_remark;
	private TextView tv_has_receieved;
	private TextView tv_total_red;
	
	

	/**
	 * Next page to request. It stays null until a response reports more rows, so onLoadMore does
	 * nothing before that.
	 */
	private Page currentPage;
	private SingleRedHisAdapter singleRedHisAdapter;
	private RedPackets redPackets;
	private List<RedPacketsRecorde> redRecordeList ;
	private XListView redHistroyLsv;
	/**
	 * Points at the live instance: set in initViews and cleared in onDestroy.
	 */
	public static ReceieveRedPapperActivity receieveRedPapperActivity;
private boolean isNextPage=false;//默认无分页	
    private String pageType;
    /**
     * START when idle; LOADING while a load-more request is pending; set back to START by
     * updateRedHistroy when a page arrives.
     */
    private int refreshState=START;


	public final static int LOADING=0;
	public final static int START=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receieve_red_papper);
		initViews();
		initListners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Clears the field only if it still points here, so a newer instance that has replaced it
		// keeps its reference.
		if (receieveRedPapperActivity == this) {
			receieveRedPapperActivity = null;
		}
		super.onDestroy();
	}

	private void initViews() {

		ly_back=(LinearLayout)this.findViewById(R.id.ly_back);
		red_type=(TextView)this.findViewById(R.id.type_tv);
		myPacket=(TextView)this.findViewById(R.id.top_iv_right);
		friend_pic=(ImageView)this.findViewById(R.id.red_isOpen);
		totalMoney=(TextView)this.findViewById(R.id.tv_total_money);
		friendName=(TextView)this.findViewById(R.id.red_friend);
		tv_has_receieved=(TextView)this.findViewById(R.id.has_opened_tv);
		tv_total_red=(TextView)this.findViewById(R.id.rested_tv);	
		redHistroyLsv = (XListView) this.findViewById(R.id.red_histroy_listview);
		// Loading more starts enabled and is turned off once a response says there is no next
		// page.
		redHistroyLsv.setPullLoadEnable(true);//加载更多
		redHistroyLsv.setPullRefreshEnable(false);//刷新
		 tv_remark=(TextView)this.findViewById(R.id.tv_remark);
		rl_red_isOpen=(RelativeLayout)findViewById(R.id.rl_red_isOpen);
		redRecordeList = new ArrayList<RedPacketsRecorde>();
		// Set before initData sends the first request, so the instance is already published when
		// the reply comes back.
		receieveRedPapperActivity=this;
	}

	private void initListners() {
		
		ly_back.setOnClickListener(this);
		myPacket.setOnClickListener(this);
		redHistroyLsv.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_back:
			finish();
			break;
		case R.id.top_iv_right:
			
			 Intent intent =new Intent(this,WelfareRecord.class);
			 startActivity(intent);
			
			break;

		default:
			break;
		}
	}


	private void initData() {

		Intent intent=getIntent();
        String result=intent.getStringExtra("result");
		redPackets=(RedPackets)intent.getSerializableExtra("redPackets");
		// valueOf fails when the "result" extra is missing or names no constant; any other
		// constant keeps the layout's default background.
		EnumRedPacektsResult enumRedPacektsResult=EnumRedPacektsResult.valueOf(result);
		if(enumRedPacektsResult==EnumRedPacektsResult.PACKETS_HAS_RECEIVED){
			rl_red_isOpen.setBackgroundResource(R.mipmap.red_paper_hasopened);
		}else if(enumRedPacektsResult==EnumRedPacektsResult.SUCCESS){
			rl_red_isOpen.setBackgroundResource(R.mipmap.red_paper_open);
		}else if(enumRedPacektsResult==EnumRedPacektsResult.PACKETS_HAS_TIMEOUT){
			rl_red_isOpen.setBackgroundResource(R.mipmap.red_paper_out_of_date);
		}
	    // The "redPackets" extra must be present, otherwise this dereference fails.
	    EnumPacketsType redType=redPackets.getPackettype();
	    updateType(redType);
	    // The first request asks for page 1 with 10 rows per page.
	    Page page=new Page();
		page.setPageSize(10);
		page.setCurrentPage(1);
		loadDataFromServer(page);
	}
	private void loadDataFromServer(Page page) {
		Call  call =new Call(EnumClient.ANDRIOD,"redPacketsRecordeAction","getReceiveRecoder",
					new Class[]{RedPackets.class,Page.class},new Object[]{redPackets,page},MyApplication.instance.getTicketKey());
		// When the client is not connecting the call is dropped, and nothing here retries it.
		if(Client.INSTANCE.isConnecting()){
			 Client.INSTANCE.writeObject(call, false);
		 }
	
	
      }
	private void updateType(EnumPacketsType redType) {
		
		if(redType==EnumPacketsType.RED_PACKETS_NORMAL){
			red_type.setText("普通红包");
		}else if(redType==EnumPacketsType.RED_PACKETS_FOR_FAN){
			red_type.setText("趣味红包");
		}else if(redType==EnumPacketsType.RED_PACKETS_PASSWORD){
			red_type.setText("口令红包");
		}else{
			red_type.setText("拼手气红包");
		}
		
	}
	/**
	 * Appends the records and redraws the header from the packet passed in, which shadows the
	 * field. A null list leaves the rows, header and paging state unchanged.
	 */
	public void updateRedHistroy(List<RedPacketsRecorde> lists,Page page, RedPackets redPackets, UserInfo userInfo) {
		if (redRecordeList == null) {
			redRecordeList = new ArrayList<RedPacketsRecorde>();
		}
		if (lists != null) {
			redRecordeList.addAll(lists);
			if (singleRedHisAdapter == null) {
				// The adapter holds this same list instance, so later addAll calls followed by
				// notifyDataSetChanged show the new rows.
				singleRedHisAdapter = new SingleRedHisAdapter(this, redRecordeList);
				redHistroyLsv.setAdapter(singleRedHisAdapter);
			} else {
				singleRedHisAdapter.notifyDataSetChanged();
			}
			// A self-sent packet shows its money and a count of 1. A lucky packet must be a
			// LuckyRedPackets instance for the cast, and other types show money times count: 1.5
			// and 3 give 4.5.
			if(redPackets.getSendtype().equals(EnumSendtype.SELF_SEND)){
				totalMoney.setText(redPackets.getMoney()+"");
				tv_total_red.setText("1");
			}else{
				if(redPackets.getPackettype().equals(EnumPacketsType.RED_PACKETS_FOR_LUCKY)){
					LuckyRedPackets luckyRedPackets=(LuckyRedPackets)redPackets;
					totalMoney.setText(luckyRedPackets.getTotalmoney()+"");
				}else{
					Double d=getByMutibyInteger(redPackets.getMoney(),redPackets.getNum());
					 totalMoney.setText(d+"");
				}
				tv_total_red.setText(redPackets.getNum()+"");
			}
			if(redPackets.getFriendMarkName()!=null){
				friendName.setText(redPackets.getFriendMarkName());
			}else{
				friendName.setText(redPackets.getUsername());
			}
			
			// userInfo must be non-null; the head picture path is appended to LOGIN_HOST.
			String img_url=userInfo.getHeadpic();
			ImageUtils.imgStataSet(friend_pic, MyApplication.LOGIN_HOST+img_url, true);
			tv_remark.setText(redPackets.getRemark());
			if(page!=null){
				tv_has_receieved.setText(page.getTotalRowsAmout()+"");
				if (!page.isHasNext()) {
					redHistroyLsv.setPullLoadEnable(false);
					
				} else {
					redHistroyLsv.setPullLoadEnable(true);
					// currentPage aliases the response's page object and is advanced in place: a
					// response for page 1 makes the next request ask for page 2.
					currentPage=page;
					currentPage.setCurrentPage(page.getCurrentPage() + 1);

				}
				refreshState=START;
			}
			
			
		}
	}

	@Override
	public void onRefresh() {
		

	}

	@Override
	public void onLoadMore() {
		// Skips the request while one is in flight or when no next page is known.
		if ( refreshState!= LOADING && currentPage != null) {
			loadDataFromServer(currentPage);
			// Marks LOADING only when connected, the same condition loadDataFromServer sends
			// under, so a dropped request does not block later pulls.
			if (Client.INSTANCE.isConnecting()) {
				refreshState=LOADING;
			}
		}
		
	}
/**
*
* double类型乘以int类型，结果保留两位小数
* singleDouble为double类型
* num为int类型
*返回double类型
*/
public static Double getByMutibyInteger(Double singleDouble,Integer num ){ 
// Goes through Double.toString so 0.1 becomes "0.1" rather than its full binary expansion; the
// count becomes a string such as "3.0". A null argument fails on unboxing.
BigDecimal  a1    =   new   BigDecimal (Double.toString(singleDouble)); 
BigDecimal  b1    =   new   BigDecimal (Double.toString(num)); 
BigDecimal  result=   a1.multiply( b1);
BigDecimal  one =new BigDecimal("1");
// Dividing by one at scale 2 with half-up rounding: 0.335 times 3 is 1.005, which becomes 1.01.
result = result.divide(one,2,BigDecimal.ROUND_HALF_UP);
 
   return result.doubleValue(); 
 }
}
