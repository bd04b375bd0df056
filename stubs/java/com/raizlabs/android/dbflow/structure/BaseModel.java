// Stand-in for DBFlow's BaseModel: insert/update/delete of a model through its table adapter; adds no bean properties.
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public class BaseModel {

    @SuppressWarnings("unchecked")
    private ModelAdapter<BaseModel> adapter() {
        return (ModelAdapter<BaseModel>) FlowManager.getModelAdapter(getClass());
    }

    private DatabaseWrapper database() {
        return adapter().getDatabaseDefinition().getWritableDatabase();
    }

    /** 1 on success, -1 on failure. */
    public long insert() {
        return insert(database());
    }

    public long insert(DatabaseWrapper wrapper) {
        return adapter().insert(this, wrapper);
    }

    public boolean update() {
        return adapter().update(this, database());
    }

    public boolean delete() {
        return adapter().delete(this, database());
    }
}
