/*
 * Shows a bottom popup for picking an area, one level at a time, from country down through
 * province, city, county, street and town, where each level's layer code is two characters longer
 * than its parent's (8 for the country up to 18). show or showNew opens the popup and calls
 * getAddress for a layer. The response arrives in onReceiveMsg(Object, int), which refills the
 * shared list, updates the tab row through showEveryStatus and the showX methods, and records the
 * names and layers of each chosen level in fields. Clicking a list item requests that item's
 * children with STATUS_NEXT. Clicking a tab requests the parent's list again with STATUS_CURRENT
 * so the tab's item can be highlighted. Confirm copies currentArea into areaEntity and passes it
 * to the registered ConFirmAddressInterface.
 */
package com.belviro.android.common.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.mall.adapter.ChangeAddressHistoryAdapter;
import com.belviro.android.mall.adapter.SelectAddressListAdapter;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.entity.ChangeAddresssEntity;
import com.belviro.android.mall.utils.NoDoubleClickUtils;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * Serves as its own HTTP result listener (JsonInterface), tab click listener and list item
 * listener, so every piece of selection state lives in fields of this one instance.
 */
public class SelecectAddressPop implements JsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Every level is loaded from this one endpoint; getAddress only changes the areaLayer body
     * parameter.
     */
    private String addressUrl = MyApplication.LOGIN_HOST + "/virtualHost/areaHost.do";
    private Activity context;
    private View view;
    private View locationPopupWindow;
    private View popupWindow_view;
    private Button cancle_delete;
    private Button delete_address_histroy;
    private Button confirm_address;
    private Button confirm_delete;
    private PopupWindow deleteAddressPopupWindow;
    private DbManager dm;
    private ChangeAddressHistoryAdapter changeAddressHistoryAdapter;
    private TextView delete_message;
    private View deleteFootview;
    private PopupWindow selectPopupWindow;
    private int bmpW;// 动画图片宽度
    private int offset;// 动画图片偏移量
    /**
     * These are computed when the object is created, while offset and bmpW are still 0, so one and
     * two both start as 0.
     */
    int one = offset * 2 + bmpW;
    int two = one * 2;
    /**
     * When this equals NEEDLAST, confirm stays disabled and refuses to report until a leaf area
     * (isCurrentLast) is chosen.
     */
    private String needType;
    private static final String NEEDLAST = "needLast";
    private TextView select_country;
    private HorizontalScrollView scroll_view;

    private TextView select_province;
    private TextView select_city;
    private TextView select_county;
    private TextView select_street;
    private TextView select_towm;
    private List<AddressChildHost> addressChildHostslist;
    private List<ChangeAddresssEntity> addressChildHostList;
    private LinearLayout close_select_address;
    private ListView addressListView;
    private ImageView viewPagerIndicator;
    private ImageView img_reLocation;
    private TextView tv_reloation;
    private boolean isRelocation;
    private AreaEntity originalAreaEntity;
    private SelectAddressListAdapter selectAddressListAdapter;
    /**
     * The area confirm will report. onItemClick replaces it with the tapped list element, and the
     * tab clicks rebuild it from the stored name and layer fields.
     */
    private AddressChildHost currentArea;

    /**
     * Holds the layer that getIndex looks for in the next STATUS_CURRENT response, so that the
     * list opens with that entry highlighted.
     */
    private AddressChildHost lastArea;
    /**
     * The layer and name pairs for each level, refreshed from the navMap on each response, so that
     * a tab click can re-request its parent's list and restore currentArea.
     */
    private String provinceUrl;
    private String cityUrl;
    private String countyUrl;
    private String towmUrl;
    private String streetUrl;
    private String province;
    private String city;
    private String county;
    private String town;
    private String street;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String streetName;
    /**
     * The ancestor path of the current selection, joined with "-" by the showX methods, for
     * example "P-C" for province P and city C; confirm appends the current name to it when the
     * area is a leaf.
     */
    private String fatherAreaName;
    private String not_change_all;
    /**
     * Stores the host of the last response so that show can reopen at the same level. When the
     * host has no children, it is moved back to the parent layer.
     */
    private AddressChildHost currenrFatherArea;
    /**
     * Ancestor chain from the last response. Its getters map to levels as they are used here:
     * getCountry for the county, getTown for the street and getStreet for the town.
     */
    private AddressLinkedMap addressLinkedMap;
    /**
     * True when currentArea has no deeper level, or is a city in onlyCity mode; confirm checks it
     * both to build the detail name and to enforce NEEDLAST.
     */
    private boolean isCurrentLast;
    /**
     * When this equals ONLYCITY, picking stops at city level (layer length 12). The three-argument
     * constructor leaves it null, which never matches.
     */
    private String onlyCity;
    private static final String ONLYCITY = "onlyCity";
    private TextView pop_title;

    /**
     * Builds the popup views and wires the listeners right away, but shows nothing until show or
     * showNew is called.
     */
    public SelecectAddressPop(Activity context, View view, String needType, String onlyCity) {
        this.context = context;
        this.view = view;
        this.needType = needType;
        this.onlyCity = onlyCity;
        initView();
    }


    public SelecectAddressPop(Activity context, View view, String needType) {
        this.context = context;
        this.view = view;
        this.needType = needType;
        initView();
    }

    /**
     * initSelecePop has to run first, because initListners attaches listeners to the views it
     * inflates. areaEntity is created only once here and reused by every confirm.
     */
    private void initView() {
        initSelecePop();
        currenrFatherArea = new AddressChildHost();
        currentArea = new AddressChildHost();
        lastArea = new AddressChildHost();
        addressChildHostslist = new ArrayList<AddressChildHost>();
        areaEntity = new AreaEntity();
        initListners();
    }

    private void initListners() {

        select_country.setOnClickListener(this);
        select_province.setOnClickListener(this);
        select_city.setOnClickListener(this);
        select_county.setOnClickListener(this);
        select_street.setOnClickListener(this);
        select_towm.setOnClickListener(this);
        confirm_address.setOnClickListener(this);
        // In NEEDLAST mode, confirm starts unclickable and dimmed; onReceiveMsg and
        // showEveryStatus turn it back on once a level with no children is reached.
        if (NEEDLAST.equals(needType)) {
            confirm_address.setClickable(false);
            confirm_address.setAlpha(0.5f);
        } else {
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
        }
        close_select_address.setOnClickListener(this);
        addressListView.setOnItemClickListener(this);

    }

    /**
     * The single instance handed to the confirm callback; it is changed in place on every confirm,
     * so a listener that keeps it sees later selections.
     */
    private AreaEntity areaEntity;
    private boolean isClick;

    /**
     * Opens the picker. The first time, it loads the parent list of the given area; after that, it
     * reloads the level where the last response left off. NoDoubleClickUtils makes a quick
     * repeated call do nothing.
     */
    public void show(AreaEntity areaEntity) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            showAddressPop(true);
            // currenrFatherArea gets a layer only in onReceiveMsg, so this branch runs once a
            // response has been handled and reopens that same list with STATUS_NEXT (no
            // highlighted entry).
            if(currenrFatherArea.getLayer()!=null){
                getAddress(currenrFatherArea.getLayer(), STATUS_NEXT, isCurrentLast);
                lastArea.setLayer(currenrFatherArea.getLayer());

            }else {
                String layer = areaEntity.getLayer();
                // The parent is found by dropping the last two characters: a 12-character city
                // layer becomes its 10-character province layer, and the list then shows that
                // province's cities. The country literal is kept whole because it has no parent.
                if(!"bbbbbbbb".equals(layer)){
                   layer = layer.substring(0, (layer.length() - 2));
                }
                getAddress(layer, STATUS_NEXT, areaEntity.isLast());//先获取父级列表
                lastArea.setLayer(layer);
                currentArea.setLayer(areaEntity.getLayer());
                currentArea.setText(areaEntity.getName());
                isCurrentLast = areaEntity.isLast();

            }
        }
    }

    /**
     * Unlike show, this always starts from the passed area: a leaf area opens its parent's list,
     * and a non-leaf area opens the list of its own children.
     */
    public void showNew(AreaEntity areaEntity) {
        if (!NoDoubleClickUtils.isDoubleClick()) {
            showAddressPop(true);
            String layer = areaEntity.getLayer();
            if (areaEntity.isLast()) {
                layer = layer.substring(0, (layer.length() - 2));
            }
            getAddress(layer, STATUS_NEXT, areaEntity.isLast());//先获取父级列表
            lastArea.setLayer(layer);
            currentArea.setLayer(areaEntity.getLayer());
            currentArea.setText(areaEntity.getName());
            isCurrentLast = areaEntity.isLast();


        }
    }

    /**
     * Inflates the popup layout one time and caches its views; showAddressPop wraps this same view
     * in a new PopupWindow each time it opens.
     */
    private void initSelecePop() {
        locationPopupWindow = LayoutInflater.from(context)
                .inflate(R.layout.temp_pop_selecec_address, null, false);
        scroll_view = (HorizontalScrollView) locationPopupWindow.findViewById(R.id.scroll_view);
        select_country = (TextView) locationPopupWindow.findViewById(R.id.select_country);
        select_province = (TextView) locationPopupWindow.findViewById(R.id.select_province);
        select_city = (TextView) locationPopupWindow.findViewById(R.id.select_city);
        select_county = (TextView) locationPopupWindow.findViewById(R.id.select_county);
        select_street = (TextView) locationPopupWindow.findViewById(R.id.select_street);
        select_towm = (TextView) locationPopupWindow.findViewById(R.id.select_towm);
        addressListView = (ListView) locationPopupWindow.findViewById(R.id.address_listview);
        close_select_address = (LinearLayout) locationPopupWindow.findViewById(R.id.close_select_address);
        confirm_address = (Button) locationPopupWindow.findViewById(R.id.confirm_address);//确认地址

    }

    /**
     * 显示完善地址的pop
     *
     * @param isOutsideTouchable 点击空白处是否消失
     */
    private void showAddressPop(boolean isOutsideTouchable) {

        //设置菜单隐藏
        select_province.setVisibility(View.GONE);
        // Each time the popup opens, only the country tab is left showing; the showX methods bring
        // the deeper tabs back as responses arrive.
        select_city.setVisibility(View.GONE);
        select_county.setVisibility(View.GONE);
        select_street.setVisibility(View.GONE);
        select_towm.setVisibility(View.GONE);
        // The popup is full width and sized to its content, and the true argument makes it
        // focusable so it takes touches and the back key.
        selectPopupWindow = new PopupWindow(locationPopupWindow, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);

        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        selectPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        selectPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        selectPopupWindow.setFocusable(true);
        selectPopupWindow.setOutsideTouchable(isOutsideTouchable);
        // Dims the activity to 0.7 while the popup is up; the dismiss listener below puts it back
        // to 1, including when an outside touch closes the popup.
        backgroundAlpha(0.7f);
        selectPopupWindow.update();
        selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//popupwindow消失监听
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole host activity window, not just the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }

    /**
     * Updates the tab row as soon as an item is tapped, before its children load: the tapped
     * level's tab gets the name, and deeper tabs that are showing become INVISIBLE, which hides
     * them but keeps their space. The level is told apart only by layer length.
     */
    private void showSelect(String currentUrl, String addressName) {
        // A country tap (length 8) clears city through town only when the province tab is showing;
        // the province tab itself is then reset to "请选择" by showCountry when the response comes
        // back.
        if (currentUrl.length() == 8) {//如果当前点击的是中国 则前面的省和中国显示 ，后面的隐藏
            select_country.setText(addressName);
            if (select_province.getVisibility() == View.VISIBLE) {
                if (select_city.getVisibility() == View.VISIBLE) {
                    select_city.setVisibility(View.INVISIBLE);
                }
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }

        }
        if (currentUrl.length() == 10) {//如果当前点击的是省 则前面的市和省显示 ，后面的隐藏
            select_province.setText(addressName);
            province = addressName;
            if (select_city.getVisibility() == View.VISIBLE) {
                if (select_county.getVisibility() == View.VISIBLE) {
                    select_county.setVisibility(View.INVISIBLE);
                }
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 12) {//如果当前点击的是市 则前面的市和省显示 ，后面的隐藏
            select_city.setText(addressName);
            city = addressName;
            if (select_county.getVisibility() == View.VISIBLE) {
                if (select_street.getVisibility() == View.VISIBLE) {
                    select_street.setVisibility(View.INVISIBLE);
                }
                if (select_towm.getVisibility() == View.VISIBLE) {
                    select_towm.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (currentUrl.length() == 14) {//如果当前点击的是县 则后面的隐藏
            select_county.setText(addressName);
            county = addressName;
            if (select_street.getVisibility() == View.VISIBLE && select_towm.getVisibility() == View.VISIBLE) {
                select_towm.setVisibility(View.INVISIBLE);
            }
        }
        // At the street level (16), only the tab text and the town field change; the town tab's
        // visibility is left alone here and set by showStreet.
        if (currentUrl.length() == 16) {//如果当前点击的是街道
            select_street.setText(addressName);
            town = addressName;
            if (select_towm.getVisibility() == View.VISIBLE) {
            }
        }
        // A town layer (18) is the deepest level and has no tab of its own to relabel here.
        if (currentUrl.length() == 18) {//如果当前点击的是乡镇
            street = addressName;
        }
    }

    /**
     * Asks the server for the children of the given layer. The response is handled by
     * onReceiveMsg(Object, int) together with status, which selects the next-level view
     * (STATUS_NEXT) or the current-level view with highlight (STATUS_CURRENT).
     */
    private void getAddress(String url, int status, boolean isLast) {
        // isLastNow is a single field, so when requests overlap, each response reads the flag from
        // the most recent call.
        isLastNow = isLast;
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", url);
        // Uses an 8000 ms connect timeout with up to 5 retries, so a slow network can delay the
        // list for a while before any error comes back.
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        PostEntity postEntity = new PostEntity(this, status, AddressEntity.class, params);
        HttpUtils.getInstance().postEntity(postEntity);
    }

    /**
     * The list and error callbacks are left empty: a failed request leaves the list and tabs
     * showing what they had before.
     */
    @Override
    public void onReceiveMsg(Object t) {

    }

    /**
     * Handles one level's response: the current host, its children and the ancestor navMap. An
     * empty child list marks a leaf, and anything else replaces the list and redraws the tabs.
     */
    @Override
    public void onReceiveMsg(Object t, int status) {
        AddressEntity addressEntity = (AddressEntity) t;
        AddressResInfo addressResInfo = addressEntity.getResInfo();
        List<AddressChildHost> tempAddressChildHostslist = addressResInfo.getChildHots();
        AddressChildHost addressChildHost = addressResInfo.getCurrentHost();
        addressLinkedMap = addressResInfo.getNavMap();
        // currentLayer is the parent of the returned host, which is the host layer minus its last
        // two characters; it is used only when the host turns out to be a leaf.
        String currentLayer = addressChildHost.getLayer();
        currentLayer = currentLayer.substring(0, (currentLayer.length() - 2));
        currenrFatherArea.setLayer(addressChildHost.getLayer());
        currenrFatherArea.setText(addressChildHost.getText());
        // No children means the requested area is a leaf, so confirm is enabled, the selection is
        // marked last, and show will later reopen the parent's list rather than an empty one.
        if (tempAddressChildHostslist.size() == 0) {//当大于该地址层级后 没有更详细的地址了
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
            currenrFatherArea.setLayer(currentLayer);
            currenrFatherArea.setText(addressChildHost.getText());
            isCurrentLast = true;
            if(NEEDLAST.equals(needType)){
                confirm_address.setClickable(true);
                confirm_address.setAlpha(1f);
            }
            // Highlights the leaf's tab and removes (GONE) the tabs below it, since nothing deeper
            // exists.
            changeLastTextColor(addressChildHost.getLayer().length());
        } else {
            // The contents of the list are replaced in place, so the adapter and the onItemClick
            // lookups keep working on the same list object.
            addressChildHostslist.clear();
            addressChildHostslist.addAll(tempAddressChildHostslist);
            // A request made with isLast true keeps the earlier isCurrentLast and the confirm
            // state; any other request with children resets the selection to not-last.
            if(!isLastNow){
                isCurrentLast = false;
                if(NEEDLAST.equals(needType)){
                    confirm_address.setClickable(false);
                    confirm_address.setAlpha(0.6f);
                }
            }

            if(ONLYCITY.equals(onlyCity)){//只需要选到市级
                // In city-only mode, responses deeper than city level are dropped before the tabs
                // or the list change.
                if(addressChildHost.getLayer().length()>12){return;}
                showEveryStatus(status, addressResInfo, addressChildHost);
                if(STATUS_CURRENT==status){
                    // When re-listing under a province (host length 10), the entries are cities,
                    // which are final in this mode; for example, tapping the city tab lists the
                    // province's cities and the current city counts as last.
                    isCurrentLast =( addressChildHost.getLayer().length() == 10);
                    isSelect = (addressChildHost.getLayer().length() == 8);
                    if (isCurrentLast) {
                        fatherAreaName = provinceName;
                    }
                }else {
                    // Moving down a level in city-only mode always means no final city has been
                    // chosen yet.
                    isCurrentLast = false;
                    isSelect = true;
                }
            }else {
                showEveryStatus(status, addressResInfo, addressChildHost);
            }



            // The first response creates the adapter without a highlight. Later responses reuse it
            // and highlight lastArea's entry only for STATUS_CURRENT, with -1 clearing any
            // highlight.
            if (selectAddressListAdapter == null) {
                selectAddressListAdapter = new SelectAddressListAdapter(context, addressChildHostslist);
                addressListView.setAdapter(selectAddressListAdapter);
            } else {
                selectAddressListAdapter.setList(addressChildHostslist);
                int index = -1;
                if (status == STATUS_CURRENT) {
                    index = getIndex(addressChildHostslist);
                }
                selectAddressListAdapter.setSelectItem(index);
                selectAddressListAdapter.notifyDataSetChanged();
                // Scrolls to the top first, so that a list with no match does not keep the old
                // scroll position, then jumps to the highlighted entry if there is one.
                addressListView.setSelection(0);
                if (index != -1) {
                    addressListView.setSelection(index);
                }
            }
        }
    }

    /**
     * Picks the tab layout from the returned host's layer length; exactly one branch matches the
     * lengths 8 to 18, and any other length leaves the tabs unchanged.
     */
    private void showEveryStatus(int status, AddressResInfo addressResInfo, AddressChildHost addressChildHost) {

        if (addressChildHost.getLayer().length() == 8) {//当前层级是中国
            showCountry(status);
        }
        if (addressChildHost.getLayer().length() == 10) {//当前层级是省级
            showProvince(status,addressResInfo, addressLinkedMap);
        }
        if (addressChildHost.getLayer().length() == 12) {//当前是市级
            showCity(status, addressResInfo,addressLinkedMap);
        }
        if (addressChildHost.getLayer().length() == 14) {//当前是县级
            showCounty(status,addressResInfo, addressLinkedMap);
        }
        if (addressChildHost.getLayer().length() == 16) {//当前是街区
            showStreet(status, addressResInfo,addressLinkedMap);
        }
        // A town host is the deepest level, so it allows confirm even when the response also
        // carried children.
        if (addressChildHost.getLayer().length() == 18) {//当前是乡镇
            showTown(status,addressResInfo, addressLinkedMap);
            confirm_address.setClickable(true);
            confirm_address.setAlpha(1f);
        }
    }

    @Override
    public void onReceiveMsg(List<? extends Object> list) {

    }

    @Override
    public void onReceiveMsg(List<? extends Object> list, int status) {

    }

    @Override
    public void onError(Throwable ex) {

    }

    @Override
    public void onError(Throwable ex, int status) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {
    }

    /**
     * Used only for leaves: styles the tab for the leaf's level as selected and the one above it
     * as normal, then sets GONE on the tabs deeper than the leaf. For example, length 14
     * highlights county and hides street and town.
     */
    private void changeLastTextColor(int length){
        if(length==10){
            select_province.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_city.setVisibility(View.GONE);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length==12){
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_county.setVisibility(View.GONE);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length==14){
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_street.setVisibility(View.GONE);
            select_towm.setVisibility(View.GONE);
        }
        if(length==16){
            select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_towm.setVisibility(View.GONE);
        }
        if(length==18){
            select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_towm.setTextAppearance(context, R.style.selectAddressTextViewSelect);
        }
    }

    /**
     * With STATUS_NEXT, the province tab shows the "请选择" prompt in the white style. With
     * STATUS_CURRENT, the ancestor path is just the current area's name.
     */
    private void showCountry(int status) {
        select_country.setText("中国");
        select_province.setVisibility(View.VISIBLE);

        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(context, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_province.setText("请选择");
        }
        // This runs after a tab click has set currentArea, so it holds the level being re-listed.
        if(status == STATUS_CURRENT){
            fatherAreaName = currentArea.getText();
        }

    }

    /**
     * Shows the country and province tabs from navMap and opens the city tab, with a prompt for
     * STATUS_NEXT. provinceUrl is set to the returned host's layer, which is what the city tab
     * later re-requests.
     */
    private void showProvince(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        select_country.setText("中国");
        select_province.setVisibility(View.VISIBLE);
        select_province.setText(addressLinkedMap.getProvince().getText());
        select_city.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_province.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewWhite);
            select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setText("请选择");
        }

        provinceUrl = addressResInfo.getCurrentHost().getLayer();//获取这个url
        provinceName = addressLinkedMap.getProvince().getText();
        // For STATUS_CURRENT, the list holds the province's children and currentArea is one of
        // them, so it is added to the path: province "P" with current "C" gives "P-C".
        if(status==STATUS_CURRENT){
            fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+currentArea.getText();
        }else {
            fatherAreaName = addressLinkedMap.getProvince().getText();
        }
    }

    /**
     * Shows the tabs from province to city and opens the county tab. cityUrl ends up as the
     * returned host's layer whether or not the navMap block ran.
     */
    private void showCity(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // The navMap city is needed here: the tab texts, the names and the line after the block
        // all read it.
        if (addressLinkedMap.getCity() != null) {//当有县级是 固定这个当前城市
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();
            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();
            if(status==STATUS_CURRENT){
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+currentArea.getText();
            }else {
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText();
            }
        }
        select_county.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_county.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }
        // This overwrites the cityUrl set from navMap with the returned host's layer, and that is
        // what the county tab re-requests.
        cityUrl = addressResInfo.getCurrentHost().getLayer();
        cityName = addressLinkedMap.getCity().getText();

    }

    /**
     * Same pattern one level down: the tabs run from province to county, the street tab opens, and
     * countyUrl is taken from the returned host.
     */
    private void showCounty(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // getCountry is the navMap's county entry; the block fills the province, city and county
        // tabs and their layer and name fields.
        if (addressLinkedMap.getCountry() != null) {//当有县级是 固定这个当前城市
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();
            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();
            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();
            countyName = addressLinkedMap.getCountry().getText();
            if(status==STATUS_CURRENT){
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"+currentArea.getText();
            }else {
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText();
            }
        }
        select_street.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_street.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_street.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }
        // The county tab click requests cityUrl and then highlights countyUrl, so both have to be
        // set by this point.
        countyUrl = addressResInfo.getCurrentHost().getLayer();
        countyName = addressLinkedMap.getCountry().getText();
    }

    /**
     * Shows the tabs from province to street and opens the town tab with a prompt. This level
     * stores its host layer in towmUrl, which no tab click in this class reads.
     */
    private void showStreet(int status, AddressResInfo addressResInfo,AddressLinkedMap addressLinkedMap) {

        // getTown is the navMap's street-level entry. It fills streetUrl and streetName, which the
        // street and town tabs use to re-request and to restore currentArea.
        if (addressLinkedMap.getTown() != null) {//当有县级是 固定这个当前城市
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();
            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            cityName = addressLinkedMap.getCity().getText();
            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();
            countyName = addressLinkedMap.getCountry().getText();
            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();
            streetName = addressLinkedMap.getTown().getText();
            if(status==STATUS_CURRENT){
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText()+"-"+currentArea.getText();
            }else {
                fatherAreaName =  addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText();
            }
        }
        select_towm.setVisibility(View.VISIBLE);
        if (status == STATUS_NEXT) {
            select_towm.setText("请选择");
            select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
            select_street.setTextAppearance(context, R.style.selectAddressTextViewSelect);
            select_towm.setTextAppearance(context, R.style.selectAddressTextViewWhite);
        }
        // A street host's layer goes to towmUrl, while streetUrl comes from navMap above.
        towmUrl = addressResInfo.getCurrentHost().getLayer();
    }

    /**
     * The deepest level: the tabs from province to town are filled from navMap, and the town tab
     * is always styled as selected, whatever the status.
     */
    private void showTown(int status, AddressResInfo addressResInfo, AddressLinkedMap addressLinkedMap) {
        // getStreet is the navMap's town-level entry. It fills the town tab and appends the name
        // to the path after the street.
        if (addressLinkedMap.getStreet() != null) {//当有县级是 固定这个当前城市
            select_country.setText("中国");
            select_province.setVisibility(View.VISIBLE);
            select_province.setText(addressLinkedMap.getProvince().getText());
            provinceUrl = addressLinkedMap.getProvince().getLayer();
            provinceName = addressLinkedMap.getProvince().getText();
            select_city.setVisibility(View.VISIBLE);
            select_city.setText(addressLinkedMap.getCity().getText());
            cityUrl = addressLinkedMap.getCity().getLayer();
            select_county.setVisibility(View.VISIBLE);
            select_county.setText(addressLinkedMap.getCountry().getText());
            countyUrl = addressLinkedMap.getCountry().getLayer();
            select_street.setVisibility(View.VISIBLE);
            select_street.setText(addressLinkedMap.getTown().getText());
            streetUrl = addressLinkedMap.getTown().getLayer();
            select_towm.setVisibility(View.VISIBLE);
            select_towm.setText(addressLinkedMap.getStreet().getText());
            if(status==STATUS_CURRENT){
                fatherAreaName = addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText()+"-"+addressLinkedMap.getStreet().getText()+"-"+currentArea.getText();
            }else {
                fatherAreaName =  addressLinkedMap.getProvince().getText()+"-"+addressLinkedMap.getCity().getText()+"-"+addressLinkedMap.getCountry().getText()+"-"+addressLinkedMap.getTown().getText()+"-"+addressLinkedMap.getStreet().getText();
            }
        }
        select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
        select_towm.setTextAppearance(context, R.style.selectAddressTextViewSelect);

        // Overwrites streetUrl with the town host's own layer; the town tab click later requests
        // this layer.
        streetUrl = addressResInfo.getCurrentHost().getLayer();

    }

    /**
     * A linear search for the first entry whose layer equals lastArea's layer; it returns -1 when
     * there is no match or the list is empty. It throws if lastArea's layer is null while the list
     * is not empty, because equals is called on each entry's layer against it.
     */
    public int getIndex(List<AddressChildHost> list) {
        int index = -1;
        for (int i = 0; i <= list.size() - 1; i++) {
            if (list.get(i).getLayer().equals(lastArea.getLayer())) {
                index = i;
                return index;
            }
        }
        return index;
    }

    /**
     * 请求类型：获取下级列表 / 获取当前层级列表
     */
    private static final int STATUS_NEXT = 1;
    /**
     * STATUS_NEXT goes down to the tapped item's children with no highlight; STATUS_CURRENT
     * re-lists a tab's parent level and highlights lastArea.
     */
    private static final int STATUS_CURRENT = 2;
    private static final int RELOCATION = 3;
    private boolean isSelect = true;
    /**
     * Written by getAddress just before the request and read when the response is handled in
     * onReceiveMsg.
     */
    private boolean isLastNow;

    /**
     * Tab clicks move back up the tree. Each tab re-requests its parent's list with
     * STATUS_CURRENT, sets lastArea so the entry is highlighted, and restores currentArea from the
     * stored fields. Confirm and close dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The country tab makes no request: it swaps in a one-entry list holding the country
            // with its fixed layer literal and resets the selection to the country, not last.
            case R.id.select_country://中国
                if (addressChildHostslist != null) {
                    addressChildHostslist.clear();
                } else if (addressChildHostList == null) {
                    addressChildHostslist = new ArrayList<AddressChildHost>();
                }
                select_country.setText("中国");
                AddressChildHost addressChildHost = new AddressChildHost();
                addressChildHost.setLayer("bbbbbbbb");
                addressChildHost.setText("中国");
                addressChildHostslist.add(addressChildHost);
                if (selectAddressListAdapter == null) {
                    selectAddressListAdapter = new SelectAddressListAdapter(context, addressChildHostslist);
                    addressListView.setAdapter(selectAddressListAdapter);

                } else {
                    selectAddressListAdapter.setList(addressChildHostslist);
                    selectAddressListAdapter.notifyDataSetChanged();
                }
                select_country.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                currentArea.setText("中国");
                currentArea.setLayer("bbbbbbbb");
                isCurrentLast = false;
                fatherAreaName = "中国";
                isSelect = true;
                break;
            // The province tab lists the country's children; when the response comes back,
            // getIndex looks up provinceUrl in that list.
            case R.id.select_province://省
                getAddress(("bbbbbbbb"), STATUS_CURRENT, false);
                // lastArea is read only when the response is handled, so setting it after
                // getAddress still gives the highlight for this request.
                lastArea.setLayer(provinceUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if(provinceUrl!=null){
                    currentArea.setText(provinceName);
                    currentArea.setLayer(provinceUrl);
                }
                isSelect = true;
                break;
            // The city tab lists provinceUrl's children and highlights cityUrl; if provinceUrl was
            // never set, the request is sent with a null layer.
            case R.id.select_city://市

                getAddress(provinceUrl, STATUS_CURRENT, false);
                lastArea.setLayer(cityUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if(cityUrl!=null){
                    currentArea.setText(cityName);
                    currentArea.setLayer(cityUrl);
                }
                isSelect = true;
                // In city-only mode, the city level is final, so the restored city can be
                // confirmed right away.
                if(ONLYCITY.equals(onlyCity)){//只需要选到市级
                    isCurrentLast = true;
                }
                break;
            // Requests cityUrl's children so the county list is shown again with countyUrl
            // highlighted.
            case R.id.select_county://县
                getAddress(cityUrl, STATUS_CURRENT, false);
                lastArea.setLayer(countyUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if(countyUrl!=null){
                    currentArea.setText(countyName);
                    currentArea.setLayer(countyUrl);
                }
                isSelect = true;
                break;
            // Requests countyUrl's children and highlights streetUrl, then restores the street as
            // the current area.
            case R.id.select_street://街道
                getAddress(countyUrl, STATUS_CURRENT, false);
                lastArea.setLayer(streetUrl);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                if(streetUrl!=null){
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                isSelect = true;
                break;
            // Requests streetUrl's children, the town list, and restores currentArea from the
            // street-level name and layer fields.
            case R.id.select_towm://乡镇
                getAddress(streetUrl, STATUS_CURRENT, false);
                select_country.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_city.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_county.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_street.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                select_towm.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                if(streetUrl!=null){
                    currentArea.setText(streetName);
                    currentArea.setLayer(streetUrl);
                }
                isSelect = true;
                break;
            // Builds the result from currentArea. The popup is closed before the NEEDLAST check,
            // so a refused confirm still closes the picker and shows a toast.
            case R.id.confirm_address://确认地址
                isClick = true;
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                areaEntity.setLayer(currentArea.getLayer());
                areaEntity.setName(currentArea.getText());
                areaEntity.setIsLast(isCurrentLast);
                // A leaf adds its own name to the ancestor path: fatherAreaName "P-C" with current
                // "D" gives "P-C-D". A non-leaf reports only the path.
                if (isCurrentLast) {
                    areaEntity.setDetailName(fatherAreaName+"-"+currentArea.getText());
                } else {
                    areaEntity.setDetailName(fatherAreaName);
                }
                if(NEEDLAST.equals(needType) && !(isCurrentLast)){
                    ToastTools.show(context,"请选择最详细的地址哦");
                    return;
                }
                // The listener has to be registered with setConFirmAddressInterface before confirm
                // is tapped, because it is called here without a null check.
                conFirmAddressInterface.confirmAddress(areaEntity);
                break;
            case R.id.close_select_address://关闭
                if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
                    selectPopupWindow.dismiss();
                }
                break;
        }

    }

    /**
     * Registers the one receiver of confirmed areas; calling it again replaces the previous one.
     */
    public void setConFirmAddressInterface(ConFirmAddressInterface conFirmAddressInterface) {
        this.conFirmAddressInterface = conFirmAddressInterface;
    }

    /**
     * Gets the shared areaEntity with its layer, name, isLast flag and dash-joined detail name
     * filled in.
     */
    public interface ConFirmAddressInterface {
        void confirmAddress(AreaEntity areaEntity);
    }

    private ConFirmAddressInterface conFirmAddressInterface;

    /**
     * A tapped entry becomes currentArea, and the picker then either stops there (a city in
     * city-only mode) or moves down by requesting the entry's children.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.address_listview:
                addressListView.setSelection(position);
                selectAddressListAdapter.setSelectItem(position);
                selectAddressListAdapter.notifyDataSetChanged();
                // currentArea now refers to the list element itself. Later clear and addAll calls
                // only change the list, so this object keeps its values.
                currentArea = addressChildHostslist.get(position);
                String currentUrl = currentArea.getLayer();
                String addressName = currentArea.getText();
                isSelect = false;
                // In city-only mode, tapping a city (length 12) ends the picking: the city tab is
                // labelled and highlighted and no request is sent.
                if(ONLYCITY.equals(onlyCity) && currentUrl.length()==12){//只需要选到市级
                    select_city.setText(addressName);
                    select_province.setTextAppearance(context, R.style.selectAddressTextViewNormal);
                    select_city.setTextAppearance(context, R.style.selectAddressTextViewSelect);
                    isCurrentLast = true;
                }else {
                    // The tabs are updated from the tapped entry first, then its children are
                    // fetched; the response then shows the next tab with a prompt.
                    showSelect(currentUrl, addressName);
                    getAddress(currentUrl, STATUS_NEXT, false);//当前视图为下级列表

                }



                break;
        }

    }
}
