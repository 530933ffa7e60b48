/*
 * Decides whether a link is one the app handles itself and, if so, opens the matching screen.
 * App-protocol links go to ShareTools with their "type" and "params" query values. Store links
 * open StoreDetailsActivity with the id after the prefix, and product links open
 * GoodsDetailActivity with a ProductInfo. Only URLs matching none of the prefixes return false, so
 * the caller can handle those elsewhere.
 */
package com.belviro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belviro.android.common.entity.StartEnttiy;
import com.belviro.android.common.tool.ShareTools;
import com.belviro.android.common.tool.UrlTools;
import com.belviro.android.mall.activity.GoodsDetailActivity;
import com.belviro.android.mall.activity.StoreDetailsActivity;
import com.belviro.android.mall.entity.ProductInfo;

public class UrlUtils {

    public static boolean checkIsHmUrl(String url, Context mContext) {
        // Stays true for every matched prefix, even when no screen ends up opening.
        boolean isHmUrl = true;
        if (url.startsWith(UrlTools.appSystemOpenProtocol)) {
            Uri uri = Uri.parse(url);
            String typeStartEnttiy = uri.getQueryParameter("type");
            String params = uri.getQueryParameter("params");
            StartEnttiy startEnttiy = new StartEnttiy(typeStartEnttiy, params);
            ShareTools.startToViewActivity(mContext, startEnttiy);

        } else if (url.startsWith("http://shop.example/store/cent/")) {
            // Splitting on the prefix turns ".../store/cent/42" into ["", "42"]. A bare prefix
            // drops its trailing empty parts, and a repeated prefix adds parts, so in both cases
            // the length is not 2 and nothing opens.
            String[] args = url.split("http://shop.example/store/cent/");
            if (args.length == 2) {
                String storeId = args[1];
                Intent intent = new Intent(mContext, StoreDetailsActivity.class);
                intent.putExtra("storeId", storeId);
                mContext.startActivity(intent);
            }
        } else if (url.startsWith("http://shop.example/product/detail/")) {
            String[] args = url.split("http://shop.example/product/detail/");
            if (args.length == 2) {
                // A tail that is not all digits, such as "12?a=1", opens nothing.
                Integer pid;
                try {
                    // "12" gives product id 12.
                    pid = Integer.valueOf(args[1]);
                } catch (NumberFormatException e) {
                    return isHmUrl;
                }
                ProductInfo productInfo = new ProductInfo();
                productInfo.setProductId(pid);
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("productInfo", productInfo);
                mContext.startActivity(intent);
            }
        } else {
            isHmUrl = false;
        }
        return isHmUrl;
    }
}
