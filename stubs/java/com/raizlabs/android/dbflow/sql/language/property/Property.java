// Stand-in for DBFlow's Property: a typed table column that builds conditions with bound values.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.Operator;

import java.util.Collection;
import java.util.List;

public class Property<T> implements IProperty<Property<T>> {
    protected NameAlias nameAlias;

    /**
     * The table argument is ignored in this stub, unlike DBFlow's Property, which keeps it as the
     * column's table.
     */
    public Property(Class<?> table, String columnName) {
        this(NameAlias.of(columnName));
    }

    protected Property(NameAlias nameAlias) {
        this.nameAlias = nameAlias;
    }

    @Override
    public NameAlias getNameAlias() {
        return nameAlias;
    }

    @Override
    public String getSelectQuery(List<Object> args) {
        String alias = nameAlias.getAlias();
        return nameAlias.getNameQuoted() + (alias != null ? " AS " + nameAlias.getQuery() : "");
    }

    public Property<T> as(String alias) {
        return new Property<>(nameAlias.as(alias));
    }

    /** This column divided by another property, as an expression ("column / other"). */
    public Property<T> div(final IProperty<?> other) {
        final Property<T> column = this;
        return new Property<T>(nameAlias) {
            @Override
            public String getSelectQuery(List<Object> args) {
                return column.getSelectQuery(args) + " / " + other.getSelectQuery(args);
            }
        };
    }

    public Operator<T> eq(T value) {
        return new Operator<>(nameAlias, "=", value);
    }

    public Operator<T> notEq(T value) {
        return new Operator<>(nameAlias, "!=", value);
    }

    public Operator<T> greaterThan(T value) {
        return new Operator<>(nameAlias, ">", value);
    }

    public Operator<T> like(String pattern) {
        return new Operator<>(nameAlias, "LIKE", pattern);
    }

    public Operator<T> in(Collection<T> values) {
        return new Operator<>(nameAlias, "IN", values);
    }
}
