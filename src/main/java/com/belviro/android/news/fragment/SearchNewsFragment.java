/*
 * Shows a paged news list in an XListView, filled either from a keyword search or from a category
 * and its optional sub-category. Each request goes out through HttpUtils as a PostEntity naming
 * this fragment and a status; onReceiveMsg hands START and LOADING replies to insertDate, which
 * replaces the list on LOADING (first page or refresh) and appends to it on START (load more), and
 * onFinished stops the list's spinners and clears refreshState. pageNo is shared state: the entry
 * points reset it to 1 and insertDate advances it only when a further page exists. The adapter
 * picks a row layout from each item's view type, greys rows marked as read in the "InfoMarked"
 * preferences, highlights the keyword and wires the share icon to ShareTools with this fragment as
 * its callback.
 */
package com.belviro.android.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.entity.InfoBaseObj;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InfoItemObj2;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.entity.Node;
import com.belviro.android.news.entity.searchEntity.SearchInfoEntity;
import com.belviro.beidou.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;

/**
 * Acts as the list's pull-to-refresh and load-more listener, as the share platform's result
 * listener and as the share menu's handler, so every callback of those libraries lands in this one
 * instance.
 */
public class SearchNewsFragment extends BaseAppFragment implements XListView.IXListViewListener, PlatformActionListener, ShareOperationInterface {
	
	private View mainView;
	private XListView lvInformation;
	private InfoAdapter infoLvAdapter;
	private List<InfoItemObj1> infoList;
	/**
	 * Prefix with a trailing slash that ITEMC rows put in front of relative image links.
	 */
	private String INFO_IMG = MyApplication.INFO_IMG+"/";
	
	private static final int GETDATE=0;//请求数据
	private static final int GETCAROUSEL = 2;//轮播
	
	public static final int CLASSFY_TYPE=1;//分类
	/**
	 * Sent as the page size for both endpoints; pageNo is 1-based and is only moved forward by
	 * insertDate.
	 */
	private int pageSize=14;
	private int pageNo=1;
	
	/**
	 * START and LOADING double as request statuses and refreshState values: a START reply is
	 * appended to the list, a LOADING reply replaces it.
	 */
	private static final int START=0;//请求网络
	private static final int LOADING=1;//刷新
	private static final int REFRESH=1;
	
	/**
	 * Holds LOADING while a refresh or load-more is in flight so a second gesture is ignored;
	 * onFinished puts it back to START.
	 */
	private int refreshState=START;
	/**
	 * These values are compared with InfoItemObj1.getViewType() in the adapter and with getType()
	 * in the click handler, where ITEM_NO_DATA rows are not clickable.
	 */
	private static final int ITEMA=1;
	private static final int ITEMB=2;
	private static final int ITEMC=3;
	private static final int ITEMD=4;
	private static final int ITEM_NO_DATA=5;
	/**
	 * Starts in category mode; only setType(SEARCH_TYPE) makes onRefresh and onLoadMore re-run the
	 * keyword search.
	 */
	private int pageType=1;
	
	private InformationEntity.Page page;
	private ImageOptions imageOptionsA;
	private ImageOptions imageOptionsB;
	private SharedPreferences sharedPreferences;


	private ClassfyEntity fiClassfyEntity;
	private Node scClassfyEntity;

	private SFProgrssDialog sfProgrssDialog;
	private LinearLayout lyNothingSearch;//没有相关新闻搜索到
	public static final int SEARCH_TYPE=0;//搜索
	/**
	 * Keeps the keyword as typed, before its byte conversion, so reloads resend it and the adapter
	 * can find it in titles.
	 */
	private String searchStr;
	private SearchInterface searchInterface;
	@Override
	public View initView() {
		if(mainView!=null){
			return mainView;
		}
		mainView=View.inflate(mActivity, R.layout.fragment_classfy_list, null);
		lvInformation=(XListView)mainView.findViewById(R.id.lv_classfy);
		lyNothingSearch = (LinearLayout)mainView.findViewById(R.id.ly_nothing_search);
		// Maps an item id, as a string, to true once the item has been opened; both the click
		// handler and getView read it.
		sharedPreferences = mActivity.getSharedPreferences("InfoMarked", Context.MODE_PRIVATE);

		Bundle bundle = getArguments();
		if(bundle!=null){
			pageType=CLASSFY_TYPE;
			fiClassfyEntity =(ClassfyEntity)bundle.getSerializable("fiClassfyEntity");
			scClassfyEntity =(Node)bundle.getSerializable("scClassfyEntity");
		}
		initData();
		return mainView;
	}
	
