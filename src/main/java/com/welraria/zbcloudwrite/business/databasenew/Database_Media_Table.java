/*
 * Maps Database_Media objects to and from the SQLite table `Database_Media` through DBFlow's
 * ModelAdapter, with the text column id as the primary key. The static Property fields name the
 * fifteen columns. The column array, the INSERT and UPDATE strings, the bind methods and
 * loadFromCursor share one column order that must be kept in step. Most fields pass straight
 * through as text or integers. isFileNeedUpdate is a Java boolean stored as INTEGER 1 or 0 and
 * read back as false when the column is missing or NULL, and fileUploadTime is a long kept in an
 * INTEGER column. exists, update and delete match rows by id alone.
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

public final class Database_Media_Table extends ModelAdapter<Database_Media> {
  /**
   * Primary key column, matched by getPrimaryConditionClause, the DELETE statement and the WHERE
   * of the UPDATE statement.
   */
  public static final Property<String> id = new Property<String>(Database_Media.class, "id");

  public static final Property<Integer> relationType = new Property<Integer>(Database_Media.class, "relationType");

  /**
   * The column is typed Boolean for queries but stored as INTEGER in the table, so the bind and
   * load methods convert between true/false and 1/0.
   */
  public static final Property<Boolean> isFileNeedUpdate = new Property<Boolean>(Database_Media.class, "isFileNeedUpdate");

  public static final Property<String> relationId = new Property<String>(Database_Media.class, "relationId");

  public static final Property<String> mediaUrl = new Property<String>(Database_Media.class, "mediaUrl");

  public static final Property<Integer> mediaType = new Property<Integer>(Database_Media.class, "mediaType");

  public static final Property<String> mediaTitle = new Property<String>(Database_Media.class, "mediaTitle");

  public static final Property<String> mediaContent = new Property<String>(Database_Media.class, "mediaContent");

  public static final Property<String> pageAddress = new Property<String>(Database_Media.class, "pageAddress");

  public static final Property<Integer> x = new Property<Integer>(Database_Media.class, "x");

  public static final Property<Integer> y = new Property<Integer>(Database_Media.class, "y");

  public static final Property<Integer> w = new Property<Integer>(Database_Media.class, "w");

  public static final Property<Integer> h = new Property<Integer>(Database_Media.class, "h");

  public static final Property<Long> fileUploadTime = new Property<Long>(Database_Media.class, "fileUploadTime");

  public static final Property<Integer> isDeleted = new Property<Integer>(Database_Media.class, "isDeleted");

  /**
   * The order must match the column order of getCompiledStatementQuery and the bind slots 1 to 15.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,relationType,isFileNeedUpdate,relationId,mediaUrl,mediaType,mediaTitle,mediaContent,pageAddress,x,y,w,h,fileUploadTime,isDeleted};

  public Database_Media_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Database_Media> getModelClass() {
    return Database_Media.class;
  }

  @Override
  public final Database_Media newInstance() {
    return new Database_Media();
  }

  @Override
  public final Property getProperty(String columnName) {
    // An unquoted name is wrapped in backticks before matching, so quoted and bare forms both
    // work. Matching is case-sensitive, and a name not in this table throws.
    final String columnIdentifier = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnIdentifier) {
      case "`id`":{
        return id;
      }
      case "`relationType`":{
        return relationType;
      }
      case "`isFileNeedUpdate`":{
        return isFileNeedUpdate;
      }
      case "`relationId`":{
        return relationId;
      }
      case "`mediaUrl`":{
        return mediaUrl;
      }
      case "`mediaType`":{
        return mediaType;
      }
      case "`mediaTitle`":{
        return mediaTitle;
      }
      case "`mediaContent`":{
        return mediaContent;
      }
      case "`pageAddress`":{
        return pageAddress;
      }
      case "`x`":{
        return x;
      }
      case "`y`":{
        return y;
      }
      case "`w`":{
        return w;
      }
      case "`h`":{
        return h;
      }
      case "`fileUploadTime`":{
        return fileUploadTime;
      }
      case "`isDeleted`":{
        return isDeleted;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, Database_Media model) {
    contentValues.put("`id`", model.getId());
    contentValues.put("`relationType`", model.getRelationType());
    // The boolean is written as 1 or 0, so inserts through this path only ever store those two
    // values in the INTEGER column.
    contentValues.put("`isFileNeedUpdate`", model.isFileNeedUpdate() ? 1 : 0);
    contentValues.put("`relationId`", model.getRelationId());
    contentValues.put("`mediaUrl`", model.getMediaUrl());
    contentValues.put("`mediaType`", model.getMediaType());
    contentValues.put("`mediaTitle`", model.getMediaTitle());
    contentValues.put("`mediaContent`", model.getMediaContent());
    contentValues.put("`pageAddress`", model.getPageAddress());
    contentValues.put("`x`", model.getX());
    contentValues.put("`y`", model.getY());
    contentValues.put("`w`", model.getW());
    contentValues.put("`h`", model.getH());
    contentValues.put("`fileUploadTime`", model.getFileUploadTime());
    contentValues.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, Database_Media model,
      int start) {
    // Slots are shifted by start. With start 0, id binds to slot 1 and isDeleted to slot 15, which
    // matches the fifteen placeholders of getCompiledStatementQuery.
    databaseStatement.bindStringOrNull(1 + start, model.getId());
    databaseStatement.bindLong(2 + start, model.getRelationType());
    // The same 1L/0L conversion as the ContentValues path, so both insert routes store the flag
    // identically.
    databaseStatement.bindLong(3 + start, model.isFileNeedUpdate() ? 1L : 0L);
    databaseStatement.bindStringOrNull(4 + start, model.getRelationId());
    databaseStatement.bindStringOrNull(5 + start, model.getMediaUrl());
    databaseStatement.bindLong(6 + start, model.getMediaType());
    databaseStatement.bindStringOrNull(7 + start, model.getMediaTitle());
    databaseStatement.bindStringOrNull(8 + start, model.getMediaContent());
    databaseStatement.bindStringOrNull(9 + start, model.getPageAddress());
    databaseStatement.bindLong(10 + start, model.getX());
    databaseStatement.bindLong(11 + start, model.getY());
    databaseStatement.bindLong(12 + start, model.getW());
    databaseStatement.bindLong(13 + start, model.getH());
    // The long is bound whole into the INTEGER column, so no narrowing to int takes place.
    databaseStatement.bindLong(14 + start, model.getFileUploadTime());
    databaseStatement.bindLong(15 + start, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      Database_Media model) {
    // Slots 1 to 15 fill the SET list of getUpdateStatementQuery in column order.
    databaseStatement.bindStringOrNull(1, model.getId());
    databaseStatement.bindLong(2, model.getRelationType());
    databaseStatement.bindLong(3, model.isFileNeedUpdate() ? 1L : 0L);
    databaseStatement.bindStringOrNull(4, model.getRelationId());
    databaseStatement.bindStringOrNull(5, model.getMediaUrl());
    databaseStatement.bindLong(6, model.getMediaType());
    databaseStatement.bindStringOrNull(7, model.getMediaTitle());
    databaseStatement.bindStringOrNull(8, model.getMediaContent());
    databaseStatement.bindStringOrNull(9, model.getPageAddress());
    databaseStatement.bindLong(10, model.getX());
    databaseStatement.bindLong(11, model.getY());
    databaseStatement.bindLong(12, model.getW());
    databaseStatement.bindLong(13, model.getH());
    databaseStatement.bindLong(14, model.getFileUploadTime());
    databaseStatement.bindLong(15, model.getIsDeleted());
    // Slot 16 is the WHERE placeholder. The row is located by the model's current id, and the same
    // id is rewritten into the key column.
    databaseStatement.bindStringOrNull(16, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      Database_Media model) {
    // The only placeholder in getDeleteStatementQuery.
    databaseStatement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, Database_Media model) {
    model.setId(flowCursor.getStringOrDefault("id"));
    model.setRelationType(flowCursor.getIntOrDefault("relationType"));
    // The flag is read by hand rather than through an OrDefault getter. getColumnIndex gives -1
    // when the column is not in the result, and in that case, as with a NULL value, the flag is
    // set to false rather than failing.
    int index_isFileNeedUpdate = flowCursor.getColumnIndex("isFileNeedUpdate");
    if(index_isFileNeedUpdate != -1 && !flowCursor.isNull(index_isFileNeedUpdate)) {
      // Reads the stored integer as the flag; values written by this adapter are only 1 or 0.
      model.setFileNeedUpdate(flowCursor.getBoolean(index_isFileNeedUpdate));
    } else {
      model.setFileNeedUpdate(false);
    }
    model.setRelationId(flowCursor.getStringOrDefault("relationId"));
    model.setMediaUrl(flowCursor.getStringOrDefault("mediaUrl"));
    model.setMediaType(flowCursor.getIntOrDefault("mediaType"));
    model.setMediaTitle(flowCursor.getStringOrDefault("mediaTitle"));
    model.setMediaContent(flowCursor.getStringOrDefault("mediaContent"));
    model.setPageAddress(flowCursor.getStringOrDefault("pageAddress"));
    model.setX(flowCursor.getIntOrDefault("x"));
    model.setY(flowCursor.getIntOrDefault("y"));
    model.setW(flowCursor.getIntOrDefault("w"));
    model.setH(flowCursor.getIntOrDefault("h"));
    // Gives 0 when the column is absent or NULL, as the int and string getters above give their
    // own defaults.
    model.setFileUploadTime(flowCursor.getLongOrDefault("fileUploadTime"));
    model.setIsDeleted(flowCursor.getIntOrDefault("isDeleted"));
  }

  @Override
  public final boolean exists(Database_Media model, DatabaseWrapper wrapper) {
    // Counts the rows whose id equals the model's, giving true when a row with this key is already
    // stored.
    return SQLite.selectCountOf()
    .from(Database_Media.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Database_Media model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The clause holds a single equality on id, so models sharing an id refer to the same row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Database_Media`(`id`,`relationType`,`isFileNeedUpdate`,`relationId`,`mediaUrl`,`mediaType`,`mediaTitle`,`mediaContent`,`pageAddress`,`x`,`y`,`w`,`h`,`fileUploadTime`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS leaves an existing table untouched, so changes to this column list do not
    // reach tables created earlier. isFileNeedUpdate and fileUploadTime are both plain INTEGER
    // columns here.
    return "CREATE TABLE IF NOT EXISTS `Database_Media`(`id` TEXT, `relationType` INTEGER, `isFileNeedUpdate` INTEGER, `relationId` TEXT, `mediaUrl` TEXT, `mediaType` INTEGER, `mediaTitle` TEXT, `mediaContent` TEXT, `pageAddress` TEXT, `x` INTEGER, `y` INTEGER, `w` INTEGER, `h` INTEGER, `fileUploadTime` INTEGER, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Removes at most the one row with this id, since id is the primary key.
    return "DELETE FROM `Database_Media` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Database_Media`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Database_Media` SET `id`=?,`relationType`=?,`isFileNeedUpdate`=?,`relationId`=?,`mediaUrl`=?,`mediaType`=?,`mediaTitle`=?,`mediaContent`=?,`pageAddress`=?,`x`=?,`y`=?,`w`=?,`h`=?,`fileUploadTime`=?,`isDeleted`=? WHERE `id`=?";
  }
}
