/*
 * Wraps an ORMLite DAO for RequestHelpInfo rows and offers insert, delete, update and a query by
 * user. The DAO comes from the shared DBHelper and is fetched once for each instance. Every method
 * catches SQLException, prints the stack trace and carries on, so callers get no sign that a write
 * failed.
 */
package com.belviro.android.beidou.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belviro.android.beidou.entity.RequestHelpInfo;

import java.sql.SQLException;
import java.util.List;

public class RequestHelpInfoDao {
    
    private Dao<RequestHelpInfo, Integer> dao;
    /**
     * The DAO is fetched here in the constructor, so the methods below use it without a null
     * check.
     */
    public RequestHelpInfoDao(Context ctx)
    {
        if (dao == null)
        {
            dao = DBHelper.getInstance(ctx).getDao(RequestHelpInfo.class);
        }
    }

    public void insert(RequestHelpInfo requestHelpInfo) {

        try {
            dao.create(requestHelpInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(RequestHelpInfo requestHelpInfo) {
        try {
            dao.delete(requestHelpInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void update(RequestHelpInfo requestHelpInfo) {
        try {
            dao.update(requestHelpInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    /**
     * Filters on the "uid" column equal to userId. Returns null rather than an empty list if the
     * query throws.
     */
    public List<RequestHelpInfo> queryAll(String userId) {
        List<RequestHelpInfo> list = null;
        try  {

            QueryBuilder<RequestHelpInfo, Integer> queryBuilder = dao.queryBuilder();
            list = queryBuilder.where().eq("uid",userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
