/*
 * Lets the user rate and review one purchased order item, described by a JudgeGoodsEntity passed
 * in the intent. If the item's comment status is "1", the screen is read-only: submit is hidden,
 * the text and stars cannot be edited, and the existing review is fetched. Otherwise a star rating
 * and text are checked and posted. Both requests go through HttpUtils as PostEntity objects, and
 * their results are handled in DealData, told apart by the flag given to each request.
 */
package com.belviro.android.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belviro.android.common.activity.BaseActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.JudgeGoodsEntity;
import com.belviro.android.mall.entity.JudgeProductEntity;
import com.belviro.android.mall.entity.JudgeProductResInfo;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoodsJudgeActivity extends BaseActivity implements View.OnClickListener{

	private ImageView addressPic ;
	private TextView address_text;
	private TextView adress_finish;
	private TextView adress_name;
	private RelativeLayout back_malls;
	private RatingBar ratingBar;
	private EditText edit_comment;
	private JudgeGoodsEntity judgeGoodsEntity;
	private ImageView goods_pic;
	/**
	 * Request flags passed with each PostEntity, so DealData can tell a submit reply from a fetch
	 * reply.
	 */
	private static final int JUDGE_GOODS = 1;
	private static final int GET_COMMENT = 2;
	private String judgeGoodsUrl = MyApplication.MALL_HOST+"/comment/evaluateProduct";
	private String getCommentsUrl = MyApplication.MALL_HOST+"/comment/productComment";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_judge);
		
		getDataFromIntent();
		
		InitViews();
		
		initListners();
		
		initData();
	}
	

	private void getDataFromIntent() {
		// The entity is required. InitViews checks it for null, but initData reads its comment
		// status directly.
		judgeGoodsEntity = (JudgeGoodsEntity) getIntent().getSerializableExtra("goods_detail");
	}

	private void InitViews() {
		View view = findViewById(R.id.top);
		view.setBackgroundColor(getResources().getColor(R.color.common_red));
		addressPic = (ImageView) findViewById(R.id.address_pic);
		addressPic.setImageResource(R.mipmap.back_top1);
		address_text = (TextView) findViewById(R.id.address_text);
		address_text.setTextColor(getResources().getColor(R.color.white));
		adress_finish = (TextView) findViewById(R.id.adress_finish);
		adress_finish.setText("提交");
		adress_finish.setTextColor(getResources().getColor(R.color.white));
		adress_name = (TextView) findViewById(R.id.adress_name);
		adress_name.setText("评价详情");
		adress_name.setTextColor(getResources().getColor(R.color.white));
		
		back_malls = (RelativeLayout) findViewById(R.id.back_malls);
		
		ratingBar = (RatingBar) findViewById(R.id.judge_number);
		edit_comment = (EditText) findViewById(R.id.edit_comment);
		
		goods_pic = (ImageView) findViewById(R.id.goods_pic);
		
		// The product picture is bound only when both the entity and its snapshot image are
		// present.
		if (judgeGoodsEntity != null && judgeGoodsEntity.getSnapshotImg() != null) {
			x.image().bind(goods_pic, judgeGoodsEntity.getSnapshotImg());
		}
	}

	private void initData() {
		// A status of "1" means a review exists, so the screen switches to showing it instead of
		// taking new input.
		if("1".equals(judgeGoodsEntity.getCommentStatus())){
			adress_finish.setVisibility(View.GONE);
			// A null key listener stops typing while the fetched comment is displayed.
			edit_comment.setKeyListener(null);
			
			RequestParams requestParams = new RequestParams(getCommentsUrl);
			requestParams.addBodyParameter("orderItemId", judgeGoodsEntity.getId());
			requestParams.setConnectTimeout(8000);// 设置连接超时时间
			requestParams.setMaxRetryCount(5);// 设置连接出错后重连次数
			PostEntity postEntity = new PostEntity(this, GET_COMMENT,
					JudgeProductEntity.class, requestParams);
			HttpUtils.getInstance()
					.postEntity(postEntity);
			
			ratingBar.setIsIndicator(true);
		}else{
			ratingBar.setIsIndicator(false);
		}
	}

	private void initListners() {
		back_malls.setOnClickListener(this);
		adress_finish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_malls:
			finish();
			break;
		case R.id.adress_finish:
			// A zero rating or an empty comment shows a toast and returns before any request is
			// built.
			float judgeNum = ratingBar.getRating();
			if(judgeNum == 0){
				Toast.makeText(this, "请选择星星", Toast.LENGTH_SHORT).show();
				return;
			}
			String comment = edit_comment.getText().toString();
			if(TextUtils.isEmpty(comment)){
				Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestParams requestParams = new RequestParams(judgeGoodsUrl);
			requestParams.addBodyParameter("orderId", judgeGoodsEntity.getOrderId());
			requestParams.addBodyParameter("orderItemId", judgeGoodsEntity.getId());
			requestParams.addBodyParameter("productId", judgeGoodsEntity.getProductId());
			requestParams.addBodyParameter("token", "aa");
			// The rating is truncated to an int. For example, 3.5 stars is sent as "3".
			requestParams.addBodyParameter("score", "" + (int) judgeNum);
			requestParams.addBodyParameter("content", edit_comment.getText().toString());
			requestParams.addBodyParameter("source",1+"");
			
			requestParams.setConnectTimeout(8000);// 设置连接超时时间
			requestParams.setMaxRetryCount(5);// 设置连接出错后重连次数
			PostEntity postEntity = new PostEntity(this, JUDGE_GOODS,
					JudgeProductEntity.class, requestParams);
			HttpUtils.getInstance()
					.postEntity(postEntity);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void DealData(Object obj, int flag) {
		switch (flag) {
		case JUDGE_GOODS:
			JudgeProductEntity judgeProductEntity = (JudgeProductEntity) obj;
			// On "success" the entity is returned with RESULT_OK and the screen closes. On
			// "failed" only a toast is shown, and any other state does nothing.
			if("success".equals(judgeProductEntity.getStateInfo())){
				Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, JudgeDetailActivity.class);
				intent.putExtra("judgeGoodsEntity", judgeGoodsEntity);
				setResult(RESULT_OK, intent);
				finish();
			}else if("failed".equals(judgeProductEntity.getStateInfo())){
				Toast.makeText(this, "评论失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case GET_COMMENT:
			JudgeProductEntity getJudgeProductEntity = (JudgeProductEntity) obj;
			JudgeProductResInfo judgeProductResInfo = getJudgeProductEntity.getResInfo();
			// The fetched score is a string parsed as an integer. For example, "4" sets four
			// stars, and the saved content fills the text box.
			int score = Integer.valueOf(judgeProductResInfo.getScore());
			ratingBar.setRating(score);
			edit_comment.setText(judgeProductResInfo.getContent());
			break;
		default:
			break;
		}
	}
}
