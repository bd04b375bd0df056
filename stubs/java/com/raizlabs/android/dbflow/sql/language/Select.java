// Stand-in for DBFlow's Select: the column list of a SELECT (or SELECT COUNT).
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Select {
    private final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty[] properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        // Unlike DBFlow, which writes escaped values into the SQL text, this stub gathers the
        // select list's values in args as bound parameters.
        List<Object> args = new ArrayList<>();
        StringBuilder columns = new StringBuilder();
        for (IProperty property : properties) {
            columns.append(columns.length() > 0 ? ", " : "").append(property.getSelectQuery(args));
        }
        String list = columns.length() > 0 ? columns.toString() : "*";
        return new From<>(adapter, "SELECT " + (count ? "COUNT(" + list + ")" : list) + " FROM " + adapter.getTableName(), args);
    }
}
