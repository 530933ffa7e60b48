/*
 * Shows a paged list of news items under an auto-advancing image carousel, with a footer of links
 * that switch platforms, and handles sharing items and opening a detail screen. initViews builds
 * the list once, starts the carousel timer and sends two requests through HttpUtils; replies reach
 * onReceiveMsg carrying the status code given to PostEntity, which routes list pages to insertDate
 * and carousel images to CenterVpAdapter. insertDate keeps infoList, pageNo and the pull-to-load
 * switch in step, and InfoAdapter draws rows from infoList by each item's view type. refreshState
 * blocks a second pull until onFinished clears it, and read items are remembered in the
 * "InfoMarked" preferences by item id.
 */
package com.belviro.android.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.markmao.pulltorefresh.widget.XListView;
import com.viewpagerindicator.CirclePageIndicator;
import com.belviro.android.common.Interface.ShareOperationInterface;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.tool.PlatFormChange;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.util.DiPUtils;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.hmt.activity.ShareToChooseActivity;
import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.news.activity.NewsDetailActivity;
import com.belviro.android.news.entity.InfoCarouselEntity;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.android.news.entity.InformationEntity;
import com.belviro.android.news.view.NewsCenterTopViewpager;
import com.belviro.beidou.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class InfoFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener, PlatformActionListener, ShareOperationInterface {
    /**
     * Status codes carried by requests and handler messages: 0 (START, same value as GETDATE)
     * appends a page, or for mHandler is a self-rescheduling carousel tick; 1 (REFRESH) replaces
     * the list. Because START and GETDATE are both 0, a load-more sent with START takes the same
     * append path as the first load.
     */
    private static final int START = 0;
    private static final int REFRESH = 1;
    private static final int LOADING = 1;
    private LinearLayout lyInfoMall, lyInfoShopping, lyInfoHmt, lyInfoTerminal, lyInfoPerfession;
    private View footView1, footView;
    /**
     * 轮播图适配器
     */
    private CenterVpAdapter centerVpAdapter;
    /**
     * 主布局
     */
    private View mainView;
    public XListView lvInformation;
    /**
     * 咨询适配器
     */
    private InfoAdapter infoLvAdapter;
    public TextView tvHeadArea;
    /**
     * 头部viewpager+indicator
     */
    private View headerView, headerView1;
    /**
     * 轮播图viewpaget
     */
    private NewsCenterTopViewpager vpTop;
    /**
     * 头部轮播图指示器
     */
    private CirclePageIndicator circlePageIndicator;
    /**
     * 加载进度ProgressBar
     */
    private ProgressBar pbLoading;
    /**
     * 轮播图数据信息
     */
    private List<InfoCarouselEntity.ImgEntity> carousels;
    /**
     * 咨询信息集合
     */
    private List<InfoItemObj1> infoList;
    /**
     * 类别
     */
    private int type;
    /**
     * Area layer read once when the fragment object is created; every list and carousel request
     * sends it as kqLayer, so requests use this value unless the field is reassigned.
     */
    public String layer = MyApplication.instance.getAreaEntity().getLayer();
    private static final int GETDATE = 0;
    /**
     * Tags the carousel request so onReceiveMsg hands its reply to the pager instead of the list.
     */
    private static final int GETCAROUSEL = 2;
    /**
     * 0 when idle, REFRESH (1) while a refresh or load-more request is pending; only onFinished
     * sets it back to 0.
     */
    private int refreshState = 0;
    /**
     * Base for relative image links in ITEMC rows; the trailing slash is added here so joining
     * needs no separator.
     */
    private String INFO_IMG = MyApplication.INFO_IMG + "/";
    /**
     * 分页码
     */
    private int pageSize = 15;
    /**
     * Page to request next: 1 after refreshData, otherwise the next page number taken from the
     * last reply's Page.
     */
    private int pageNo = 1;
    private InformationEntity.Page page;
    private SFProgrssDialog sfProgrssDialog;
    /**
     * Read only in initViews, so setNeedHead must run before the view is built.
     */
    private boolean isNeedHead = true;


    /**
     * Row view types stored on each item; they run 1 to 5, which stays below the 6 returned by
     * getViewTypeCount, as the list view requires.
     */
    private static final int ITEMA = 1;
    private static final int ITEMB = 2;
    private static final int ITEMC = 3;
    private static final int ITEMD = 4;
    private static final int ITEM_NO_DATA = 5;


    /**
     * Placeholder row shown when a reply leaves infoList empty; insertDate removes it before each
     * append and adds it back only if nothing was loaded.
     */
    private InfoItemObj1 noDataObj = new InfoItemObj1();

    private ImageOptions imageOptionsA;
    private ImageOptions imageOptionsB;

    @Override
    public View initViews() {
        // The view is built once and reused when the fragment's view is recreated, so the requests
        // and timer below are not started again.
        if (mainView != null) {
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_news_information, null);
        lvInformation = (XListView) mainView.findViewById(R.id.lv_information);
        pbLoading = (ProgressBar) mainView.findViewById(R.id.pb_loading);
        lvInformation.setXListViewListener(this);
        footView = View.inflate(mActivity, R.layout.news_info_foot_item, null);
        lyInfoMall = (LinearLayout) footView.findViewById(R.id.ly_info_mall);
        lyInfoShopping = (LinearLayout) footView.findViewById(R.id.ly_info_shopping);
        lyInfoHmt = (LinearLayout) footView.findViewById(R.id.ly_info_hmt);
        lyInfoTerminal = (LinearLayout) footView.findViewById(R.id.ly_info_terminal);
        lyInfoPerfession = (LinearLayout) footView.findViewById(R.id.ly_info_profession);

        headerView = View.inflate(mActivity, R.layout.news_center_top, null);
        circlePageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        vpTop = (NewsCenterTopViewpager) headerView.findViewById(R.id.news_vp);
        headerView1 = View.inflate(mActivity, R.layout.news_center_top1, null);
        tvHeadArea = (TextView) headerView1.findViewById(R.id.tv_area);
        lvInformation.setOverScrollMode(XListView.OVER_SCROLL_NEVER);
        // Headers go in before any adapter is set; the carousel header is added and then removed
        // when isNeedHead is false, and the area header is added only for type 0.
        lvInformation.addHeaderView(headerView);
        if (!isNeedHead) {
            lvInformation.removeHeaderView(headerView);
        }
        footView1 = View.inflate(mActivity, R.layout.info_nodata_view, null);
        noDataObj.setType(5);
        lvInformation.addFooterView(footView);
        if (type == 0) {
            lvInformation.addHeaderView(headerView1);
        }

        // initData1 needs the footer links and tvHeadArea looked up above.
        initData1();
        //轮播图
        mHandler.sendEmptyMessageDelayed(START, 5000);
        // The first page is sent with status GETDATE (0), which insertDate treats as an append;
        // sharedPreferences and infoList are assigned below, and both are read when the reply is
        // applied and rows are drawn.
        getDateFromServer(GETDATE);
        sharedPreferences = mActivity.getSharedPreferences("InfoMarked", Context.MODE_PRIVATE);
        getCarousel();
        infoList = new ArrayList<>();
        return mainView;
    }

    private void initData1() {
        lyInfoMall.setOnClickListener(this);
        lyInfoShopping.setOnClickListener(this);
        lyInfoHmt.setOnClickListener(this);
        lyInfoTerminal.setOnClickListener(this);
        lyInfoPerfession.setOnClickListener(this);
        // Load-more starts off; insertDate turns it on only when a reply reports a next page.
        lvInformation.setAutoLoadEnable(false);
        noDataObj.setViewType(ITEM_NO_DATA);


        String layerName = MyApplication.instance.getAreaEntity().getName();
        tvHeadArea.setText(layerName);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(300);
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
                InfoItemObj1 infoItemObj1 = (InfoItemObj1) parent.getAdapter().getItem(position);
                // Header and footer positions give null from the list's wrapping adapter, and the
                // no-data row has type 5; both clicks are ignored.
                if(infoItemObj1==null || infoItemObj1.getType()==5){
                    return;
                }

                jumpToDetail(infoItemObj1);

                // The clicked row is grayed at once and its id stored as read, so getView keeps
                // drawing it gray after recycling or a reload.
                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
                TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
                tvTitle.setTextColor(Color.GRAY);
                tvArea.setTextColor(Color.GRAY);
                tvTime.setTextColor(Color.GRAY);
                int infoId = infoItemObj1.getId();
                boolean isRead = sharedPreferences.getBoolean("" + infoId, false);
                if (!isRead) {
                    sharedPreferences.edit().putBoolean("" + infoId, true).commit();
                }

            }
        });
    }

    /**
     * Builds a full-width label row 25dp tall with 30dp left padding, converting dp to pixels for
     * the current screen.
     */
    public View createNoDeliveView() {
        TextView textView = new TextView(mActivity);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
                DiPUtils.dip2px(mActivity, 25));
        textView.setLayoutParams(layoutParams);
        textView.setText("无法送达");
        textView.setBackgroundColor(Color.parseColor("#ebeaea"));
        textView.setPadding(DiPUtils.dip2px(mActivity, 30), 0, 0, 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(11);
        textView.setTextColor(Color.parseColor("#bdbdbd"));
        return textView;
    }

    /**
     * Carousel auto-advance. Each tick moves one page and wraps after the last one: with 4 images,
     * page 3 goes to 0. Every message moves one page, and only a START message schedules another tick.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // carousels stays null until the carousel reply arrives, so START ticks before that
            // only reschedule.
            if (vpTop != null && carousels != null) {
                int i = vpTop.getCurrentItem();
                if (i < carousels.size() - 1) {
                    i++;
                } else {
                    i = 0;
                }
                vpTop.setCurrentItem(i);
            }

            if (msg.what == START) {
                mHandler.sendEmptyMessageDelayed(0, 3000);
            }
        }

        ;
    };
    private SharedPreferences sharedPreferences;

    //获取数据
    public void getDateFromServer(int status) {
        String url = null;
        String[] cacheKey = new String[]{"type"};
        // Type 0 asks the headline endpoint and any other type the general list; the type is also
        // sent in the body.
        if (type == 0) {
            url = MyApplication.INFO_HOST + "/phone/topLineList.vhtm";
        } else {
            url = MyApplication.INFO_HOST + "/phone/phoneInfoList";
        }
        RequestParams params1 = new RequestParams(url, null, null, cacheKey);
        params1.addQueryStringParameter("wd", "xUtils");
        params1.addBodyParameter("type", type + "");
        params1.addBodyParameter("orderType", "descTo");
        params1.addBodyParameter("currentPage", pageNo + "");
        params1.addBodyParameter("pageSize", pageSize + "");
        params1.addBodyParameter("kqLayer", layer);
        // The status given here comes back to onReceiveMsg, where 0 appends the page and 1
        // replaces the list.
        PostEntity<InformationEntity> postEntity = new PostEntity(this, status, InformationEntity.class, params1);

        HttpUtils.getInstance().postEntity(postEntity);
        // The spinner shows only for the first load, before any adapter exists; later loads rely
        // on the list's own pull indicators, and onFinished hides the spinner.
        if (infoLvAdapter == null) {
            pbLoading.setVisibility(View.VISIBLE);
        }
    }

    //获取轮播图数据
    public void getCarousel() {
        String url = MyApplication.INFO_HOST + "/phone/topLunboImg.vhtm";
        RequestParams params1 = new RequestParams(url);
        params1.addBodyParameter("type", type + "");
        params1.addBodyParameter("kqLayer", layer);
        // Tagged GETCAROUSEL (2), so onReceiveMsg gives the reply to the carousel rather than the
        // list.
        PostEntity<InfoCarouselEntity> postEntity = new PostEntity(this, GETCAROUSEL, InfoCarouselEntity.class, params1);

        HttpUtils.getInstance().postEntity(postEntity);

    }

    //刷新数据
    public void refreshData() {
        // Back to the first page before the REFRESH request, whose reply replaces infoList.
        pageNo = 1;
        getDateFromServer(REFRESH);
    }

    /**
     * 信息界面数据适配器
     */
    class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the fragment's infoList field on each call, so it follows a list replaced by
            // insertDate.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            JCVideoPlayerStandard jcVideoPlayer;

            int viewType = getItemViewType(position);
            // a recycled video row still holds the previous player, release it first
            if (convertView != null && convertView.getTag() != null && viewType == ITEMA) {
                jcVideoPlayer = ((ViewHolder) convertView.getTag()).jcVideoPlayer;
                jcVideoPlayer.release();
            }

            ViewHolder holder = null;
            final InfoItemObj1 infoItemObj1 = infoList.get(position);
            // New rows get a holder filled with only the views their layout has; the no-data
            // holder stays empty, which the title check further down relies on.
            if (convertView == null) {
                holder = new ViewHolder();
                switch (viewType) {
                    case ITEMA:
                        convertView = View.inflate(mActivity, R.layout.info_center_item_video, null);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        holder.jcVideoPlayer = (JCVideoPlayerStandard) convertView.findViewById(R.id.videoplayer);
                        convertView.setTag(holder);
                        break;
                    case ITEMB:
                        convertView = View.inflate(mActivity, R.layout.info_center_item1, null);
                        holder.ivInfo1 = (ImageView) convertView.findViewById(R.id.iv_info1);
                        holder.ivInfo2 = (ImageView) convertView.findViewById(R.id.iv_info2);
                        holder.ivInfo3 = (ImageView) convertView.findViewById(R.id.iv_info3);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        convertView.setTag(holder);
                        break;
                    case ITEM_NO_DATA:
                        convertView = View.inflate(mActivity, R.layout.info_nodata_view, null);
                        convertView.setTag(holder);
                        break;
                    case ITEMC:
                        convertView = View.inflate(mActivity, R.layout.info_center_item2, null);
                        holder.ivInfo = (ImageView) convertView.findViewById(R.id.iv_info);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        convertView.setTag(holder);
                        break;
                    case ITEMD:
                        convertView = View.inflate(mActivity, R.layout.info_center_item3, null);
                        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                        holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
                        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                        holder.ivShareInfo = (ImageView) convertView.findViewById(R.id.iv_info_share);
                        convertView.setTag(holder);
                        break;
                    default:
                        break;
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (viewType) {
                case ITEMA:
                    // Video rows get the source and a thumbnail, falling back to a bundled image
                    // when the thumbnail URL is null or empty.
                    holder.jcVideoPlayer.setUp(infoItemObj1.getVidloSrc(), 1, "");
                    String imgUrl = infoItemObj1.getVidloImgSrc();
                    if (imgUrl == null || imgUrl.isEmpty()) {
                        holder.jcVideoPlayer.thumbImageView.setImageResource(R.mipmap.vedio_default_img);
                    } else {
                        Glide.with(InfoFragment.this).load(imgUrl).into(holder.
                                jcVideoPlayer.
                                thumbImageView);
                    }
                    break;
                case ITEMB:
                    // Three-picture rows expect at least three links; indexes 0 to 2 fill the
                    // three image views, each with the same placeholder.
                    List<String> picList = infoItemObj1.getListSrc();
                    Glide.with(InfoFragment.this).load(picList.get(0)).
                            placeholder(R.mipmap.info_background1).into(holder.ivInfo1);
                    Glide.with(InfoFragment.this).load(picList.get(1)).
                            placeholder(R.mipmap.info_background1).into(holder.ivInfo2);
                    Glide.with(InfoFragment.this).load(picList.get(2)).
                            placeholder(R.mipmap.info_background1).into(holder.ivInfo3);
                    break;
                case ITEMC:
                    String img = infoItemObj1.getImageLink();
                    // A link without "http:" or "https:" is treated as relative to INFO_IMG. For example,
                    // "a/b.jpg" becomes INFO_IMG + "/a/b.jpg".
                    if (img.indexOf("http:") < 0 && img.indexOf("https:") < 0) {
                        img = INFO_IMG + img;
                    }
                    Glide.with(InfoFragment.this).load(img).
                            placeholder(R.mipmap.info_background).into(holder.ivInfo);
                    break;
                case ITEM_NO_DATA:
                    break;
                default:
                    break;
            }
            // Every row type with a title view, so all but the no-data row, gets text and a read
            // color; both colors are set each time because a recycled row may carry the other
            // state.
            if (infoItemObj1 != null && holder.tvTitle != null) {
                holder.tvTitle.setText(infoItemObj1.getTitle());
                holder.tvArea.setText(infoItemObj1.getAreaName());
                holder.tvTime.setText(infoItemObj1.getFromToday());
                boolean isRead = sharedPreferences.getBoolean("" + infoItemObj1.getId(), false);
                if (isRead) {
                    holder.tvTitle.setTextColor(Color.GRAY);
                    holder.tvArea.setTextColor(Color.GRAY);
                    holder.tvTime.setTextColor(Color.GRAY);
                } else {
                    holder.tvTitle.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvArea.setTextColor(getResources().getColor(R.color.text_black_color));
                    holder.tvTime.setTextColor(getResources().getColor(R.color.text_black_color));
                }

                final ViewHolder holder1 = holder;
                // Builds a share model with an empty image link plus the item's title, link and
                // summary, and passes this fragment as the ShareOperationInterface whose process
                // and processMore take a platform name and that model.
                holder.ivShareInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String shareImgUrl = "";
                        ShareTools.ShareUrlModel model = new ShareTools.ShareUrlModel(infoItemObj1.getTitle(), infoItemObj1.getInfoUrl(), shareImgUrl, infoItemObj1.getSummary(), "NEWS", "share");
                        ShareTools.share(mActivity, holder1.ivShareInfo, InfoFragment.this, model);
                    }
                });
            }

            return convertView;

        }

        @Override
        public int getViewTypeCount() {
            // Six slots cover view types 0 to 5; item types run 1 to 5, so a count below 6 would
            // put ITEM_NO_DATA out of range.
            return 4 + 1 + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return infoList.get(position).getViewType();
        }

        class ViewHolder {
            public ImageView ivInfo;
            public ImageView ivInfo1;
            public ImageView ivInfo2;
            public ImageView ivInfo3;
            public ImageView ivShareInfo;
            public TextView tvTitle;
            public TextView tvArea;
            public TextView tvTime;
            public JCVideoPlayerStandard jcVideoPlayer;
        }
    }

    /**
     * Pages the carousel with one ImageView per entry of carousels, loaded through xUtils with the
     * same image shown while loading and on failure.
     */
    class CenterVpAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return carousels.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iview = new ImageView(mActivity);

            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.little_background)
                    .setFailureDrawableId(R.mipmap.little_background)
                    .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            x.image().bind(iview, carousels.get(position).getImage(), imageOptions);
            container.addView(iview);
            return iview;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    public void insertDate(Object t, int status) {

        // A refresh starts a new list, so its reply replaces what is shown instead of extending
        // it.
        if (status == REFRESH) {
            infoList = new ArrayList<InfoItemObj1>();
        }

        InformationEntity infoEntity = (InformationEntity) t;
        List<InfoItemObj1> list = infoEntity.getInfoList();
        page = infoEntity.getPage();
        // The placeholder comes out first so it never sits among real items: an empty page 1 shows
        // only the placeholder, and a later page of 15 items replaces it with those 15.
        infoList.remove(noDataObj);
        infoList.addAll(list);
        if (infoList.size() <= 0) {
            infoList.add(noDataObj);
        }
        // pageNo becomes the reply's next page for both refresh and append; load-more stays on
        // only while the reply says more pages exist, and a reply without a Page turns it off.
        if (page != null) {
            if (status == REFRESH) {
                pageNo = page.getNextPage();
            } else {
                pageNo = page.getNextPage();
            }
            if (page.isHasNext()) {
                lvInformation.setPullLoadEnable(true);
            } else {
                lvInformation.setPullLoadEnable(false);
            }
        } else {
            lvInformation.setPullLoadEnable(false);
        }
        // A refresh installs a new adapter; an append creates one on the first reply and otherwise
        // only notifies the existing one.
        if (status == REFRESH) {
            infoLvAdapter = new InfoAdapter();
            lvInformation.setAdapter(infoLvAdapter);
        } else {
            if (infoLvAdapter == null) {
                infoLvAdapter = new InfoAdapter();
                lvInformation.setAdapter(infoLvAdapter);
            } else {
                infoLvAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        // Status 0 and 1 are list pages and 2 is the carousel; any other status is ignored.
        if (status == 0 || status == 1) {
            insertDate(t, status);
        }

        if (status == 2) {
            InfoCarouselEntity infoCarousel = (InfoCarouselEntity) t;
            carousels = infoCarousel.getListPhoneLunboImg();
            // A new pager adapter per reply, then the indicator is bound to the pager; from now on
            // the timer can advance pages because carousels is set.
            vpTop.setAdapter(new CenterVpAdapter());
            circlePageIndicator.setViewPager(vpTop);
        }
    }

    @Override
    public void onError(Throwable ex, int status) {
        // Only logs the failure and shows a toast; the list and the status state are left as they
        // were.
        ex.printStackTrace();
        Log.e("OnError", ex.getMessage() + "");
        Toast.makeText(mActivity, "网络请求失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinished() {
        // Ends both pull indicators and clears refreshState, the one place it returns to 0, so the
        // next refresh or load-more is accepted.
        lvInformation.stopRefresh();
        lvInformation.stopLoadMore();
        refreshState = 0;
        if (sfProgrssDialog != null) {
            sfProgrssDialog.dismiss();
        }
        pbLoading.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // A pull while a request is marked pending is dropped; refreshData restarts at page 1.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            refreshData();
        }

    }

    @Override
    public void onLoadMore() {
        // Shares the busy flag with onRefresh, so refresh and load-more never overlap; START (0)
        // makes the reply append the page pageNo already points to.
        if (refreshState != REFRESH) {
            refreshState = REFRESH;
            getDateFromServer(START);
        }
    }

    /**
     * Read when the view is built (area header), in every request and in jumpToDetail, so it
     * should be set before initViews.
     */
    public void setType(int paramType) {
        this.type = paramType;
    }

    public void setNeedHead(boolean isNeedHead) {
        this.isNeedHead = isNeedHead;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any list video when the fragment is paused.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        // Clears pending ticks, which would otherwise keep rescheduling themselves every 3
        // seconds.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // Each footer link passes a fixed platform key to PlatFormChange.
        switch (v.getId()) {
            case R.id.ly_info_mall:
                PlatFormChange.changePlatForm(mActivity, "MALL");
                break;
            case R.id.ly_info_shopping:
                PlatFormChange.changePlatForm(mActivity, "SHOPPING");
                break;
            case R.id.ly_info_hmt:
                PlatFormChange.changePlatForm(mActivity, "CLOUDY_SPEAKING");
                break;
            case R.id.ly_info_terminal:
                PlatFormChange.changePlatForm(mActivity, "CHCI");
                break;
            case R.id.ly_info_profession:
                PlatFormChange.changePlatForm(mActivity, "TRADE");
                break;
            default:
                break;
        }
    }


    @Override
    public void process(String platFormName, Object transferObj) {
        // This target needs a login: without one, LoginActivity starts for result with request
        // code 2 and the model attached; with one, ShareToChooseActivity gets the model directly.
        // Other platforms share the link and report back through this fragment's
        // PlatformActionListener methods.
        if ("HMCOUDY".equals(platFormName)) {
            if (!(MyApplication.instance.isLogin)) {
                Intent intent = new Intent(mActivity, LoginActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivityForResult(intent, 2);
            } else {
                Intent intent = new Intent(mActivity, ShareToChooseActivity.class);
                intent.putExtra("transferObj", (ShareTools.ShareUrlModel) transferObj);
                startActivity(intent);
            }

        } else {
            ShareTools.ShareUrlModel model = (ShareTools.ShareUrlModel) transferObj;
            ShareTools.shareURL(platFormName, model, this);
        }
    }

    @Override
    public void processMore(String platFormName, Object transferObj) {
        // Hands the model's string form to the system share.
        ShareTools.shareSystem(mActivity, transferObj.toString());
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        throwable.printStackTrace();
        // Shows the exception's simple class name. The three WeChat cases also post a message to
        // mHandler, which advances the carousel one page.
        String expName = throwable.getClass().getSimpleName();
        Toast.makeText(mActivity, expName, Toast.LENGTH_LONG).show();
        if ("WechatClientNotExistException".equals(expName) ||
                "WechatTimelineNotSupportedException".equals(expName) ||
                "WechatFavoriteNotSupportedException".equals(expName)) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }

    /**
     * Does nothing for null; otherwise starts NewsDetailActivity with the item's id, image link,
     * title, summary and area name.
     */
    public void jumpToDetail(InfoItemObj1 infoItemObj1) {
        if (infoItemObj1 != null) {
            Intent intent = new Intent(mActivity, NewsDetailActivity.class);
            intent.putExtra("infoId", infoItemObj1.getId() + "");
            intent.putExtra("imgUrl", infoItemObj1.getImageLink());
            intent.putExtra("newsTitle", infoItemObj1.getTitle());
            // For type 0 each item's own table type is sent; other types send the fragment's type
            // as a string, and only type 6 also sends the item's yzd URL.
            if (type == 0) {
                intent.putExtra("type", infoItemObj1.getTableType());
            } else {
                intent.putExtra("type", type + "");
            }
            if (type == 6) {
                intent.putExtra("termianl_url", infoItemObj1.getYzdUrl());
            }

            intent.putExtra("summary", infoItemObj1.getSummary());
            intent.putExtra("areaName", infoItemObj1.getAreaName());
            startActivity(intent);
        }
    }
}
