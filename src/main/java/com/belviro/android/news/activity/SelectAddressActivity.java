/*
 * Lets the user walk an area hierarchy fetched from the news server and pick one area. Each server
 * response (an AreaResultEntity) supplies a parent area, a status and a child list. onReceiveMsg
 * stores the parent in fatherArea and fills the title and the list. List taps, the back control
 * and the location button each request a new list, and its response comes back through the same
 * callback. Confirming hands fatherArea back to the caller as a result and as a broadcast. Unless
 * the launching intent carries a "Release" extra, it also stores that area as the application-wide
 * area.
 */
package com.belviro.android.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.Interface.MapLocationInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.GetEntity;
import com.belviro.android.common.tool.MapUtils;
import com.belviro.android.common.util.Const;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.news.adapter.SelectAddressAdapter;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.android.news.entity.AreaResultEntity;
import com.belviro.beidou.R;

import java.util.List;

public class SelectAddressActivity extends Activity implements JsonInterface, View.OnClickListener, MapLocationInterface{
	private RelativeLayout back;
	private Button confirm;
	private SelectAddressAdapter adapter;
	/**
	 * Child areas of the latest response. The item click listener reads this field at tap time, so
	 * a tap resolves against the list currently shown.
	 */
	private List<AreaEntity> areaSonlist;
	private TextView address_tv;
	private ListView addressListview;
	private ImageView location;

	
	/**
	 * URL prefix that is completed by appending an area's layer value; this one asks for the
	 * children of that layer, and baseFatherUrl asks for the areas beside it.
	 */
	private String baseSonUrl;
	private boolean isConfirm;
	
	private String currentLocationUrl;
	/**
	 * 当前级别的信息
	 */
	private AreaEntity currentEntity;
	
	private TextView address_back_tv;//返回的上一级
	/**
	 * 父级别的信息
	 */
	private AreaEntity fatherArea;
	private String baseFatherUrl;
	
	/**
	 * Launching intent, kept so confirmAddress can check its "Release" extra.
	 */
	private Intent fromIntent;
	
	private ImageView lastpage_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		initViews();
		initListners();
		initData();
		
