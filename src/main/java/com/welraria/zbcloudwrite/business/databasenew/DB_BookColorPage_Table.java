/*
 * Maps DB_BookColorPage objects, each holding a book id and a color page id, to and from the
 * `DB_BookColorPage` table for DBFlow, keyed by the text `id`. Insert, update and delete SQL come
 * from the query getters. The bind methods fill that SQL in the column order id, bookId,
 * colorPageId, isDeleted, and loadFromCursor reads the same columns back by name. exists and
 * getPrimaryConditionClause match a row on `id` alone, and getProperty resolves a column name to
 * one of the four static Property fields.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Do not modify. Modify the {@link DB_BookColorPage} instead.
 * Color pages associated with books
 */
public final class DB_BookColorPage_Table extends ModelAdapter<DB_BookColorPage> {

  /**
   * id
   */
  public static final Property<String> id = new Property<String>(DB_BookColorPage.class, "id");

  /**
   * Book id
   */
  public static final Property<String> bookId = new Property<String>(DB_BookColorPage.class, "bookId");

  /**
   * The associated color page id
   */
  public static final Property<String> colorPageId = new Property<String>(DB_BookColorPage.class, "colorPageId");

  public static final Property<Integer> isDeleted = new Property<Integer>(DB_BookColorPage.class, "isDeleted");

  /**
   * Same order as the columns in the insert and update SQL. A new column must be added here and in
   * getProperty, every bind method, loadFromCursor and the SQL strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, bookId, colorPageId, isDeleted};

  public DB_BookColorPage_Table(DatabaseDefinition database) {
    super(database);
  }

  @Override
  public final Class<DB_BookColorPage> getModelClass() {
    return DB_BookColorPage.class;
  }

  @Override
  public final DB_BookColorPage newInstance() {
    return new DB_BookColorPage();
  }

  @Override
  public final Property getProperty(String columnName) {
    // A bare name such as "bookId" is quoted to "`bookId`" before matching. A column of another
    // table, such as "x", throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`bookId`": {
        return bookId;
      }
      case "`colorPageId`": {
        return colorPageId;
      }
      case "`isDeleted`": {
        return isDeleted;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DB_BookColorPage model) {
    values.put("`id`", model.getId());
    values.put("`bookId`", model.getBookId());
    values.put("`colorPageId`", model.getColorPageId());
    values.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DB_BookColorPage model,
      int start) {
    // With start 0 the values fill parameters 1 to 4. A null id, bookId or colorPageId is bound as
    // SQL NULL, while isDeleted goes through bindLong as a plain number.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getBookId());
    statement.bindStringOrNull(3 + start, model.getColorPageId());
    statement.bindLong(4 + start, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DB_BookColorPage model) {
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getBookId());
    statement.bindStringOrNull(3, model.getColorPageId());
    statement.bindLong(4, model.getIsDeleted());
    // Parameter 5 is the WHERE `id`=? clause, so the update hits the row with the model's current
    // id.
    statement.bindStringOrNull(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DB_BookColorPage model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DB_BookColorPage model) {
    // getStringOrDefault returns null and getIntOrDefault returns 0 for a missing or NULL column,
    // so a NULL isDeleted reads back as 0.
    model.setId(cursor.getStringOrDefault("id"));
    model.setBookId(cursor.getStringOrDefault("bookId"));
    model.setColorPageId(cursor.getStringOrDefault("colorPageId"));
    model.setIsDeleted(cursor.getIntOrDefault("isDeleted"));
  }

  @Override
  public final boolean exists(DB_BookColorPage model, DatabaseWrapper wrapper) {
    // Counts rows carrying the model's id and returns true when the count is above zero.
    return SQLite.selectCountOf()
    .from(DB_BookColorPage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DB_BookColorPage model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The four placeholders follow the order bound in bindToInsertStatement, so both must change
    // together.
    return "INSERT INTO `DB_BookColorPage`(`id`,`bookId`,`colorPageId`,`isDeleted`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run without error against a database that already has the table.
    return "CREATE TABLE IF NOT EXISTS `DB_BookColorPage`(`id` TEXT, `bookId` TEXT, `colorPageId` TEXT, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DB_BookColorPage` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DB_BookColorPage`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Five placeholders: four SET values, then the WHERE id bound at position 5.
    return "UPDATE `DB_BookColorPage` SET `id`=?,`bookId`=?,`colorPageId`=?,`isDeleted`=? WHERE `id`=?";
  }
}
