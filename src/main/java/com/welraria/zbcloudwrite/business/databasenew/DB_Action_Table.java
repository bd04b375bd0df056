/*
 * Maps DB_Action objects to and from the `DB_Action` SQLite table for DBFlow, with one column per
 * model field and the text `id` as primary key. DBFlow creates the table from getCreationQuery,
 * then fills the insert, update and delete statements from the query getters through the matching
 * bind methods. Those bind methods' parameter positions must line up with the column order in the
 * SQL strings. Rows read back pass through loadFromCursor. exists and getPrimaryConditionClause
 * locate a row by `id` alone, and the static Property fields serve both as typed query columns and
 * as the results of getProperty.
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
 * This is generated code. Do not modify. Modify the {@link DB_Action} instead.
 */
public final class DB_Action_Table extends ModelAdapter<DB_Action> {

  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<String>(DB_Action.class, "id");

  /**
   * RelationType
   */
  public static final Property<Integer> relationType = new Property<Integer>(DB_Action.class, "relationType");

  public static final Property<String> relationId = new Property<String>(DB_Action.class, "relationId");

  /**
   * actionType
   */
  public static final Property<Integer> actionType = new Property<Integer>(DB_Action.class, "actionType");

  public static final Property<String> actionParam = new Property<String>(DB_Action.class, "actionParam");

  /**
   * Page number
   */
  public static final Property<String> pages = new Property<String>(DB_Action.class, "pages");

  public static final Property<Integer> x = new Property<Integer>(DB_Action.class, "x");

  public static final Property<Integer> y = new Property<Integer>(DB_Action.class, "y");

  public static final Property<Integer> w = new Property<Integer>(DB_Action.class, "w");

  public static final Property<Integer> h = new Property<Integer>(DB_Action.class, "h");

  public static final Property<Integer> isDeleted = new Property<Integer>(DB_Action.class, "isDeleted");

