package com.belviro.android.mall.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.StoreList;
import com.belviro.android.news.entity.AreaEntity;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 供应商页：本地区的店铺，点开进入店铺
 */
public class ShopFragment extends BaseFragment {
    private View view;
    private List<StoreList.Store> stores = new ArrayList<>();
    private ArrayAdapter<StoreList.Store> adapter;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_shop, null);
        ListView lvStores = (ListView) view.findViewById(R.id.lv_stores);
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, stores);
        lvStores.setAdapter(adapter);
        lvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(mActivity, StoreDetailsActivity.class);
                intent.putExtra("storeId", "" + stores.get(position).getStoreId());
                startActivity(intent);
            }
        });
        refresh(MyApplication.instance.getMallAreaEntity());
        return view;
    }

    public void refresh(AreaEntity areaEntity) {
        if (view == null) {
            return;
        }
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/store/areaStoreList");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("areaLayer", areaEntity.getLayer());
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, StoreList.class, params));
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        List<StoreList.Store> list = ((StoreList) t).getResInfo();
        stores.clear();
        if (list != null) {
            stores.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
