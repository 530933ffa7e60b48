/*
 * Builds URLs for in-app pages by adding the appType parameter. When the user is logged in, it
 * also adds the login ticket. This goes in either as an SSOID query parameter or by routing
 * through jump.do on the login host, with the target URL-encoded in its url parameter. Each
 * builder reads MyApplication.instance for the login state and ticket, and returns an empty string
 * if anything inside it throws.
 */
package com.belviro.android.common.tool;

import com.belviro.android.common.activity.MyApplication;

import java.net.URLEncoder;

public class UrlTools {

    /**
     * 应用系统参数
     */
    public static String appSystemParam="appType=hmapp";

    /**
     * 应用系统打开协议
     */
    public static String appSystemOpenProtocol="hongmeng://";


    /**
     * Uses "&" when url already contains "?", else "?". For example, "/page" gives
     * "/page?appType=hmapp" and "/page?id=1" gives "/page?id=1&appType=hmapp". A null param falls
     * back to appSystemParam, and a null url throws.
     */
    public static String appendParamer(String param,String url){
        if(param==null){
            param=appSystemParam;
        }
        StringBuilder newUrl=new StringBuilder(url);
        if(url.contains("?")){
            newUrl.append("&").append(param);
        }else{
            newUrl.append("?").append(param);
        }
        return newUrl.toString();
    }


    /**
     * Same result as the two-argument form with a null param.
     */
    public static String appendParamer(String url){
        StringBuilder newUrl=new StringBuilder(url);
        if(url.contains("?")){
            newUrl.append("&").append(appSystemParam);
        }else{
            newUrl.append("?").append(appSystemParam);
        }
        return newUrl.toString();
    }

    /**
     * 全局app跳转URL地址
     */
    public static String getTotalAppPathURL(String sourceUrl){
        String newUrl="";
        try {
            if( MyApplication.instance.isLogin){
                // The ticket key fills both ticketKey and SSOID, and the target gets appType
                // before it is encoded.
                newUrl = MyApplication.LOGIN_HOST+"/jump.do?ticketKey="+MyApplication.instance.getTicketKey()+"&SSOID="
                        +MyApplication.instance.getTicketKey()+"&url="+ URLEncoder.encode(appendParamer(sourceUrl),"UTF-8");
            }else{
                newUrl =appendParamer(sourceUrl);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  newUrl;
    }

    public static String getPathURLWidthSSOID(String sourceUrl){
        String newUrl="";
        try {
            if( MyApplication.instance.isLogin){
                // When logged in, only the SSOID pair is appended, not appType. When logged out,
                // only appType is appended.
                newUrl = appendParamer("SSOID="+MyApplication.instance.getTicketKey(),sourceUrl);
            }else{
                newUrl =appendParamer(sourceUrl);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  newUrl;
    }

    /**
     * 包括域名加跳转地址
     */
    public static String getTotalPathURL(String sourceUrl){
        String newUrl="";
        try {
            if( MyApplication.instance.isLogin){
                // Unlike getTotalAppPathURL, the target is encoded without appType and no SSOID is
                // added. appType is appended only when logged out.
                newUrl = MyApplication.LOGIN_HOST+"/jump.do?ticketKey="+MyApplication.instance.getTicketKey()+"&url="+ URLEncoder.encode(sourceUrl,"UTF-8");
            }else{
                newUrl =appendParamer(sourceUrl);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  newUrl;
    }

}
