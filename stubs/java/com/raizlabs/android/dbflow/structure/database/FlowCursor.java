// Stand-in for DBFlow's FlowCursor: reads columns by name; a column the query left out, or NULL, gives the default.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private int present(String columnName) {
        int index = getColumnIndex(columnName);
        return index != -1 && !isNull(index) ? index : -1;
    }

    public String getStringOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getString(index) : null;
    }

    public int getIntOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getInt(index) : 0;
    }

    public long getLongOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getLong(index) : 0;
    }

    public Long getLongOrDefault(String columnName, Long defValue) {
        int index = present(columnName);
        return index != -1 ? Long.valueOf(getLong(index)) : defValue;
    }

    public double getDoubleOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getDouble(index) : 0;
    }

    public float getFloatOrDefault(String columnName) {
        int index = present(columnName);
        return index != -1 ? getFloat(index) : 0;
    }

    public boolean getBoolean(int index) {
        return getInt(index) == 1;
    }
}
