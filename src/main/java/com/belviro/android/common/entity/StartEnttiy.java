package com.belviro.android.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从链接启动应用时的跳转：type 为要打开的页面，params 为 json 形式的参数（如 {"storeId":"12"}）
 */
public class StartEnttiy implements Serializable {
    private String type;
    private String params;

    public StartEnttiy(String type, String params) {
        this.type = type;
        this.params = params;
    }

    public String getType() {
        return type;
    }

    /**
     * 把 params 解析成键值表，值都是字符串；没有参数或参数不是 json 对象时为空表
     */
    public Map<String, Object> parsParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (params == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
}
