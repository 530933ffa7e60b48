package com.belviro.android.mall.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.PostEntity;
import com.belviro.android.common.util.HttpUtils;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.android.mall.entity.JudgeProductResInfo;
import com.belviro.android.mall.entity.MallBaseData;
import com.belviro.beidou.R;

import org.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页的"评价"：买家对这件商品的评分和评论
 */
public class GoodsJudgeFragment extends BaseFragment {
    private View view;
    private List<String> comments = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View initViews() {
        if (view != null) {
            return view;
        }
        view = View.inflate(mActivity, R.layout.mall_fragment_goods_judge, null);
        ListView lvJudge = (ListView) view.findViewById(R.id.lv_judge);
        lvJudge.setEmptyView(view.findViewById(R.id.tv_no_judge));
        adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, comments);
        lvJudge.setAdapter(adapter);
        RequestParams params = new RequestParams(MyApplication.MALL_HOST + "/comment/productCommentList");
        params.addQueryStringParameter("wd", "xUtils");
        params.addBodyParameter("productId", getArguments().getString("pid"));
        HttpUtils.getInstance().postEntity(new PostEntity(this, 0, CommentList.class, params));
        return view;
    }

    @Override
    public void onReceiveMsg(Object t, int status) {
        List<JudgeProductResInfo> list = ((CommentList) t).getResInfo();
        comments.clear();
        if (list != null) {
            for (JudgeProductResInfo judge : list) {
                comments.add(judge.getUserName() + "  " + judge.getScore() + "星\n" + judge.getContent());
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 商品评价列表
     */
    static class CommentList extends MallBaseData {
        private List<JudgeProductResInfo> resInfo;

        public List<JudgeProductResInfo> getResInfo() {
            return resInfo;
        }
    }
}
