// Stand-in for DBFlow's Operator: "`column` op ?" (or "IN (?,...)") with its value bound as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import java.util.Collection;
import java.util.List;

public class Operator<T> implements SQLOperator {
    private final NameAlias column;
    private final String operation;
    private final Object value;

    public Operator(NameAlias column, String operation, Object value) {
        this.column = column;
        this.operation = operation;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder sql, List<Object> args) {
        sql.append(column.getNameQuoted()).append(' ').append(operation).append(' ');
        if ("IN".equals(operation)) {
            // An empty list gives "IN ()", which SQLite accepts and which matches nothing.
            sql.append('(');
            int i = 0;
            for (Object item : (Collection<?>) value) {
                sql.append(i++ == 0 ? "?" : ",?");
                args.add(item);
            }
            sql.append(')');
        } else {
            sql.append('?');
            args.add(value);
        }
    }
}
