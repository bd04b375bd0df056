// Stand-in for DBFlow's DatabaseStatement: a compiled statement the table adapters bind by position.
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {
    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    /** Binds NULL for a null string. */
    void bindStringOrNull(int index, String value);

    /** Binds NULL for a null number, else its long value. */
    void bindNumberOrNull(int index, Number value);

    /** The new rowid, or -1. */
    long executeInsert();

    int executeUpdateDelete();

    void close();
}
