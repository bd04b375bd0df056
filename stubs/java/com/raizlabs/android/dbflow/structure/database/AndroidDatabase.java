// Stand-in for DBFlow's AndroidDatabase: DatabaseWrapper over android.database.sqlite.SQLiteDatabase.
package com.raizlabs.android.dbflow.structure.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

public class AndroidDatabase implements DatabaseWrapper {
    private final SQLiteDatabase database;

    public AndroidDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    private static void bindAll(SQLiteProgram program, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            DatabaseUtils.bindObjectToProgram(program, i + 1, args[i]);
        }
    }

    @Override
    public DatabaseStatement compileStatement(String sql) {
        return new AndroidDatabaseStatement(database.compileStatement(sql));
    }

    @Override
    public FlowCursor rawQuery(String sql, Object[] args) {
        // Each Object is bound by its type, unlike DBFlow's wrapper, whose rawQuery takes its
        // selection args as strings.
        return new FlowCursor(database.rawQueryWithFactory((db, driver, editTable, query) -> {
            bindAll(query, args);
            return new SQLiteCursor(driver, editTable, query);
        }, sql, null, null));
    }

    @Override
    public int executeUpdateDelete(String sql, Object[] args) {
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            bindAll(statement, args);
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }
}
