package com.belviro.android.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belviro.android.hmt.tool.SFProgrssDialog;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.android.news.fragment.FirstClassfyFragment;
import com.belviro.android.news.fragment.SearchNewsFragment;
import com.belviro.beidou.R;

/**
 * 资讯搜索：先列出一级分类（FirstClassfyFragment）；按关键字搜索或点一个分类后显示资讯列表（SearchNewsFragment），
 * 返回键回到分类
 */
public class SearchNewsActivity extends Activity implements SearchInterface, View.OnClickListener {

    private EditText etSearch;
    private SearchNewsFragment searchNewsFragment;
    private SFProgrssDialog sfProgrssDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_news);
        etSearch = (EditText) findViewById(R.id.et_search_news);
        findViewById(R.id.iv_search_back).setOnClickListener(this);
        findViewById(R.id.tv_search_news).setOnClickListener(this);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_search_news, new FirstClassfyFragment()).commit();
        }
    }

    /**
     * 显示资讯列表并转圈，直到 loadingFinish
     */
    private SearchNewsFragment showNewsList() {
        if (searchNewsFragment == null) {
            searchNewsFragment = new SearchNewsFragment();
        }
        if (!searchNewsFragment.isAdded()) {
            getFragmentManager().beginTransaction().replace(R.id.fl_search_news, searchNewsFragment)
                    .addToBackStack(null).commit();
            getFragmentManager().executePendingTransactions();
        }
        sfProgrssDialog = SFProgrssDialog.createProgrssDialog(this);
        sfProgrssDialog.showCustomProgrssDialog("");
        return searchNewsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.tv_search_news:
                String key = etSearch.getText().toString().trim();
                if (key.isEmpty()) {
                    Toast.makeText(this, "请输入要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    SearchNewsFragment fragment = showNewsList();
                    fragment.setType(SearchNewsFragment.SEARCH_TYPE);
                    fragment.searchNews(key);
                }
                break;
        }
    }

    @Override
    public void fiClassfyItemClick(ClassfyEntity classfyEntity) {
        SearchNewsFragment fragment = showNewsList();
        fragment.setType(SearchNewsFragment.CLASSFY_TYPE);
        fragment.searchClassfyNews(classfyEntity, null);
    }

    @Override
    public void loadingFinish() {
        if (sfProgrssDialog != null) {
            sfProgrssDialog.hideCustomProgressDialog();
        }
    }
}
