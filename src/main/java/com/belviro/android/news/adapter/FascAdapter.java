package com.belviro.android.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.news.entity.InfoItemObj1;
import com.belviro.beidou.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 美轮美奂：图片加标题的瀑布流
 */
public class FascAdapter extends RecyclerView.Adapter<FascAdapter.FascHolder> {

    private List<InfoItemObj1> datas;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object obj);
    }

    public FascAdapter(List<InfoItemObj1> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 加载更多：追加到末尾
     */
    public void addDatas(List<InfoItemObj1> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新：换成新的数据
     */
    public void setDatas(List<InfoItemObj1> list) {
        datas = list;
    }

    @Override
    public FascHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FascHolder(LayoutInflater.from(context).inflate(R.layout.item_fasc, parent, false));
    }

    @Override
    public void onBindViewHolder(final FascHolder holder, int position) {
        final InfoItemObj1 item = datas.get(position);
        holder.tvTitle.setText(item.getTitle());
        String img = item.getImageLink();
        // 不带 http: 或 https: 的是相对 INFO_IMG 的地址
        if (img.indexOf("http:") < 0 && img.indexOf("https:") < 0) {
            img = MyApplication.INFO_IMG + "/" + img;
        }
        Glide.with(context).load(img).placeholder(R.mipmap.info_background1).into(holder.ivPic);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    static class FascHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        TextView tvTitle;

        FascHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_fasc);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_fasc_title);
        }
    }
}
