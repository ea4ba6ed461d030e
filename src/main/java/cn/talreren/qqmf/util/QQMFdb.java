/*
 * Holds one lazily built xUtils database configuration that is shared by every caller.
 */
package cn.talreren.qqmf.util;

import org.xutils.DbManager;

/**
 * 本地数据库配置（xUtils）
 */
public class QQMFdb {

    private static DbManager.DaoConfig daoConfig;

    public static DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            // The first call builds "qqmf.db" at version 1 with transactions allowed, and later
            // calls reuse it.
            daoConfig = new DbManager.DaoConfig()
                    .setDbName("qqmf.db")
                    .setDbVersion(1)
                    .setAllowTransaction(true);
        }
        return daoConfig;
    }
}
