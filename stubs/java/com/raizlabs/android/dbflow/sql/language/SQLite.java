// Stand-in for DBFlow's SQLite: entry point of the select / update / delete query builders.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    /** No properties selects "*". */
    public static Select select(IProperty... properties) {
        return new Select(false, properties);
    }

    /** No properties counts "*". */
    public static Select selectCountOf(IProperty... properties) {
        return new Select(true, properties);
    }

    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }

    public static Delete delete() {
        return new Delete();
    }
}
