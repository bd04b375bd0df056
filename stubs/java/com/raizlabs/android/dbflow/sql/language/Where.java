// Stand-in for DBFlow's Where: WHERE / GROUP BY / ORDER BY of a statement, and running it.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {
    private final From<T> from;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<NameAlias> groupBy = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();

    Where(From<T> from) {
        this.from = from;
    }

    public Where<T> and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.add(property.getNameAlias().getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) {
            groupBy.add(property.getNameAlias());
        }
        return this;
    }

    public Where<T> groupBy(NameAlias... names) {
        for (NameAlias name : names) {
            groupBy.add(name);
        }
        return this;
    }

    /** The clauses come out in SQL order whatever order they were called in. */
    private String getQuery(List<Object> args, String limit) {
        // Each condition's values are bound as ? parameters here, unlike DBFlow, whose operators
        // write them into the SQL text as quoted literals.
        args.addAll(from.headArgs);
        StringBuilder sql = new StringBuilder(from.head);
        for (int i = 0; i < conditions.size(); i++) {
            sql.append(i == 0 ? " WHERE " : " AND ");
            conditions.get(i).appendConditionToQuery(sql, args);
        }
        for (int i = 0; i < groupBy.size(); i++) {
            sql.append(i == 0 ? " GROUP BY " : ", ").append(groupBy.get(i).getQuery());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sql.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        return limit != null ? sql + " LIMIT " + limit : sql.toString();
    }

    private List<T> query(String limit) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, limit);
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = from.adapter.getDatabaseDefinition().getWritableDatabase().rawQuery(sql, args.toArray())) {
            while (cursor.moveToNext()) {
                T model = from.adapter.newInstance();
                from.adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public List<T> queryList() {
        return query(null);
    }

    /** The first row, or null when none matches. */
    public T querySingle() {
        List<T> list = query("1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs an UPDATE or DELETE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, null);
        from.adapter.getDatabaseDefinition().getWritableDatabase().executeUpdateDelete(sql, args.toArray());
    }

    /** For a SELECT COUNT: true when the count is above 0. */
    public boolean hasData(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        String sql = getQuery(args, null);
        try (FlowCursor cursor = wrapper.rawQuery(sql, args.toArray())) {
            return cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }
}
