/*
 * Maps Database_Collection objects to and from the SQLite table `Database_Collection` through
 * DBFlow's ModelAdapter, with the text column bookActionId as the primary key. The static Property
 * fields name the fourteen columns for query building. ALL_COLUMN_PROPERTIES, the INSERT and
 * UPDATE strings, the bind methods and loadFromCursor all list those columns in one fixed order,
 * so a column added, removed or moved must change in every one of them together. Writes copy model
 * getters into ContentValues or numbered statement slots, and reads copy named cursor columns back
 * through setters. exists, delete and update pick out a row by bookActionId alone.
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

public final class Database_Collection_Table extends ModelAdapter<Database_Collection> {
  /**
   * Primary key column: getPrimaryConditionClause, the DELETE statement and the WHERE of the
   * UPDATE statement all match on this column.
   */
  public static final Property<String> bookActionId = new Property<String>(Database_Collection.class, "bookActionId");

  public static final Property<String> bookId = new Property<String>(Database_Collection.class, "bookId");

  public static final Property<Integer> actionType = new Property<Integer>(Database_Collection.class, "actionType");

  public static final Property<String> actionParam = new Property<String>(Database_Collection.class, "actionParam");

  public static final Property<Integer> x = new Property<Integer>(Database_Collection.class, "x");

  public static final Property<Integer> y = new Property<Integer>(Database_Collection.class, "y");

  public static final Property<Integer> w = new Property<Integer>(Database_Collection.class, "w");

  public static final Property<Integer> h = new Property<Integer>(Database_Collection.class, "h");

  public static final Property<Integer> startPage = new Property<Integer>(Database_Collection.class, "startPage");

  public static final Property<Integer> endPage = new Property<Integer>(Database_Collection.class, "endPage");

  public static final Property<Integer> isOddEven = new Property<Integer>(Database_Collection.class, "isOddEven");

  public static final Property<Integer> isDelete = new Property<Integer>(Database_Collection.class, "isDelete");

  public static final Property<String> title = new Property<String>(Database_Collection.class, "title");

  public static final Property<String> content = new Property<String>(Database_Collection.class, "content");

  /**
   * The order must match the column order of getCompiledStatementQuery and the bind slots 1 to 14;
   * reordering one without the others binds values into the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{bookActionId,bookId,actionType,actionParam,x,y,w,h,startPage,endPage,isOddEven,isDelete,title,content};

  public Database_Collection_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Database_Collection> getModelClass() {
    return Database_Collection.class;
  }

  @Override
  public final Database_Collection newInstance() {
    return new Database_Collection();
  }

  @Override
  public final Property getProperty(String columnName) {
    // An unquoted name is wrapped in backticks, so "bookId" and "`bookId`" reach the same case.
    // Matching is case-sensitive, and a name not in this table falls through to the exception.
    final String columnIdentifier = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnIdentifier) {
      case "`bookActionId`":{
        return bookActionId;
      }
      case "`bookId`":{
        return bookId;
      }
      case "`actionType`":{
        return actionType;
      }
      case "`actionParam`":{
        return actionParam;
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
      case "`startPage`":{
        return startPage;
      }
      case "`endPage`":{
        return endPage;
      }
      case "`isOddEven`":{
        return isOddEven;
      }
      case "`isDelete`":{
        return isDelete;
      }
      case "`title`":{
        return title;
      }
      case "`content`":{
        return content;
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
  public final void bindToInsertValues(ContentValues contentValues, Database_Collection model) {
    // Keys are the backtick-quoted column names used in the table SQL, one entry per column, in
    // the same order as the other binders.
    contentValues.put("`bookActionId`", model.getBookActionId());
    contentValues.put("`bookId`", model.getBookId());
    contentValues.put("`actionType`", model.getActionType());
    contentValues.put("`actionParam`", model.getActionParam());
    contentValues.put("`x`", model.getX());
    contentValues.put("`y`", model.getY());
    contentValues.put("`w`", model.getW());
    contentValues.put("`h`", model.getH());
    contentValues.put("`startPage`", model.getStartPage());
    contentValues.put("`endPage`", model.getEndPage());
    contentValues.put("`isOddEven`", model.getIsOddEven());
    contentValues.put("`isDelete`", model.getIsDelete());
    contentValues.put("`title`", model.getTitle());
    contentValues.put("`content`", model.getContent());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, Database_Collection model,
      int start) {
    // Slots are shifted by start so that this binder can fill placeholders that follow ones
    // already in use. With start 0, bookActionId goes to slot 1 and content to slot 14, which
    // matches the fourteen placeholders of getCompiledStatementQuery. bindStringOrNull binds SQL
    // NULL for a null string.
    databaseStatement.bindStringOrNull(1 + start, model.getBookActionId());
    databaseStatement.bindStringOrNull(2 + start, model.getBookId());
    databaseStatement.bindLong(3 + start, model.getActionType());
    databaseStatement.bindStringOrNull(4 + start, model.getActionParam());
    databaseStatement.bindLong(5 + start, model.getX());
    databaseStatement.bindLong(6 + start, model.getY());
    databaseStatement.bindLong(7 + start, model.getW());
    databaseStatement.bindLong(8 + start, model.getH());
    databaseStatement.bindLong(9 + start, model.getStartPage());
    databaseStatement.bindLong(10 + start, model.getEndPage());
    databaseStatement.bindLong(11 + start, model.getIsOddEven());
    databaseStatement.bindLong(12 + start, model.getIsDelete());
    databaseStatement.bindStringOrNull(13 + start, model.getTitle());
    databaseStatement.bindStringOrNull(14 + start, model.getContent());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,
      Database_Collection model) {
    // Slots 1 to 14 fill the SET list of getUpdateStatementQuery in column order.
    databaseStatement.bindStringOrNull(1, model.getBookActionId());
    databaseStatement.bindStringOrNull(2, model.getBookId());
    databaseStatement.bindLong(3, model.getActionType());
    databaseStatement.bindStringOrNull(4, model.getActionParam());
    databaseStatement.bindLong(5, model.getX());
    databaseStatement.bindLong(6, model.getY());
    databaseStatement.bindLong(7, model.getW());
    databaseStatement.bindLong(8, model.getH());
    databaseStatement.bindLong(9, model.getStartPage());
    databaseStatement.bindLong(10, model.getEndPage());
    databaseStatement.bindLong(11, model.getIsOddEven());
    databaseStatement.bindLong(12, model.getIsDelete());
    databaseStatement.bindStringOrNull(13, model.getTitle());
    databaseStatement.bindStringOrNull(14, model.getContent());
    // Slot 15 is the WHERE placeholder. The row is found by the model's bookActionId, and that
    // same value is written back into the key column, so the key does not change.
    databaseStatement.bindStringOrNull(15, model.getBookActionId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,
      Database_Collection model) {
    // The only placeholder in getDeleteStatementQuery, so a row is deleted by its key alone.
    databaseStatement.bindStringOrNull(1, model.getBookActionId());
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor, Database_Collection model) {
    // Columns are looked up by name, so the cursor's column order does not matter. When a column
    // is absent or NULL, the OrDefault getters give null for strings and 0 for ints, which lets a
    // partial select still fill the model.
    model.setBookActionId(flowCursor.getStringOrDefault("bookActionId"));
    model.setBookId(flowCursor.getStringOrDefault("bookId"));
    model.setActionType(flowCursor.getIntOrDefault("actionType"));
    model.setActionParam(flowCursor.getStringOrDefault("actionParam"));
    model.setX(flowCursor.getIntOrDefault("x"));
    model.setY(flowCursor.getIntOrDefault("y"));
    model.setW(flowCursor.getIntOrDefault("w"));
    model.setH(flowCursor.getIntOrDefault("h"));
    model.setStartPage(flowCursor.getIntOrDefault("startPage"));
    model.setEndPage(flowCursor.getIntOrDefault("endPage"));
    model.setIsOddEven(flowCursor.getIntOrDefault("isOddEven"));
    model.setIsDelete(flowCursor.getIntOrDefault("isDelete"));
    model.setTitle(flowCursor.getStringOrDefault("title"));
    model.setContent(flowCursor.getStringOrDefault("content"));
  }

  @Override
  public final boolean exists(Database_Collection model, DatabaseWrapper wrapper) {
    // Counts the rows whose bookActionId equals the model's and reports whether there is any,
    // which tells the caller whether a row with this key is already stored.
    return SQLite.selectCountOf()
    .from(Database_Collection.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Database_Collection model) {
    // The clause holds a single equality on the key column, so two models with the same
    // bookActionId count as the same row.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(bookActionId.eq(model.getBookActionId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Database_Collection`(`bookActionId`,`bookId`,`actionType`,`actionParam`,`x`,`y`,`w`,`h`,`startPage`,`endPage`,`isOddEven`,`isDelete`,`title`,`content`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table is already there, so changing the column
    // list here does not change a table that was created earlier.
    return "CREATE TABLE IF NOT EXISTS `Database_Collection`(`bookActionId` TEXT, `bookId` TEXT, `actionType` INTEGER, `actionParam` TEXT, `x` INTEGER, `y` INTEGER, `w` INTEGER, `h` INTEGER, `startPage` INTEGER, `endPage` INTEGER, `isOddEven` INTEGER, `isDelete` INTEGER, `title` TEXT, `content` TEXT, PRIMARY KEY(`bookActionId`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Database_Collection` WHERE `bookActionId`=?";
  }

  @Override
  public final String getTableName() {
    // The name is returned quoted, in the same form used inside the SQL strings above.
    return "`Database_Collection`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Database_Collection` SET `bookActionId`=?,`bookId`=?,`actionType`=?,`actionParam`=?,`x`=?,`y`=?,`w`=?,`h`=?,`startPage`=?,`endPage`=?,`isOddEven`=?,`isDelete`=?,`title`=?,`content`=? WHERE `bookActionId`=?";
  }
}
