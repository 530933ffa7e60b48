package com.belviro.android.common.entity;

/**
 * 上传的返回：result 为 "success" 时 resultInfo 为结果（如图片路径），否则为错误信息
 */
public class NewJsonReturnEntity {
    private String result;
    private Object resultInfo;

    public String getResult() {
        return result;
    }

    public Object getResultInfo() {
        return resultInfo;
    }
}
