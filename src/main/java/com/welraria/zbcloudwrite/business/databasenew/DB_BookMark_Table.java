/*
 * Maps DB_BookMark objects to and from the `DB_BookMark` table for DBFlow, keyed by the text `id`,
 * with three nullable Long time columns beside the text fields. The query getters supply insert,
 * update and delete SQL. The bind methods fill that SQL in the column order id, bookMarkId,
 * userId, markName, createTime, isDelete, deleteTime, updateTime. loadFromCursor reads the columns
 * back by name and keeps the time columns null when the stored value is NULL. exists and
 * getPrimaryConditionClause match on `id` alone.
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
 * This is generated code. Do not modify. Modify the {@link DB_BookMark} instead.
 * bookmark
 */
public final class DB_BookMark_Table extends ModelAdapter<DB_BookMark> {

  /**
   * id
   */
  public static final Property<String> id = new Property<String>(DB_BookMark.class, "id");

  /**
   * Bookmark ID
   */
  public static final Property<String> bookMarkId = new Property<String>(DB_BookMark.class, "bookMarkId");

  /**
   * user id
   */
  public static final Property<String> userId = new Property<String>(DB_BookMark.class, "userId");

  /**
   * Bookmark name
   */
  public static final Property<String> markName = new Property<String>(DB_BookMark.class, "markName");

  /**
   * Creation time
   */
  public static final Property<Long> createTime = new Property<Long>(DB_BookMark.class, "createTime");


  /**
   * The column is spelled isDelete, not isDeleted as in the other two tables, so queries and
   * getProperty must use this spelling.
   */
  public static final Property<Integer> isDelete = new Property<Integer>(DB_BookMark.class, "isDelete");

  /**
   * delete time
   */
  public static final Property<Long> deleteTime = new Property<Long>(DB_BookMark.class, "deleteTime");

  /**
   * update time
   */
  public static final Property<Long> updateTime = new Property<Long>(DB_BookMark.class, "updateTime");

  /**
   * Order matches the insert and update SQL. Adding a column means updating this array,
   * getProperty, every bind method, loadFromCursor and the SQL strings together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, bookMarkId, userId, markName, createTime, isDelete, deleteTime, updateTime};

  public DB_BookMark_Table(DatabaseDefinition database) {
    super(database);
  }

  @Override
  public final Class<DB_BookMark> getModelClass() {
    return DB_BookMark.class;
  }

  @Override
  public final DB_BookMark newInstance() {
    return new DB_BookMark();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded turns "isDelete" into "`isDelete`" before the switch. "isDeleted" matches no
    // case here and throws IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`bookMarkId`": {
        return bookMarkId;
      }
      case "`userId`": {
        return userId;
      }
      case "`markName`": {
        return markName;
      }
      case "`createTime`": {
        return createTime;
      }
      case "`isDelete`": {
        return isDelete;
      }
      case "`deleteTime`": {
        return deleteTime;
      }
      case "`updateTime`": {
        return updateTime;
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
  public final void bindToInsertValues(ContentValues values, DB_BookMark model) {
    values.put("`id`", model.getId());
    values.put("`bookMarkId`", model.getBookMarkId());
    values.put("`userId`", model.getUserId());
    values.put("`markName`", model.getMarkName());
    values.put("`createTime`", model.getCreateTime());
    values.put("`isDelete`", model.getIsDelete());
    values.put("`deleteTime`", model.getDeleteTime());
    values.put("`updateTime`", model.getUpdateTime());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DB_BookMark model,
      int start) {
    // With start 0 the values fill parameters 1 to 8. bindNumberOrNull writes SQL NULL for a null
    // time, while isDelete is bound with bindLong as a plain number.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getBookMarkId());
    statement.bindStringOrNull(3 + start, model.getUserId());
    statement.bindStringOrNull(4 + start, model.getMarkName());
    statement.bindNumberOrNull(5 + start, model.getCreateTime());
    statement.bindLong(6 + start, model.getIsDelete());
    statement.bindNumberOrNull(7 + start, model.getDeleteTime());
    statement.bindNumberOrNull(8 + start, model.getUpdateTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DB_BookMark model) {
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getBookMarkId());
    statement.bindStringOrNull(3, model.getUserId());
    statement.bindStringOrNull(4, model.getMarkName());
    statement.bindNumberOrNull(5, model.getCreateTime());
    statement.bindLong(6, model.getIsDelete());
    statement.bindNumberOrNull(7, model.getDeleteTime());
    statement.bindNumberOrNull(8, model.getUpdateTime());
    // Parameter 9 is the WHERE `id`=? clause, so the row with the model's current id is the one
    // rewritten.
    statement.bindStringOrNull(9, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DB_BookMark model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DB_BookMark model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setBookMarkId(cursor.getStringOrDefault("bookMarkId"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setMarkName(cursor.getStringOrDefault("markName"));
    // Passing null as the default keeps a NULL or missing time as null instead of 0. For example,
    // a row inserted with a null updateTime loads with updateTime null. isDelete, read by
    // getIntOrDefault, instead comes back as 0 when absent.
    model.setCreateTime(cursor.getLongOrDefault("createTime", null));
    model.setIsDelete(cursor.getIntOrDefault("isDelete"));
    model.setDeleteTime(cursor.getLongOrDefault("deleteTime", null));
    model.setUpdateTime(cursor.getLongOrDefault("updateTime", null));
  }

  @Override
  public final boolean exists(DB_BookMark model, DatabaseWrapper wrapper) {
    // True when SELECT COUNT(*) over the model's id finds at least one row.
    return SQLite.selectCountOf()
    .from(DB_BookMark.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DB_BookMark model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key is `id`, not bookMarkId, so two rows may share a bookMarkId as long as their ids
    // differ.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The eight placeholders follow the order bound in bindToInsertStatement.
    return "INSERT INTO `DB_BookMark`(`id`,`bookMarkId`,`userId`,`markName`,`createTime`,`isDelete`,`deleteTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Time columns are INTEGER, so the Long values are stored as SQLite integers. IF NOT EXISTS
    // makes the statement a no-op when the table already exists.
    return "CREATE TABLE IF NOT EXISTS `DB_BookMark`(`id` TEXT, `bookMarkId` TEXT, `userId` TEXT, `markName` TEXT, `createTime` INTEGER, `isDelete` INTEGER, `deleteTime` INTEGER, `updateTime` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DB_BookMark` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DB_BookMark`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Nine placeholders: eight SET values, then the WHERE id bound at position 9.
    return "UPDATE `DB_BookMark` SET `id`=?,`bookMarkId`=?,`userId`=?,`markName`=?,`createTime`=?,`isDelete`=?,`deleteTime`=?,`updateTime`=? WHERE `id`=?";
  }
}
