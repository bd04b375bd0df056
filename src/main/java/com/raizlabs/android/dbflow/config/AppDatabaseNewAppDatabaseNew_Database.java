/*
 * Defines the DBFlow database for AppDatabaseNew. The constructor builds a table adapter for each
 * of eleven model tables and registers each one with the shared holder. The overrides report fixed
 * settings to DBFlow: the database name, the schema version, and whether foreign keys, backups and
 * consistency checks are on.
 */
package com.raizlabs.android.dbflow.config;

import com.welraria.zbcloudwrite.business.AppDatabaseNew;
import com.welraria.zbcloudwrite.business.databasenew.DB_Action_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookColorPage_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_BookMark_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Book_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Collection_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Illustration_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Label_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Media_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_OfflineStroke_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Record_Table;
import com.welraria.zbcloudwrite.business.databasenew.DB_Stroke_Table;

/**
 * This is generated code. Please do not modify
 * This is used internally by dbflow to manage {@link AppDatabaseNew}
 */
 public final class AppDatabaseNewAppDatabaseNew_Database extends DatabaseDefinition {

  /**
   * Each braced block gives its own scope to databaseTable, which lets the same name be reused.
   * Each adapter is built with this definition as its owner and then registered through
   * addModelAdapter with the holder. A new table needs another block like these.
   */
  public AppDatabaseNewAppDatabaseNew_Database(DatabaseHolder holder) {
    {
      DB_Action_Table databaseTable = new DB_Action_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_BookColorPage_Table databaseTable = new DB_BookColorPage_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_BookMark_Table databaseTable = new DB_BookMark_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Book_Table databaseTable = new DB_Book_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Collection_Table databaseTable = new DB_Collection_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Illustration_Table databaseTable = new DB_Illustration_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Label_Table databaseTable = new DB_Label_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Media_Table databaseTable = new DB_Media_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_OfflineStroke_Table databaseTable = new DB_OfflineStroke_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Record_Table databaseTable = new DB_Record_Table(this);
      addModelAdapter(databaseTable, holder);
    }
    {
      DB_Stroke_Table databaseTable = new DB_Stroke_Table(this);
      addModelAdapter(databaseTable, holder);
    }
  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    // Links this definition back to the AppDatabaseNew class it manages.
    return AppDatabaseNew.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Tells DBFlow that foreign key support is off for this database.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Schema version 3. SQLite compares this with the version stored in an existing database file,
    // so a schema change must raise it before any upgrade step runs.
    return 3;
  }

  @Override
  public final String getDatabaseName() {
    // DBFlow derives the database file from this name. Changing it opens a different, empty
    // database rather than the existing one.
    return "Colonies";
  }
}
