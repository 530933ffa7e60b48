/*
 * Opens the activity matching a platform code string. Mall and chci targets add a "home" extra.
 * CLOUDY_SPEAKING opens HomeActivity when MyApplication.instance.isLogin is true and LoginActivity
 * for a result otherwise. The two overloads differ only in the login request code (fixed 1 or the
 * caller's) and in the three-argument version clearing every cookie from DbCookieStore before
 * opening ChciActivity. A type matching no constant, including null, starts nothing.
 */
package com.belviro.android.common.tool;

import android.app.Activity;
import android.content.Intent;

import com.belviro.android.chci.activity.ChciActivity;
import com.belviro.android.common.activity.LoginActivity;
import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.activity.HomeActivity;
import com.belviro.android.mall.activity.MainMarketActivity;
import com.belviro.android.mall.activity.MallActivity;
import com.belviro.android.news.activity.InfoCenterActivity;
import com.belviro.android.news.activity.TotalCloudActivity;

import org.xutils.http.cookie.DbCookieStore;

public class PlatFormChange {

    /**
     * Each constant is compared with equals called on the constant, so a null type falls through
     * every branch without throwing.
     */
    public static final String PLAT_NEWS = "NEWS";
    public static final String PLAT_MALL = "MALL";
    public static final String PLAT_SHOPPING ="SHOPPING";
    public static final String PLAT_CLOUDY_SPEAKING = "CLOUDY_SPEAKING";
    public static final String PLAT_CHCI = "CHCI";
    public static final String PLAT_TRADE = "TRADE";

    public static void changePlatForm(Activity mActivity,String type){
        if(PLAT_NEWS.equals(type)){
            Intent intent = new Intent(mActivity,InfoCenterActivity.class);
            mActivity.startActivity(intent);
        }else if(PLAT_MALL.equals(type)){
            String home = "mall";
            Intent intent = new Intent(mActivity,MallActivity.class);
            // MallActivity receives "mall" under the "home" key; ChciActivity below receives
            // "client" under the same key.
            intent.putExtra("home",home);
            mActivity.startActivity(intent);
        }else if(PLAT_SHOPPING.equals(type)){
            Intent intent = new Intent(mActivity,MainMarketActivity.class);
            mActivity.startActivity(intent);
        }else if(PLAT_CLOUDY_SPEAKING.equals(type)){
            // Only this platform checks the login flag; all other platforms open whether or not
            // the user is logged in.
            if (MyApplication.instance.isLogin){
                Intent intent = new Intent(mActivity,HomeActivity.class);
                mActivity.startActivity(intent);
            }else {
                Intent intent = new Intent(mActivity,LoginActivity.class);
                // The login result returns to mActivity's onActivityResult with request code 1.
                mActivity.startActivityForResult(intent, 1);
            }
        }else if(PLAT_CHCI.equals(type)){
            Intent intent = new Intent(mActivity,ChciActivity.class);
            intent.putExtra("home", "client");
            mActivity.startActivity(intent);
        }else if(PLAT_TRADE.equals(type)){
            Intent intent = new Intent(mActivity, TotalCloudActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public static void changePlatForm(Activity mActivity,String type,Integer requestCode){
        if(PLAT_NEWS.equals(type)){
            Intent intent = new Intent(mActivity,InfoCenterActivity.class);
            mActivity.startActivity(intent);
        }else if(PLAT_MALL.equals(type)){
            String home = "mall";
            Intent intent = new Intent(mActivity,MallActivity.class);
            intent.putExtra("home",home);
            mActivity.startActivity(intent);
        }else if(PLAT_SHOPPING.equals(type)){
            Intent intent = new Intent(mActivity,MainMarketActivity.class);
            mActivity.startActivity(intent);
        }else if(PLAT_CLOUDY_SPEAKING.equals(type)){
            if (MyApplication.instance.isLogin){
                Intent intent = new Intent(mActivity,HomeActivity.class);
                mActivity.startActivity(intent);
            }else {
                Intent intent = new Intent(mActivity,LoginActivity.class);
                // requestCode is unboxed here, so passing a null Integer throws
                // NullPointerException on this branch only.
                mActivity.startActivityForResult(intent, requestCode);
            }
        }else if(PLAT_CHCI.equals(type)){
            // Only this overload clears the stored cookies, so the same platform code behaves
            // differently depending on which overload is called.
            DbCookieStore.INSTANCE.removeAll();
            Intent intent = new Intent(mActivity,ChciActivity.class);
            intent.putExtra("home", "client");
            mActivity.startActivity(intent);
        }else if(PLAT_TRADE.equals(type)){
            Intent intent = new Intent(mActivity, TotalCloudActivity.class);
            mActivity.startActivity(intent);
        }
    }

}
