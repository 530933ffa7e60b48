package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.beidou.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 一页表情的格子：每格是LinearLayout，第一个子视图显示assets/face/png/下的表情图，
 * 第二个子视图（隐藏的TextView）保存表情文件名，点击时由调用者读出
 */
public class FaceGVAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;

    public FaceGVAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.face_image, null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.face_img);
        TextView name = (TextView) convertView.findViewById(R.id.face_text);
        String png = list.get(position);
        name.setText(png);
        InputStream in = null;
        try {
            in = context.getAssets().open("face/png/" + png);
            image.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return convertView;
    }
}
