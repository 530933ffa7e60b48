/*
 * Shows a fixed list of six news categories, each with an icon, a title and an id, and reports a
 * tapped category to the host activity. initView builds the list once from three parallel arrays
 * and turns off the list's pull-to-refresh and load-more. It then installs an adapter that reads
 * the shared classfyEntities list. A tap casts the host activity to SearchInterface and passes the
 * tapped entity to fiClassfyItemClick.
 */
package com.belviro.android.news.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.belviro.android.news.Interface.SearchInterface;
import com.belviro.android.news.entity.ClassfyEntity;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

public class FirstClassfyFragment extends BaseAppFragment {


    private View mainView;
    private XListView lvClassfy;
    private List<ClassfyEntity> classfyEntities;
    private SearchInterface searchInterface;

    /**
     * 分类项tag值
     */
    private static final int TYPEHOTNEWS=1;
    private static final int TYPEPARADISE = 2;
    private static final int TYPECPPC = 3;
    private static final int TYPEFASCINATING = 4;
    private static final int TYPEHMFOCUSING =5;
    private static final int TYPECLOUDTERMINAL =6;

    private int[] imgId = {R.mipmap.search_hot_news,R.mipmap.search_paradise,R.mipmap.search_cppc,R.mipmap.search_fasc,
            R.mipmap.search_focus,R.mipmap.cloue_terminal};
    private String[] titStr = {"鸡犬相闻","街谈巷议","乐乡乐土","美轮美奂","鸿蒙聚焦","终端动态"};
    /**
     * Ids are paired with titles and icons by index, so changing the order of one array changes
     * which id a title carries.
     */
    private int[] id = {TYPEHOTNEWS,TYPECPPC,TYPEPARADISE,TYPEFASCINATING,TYPEHMFOCUSING,TYPECLOUDTERMINAL};

    @Override
    public View initView() {

        if(mainView != null){
            return mainView;
        }
        mainView = View.inflate(mActivity, R.layout.fragment_classfy_list, null);
        lvClassfy = (XListView) mainView.findViewById(R.id.lv_classfy);
        classfyEntities = createDate();
        lvClassfy.setPullLoadEnable(false);
        lvClassfy.setPullRefreshEnable(false);
        lvClassfy.setAdapter(new ClassfyAdapter());
        lvClassfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClassfyEntity classfyEntity = (ClassfyEntity) adapterView.getAdapter().getItem(i);
                // The host activity must implement SearchInterface; otherwise this cast throws
                // ClassCastException on the first tap.
                searchInterface = (SearchInterface) mActivity;
                if(classfyEntity != null ){
                    searchInterface.fiClassfyItemClick(classfyEntity);
                }
            }
        });
        return mainView;
    }

    /**
     * Returns a raw List of ClassfyEntity; initView stores it in classfyEntities before setting
     * the adapter, which reads that field directly.
     */
    private List createDate() {
        List<ClassfyEntity> classfyEntities = new ArrayList<>();
        // The loop covers every index of titStr, so all six titles, icons and ids are listed.
        for(int i = 0;i<titStr.length;i++){
            ClassfyEntity classfyEntity = new ClassfyEntity();
            classfyEntity.setIconId(imgId[i]);
            classfyEntity.setTitle(titStr[i]);
            classfyEntity.setId(id[i]);
            classfyEntities.add(classfyEntity);
        }
        return classfyEntities;
    }

    class ClassfyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return classfyEntities.size();
        }

        @Override
        public ClassfyEntity getItem(int i) {
            return classfyEntities.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; taps are resolved by position through getItem.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            final ClassfyEntity classfyEntity = classfyEntities.get(position);
            if(classfyEntity == null){
                return null;
            }else {
                // A new row is inflated on every call, with the parent passed for layout
                // parameters and attachToRoot false so the list adds the row itself.
                view = LayoutInflater.from(mActivity).inflate(R.layout.search_news_classfyfi_item,viewGroup,false);
                TextView tvtit = (TextView) view.findViewById(R.id.tv_title);
                ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
                tvtit.setText(classfyEntity.getTitle());
                ivIcon.setImageResource(classfyEntity.getIconId());
            }
            return view;
        }
    }
}
