// Stand-in for DBFlow's Update: "UPDATE table SET `col` = ?, ..." with the values bound.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    /** Each assignment is written as an eq operator; the result takes where(...) like DBFlow's Set. */
    public From<T> set(SQLOperator... assignments) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(adapter.getTableName()).append(" SET ");
        for (int i = 0; i < assignments.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            assignments[i].appendConditionToQuery(sql, args);
        }
        return new From<>(adapter, sql.toString(), args);
    }
}
