// Stand-in for DBFlow's Method: an SQL function over columns, expressions and values in a select list.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.List;

public class Method extends Property<Object> {
    private final String function;
    /** Each is rendered by its select form: a column, an expression or a bound value. */
    private final IProperty[] arguments;

    public Method(String function, IProperty... arguments) {
        super(NameAlias.of(function));
        this.function = function;
        this.arguments = arguments;
    }

    public static Method max(IProperty... properties) {
        return new Method("MAX", properties);
    }

    @Override
    public Method as(String alias) {
        nameAlias = NameAlias.of(function).as(alias);
        return this;
    }

    @Override
    public String getSelectQuery(List<Object> args) {
        StringBuilder sql = new StringBuilder(function).append('(');
        for (int i = 0; i < arguments.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(arguments[i].getSelectQuery(args));
        }
        sql.append(')');
        return nameAlias.getAlias() != null ? sql + " AS " + nameAlias.getQuery() : sql.toString();
    }
}
