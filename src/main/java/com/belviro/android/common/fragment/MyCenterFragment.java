/*
 * Personal-center screen: inflates its layout once, then on each resume, if a user is logged in,
 * shows their avatar, nickname and account. It also copies the nickname into the local
 * CurrentUserInfo row whose name equals the account. Clicks open account, avatar, profile, wallet,
 * settings or about screens. Before opening the profile screen, the current head picture is
 * written into the same local row. Logout sends a remote logout call, broadcasts a logout action
 * and clears the application's user.
 */
package com.belviro.android.common.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.common.entity.CurrentUserInfo;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.activity.AccountManagement;
import com.belviro.android.hmt.activity.AccountSwitches;
import com.belviro.android.hmt.activity.ChangeHeadPic;
import com.belviro.android.hmt.activity.Settings;
import com.belviro.android.hmt.activity.WelfareRecord;
import com.belviro.android.hmt.util.MyImageUtils;
import com.belviro.android.mall.activity.AboutActivity;
import com.belviro.android.mall.base.BaseFragment;
import com.belviro.beidou.R;
import com.belviro.domain.Call;
import com.belviro.enums.EnumClient;
import com.belviro.tools.Client;

import org.xutils.DbManager;
import org.xutils.common.util.DensityUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 主页面 个人中心碎片
 *
 */
public class MyCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Cached root view; while non-null, initViews returns it without looking up widgets or
     * attaching listeners again.
     */
    private View view;
    private LinearLayout ly_back;
    private ImageView selfHeadPic;
    private TextView selfNickName, account;
    private TextView topText;
    private ImageView topImage;
    private TextView topBackText;
    private LinearLayout topBack;
    private RelativeLayout selfPerson, exit, mWallet, mChangeHeadPic, settings, mPersonalInfo, mAbout;
    private MyImageUtils imageUtils;

    @Override
    public View initViews() {
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.activity_personal_center, null);

            selfHeadPic = (ImageView) view.findViewById(R.id.person_pic);
            selfNickName = (TextView) view.findViewById(R.id.person_name);
            account = (TextView) view.findViewById(R.id.account);

            selfPerson = (RelativeLayout) view.findViewById(R.id.item_person);
            exit = (RelativeLayout) view.findViewById(R.id.exit);
            mWallet = (RelativeLayout) view.findViewById(R.id.wallet);
            mChangeHeadPic = (RelativeLayout) view.findViewById(R.id.replace_head_pic);
            settings = (RelativeLayout) view.findViewById(R.id.settings);
            mPersonalInfo = (RelativeLayout) view.findViewById(R.id.modify_self_data);
            mAbout = (RelativeLayout) view.findViewById(R.id.about);
            initListners();
        }
        return view;
    }

    private void initListners() {
        selfPerson.setOnClickListener(this);
        exit.setOnClickListener(this);
        mWallet.setOnClickListener(this);
        mChangeHeadPic.setOnClickListener(this);
        settings.setOnClickListener(this);
        mPersonalInfo.setOnClickListener(this);
        mAbout.setOnClickListener(this);
    }

    private void initView() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // When no user is logged in nothing is refreshed, so the views keep whatever text and
        // image they already had.
        if (MyApplication.instance.isLogin) {
            // The host and stored head-picture path are concatenated directly, with no separator
            // inserted between them.
            String headPicImg = MyApplication.LOGIN_HOST + MyApplication.instance.hmtUser.getHeadpic();
            // Sizes are converted from dp to pixels at the device density: at density 2.0,
            // dip2px(120) gives 240 px. The circular flag crops the image into a circle, and
            // ic_launcher is shown while loading and on failure.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    // 设置大小，注意参数是像素单位
                    .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                    .setRadius(DensityUtil.dip2px(5))
                    .setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.ic_launcher)
                    .setFailureDrawableId(R.drawable.ic_launcher)
                    .setUseMemCache(true)
                    .setIgnoreGif(false)
                    .setCircular(true)
                    .build();
            // xUtils binds asynchronously; the image appears after this method returns.
            x.image().bind(selfHeadPic, headPicImg,imageOptions);
            selfNickName.setText(MyApplication.instance.hmtUser.getNickname());
            // Must run before the query below, because the WHERE clause reads the account back
            // from this TextView.
            account.setText(MyApplication.instance.hmtUser.getUserid());

            // 昵称的数据库更新
            DbManager dm = Dbutils.getInstance().getDM();
            // 按账号查询
            WhereBuilder whereBuilder = WhereBuilder.b("name", "=", account.getText().toString());
            try {
                // findFirst takes the first row whose name equals the account, and update writes
                // that entity back. A DbException is only printed, so the screen still shows the
                // new values.
                CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where(whereBuilder).findFirst();
                currentUserInfo.setNickname(selfNickName.getText().toString());
                dm.update(currentUserInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 退出
            case R.id.exit:
                // The ticket key is read here, before clearUser runs below, so the logout call
                // carries the current session's key.
                Call call = new Call(EnumClient.ANDRIOD, "userAction", "logout", new Class[]{}, new Object[]{},
                        MyApplication.instance.getTicketKey());
                Client.INSTANCE.writeObject(call, true);
                Intent intent111 = new Intent();
                // Sent as an implicit broadcast; only receivers registered for this action string
                // react to the logout.
                intent111.setAction("com.belviro.ReleaseListActivity.logout");
                mActivity.sendBroadcast(intent111);
                // Runs after the call and the broadcast, so the user data is cleared only once
                // logout has been signalled.
                MyApplication.instance.clearUser();

                break;
            // 个人信息面板
            case R.id.item_person:
                Intent center = new Intent(mActivity, AccountSwitches.class);
                center.putExtra("userName", selfNickName.getText().toString());
                center.putExtra("pic", MyApplication.instance.hmtUser.getHeadpic());
                startActivity(center);

                break;
            // 修改头像
            case R.id.replace_head_pic:
                Intent headPic = new Intent(mActivity, ChangeHeadPic.class);
                headPic.putExtra("from", "personCenter");
                startActivity(headPic);

                break;
            // 个人资料
            case R.id.modify_self_data:
                Intent intent = new Intent(mActivity, AccountManagement.class);
                // The head picture travels both as an intent extra and, below, into the local
                // database row.
                intent.putExtra("headpic", MyApplication.instance.hmtUser.getHeadpic());

                // 头像的数据库更新
                DbManager dm = Dbutils.getInstance().getDM();
                // 按账号查询
                WhereBuilder whereBuilder = WhereBuilder.b("name", "=", account.getText().toString());
                try {
                    CurrentUserInfo currentUserInfo = dm.selector(CurrentUserInfo.class).where(whereBuilder)
                            .findFirst();
                    currentUserInfo.setHeadpic(MyApplication.instance.hmtUser.getHeadpic());
                    dm.update(currentUserInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Starts the profile screen even when the database update above failed.
                startActivity(intent);

                break;
            // 钱包
            case R.id.wallet:
                Intent wallet = new Intent(mActivity, WelfareRecord.class);
                startActivity(wallet);
                break;
            // 设置
            case R.id.settings:
                // This local Intent shadows the settings RelativeLayout field within this case.
                Intent settings = new Intent(mActivity, Settings.class);
                settings.putExtra("userName", selfNickName.getText().toString());
                startActivity(settings);
                break;
            // 关于我们
            case R.id.about:
                Intent about = new Intent(mActivity, AboutActivity.class);
                startActivity(about);
                break;

            default:
                break;
        }

    }

}