  /**
   * Keeps the same order as the columns in the insert and update SQL below. A column added to the
   * model must be added here, in getProperty, in every bind method, in loadFromCursor and in all
   * the SQL strings.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, relationType, relationId, actionType, actionParam, pages, x, y, w, h, isDeleted};

  public DB_Action_Table(DatabaseDefinition database) {
    super(database);
  }

  @Override
  public final Class<DB_Action> getModelClass() {
    return DB_Action.class;
  }

  @Override
  public final DB_Action newInstance() {
    return new DB_Action();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks and leaves an already quoted one alone, so both
    // "x" and "`x`" reach case "`x`". Any other name, including a column of another table, falls
    // to the default and throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`relationType`": {
        return relationType;
      }
      case "`relationId`": {
        return relationId;
      }
      case "`actionType`": {
        return actionType;
      }
      case "`actionParam`": {
        return actionParam;
      }
      case "`pages`": {
        return pages;
      }
      case "`x`": {
        return x;
      }
      case "`y`": {
        return y;
      }
      case "`w`": {
        return w;
      }
      case "`h`": {
        return h;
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
  public final void bindToInsertValues(ContentValues values, DB_Action model) {
    // Keys keep the backticks of the quoted column names used throughout this adapter.
    values.put("`id`", model.getId());
    values.put("`relationType`", model.getRelationType());
    values.put("`relationId`", model.getRelationId());
    values.put("`actionType`", model.getActionType());
    values.put("`actionParam`", model.getActionParam());
    values.put("`pages`", model.getPages());
    values.put("`x`", model.getX());
    values.put("`y`", model.getY());
    values.put("`w`", model.getW());
    values.put("`h`", model.getH());
    values.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DB_Action model, int start) {
    // Parameters are 1-based and offset by start, so with start 0 the eleven values fill positions
    // 1 to 11 in the column order of getCompiledStatementQuery. bindStringOrNull writes SQL NULL
    // for a null string, while bindLong takes the numeric fields as a primitive long.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindLong(2 + start, model.getRelationType());
    statement.bindStringOrNull(3 + start, model.getRelationId());
    statement.bindLong(4 + start, model.getActionType());
    statement.bindStringOrNull(5 + start, model.getActionParam());
    statement.bindStringOrNull(6 + start, model.getPages());
    statement.bindLong(7 + start, model.getX());
    statement.bindLong(8 + start, model.getY());
    statement.bindLong(9 + start, model.getW());
    statement.bindLong(10 + start, model.getH());
    statement.bindLong(11 + start, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DB_Action model) {
    // Positions 1 to 11 fill the SET list of getUpdateStatementQuery, in the same order as the
    // insert.
    statement.bindStringOrNull(1, model.getId());
    statement.bindLong(2, model.getRelationType());
    statement.bindStringOrNull(3, model.getRelationId());
    statement.bindLong(4, model.getActionType());
    statement.bindStringOrNull(5, model.getActionParam());
    statement.bindStringOrNull(6, model.getPages());
    statement.bindLong(7, model.getX());
    statement.bindLong(8, model.getY());
    statement.bindLong(9, model.getW());
    statement.bindLong(10, model.getH());
    statement.bindLong(11, model.getIsDeleted());
    // Position 12 is the WHERE `id`=? parameter, so the row rewritten is the one whose id equals
    // the model's current id. The SET `id` at position 1 writes that same value back.
    statement.bindStringOrNull(12, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DB_Action model) {
    // The single parameter is the WHERE `id`=? of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DB_Action model) {
    // Columns are read by name, so their order here does not matter. getStringOrDefault yields
    // null and getIntOrDefault yields 0 for a missing or NULL column, so a NULL stored in x comes
    // back as 0.
    model.setId(cursor.getStringOrDefault("id"));
    model.setRelationType(cursor.getIntOrDefault("relationType"));
    model.setRelationId(cursor.getStringOrDefault("relationId"));
    model.setActionType(cursor.getIntOrDefault("actionType"));
    model.setActionParam(cursor.getStringOrDefault("actionParam"));
    model.setPages(cursor.getStringOrDefault("pages"));
    model.setX(cursor.getIntOrDefault("x"));
    model.setY(cursor.getIntOrDefault("y"));
    model.setW(cursor.getIntOrDefault("w"));
    model.setH(cursor.getIntOrDefault("h"));
    model.setIsDeleted(cursor.getIntOrDefault("isDeleted"));
  }

  @Override
  public final boolean exists(DB_Action model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT(*) with the id clause, and hasData is true when that count is above zero.
    return SQLite.selectCountOf()
    .from(DB_Action.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DB_Action model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only `id` forms the condition, matching PRIMARY KEY(`id`) in getCreationQuery.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The eleven placeholders are filled by bindToInsertStatement, so this text and that bind
    // order must change together.
    return "INSERT INTO `DB_Action`(`id`,`relationType`,`relationId`,`actionType`,`actionParam`,`pages`,`x`,`y`,`w`,`h`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes running this against a database that already has the table harmless.
    // Apart from the primary key, the schema puts no constraint on any column.
    return "CREATE TABLE IF NOT EXISTS `DB_Action`(`id` TEXT, `relationType` INTEGER, `relationId` TEXT, `actionType` INTEGER, `actionParam` TEXT, `pages` TEXT, `x` INTEGER, `y` INTEGER, `w` INTEGER, `h` INTEGER, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DB_Action` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // The backticks are part of the returned name, as in the SQL strings.
    return "`DB_Action`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: the eleven SET values, then the WHERE id, all bound by
    // bindToUpdateStatement.
    return "UPDATE `DB_Action` SET `id`=?,`relationType`=?,`relationId`=?,`actionType`=?,`actionParam`=?,`pages`=?,`x`=?,`y`=?,`w`=?,`h`=?,`isDeleted`=? WHERE `id`=?";
  }
}