		// The first request lists the children of the global area. When that area carries the root
		// name checked here, the left label reads "返回" instead of "上一级".
		if(MyApplication.instance.getAreaEntity().getName().equals("中国")){
			address_back_tv.setText("返回");
		}else{
			address_back_tv.setText("上一级");
		}
	}
	
	private void initListners() {
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);
		address_tv.setOnClickListener(this);
		location.setOnClickListener(this);
	}

	private void initViews() {
		back = (RelativeLayout) findViewById(R.id.back_news);
		address_back_tv = (TextView) findViewById(R.id.address_text);
		addressListview = (ListView) findViewById(R.id.address_listview);
		address_tv = (TextView) findViewById(R.id.adress_name);
		confirm = (Button) findViewById(R.id.confirm);
		location=(ImageView) findViewById(R.id.location);
		lastpage_img=(ImageView) findViewById(R.id.lastpage_img);
		
		baseSonUrl = MyApplication.NEWS_HOST + "/getSonAreaList.do?currentLayer=";
		baseFatherUrl = MyApplication.NEWS_HOST + "/getLateralAreaList.do?currentLayer=";
	}
	
	private void initData(){
		fromIntent = getIntent();
		currentLocationUrl = MyApplication.instance.getAreaEntity().getLayer();
		// Requests the children of the global area; the result arrives asynchronously through this
		// activity's JsonInterface callbacks.
		GetEntity getEntity = new GetEntity(SelectAddressActivity.this, 0, AreaResultEntity.class, baseSonUrl+currentLocationUrl);
		HttpUtils.getInstance().getEntity(getEntity);
	}
	
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	@Override
	public void onReceiveMsg(Object t) {
		AreaResultEntity area =null;
		
			if (t instanceof AreaResultEntity) {
				area = (AreaResultEntity) t;
				 fatherArea = area.getFatherAera();
				// SON keeps the response's current area. LATERAL, which is requested by the back
				// control, treats the parent as current. Any other status leaves currentEntity as
				// it was.
				if("SON".equals(area.getStatus())){
						currentEntity = area.getCurrentAera();
						
				}else if("LATERAL".equals(area.getStatus())){
					currentEntity = fatherArea;
				}
				// The title always shows the parent area. The label is only switched to "返回" here,
				// never back, because tapping an item sets "上一级" itself.
				address_tv.setText(area.getFatherAera().getName());
				if(area.getFatherAera().getName().equals("中国")){
					address_back_tv.setText("返回");
				}
				
				areaSonlist = area.getSonList();
			}else if(t instanceof AreaEntity){
			
			}

			// An empty child list marks the bottom level: the list is hidden, the placeholder
			// image is shown and a toast is raised.
			if(areaSonlist.size()==0){
				Toast.makeText(SelectAddressActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
				addressListview.setVisibility(View.GONE);
				lastpage_img.setVisibility(View.VISIBLE);
			}else{
				addressListview.setVisibility(View.VISIBLE);
				lastpage_img.setVisibility(View.GONE);
			}
			
			// The adapter is built once from the first list. Later responses replace its contents
			// in place, so the ListView keeps the same adapter.
			if(adapter==null){
				adapter = new SelectAddressAdapter(SelectAddressActivity.this, R.id.item_address_name, areaSonlist);
				addressListview.setAdapter(adapter);
			}else{
				adapter.clear();
				adapter.addAll(areaSonlist);
				// Scrolls to the child whose layer matches the response's current area, and the
				// last match wins. With no match it stays at the top. Example: children with
				// layers A, B, C and a current layer of B give pos 1.
				int pos = 0;
				for(int i = 0;i<areaSonlist.size();i++){
					AreaEntity entity = areaSonlist.get(i);
					if(entity.getLayer().equals(area.getCurrentAera().getLayer())){//用来标记
						pos = i;
					}
				}
				addressListview.setSelection(pos);
				adapter.notifyDataSetChanged();
			}
		
			
			// Reattached on each response. A tap requests the tapped area's children, and the new
			// response re-enters this method.
			addressListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					isConfirm = true;
					address_back_tv.setText("上一级");
					String url = areaSonlist.get(position).getLayer();
					HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseSonUrl+url);
				}
			});
	}
	
	@Override
	public void onReceiveMsg(List<? extends Object> list) {
	}

	/**
	 * The status code is ignored, so both callback forms are handled the same way.
	 */
	@Override
	public void onReceiveMsg(Object t, int status) {
		onReceiveMsg(t);
	}

	@Override
	public void onReceiveMsg(List<? extends Object> list, int status) {
		
	}
	/**
	 * Both error forms show the same connection-failure toast and leave the current list on
	 * screen.
	 */
	@Override
	public void onError(Throwable ex) {
		Toast.makeText(SelectAddressActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onError(Throwable ex, int status) {
		Toast.makeText(SelectAddressActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
		
		
	}
	@Override
	public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
		
	}
	@Override
	public void onFinished() {
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.confirm:
			confirmAddress();
			finish();
			break;
		case R.id.back_news:
			// With a known parent, back requests the areas beside that parent instead of closing.
			// Before any response arrives fatherArea is null, and back simply closes the screen.
			if(fatherArea!=null){
				String url = fatherArea.getLayer();
				isConfirm = true;
				HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseFatherUrl+url);
				// exit runs right after the request is sent, not after its response, so it sees
				// the parent and the list of the level being left.
				exit();
			}else{
				finish();
			}
			
			break;
		case R.id.adress_name:
			confirmAddress();
			finish();
			break;
		case R.id.location:
			MapUtils.getInstance().onCurrentLocation(this, this);
			break;
		}
	}

	/**
	 * Builds the result from fatherArea, which is null if no response has arrived yet; the caller
	 * then receives a null extra. The result is set before the caller's finish() so that it is
	 * delivered.
	 */
	private void confirmAddress() {
		if(fatherArea!=null){
			// Callers that pass a "Release" extra get only the result and the broadcast; the
			// global area and the mall area stay unchanged.
			if(fromIntent.getStringExtra("Release")==null){
				MyApplication.instance.setAreaEntity(fatherArea);
				MyApplication.instance.setMallAreaEntity(fatherArea);
			}
		}
		isConfirm = true;
		Intent intent = new Intent();
		intent.putExtra(Const.KEY_SELECT_ADDRESS, fatherArea);
		
		sendBroadcast(intent);
		
		setResult(RESULT_OK, intent);
	}
	
	private void exit(){
		// Leaving a level whose parent has the root name closes the screen.
		if(fatherArea.getName().equals("中国")){
			finish();
		}
		// Undoes the empty-list placeholder so the list view is visible again for the response
		// being loaded.
		if(areaSonlist.size()==0){
			addressListview.setVisibility(View.VISIBLE);
			lastpage_img.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	/** 
	* 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	*/  
	public static int dip2px(Context context, float dpValue) {  
		// Scales by the display density and adds 0.5 before truncating, which rounds to the
		// nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		final float scale = context.getResources().getDisplayMetrics().density;  
		return (int) (dpValue * scale + 0.5f);  
	} 

	@Override
	public void onLocationSuccess(AreaEntity areaEntity) {
		// A located area is treated like a tapped one: its children are requested and shown
		// through onReceiveMsg.
		String loUrl = areaEntity.getLayer();
		HttpUtils.getInstance().getEntity(AreaResultEntity.class, SelectAddressActivity.this, baseSonUrl+loUrl);
	}

	@Override
	public void onLocationError(String errorInfo) {

	}
}
