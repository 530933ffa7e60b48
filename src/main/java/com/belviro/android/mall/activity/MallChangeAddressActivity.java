package com.belviro.android.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviro.android.common.Interface.JsonInterface;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.entity.AddressChildHost;
import com.belviro.android.mall.entity.AddressEntity;
import com.belviro.android.mall.entity.AddressLinkedMap;
import com.belviro.android.mall.entity.AddressResInfo;
import com.belviro.android.mall.utils.ToastTools;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 切换地区：从中国开始逐级（省、市、县、街道、乡镇）选择，层级编码每级长两位。
 * 传入 needType "needLast" 时必须选到最后一级；传入 not_change_all 时"全国"置灰。
 * 确定后返回 areaEntity、lastName / addressName（地区名）、addressUrl（层级编码）和 addressLinkedMap。
 */
public class MallChangeAddressActivity extends Activity implements JsonInterface, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String ROOT_LAYER = "bbbbbbbb";
    private static final String NEEDLAST = "needLast";
    private String addressUrl = MyApplication.LOGIN_HOST + "/virtualHost/areaHost.do";

    private String needType;
    private TextView selectedArea;
    private List<AddressChildHost> list = new ArrayList<AddressChildHost>();
    private ArrayAdapter<String> adapter;
    // 列表显示的是这一层级的下级
    private String listLayer;
    // 已选的地区
    private String layer = ROOT_LAYER;
    private String name = "中国";
    private boolean isLast;
    private AddressLinkedMap addressLinkedMap;
    // 列表所属地区的导航
    private AddressLinkedMap listLinkedMap;
    // 已选地区各级的名字，下标为层级（1 省 ... 5 乡镇）
    private String[] names = new String[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_change_address);
        needType = getIntent().getStringExtra("needType");
        ((TextView) findViewById(R.id.adress_name)).setText("选择地区");
        TextView finish = (TextView) findViewById(R.id.adress_finish);
        finish.setText("确定");
        finish.setOnClickListener(this);
        findViewById(R.id.back_malls).setOnClickListener(this);
        ((TextView) findViewById(R.id.current_area)).setText("当前地区：" + MyApplication.instance.getAreaEntity().getName());
        TextView changeAll = (TextView) findViewById(R.id.change_all);
        if (getIntent().getStringExtra("not_change_all") != null) {
            //将全国置灰
            changeAll.setEnabled(false);
            changeAll.setAlpha(0.4f);
        } else {
            changeAll.setOnClickListener(this);
        }
        findViewById(R.id.up_level).setOnClickListener(this);
        selectedArea = (TextView) findViewById(R.id.selected_area);
        ListView listView = (ListView) findViewById(R.id.area_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showSelected();
        getAddress(ROOT_LAYER);
    }

    /**
     * 取该层级的下级地区
     */
    private void getAddress(String areaLayer) {
        RequestParams params = new RequestParams(addressUrl);
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", areaLayer);
        params.setConnectTimeout(8000);
        params.setMaxRetryCount(5);
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, AddressEntity.class, params));
    }

    private void select(String selLayer, String selName) {
        layer = selLayer;
        name = selName;
        isLast = false;
        addressLinkedMap = null;
        int level = (layer.length() - ROOT_LAYER.length()) / 2;
        names[level] = name;
        for (int i = level + 1; i < names.length; i++) {
            names[i] = null;
        }
        showSelected();
    }

    /**
     * 省-市-县 形式的地区全名
     */
    private String detailName() {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < names.length && names[i] != null; i++) {
            sb.append(sb.length() > 0 ? "-" : "").append(names[i]);
        }
        return sb.length() > 0 ? sb.toString() : name;
    }

    private void showSelected() {
        selectedArea.setText("已选：" + detailName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddressChildHost host = list.get(position);
        select(host.getLayer(), host.getText());
        getAddress(layer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_malls:
                finish();
                break;
            case R.id.up_level:
                // 回到上一级：列表换成上一级的同级地区，选中列表所属的地区
                if (listLayer != null && !ROOT_LAYER.equals(listLayer)) {
                    int level = (listLayer.length() - ROOT_LAYER.length()) / 2;
                    select(listLayer, names[level]);
                    addressLinkedMap = listLinkedMap;
                    getAddress(listLayer.substring(0, listLayer.length() - 2));
                }
                break;
            case R.id.change_all:
                select(ROOT_LAYER, "中国");
                confirm();
                break;
            case R.id.adress_finish:
                confirm();
                break;
        }
    }

    private void confirm() {
        if (NEEDLAST.equals(needType) && !isLast) {
            ToastTools.show(this, "请选择最详细的地址哦");
            return;
        }
        AreaEntity areaEntity = new AreaEntity(layer, name, isLast);
        if (!ROOT_LAYER.equals(layer)) {
            areaEntity.setFatherLayer(layer.substring(0, layer.length() - 2));
        }
        areaEntity.setDetailName(detailName());
        Intent data = new Intent();
        data.putExtra("areaEntity", areaEntity);
        data.putExtra("lastName", name);
        data.putExtra("addressName", name);
        data.putExtra("addressUrl", layer);
        data.putExtra("addressLinkedMap", addressLinkedMap);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        AddressResInfo resInfo = ((AddressEntity) t).getResInfo();
        AddressChildHost currentHost = resInfo.getCurrentHost();
        List<AddressChildHost> children = resInfo.getChildHots();
        if (currentHost.getLayer().equals(layer)) {
            addressLinkedMap = resInfo.getNavMap();
        }
        if (children == null || children.isEmpty()) {
            // 没有下级：已选的是最后一级，列表仍是它的同级
            if (currentHost.getLayer().equals(layer)) {
                isLast = true;
            }
            return;
        }
        listLayer = currentHost.getLayer();
        listLinkedMap = resInfo.getNavMap();
        list = children;
        adapter.clear();
        for (AddressChildHost host : children) {
            adapter.add(host.getText());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Throwable ex, int status) {
        ToastTools.show(this);
    }

    @Override
    public void onReceiveMsg(Object t) {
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
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
