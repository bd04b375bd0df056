// Stand-in for DBFlow's DatabaseWrapper: the open database as the query builders and adapters use it.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseWrapper {
    DatabaseStatement compileStatement(String sql);

    /** Runs a SELECT with args bound by type (null, integer, real, text). */
    FlowCursor rawQuery(String sql, Object[] args);

    /** Runs an UPDATE or DELETE with args bound by type; returns the number of rows changed. */
    int executeUpdateDelete(String sql, Object[] args);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
