/*
 * Maps DB_Collection objects to and from the SQLite table `DB_Collection` through DBFlow, with
 * collectionId as the only key used by exists, updates and deletes. The nine Property fields,
 * ALL_COLUMN_PROPERTIES, the SQL strings and the bind methods all list the columns in one order
 * that must stay in step. The three Long time columns may be null: they are bound with
 * bindNumberOrNull and read back with a null default, so an unset time survives a save and a
 * reload. pageNum and isDelete read back as zero when absent.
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

public final class DB_Collection_Table extends ModelAdapter<DB_Collection> {
  /**
   * Primary Key
   */
  public static final Property<String> collectionId = new Property<>(DB_Collection.class, "collectionId");

  public static final Property<String> userId = new Property<>(DB_Collection.class, "userId");

  public static final Property<String> recordId = new Property<>(DB_Collection.class, "recordId");

  public static final Property<String> bookMarkId = new Property<>(DB_Collection.class, "bookMarkId");

  public static final Property<Integer> pageNum = new Property<>(DB_Collection.class, "pageNum");

  public static final Property<Long> createTime = new Property<>(DB_Collection.class, "createTime");

  public static final Property<Integer> isDelete = new Property<>(DB_Collection.class, "isDelete");

  public static final Property<Long> deleteTime = new Property<>(DB_Collection.class, "deleteTime");

  public static final Property<Long> updateTime = new Property<>(DB_Collection.class, "updateTime");

  /**
   * Same column order as getCompiledStatementQuery and getCreationQuery; getAllColumnProperties
   * returns this array object itself.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {collectionId, userId, recordId, bookMarkId, pageNum, createTime, isDelete, deleteTime, updateTime};

  public DB_Collection_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DB_Collection> getModelClass() {
    return DB_Collection.class;
  }

  @Override
  public final DB_Collection newInstance() {
    return new DB_Collection();
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backtick quoting is added when it is missing, so "userId" and "`userId`" both match. Unknown
    // names throw IllegalArgumentException.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`collectionId`":
        return collectionId;
      case "`userId`":
        return userId;
      case "`recordId`":
        return recordId;
      case "`bookMarkId`":
        return bookMarkId;
      case "`pageNum`":
        return pageNum;
      case "`createTime`":
        return createTime;
      case "`isDelete`":
        return isDelete;
      case "`deleteTime`":
        return deleteTime;
      case "`updateTime`":
        return updateTime;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DB_Collection model) {
    // Null strings and null Long times are put as SQL NULL, while pageNum and isDelete go in as
    // their getters return them.
    values.put("`collectionId`", model.getCollectionId() != null ? model.getCollectionId() : null);
    values.put("`userId`", model.getUserId() != null ? model.getUserId() : null);
    values.put("`recordId`", model.getRecordId() != null ? model.getRecordId() : null);
    values.put("`bookMarkId`", model.getBookMarkId() != null ? model.getBookMarkId() : null);
    values.put("`pageNum`", model.getPageNum());
    values.put("`createTime`", model.getCreateTime());
    values.put("`isDelete`", model.getIsDelete());
    values.put("`deleteTime`", model.getDeleteTime());
    values.put("`updateTime`", model.getUpdateTime());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DB_Collection model,
      int start) {
    // With start 0 the nine values land on ?1 through ?9 in the order of
    // getCompiledStatementQuery. A nonzero start shifts them past earlier placeholders.
    statement.bindStringOrNull(start + 1, model.getCollectionId() != null ? model.getCollectionId() : null);
    statement.bindStringOrNull(start + 2, model.getUserId() != null ? model.getUserId() : null);
    statement.bindStringOrNull(start + 3, model.getRecordId() != null ? model.getRecordId() : null);
    statement.bindStringOrNull(start + 4, model.getBookMarkId() != null ? model.getBookMarkId() : null);
    statement.bindLong(start + 5, model.getPageNum());
    // bindNumberOrNull binds SQL NULL for a null time, which keeps an unset createTime distinct
    // from 0.
    statement.bindNumberOrNull(start + 6, model.getCreateTime());
    statement.bindLong(start + 7, model.getIsDelete());
    statement.bindNumberOrNull(start + 8, model.getDeleteTime());
    statement.bindNumberOrNull(start + 9, model.getUpdateTime());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DB_Collection model) {
    // Slots 1 to 9 fill the SET list of getUpdateStatementQuery in column order.
    statement.bindStringOrNull(1, model.getCollectionId() != null ? model.getCollectionId() : null);
    statement.bindStringOrNull(2, model.getUserId() != null ? model.getUserId() : null);
    statement.bindStringOrNull(3, model.getRecordId() != null ? model.getRecordId() : null);
    statement.bindStringOrNull(4, model.getBookMarkId() != null ? model.getBookMarkId() : null);
    statement.bindLong(5, model.getPageNum());
    statement.bindNumberOrNull(6, model.getCreateTime());
    statement.bindLong(7, model.getIsDelete());
    statement.bindNumberOrNull(8, model.getDeleteTime());
    statement.bindNumberOrNull(9, model.getUpdateTime());
    // Slot 10 is the WHERE placeholder. It repeats collectionId, so the row is found by the
    // model's own key and that key is written back with the same value.
    statement.bindStringOrNull(10, model.getCollectionId() != null ? model.getCollectionId() : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DB_Collection model) {
    // Binds the key to the one placeholder of getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getCollectionId() != null ? model.getCollectionId() : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DB_Collection model) {
    // Columns are read by name. Text that is absent or NULL becomes null, and the int columns
    // become zero.
    model.setCollectionId(cursor.getStringOrDefault("collectionId"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setRecordId(cursor.getStringOrDefault("recordId"));
    model.setBookMarkId(cursor.getStringOrDefault("bookMarkId"));
    model.setPageNum(cursor.getIntOrDefault("pageNum"));
    // Passing null as the default keeps an absent or NULL time as null rather than 0, matching how
    // bindNumberOrNull wrote it.
    model.setCreateTime(cursor.getLongOrDefault("createTime", null));
    model.setIsDelete(cursor.getIntOrDefault("isDelete"));
    model.setDeleteTime(cursor.getLongOrDefault("deleteTime", null));
    model.setUpdateTime(cursor.getLongOrDefault("updateTime", null));
  }

  @Override
  public final boolean exists(DB_Collection model, DatabaseWrapper wrapper) {
    // Counts rows whose collectionId equals the model's; a result with data means the row is
    // already stored.
    return SQLite.selectCountOf()
    .from(DB_Collection.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DB_Collection model) {
    OperatorGroup clause = OperatorGroup.clause();
    // One equality on collectionId covers the whole key declared in getCreationQuery.
    clause.and(collectionId.eq(model.getCollectionId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DB_Collection`(`collectionId`,`userId`,`recordId`,`bookMarkId`,`pageNum`,`createTime`,`isDelete`,`deleteTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The times are stored as INTEGER, and IF NOT EXISTS keeps a repeat run from failing when the
    // table is already there.
    return "CREATE TABLE IF NOT EXISTS `DB_Collection`(`collectionId` TEXT, `userId` TEXT, `recordId` TEXT, `bookMarkId` TEXT, `pageNum` INTEGER, `createTime` INTEGER, `isDelete` INTEGER, `deleteTime` INTEGER, `updateTime` INTEGER, PRIMARY KEY(`collectionId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DB_Collection` WHERE `collectionId`=?";
  }

  @Override
  public final String getTableName() {
    return "`DB_Collection`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // All nine columns, the key included, are set before the WHERE, giving the ten slots that
    // bindToUpdateStatement binds.
    return "UPDATE `DB_Collection` SET `collectionId`=?,`userId`=?,`recordId`=?,`bookMarkId`=?,`pageNum`=?,`createTime`=?,`isDelete`=?,`deleteTime`=?,`updateTime`=? WHERE `collectionId`=?";
  }
}
