/*
 * Lists nearby volunteers, each with a name, star rating, head picture and distance, plus a button
 * that starts navigation to that volunteer. setdata replaces the list and redraws, and
 * onBindViewHolder fills each row from its ProviderHelper. Distance is taken as kilometres: values
 * above 1 are shown in kilometres, and the rest are converted to metres with two decimals. The
 * holder's navigation button reads its row only when it is clicked.
 */
package com.belviro.android.beidou.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.belviro.android.beidou.activity.MainActivity;
import com.belviro.android.beidou.entity.Coordinate;
import com.belviro.android.beidou.entity.ProviderHelper;
import com.belviro.android.beidou.entity.Volunteer;
import com.belviro.android.beidou.tool.NavigationUtil;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.beidou.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ZhiyuanzheAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * Starts empty so the adapter can be attached before setdata, which replaces it.
     */
    private List<ProviderHelper> list = new ArrayList<>();

    public ZhiyuanzheAdapter (Context context){
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public  void setdata(List<ProviderHelper> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_zhiyuanzhe,null);
        return new ZhiyuanzheAdapter.ZhiyuanzheHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ZhiyuanzheHolder zhiyuanzheHolder = (ZhiyuanzheHolder)holder;
        ProviderHelper providerHelper = list.get(position);
        Volunteer volunteer = providerHelper.getVolunteer();
        Coordinate coordinate = providerHelper.getCoordinate();

        // The volunteer may be absent, and its views are then cleared to the defaults. The coordinate
        // has no such check and must be present.
        if(volunteer != null){
            zhiyuanzheHolder.mTvName.setText(volunteer.getName());
            zhiyuanzheHolder.mRbStar.setRating(volunteer.getLevel());
            // The head picture path is appended to LOGIN_HOST; zyz_tx is shown if the load fails.
            Glide.with(context).load(MyApplication.LOGIN_HOST+volunteer.getHeadPic()).error(R.mipmap.zyz_tx).into(zhiyuanzheHolder.mZyzTx);
        }else{
            zhiyuanzheHolder.mTvName.setText("");
            zhiyuanzheHolder.mRbStar.setRating(0);
            // Clearing the view cancels any pending load for this recycled view, so an earlier
            // volunteer's picture cannot replace the default after it is set.
            Glide.clear(zhiyuanzheHolder.mZyzTx);
            zhiyuanzheHolder.mZyzTx.setImageResource(R.mipmap.zyz_tx);
        }
        // For example, 2.5 shows as 2.5公里, 0.5 shows as 500.00米, and exactly 1 also goes to the
        // metre branch and shows as 1000.00米.
        if(coordinate.getDistance()>1){

            zhiyuanzheHolder.mDistance.setText(coordinate.getDistance()+"公里");
        }else{

            // BigDecimal is built from the printed string of the product, then rounded half up to
            // two decimal places.
            String format = new BigDecimal((providerHelper.getCoordinate().getDistance())*1000+"").setScale(2,BigDecimal.ROUND_HALF_UP)+"米";

            zhiyuanzheHolder.mDistance.setText(format);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class ZhiyuanzheHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.zyz_tx)
        ImageView mZyzTx;
        @Bind(R.id.tv_name)
        TextView mTvName;
        @Bind(R.id.iv_sax)
        ImageView mIvSax;
        @Bind(R.id.tv_type)
        TextView mTvType;
        @Bind(R.id.tv_cost)
        TextView mTvCost;
        @Bind(R.id.icon_dh)
        ImageView mIconDh;
        @Bind(R.id.distance)
        TextView mDistance;
        @Bind(R.id.zyz_message)
        RelativeLayout mZyzMessage;
        @Bind(R.id.rb_star)
        RatingBar mRbStar;

        /**
         * Binds the fields before initView, which needs mIconDh to attach the click listener.
         */
        public ZhiyuanzheHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            initView();
        }

        /**
         * Only the navigation icon gets a listener; the other bound views are filled or left as
         * laid out.
         */
        private void initView() {
            mIconDh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row at click time. The context must be an Activity (MainActivity or
                    // VolunteerActivity). Arguments go latitude first, then longitude.
                    ProviderHelper providerHelper = list.get(getAdapterPosition());
                    Double longitude = providerHelper.getCoordinate().getLongitude();
                    Double latitude = providerHelper.getCoordinate().getLatitude();
                    NavigationUtil.getInStance((Activity)context).starNavi(latitude,longitude,(Activity)context);
                }
            });
        }
    }
}
