package com.belviro.android.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belviro.android.common.entity.CurrentUserInfo;

import java.util.List;

/**
 * 登录界面的已保存账号列表：每行为账号名和一个"删除"，点删除交给 DeleteAccountInterface
 */
public class SelectNameAdapter extends BaseAdapter {
    private Context context;
    private List<CurrentUserInfo> list;
    private DeleteAccountInterface deleteAccountInterface;

    public SelectNameAdapter(Context context, List<CurrentUserInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<CurrentUserInfo> list) {
        this.list = list;
    }

    public void setOnClicked(DeleteAccountInterface deleteAccountInterface) {
        this.deleteAccountInterface = deleteAccountInterface;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            holder = new ViewHolder();
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.BLACK);
            holder.name.setPadding(padding, padding, padding, padding);
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.delete = new TextView(context);
            holder.delete.setText("删除");
            holder.delete.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
            holder.delete.setPadding(padding, padding, padding, padding);
            row.addView(holder.delete);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CurrentUserInfo userInfo = list.get(position);
        holder.name.setText(userInfo.getName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteAccountInterface != null) {
                    deleteAccountInterface.deleAccount(userInfo);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView delete;
    }

    public interface DeleteAccountInterface {
        void deleAccount(CurrentUserInfo currentUserInfo);
    }
}
