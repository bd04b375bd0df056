// Stand-in for DBFlow's DatabaseHolder: maps model classes and database classes to their DatabaseDefinition.
package com.raizlabs.android.dbflow.config;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike DBFlow's DatabaseHolder, this stub has no lookup of a database by its name and no type
 * converters.
 */
public abstract class DatabaseHolder {
    private final Map<Class<?>, DatabaseDefinition> databaseForTable = new LinkedHashMap<>();
    private final Map<Class<?>, DatabaseDefinition> databaseForClass = new LinkedHashMap<>();

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition definition) {
        databaseForTable.put(table, definition);
        databaseForClass.put(definition.getAssociatedDatabaseClassFile(), definition);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return databaseForTable.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseForClass.get(databaseClass);
    }

    public Collection<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseForClass.values();
    }
}
