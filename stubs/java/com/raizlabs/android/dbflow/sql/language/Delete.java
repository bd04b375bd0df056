// Stand-in for DBFlow's Delete: the head of a DELETE statement.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;

public class Delete {

    public <T> From<T> from(Class<T> table) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        return new From<>(adapter, "DELETE FROM " + adapter.getTableName(), new ArrayList<>());
    }
}
