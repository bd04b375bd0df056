// Stand-in for DBFlow's NameAlias: a column name with an optional "AS" alias.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

public class NameAlias {
    private final String name;
    private final String alias;

    private NameAlias(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public static NameAlias of(String name) {
        return new NameAlias(name, null);
    }

    public NameAlias as(String alias) {
        return new NameAlias(name, alias);
    }

    /** The quoted column name, as used in conditions. */
    public String getNameQuoted() {
        return QueryBuilder.quoteIfNeeded(name);
    }

    /** The quoted alias if there is one, else the name: how GROUP BY and ORDER BY refer to it. */
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(alias != null ? alias : name);
    }

    public String getAlias() {
        return alias;
    }
}
