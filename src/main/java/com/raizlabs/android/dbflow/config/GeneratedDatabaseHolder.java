package com.raizlabs.android.dbflow.config;

/**
 * Written by hand in place of the class DBFlow's annotation processor would generate.
 * FlowManager.init loads it by name; it registers the one database of the app.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {
    public GeneratedDatabaseHolder() {
        new AppDatabaseNewAppDatabaseNew_Database(this);
    }
}
