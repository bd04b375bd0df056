// Stand-in for DBFlow's PropertyFactory: a value that stands where a column can, bound as a parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.NameAlias;

import java.util.List;

public class PropertyFactory {
    public static <T> Property<T> from(final T value) {
        return new Property<T>(NameAlias.of("?")) {
            @Override
            public String getSelectQuery(List<Object> args) {
                args.add(value);
                return "?";
            }
        };
    }
}
