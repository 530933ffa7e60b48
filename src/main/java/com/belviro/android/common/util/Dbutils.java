package com.belviro.android.common.util;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 应用唯一的 xUtils 数据库
 */
public class Dbutils {

    private static final String DB_NAME = "belviro.db";
    private static final int DB_VERSION = 1;

    private static Dbutils instance;
    private DbManager dm;

    private Dbutils() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(DB_NAME)
                .setDbVersion(DB_VERSION)
                .setAllowTransaction(true);
        try {
            dm = x.getDb(daoConfig);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized Dbutils getInstance() {
        if (instance == null) {
            instance = new Dbutils();
        }
        return instance;
    }

    public DbManager getDM() {
        return dm;
    }
}
