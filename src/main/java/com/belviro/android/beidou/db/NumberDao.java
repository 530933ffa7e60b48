package com.belviro.android.beidou.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 紧急电话表的读写
 */
public class NumberDao {

    private Dao<NumberInfo, Integer> dao;

    public NumberDao(Context context) {
        dao = DBHelper.getInstance(context).getDao(NumberInfo.class);
    }

    public void add(String name, String number) {
        try {
            dao.create(new NumberInfo(name, number));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按添加顺序返回全部号码；查询失败时返回空列表
     */
    public List<NumberInfo> queryAll() {
        try {
            return dao.queryBuilder().orderBy("id", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<NumberInfo>();
        }
    }
}
