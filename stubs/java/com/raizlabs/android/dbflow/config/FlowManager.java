// Stand-in for DBFlow's FlowManager: keeps the Context and the databases registered by the generated holder.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class FlowManager {
    private static Context context;
    private static DatabaseHolder holder;

    private FlowManager() {
    }

    /**
     * Loads com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder, which builds every
     * database definition. Databases open on first use. Calling it again (a new Application, as
     * under tests) closes the databases of the previous call and starts afresh.
     */
    public static synchronized void init(FlowConfig config) {
        if (holder != null) {
            for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                definition.close();
            }
        }
        context = config.getContext();
        try {
            holder = (DatabaseHolder) Class.forName("com.raizlabs.android.dbflow.config.GeneratedDatabaseHolder")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedDatabaseHolder could not be loaded", e);
        }
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = checkedHolder().getDatabase(databaseClass);
        if (definition == null) {
            throw new IllegalArgumentException("No database registered for " + databaseClass.getName());
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = checkedHolder().getDatabaseForTable(table);
        if (definition == null) {
            throw new IllegalArgumentException("No table registered for " + table.getName());
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    private static DatabaseHolder checkedHolder() {
        if (holder == null) {
            throw new IllegalStateException("FlowManager.init(FlowConfig) was not called");
        }
        return holder;
    }
}
