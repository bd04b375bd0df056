// Stand-in for DBFlow's From: a statement head (SELECT ... FROM, DELETE FROM, UPDATE ... SET) on one table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.List;

public class From<T> {
    final ModelAdapter<T> adapter;
    final String head;
    final List<Object> headArgs;

    From(ModelAdapter<T> adapter, String head, List<Object> headArgs) {
        this.adapter = adapter;
        this.head = head;
        this.headArgs = headArgs;
    }

    /** No conditions means no WHERE clause; conditions are joined with AND. */
    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(this);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
