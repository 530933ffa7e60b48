package com.belviro.android.beidou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belviro.android.beidou.entity.MyReportEntity;
import com.belviro.beidou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的上报：每行显示上报内容（HTML转成文字）和上报地址
 */
public class MyReportAdapter extends RecyclerView.Adapter<MyReportAdapter.ReportHolder> {

    private Context context;
    private List<MyReportEntity.ResInfoBean.ReportsBean> list = new ArrayList<>();

    public MyReportAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MyReportEntity.ResInfoBean.ReportsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(View.inflate(context, R.layout.item_my_report, null));
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {
        MyReportEntity.ResInfoBean.ReportsBean report = list.get(position);
        holder.tvContent.setText(Html.fromHtml(report.getContend() == null ? "" : report.getContend()));
        holder.tvAddress.setText(report.getDetailaddress());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ReportHolder extends RecyclerView.ViewHolder {
        TextView tvContent;
        TextView tvAddress;

        ReportHolder(View view) {
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tv_report_content);
            tvAddress = (TextView) view.findViewById(R.id.tv_report_address);
        }
    }
}
