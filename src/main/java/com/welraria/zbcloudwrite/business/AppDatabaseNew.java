package com.welraria.zbcloudwrite.business;

/**
 * 本地数据库：名称 "Colonies"（文件 Colonies.db），版本 3。
 * Its tables are registered by com.raizlabs.android.dbflow.config.AppDatabaseNewAppDatabaseNew_Database;
 * this class is the key FlowManager.getDatabase(AppDatabaseNew.class) looks it up by.
 */
public class AppDatabaseNew {
    public static final String NAME = "Colonies";
    public static final int VERSION = 3;
}