	public void setType(int type){
		this.pageType=type;
	}
	
	private void initData() {
		// With auto-load off, further pages are fetched only through the load-more gesture, which
		// calls onLoadMore.
		lvInformation.setAutoLoadEnable(false);
		lvInformation.setXListViewListener(this);
		AlphaAnimation animation=new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(300);

		imageOptionsA = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.mipmap.info_background1)
				.setLoadingDrawableId(R.mipmap.info_background1)
				.build();

		imageOptionsB = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_XY)
				.setFailureDrawableId(R.mipmap.info_background)
				.setLoadingDrawableId(R.mipmap.info_background)
				.build();

		lvInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks the row up through the list's own adapter, which may differ from
				// infoLvAdapter, and the null check skips positions that yield no item.
				InfoItemObj1 infoItemObj1=(InfoItemObj1) parent.getAdapter().getItem(position);
				if(infoItemObj1!=null&&infoItemObj1.getType()!=ITEM_NO_DATA){
					jumpToDetail(infoItemObj1);
					TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
					TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
					TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
					// Greys the clicked row at once; getView reaches the same colour later from
					// the flag written below.
					tvTitle.setTextColor(Color.GRAY);
					tvArea.setTextColor(Color.GRAY);
					tvTime.setTextColor(Color.GRAY);
					int infoId = infoItemObj1.getId();
					boolean isRead = sharedPreferences.getBoolean(infoId + "", false);
					if(!isRead){
						// commit writes synchronously, so the flag is stored before the detail
						// screen opens over this list.
						sharedPreferences.edit().putBoolean(infoId + "", true).commit();
					}
				}
			}
		});
        
	}
	
	/**
	 * Stores both category levels and reloads from page 1; LOADING makes the reply replace the
	 * current rows.
	 */
	public void searchClassfyNews(ClassfyEntity fiClassfyEntity, Node scClassfyEntity){
		this.fiClassfyEntity=fiClassfyEntity;
		this.scClassfyEntity=scClassfyEntity;
		pageNo=1;
		searchClassfyData(LOADING);
	}
	
	/**
	 * Without a second-level node the plain info list endpoint is used; otherwise the search
	 * endpoint is queried with the channel id and the category id.
	 */
	public void searchClassfyData(int status){
		if(scClassfyEntity == null){
			getDateFromServer(status);//请求资讯分类列表数据
		}else{
			String url=MyApplication.SEARCH_HOST+"/searchJsonMb.vhtm";
			RequestParams requestParams = new RequestParams(url);
			requestParams.addQueryStringParameter("wd", "xUtils");
			requestParams.addBodyParameter("type", "1");
			requestParams.addBodyParameter("pageNo", pageNo + "");
			requestParams.addBodyParameter("PageSize", pageSize + "");
			requestParams.addBodyParameter("chanelId", fiClassfyEntity.getId() + "");//一级id
			if(scClassfyEntity!=null){
				requestParams.addBodyParameter("cateId", scClassfyEntity.getId() + "");//二级id
			}
			// Every request also carries the layer of the area currently held by the application.
			requestParams.addBodyParameter("kqLayer",MyApplication.instance.getAreaEntity().getLayer());
			PostEntity postEntity=new PostEntity(this, status, SearchInfoEntity.class,requestParams);
			HttpUtils.getInstance().postEntity(postEntity);
		}
	}
	
	/**
	 * Requests the info list for the first-level category; the reply is parsed as an
	 * InformationEntity whose page tells insertDate whether more follow.
	 */
	public void getDateFromServer(int status){
		String[] keys={"type"};
		String url=MyApplication.INFO_HOST+"/phone/phoneInfoList";
		RequestParams requestParams = new RequestParams(url,null,null,keys);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("type",""+fiClassfyEntity.getId());
		requestParams.addBodyParameter("orderType","descTo");//正序或逆序
		requestParams.addBodyParameter("currentPage",""+pageNo);
		requestParams.addBodyParameter("pageSize",""+pageSize);
		requestParams.addBodyParameter("kqLayer",MyApplication.instance.getAreaEntity().getLayer());
		PostEntity postEntity=new PostEntity(this, status, InformationEntity.class,requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}

	/**
	 * Starts a new search from page 1 with LOADING, so the reply replaces any earlier results.
	 */
	public void searchNews(String searchStr){
		pageNo = 1;
		searchData(LOADING, searchStr);
	}

	/**
	 * Called with START by onLoadMore to fetch the page pageNo already points at; the field is set
	 * before the local keyword is converted below.
	 */
	public void searchData(int status, String searchStr){
		this.searchStr = searchStr;
		String url=MyApplication.SEARCH_HOST+"/searchJsonMb.vhtm";
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("wd", "xUtils");
		requestParams.addBodyParameter("type", "1");
		requestParams.addBodyParameter("pageNo", pageNo + "");
		requestParams.addBodyParameter("PageSize", pageSize + "");
		// the server reads the keyword's UTF-8 bytes as ISO-8859-1
		try {
			// Each UTF-8 byte becomes one char, so a three-byte character is sent as three chars;
			// if the charset is missing the keyword is sent unchanged.
			searchStr = new String(searchStr.getBytes("utf-8"),"iso-8859-1");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		requestParams.addBodyParameter("keyWord", "" + searchStr);
		requestParams.addBodyParameter("kqLayer",MyApplication.instance.getAreaEntity().getLayer());
		PostEntity postEntity=new PostEntity(this, status, SearchInfoEntity.class,requestParams);
		HttpUtils.getInstance().postEntity(postEntity);
	}
	
	/**
	 * Splits the list into blocks of seven: positions 0–2 of each block go into one ITEMA group,
	 * positions 3–6 stay single as ITEMB when they have an image link or ITEMC when they do not.
	 * For 8 items: group [0,1,2], singles 3–6, then item 7 alone closes a group because it is the
	 * last, giving 6 entries.
	 */
	public List<InfoBaseObj> recombinDate(List<InfoItemObj1> list){
		List<InfoBaseObj> recombinList=new ArrayList<InfoBaseObj>();
		List<InfoItemObj1> listItem=new ArrayList<InfoItemObj1>();
		for(int i=0;i<list.size();i++){
			if((i%7==0)||(i%7==1)||(i%7==2)){
				listItem.add(list.get(i));
				if(i==list.size()-1||i%7==2){
					InfoItemObj2 infoItemObj2=new InfoItemObj2();
					infoItemObj2.setList(listItem);
					infoItemObj2.setType(ITEMA);
					listItem=new ArrayList<InfoItemObj1>();
					recombinList.add(infoItemObj2);
				}
			}else{
				InfoItemObj1 infoItemObj1=list.get(i);
				String img=infoItemObj1.getImageLink();
				if(img==null||img.isEmpty()){
					infoItemObj1.setType(ITEMC);
				}else{
					infoItemObj1.setType(ITEMB);
				}
				recombinList.add(list.get(i));
			}
		}
		return recombinList;
	}
	
	public void insertDate(Object t,int status){
		// A category list without a second level comes from phoneInfoList as an InformationEntity;
		// its page tells whether another page follows.
		SearchInfoEntity searchInfoEnttity = t instanceof SearchInfoEntity ? (SearchInfoEntity) t : null;
		// Search replies are converted to an InformationEntity so the rest of the method reads one
		// shape.
		InformationEntity informationEntity = searchInfoEnttity != null ? searchInfoEnttity.toInfomationEntity() : (InformationEntity) t;
		List<InfoItemObj1> list= informationEntity.getInfoList();
		// A missing list is treated as empty, which shows the nothing-found layout and gives the
		// adapter a non-null list.
		if(list==null){
			list=new ArrayList<InfoItemObj1>();
		}
		// For search replies, 'more pages' means pageNo*pageSize < total: with total 30, page 2
		// gives 28 < 30, so pageNo becomes 3; page 3 gives 42, so load-more is turned off.
		boolean hasNext = false;
		if(searchInfoEnttity != null ? pageNo*pageSize < searchInfoEnttity.getTotal()
				: informationEntity.getPage() != null && informationEntity.getPage().isHasNext()){
			hasNext = true;
			pageNo++;
		}
		if(hasNext){
			lvInformation.setPullLoadEnable(true);
		}else{
			lvInformation.setPullLoadEnable(false);
		}
		if(list==null||list.size()==0){
			lyNothingSearch.setVisibility(View.VISIBLE);
		}else{
			lyNothingSearch.setVisibility(View.GONE);
		}
		// The first reply creates the adapter over this list; later START replies append and
		// notify, LOADING replies swap the list the adapter reads, and other statuses leave the
		// rows untouched.
		if(infoLvAdapter==null){
			infoList=list;
			infoLvAdapter= new InfoAdapter();
			lvInformation.setAdapter(infoLvAdapter);
		}else{
			if(status==START){
				infoList.addAll(list);
				infoLvAdapter.notifyDataSetChanged();
			}else if(status==LOADING){
				infoList=list;
				infoLvAdapter.notifyDataSetInvalidated();
			}
		}
	}
	
	@Override
	public void onReceiveMsg(Object t, int status) {
		// Replies with any other status are ignored here.
		if(status==START||status==LOADING){
			insertDate(t,status);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops any playing video so it does not keep running once the fragment is not in front.
		JCVideoPlayer.releaseAllVideos();
	}
	
	@Override
	public void onError(Throwable ex,int status){
		ex.printStackTrace();
		if(ex instanceof SocketTimeoutException){
			Toast.makeText(mActivity, "网络请求超时", Toast.LENGTH_SHORT).show();
		}else if(ex instanceof JSONException){
			Toast.makeText(mActivity, "数据解析错误", Toast.LENGTH_SHORT).show();
		}else if(ex instanceof ConnectException){
			Toast.makeText(mActivity, "连接服务器失败", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(mActivity, "error"+ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onFinished() {
		// Runs after success or failure, so resetting refreshState here is what lets the next pull
		// gesture through; a host that implements SearchInterface is also told loading ended.
		lvInformation.stopRefresh();
		lvInformation.stopLoadMore();
		refreshState=START;
		if(mActivity instanceof SearchInterface){
			((SearchInterface)mActivity).loadingFinish();
		}
	}

	@Override
	public void onRefresh() {
		if(refreshState!=LOADING){
			pageNo=1;
			refreshState=LOADING;
			if(pageType==SEARCH_TYPE){
				searchNews(searchStr);
			}else{
				searchClassfyData(LOADING);
			}
		}
	}
	
	@Override
	public void onLoadMore() {
		if(refreshState!=LOADING){
			refreshState=LOADING;
			if(pageType==SEARCH_TYPE){
				searchData(START, searchStr);
			}else{
				searchClassfyData(START);
			}
		}
	}

	/**
	 * Reads the fragment's infoList field on every call, so replacing that list in insertDate
	 * takes effect on the next notify.
	 */
	class InfoAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			int itemType=getItemViewType(position);
			// A recycled video row releases its player before being bound again, so the old video
			// does not keep playing in its new position.
			if(convertView!=null&&convertView.getTag()!=null&&itemType==ITEMA){
				ViewHolder viewHolder=(ViewHolder) convertView.getTag();
				viewHolder.jcVideoPlayer.release();
			}
			final InfoItemObj1 infoItemObj1=infoList.get(position);
			// Each new row inflates the layout for its type; ITEM_NO_DATA gets an empty holder, so
			// tvTitle stays null and the text binding below is skipped.
			if(convertView == null){
				holder = new ViewHolder();
				switch (itemType) {
				case ITEMA:
					convertView = View.inflate(mActivity, R.layout.info_center_item_video, null );
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
					holder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
					convertView.setTag(holder);
					break;
				case ITEMB:
					convertView = View.inflate(mActivity, R.layout.info_center_item1, null );
					holder.ivInfo1 = (ImageView)convertView.findViewById(R.id.iv_info1);
					holder.ivInfo2 = (ImageView)convertView.findViewById(R.id.iv_info2);
					holder.ivInfo3 = (ImageView)convertView.findViewById(R.id.iv_info3);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
					holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
					convertView.setTag(holder);
					break;
				case ITEMC:
					convertView = View.inflate(mActivity, R.layout.info_center_item2, null);
					holder.ivInfo = (ImageView)convertView.findViewById(R.id.iv_info);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
					holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
					convertView.setTag(holder);
					break;
				case ITEMD:
					convertView = View.inflate(mActivity, R.layout.info_center_item3, null);
					holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
					holder.tvArea = (TextView)convertView.findViewById(R.id.tv_area);
					holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
					convertView.setTag(holder);
					break;
				case ITEM_NO_DATA:
					convertView = View.inflate(mActivity, R.layout.info_nodata_view, null);
					convertView.setTag(holder);
					break;
				default:
					break;
				}
			} else {
				// Reuse is only correct because the list hands back a convertView of the same view
				// type, keeping holder fields matched to the layout.
				holder = (ViewHolder)convertView.getTag();
			}
			switch (itemType) {
			case ITEMA:
				break;
			case ITEMB:
				// ITEMB rows expect at least three image links in getListSrc(), one per image
				// view.
				List<String> picList = infoItemObj1.getListSrc();
				Glide.with(SearchNewsFragment.this).load(picList.get(0)).placeholder(R.mipmap.info_background1).into(holder.ivInfo1);
				Glide.with(SearchNewsFragment.this).load(picList.get(1)).placeholder(R.mipmap.info_background1).into(holder.ivInfo2);
				Glide.with(SearchNewsFragment.this).load(picList.get(2)).placeholder(R.mipmap.info_background1).into(holder.ivInfo3);
				break;
			case ITEMC:
				String img = infoItemObj1.getImageLink();
				// Any link that contains neither "http:" nor "https:" is treated as relative and
				// prefixed with the image host path.
				if(img.indexOf("http:")<0&&img.indexOf("https:")<0){
					img = INFO_IMG+img;
				}
				Glide.with(SearchNewsFragment.this).load(img).placeholder(R.mipmap.info_background).into(holder.ivInfo);
				break;
			case ITEMD:
				break;
			case ITEM_NO_DATA:
				break;
			default:
				break;
			}
			// ITEMA, ITEMB, ITEMC and ITEMD rows all bind title, area and time here.
			if(infoItemObj1 != null && holder.tvTitle != null){
				holder.tvTitle.setText(infoItemObj1.getTitle());
				holder.tvArea.setText(infoItemObj1.getAreaName());
				holder.tvTime.setText(infoItemObj1.getFromToday());

				int infoId = infoItemObj1.getId();
				boolean isRead = sharedPreferences.getBoolean(infoId + "", false);
				// Both branches set a colour because a recycled view keeps whatever colour it was
				// last given.
				if(isRead){
					holder.tvTitle.setTextColor(Color.GRAY);
					holder.tvArea.setTextColor(Color.GRAY);
					holder.tvTime.setTextColor(Color.GRAY);
				}else{
					holder.tvTitle.setTextColor(getResources().getColor(R.color.text_black_color));
					holder.tvArea.setTextColor(getResources().getColor(R.color.text_black_color));
					holder.tvTime.setTextColor(getResources().getColor(R.color.text_black_color));
				}

				// Replaces the plain title set above with a spannable copy carrying the keyword
				// highlight.
				SpannableStringBuilder titleBuilder = new SpannableStringBuilder(infoItemObj1.getTitle());
				setBuilderColor(titleBuilder, infoItemObj1.getTitle(), 0);
				holder.tvTitle.setText(titleBuilder);

				// A final copy of the holder lets the click listener reach this row's share icon.
				final ViewHolder holder1 = holder;
				holder.ivShareInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String shareImgUrl = "";
						// The share model is built with an empty image link, plus title, page link
						// and summary of this row's item.
						ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(infoItemObj1.getTitle(), infoItemObj1.getInfoUrl(), shareImgUrl, infoItemObj1.getSummary(), "NEWS", "share");
						ShareTools.share(mActivity, holder1.ivShareInfo, SearchNewsFragment.this, model);
					}
				});
			}
			return convertView;
		}

		// highlights every occurrence of the search keyword in red
		private void setBuilderColor(SpannableStringBuilder builder, String text, int lastIndex) {
			if(searchStr != null && searchStr.length() > 0){
				int index = text.indexOf(searchStr);
				if(index > -1){
					ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
					builder.setSpan(redSpan, lastIndex + index, lastIndex + index + searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					setBuilderColor(builder, text.substring(index + searchStr.length()), lastIndex+index+ searchStr.length());
				}
			}
		}

		@Override
		public int getViewTypeCount() {
			return 5;
		}
		
		@Override
		public int getItemViewType(int position) {
			// The row type comes from the item itself, so getView and row recycling follow the
			// item's own view type.
			return infoList.get(position).getViewType();
		}
		
		/**
		 * Only the fields used by the inflated layout are filled; the others stay null.
		 */
		class ViewHolder {
			public ImageView ivInfo1;
			public ImageView ivInfo2;
			public ImageView ivInfo3;
			public ImageView ivInfo;
			public ImageView ivShareInfo;
			public JCVideoPlayerStandard jcVideoPlayer;
			public TextView tvTitle;
			public TextView tvArea;
			public TextView tvTime;

		}
		
	}

	/**
	 * Shows the not-installed notice from the thread that created the handler; the LOADING value
	 * is reused here as the message code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==LOADING){
				Toast.makeText(mActivity, "您尚未安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		};
	};


	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
		String expName = throwable.getClass().getSimpleName();
		Toast.makeText(mActivity, expName, Toast.LENGTH_LONG).show();
		if("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName) || "WechatFavoriteNotSupportedException".equals(expName)){
			Message msg = new Message();
			msg.what = LOADING;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
		
	}

	@Override
	public void process(String platFormName, Object transferObj) {
		if("HMCOUDY".equals(platFormName)){
			if(!MyApplication.instance.isLogin){
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.putExtra("transferObj", (ShareTools.ShareUrlModel)transferObj);
				startActivityForResult(intent, 2);
			}else{
				Intent intent = new Intent(mActivity, ShareToChooseActivity.class);
				intent.putExtra("transferObj", (ShareTools.ShareUrlModel)transferObj);
				startActivity(intent);
			}
		}else{
			ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel)transferObj;
			ShareTools.shareURL(platFormName, model, this);
		}
	}

	@Override
	public void processMore(String platFormName, Object transferObj) {
		// Hands the object's string form to the system share.
		ShareTools.shareSystem(mActivity, transferObj.toString());
	}

	/**
	 * The id and channel id are passed as strings along with the image link, title, summary and
	 * area name of the item.
	 */
	public void jumpToDetail(InfoItemObj1 infoItemObj1) {
		if(infoItemObj1 != null){
		    Intent intent=new Intent(mActivity,NewsDetailActivity.class);
			intent.putExtra("infoId", infoItemObj1.getId()+"");
			intent.putExtra("imgUrl", infoItemObj1.getImageLink());
		    intent.putExtra("newsTitle", infoItemObj1.getTitle());
		    intent.putExtra("type", infoItemObj1.getChanelId()+"");
		    intent.putExtra("summary", infoItemObj1.getSummary());
		    intent.putExtra("areaName", infoItemObj1.getAreaName());
		    startActivity(intent);
		}
	}

	class InfoClickListener implements View.OnClickListener{

		private InfoItemObj1 infoItemObj1;

		public InfoClickListener(InfoItemObj1 infoItemObj1) {
			this.infoItemObj1 = infoItemObj1;
		}

		@Override
		public void onClick(View view) {
		}

	}
	
}
