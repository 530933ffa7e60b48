package com.belviro.android.seller.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.android.mall.entity.WishList;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家看到的买家求购：type 0 全部、1 已回复、2 已关注；点一条可以回复或关注
 */
public class SellerWishFragment extends BaseFragment {
    private static final int LIST = 0;
    private static final int CHANGE = 1;
    private View view;
    private int type;
    private boolean needLoad;
    private List<WishList.Wish> wishes = new ArrayList<>();
    private ArrayAdapter<WishList.Wish> adapter;

    public static SellerWishFragment newInstance(int type) {
        SellerWishFragment fragment = new SellerWishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        type = getArguments().getInt("type");
        view = View.inflate(mActivity, R.layout.seller_fragment_wish, null);
        ListView lvWish = (ListView) view.findViewById(R.id.lv_wish);
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, wishes);
        lvWish.setAdapter(adapter);
        lvWish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                showHandleDialog(wishes.get(position));
            }
        });
        if (needLoad) {
            initData1(false);
        }
        return view;
    }

    /**
     * 取这一页的求购；界面还没建好时（页面创建前就被调用）等建好再取
     */
    public void initData1(boolean isRefresh) {
        if (view == null) {
            needLoad = true;
            return;
        }
        needLoad = false;
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/wish/sellerWishList");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("type", type + "");
        HttpUtils.getInstance().postEntity(new PostEntity(this, LIST, WishList.class, params));
    }

    private void showHandleDialog(final WishList.Wish wish) {
        final EditText edReply = new EditText(mActivity);
        edReply.setHint("回复内容");
        new AlertDialog.Builder(mActivity).setTitle("求购信息").setView(edReply)
                .setPositiveButton("回复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String reply = edReply.getText().toString().trim();
                        if (reply.isEmpty()) {
                            Toast.makeText(mActivity, "请输入回复内容", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/wish/replyWish");
                        params.addBodyParameter("id", wish.getId() + "");
                        params.addBodyParameter("reply", reply);
                        HttpUtils.getInstance().postEntity(new PostEntity(SellerWishFragment.this, CHANGE, MallBaseData.class, params));
                    }
                })
                .setNeutralButton("关注", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/wish/attentionWish");
                        params.addBodyParameter("id", wish.getId() + "");
                        HttpUtils.getInstance().postEntity(new PostEntity(SellerWishFragment.this, CHANGE, MallBaseData.class, params));
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        if (status == CHANGE) {
            MallBaseData data = (MallBaseData) t;
            Toast.makeText(mActivity, data.getState() == 0 ? "操作成功" : "" + data.getStateInfo(), Toast.LENGTH_SHORT).show();
            initData1(true);
            return;
        }
        wishes.clear();
        List<WishList.Wish> list = ((WishList) t).getResInfo();
        if (list != null) {
            wishes.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
