/*
 * Maps DB_Book objects to and from the SQLite table `DB_Book` through DBFlow. The static Property
 * fields name the thirteen columns, and the SQL strings and the bind methods must list those
 * columns in the same order. Inserts bind through bindToInsertStatement or bindToInsertValues.
 * Updates and deletes put the row's id into the WHERE placeholder, and loadFromCursor fills an
 * object from newInstance when rows are read. Because id is the only key, exists, updates and
 * deletes all find a row by id alone, and any column added to the model needs a matching change in
 * each of these places.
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

public final class DB_Book_Table extends ModelAdapter<DB_Book> {
  /**
   * Primary Key
   */
  public static final Property<String> id = new Property<>(DB_Book.class, "id");

  /**
   * Stored as INTEGER 1 or 0 because SQLite has no boolean type; loadFromCursor turns a missing or
   * NULL value into false.
   */
  public static final Property<Boolean> isImgNeedUpdate = new Property<>(DB_Book.class, "isImgNeedUpdate");

  public static final Property<String> bookName = new Property<>(DB_Book.class, "bookName");

  public static final Property<Double> pageWidth = new Property<>(DB_Book.class, "pageWidth");

  public static final Property<Double> pageHeight = new Property<>(DB_Book.class, "pageHeight");

  public static final Property<Integer> pageCount = new Property<>(DB_Book.class, "pageCount");

  public static final Property<Integer> headPage = new Property<>(DB_Book.class, "headPage");

  public static final Property<Integer> tailPage = new Property<>(DB_Book.class, "tailPage");

  public static final Property<String> startPageAddress = new Property<>(DB_Book.class, "startPageAddress");

  public static final Property<Integer> isDeployed = new Property<>(DB_Book.class, "isDeployed");

  public static final Property<Integer> dotType = new Property<>(DB_Book.class, "dotType");

  public static final Property<String> companyId = new Property<>(DB_Book.class, "companyId");

  public static final Property<Integer> isDeleted = new Property<>(DB_Book.class, "isDeleted");

  /**
   * Its order matches the column order in getCompiledStatementQuery and getCreationQuery.
   * getAllColumnProperties returns this same array object, not a copy.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, isImgNeedUpdate, bookName, pageWidth, pageHeight, pageCount, headPage, tailPage, startPageAddress, isDeployed, dotType, companyId, isDeleted};

  public DB_Book_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DB_Book> getModelClass() {
    return DB_Book.class;
  }

  @Override
  public final DB_Book newInstance() {
    return new DB_Book();
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so "pageCount" and "`pageCount`" reach the
    // same case. Any other name, including a column of another table, ends in the
    // IllegalArgumentException below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`isImgNeedUpdate`":
        return isImgNeedUpdate;
      case "`bookName`":
        return bookName;
      case "`pageWidth`":
        return pageWidth;
      case "`pageHeight`":
        return pageHeight;
      case "`pageCount`":
        return pageCount;
      case "`headPage`":
        return headPage;
      case "`tailPage`":
        return tailPage;
      case "`startPageAddress`":
        return startPageAddress;
      case "`isDeployed`":
        return isDeployed;
      case "`dotType`":
        return dotType;
      case "`companyId`":
        return companyId;
      case "`isDeleted`":
        return isDeleted;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DB_Book model) {
    // String fields pass through as they are, so a null string is stored as SQL NULL. The boolean
    // becomes 1 or 0, and the numeric getters go in unchanged.
    values.put("`id`", model.getId() != null ? model.getId() : null);
    values.put("`isImgNeedUpdate`", model.isImgNeedUpdate() ? 1 : 0);
    values.put("`bookName`", model.getBookName() != null ? model.getBookName() : null);
    values.put("`pageWidth`", model.getPageWidth());
    values.put("`pageHeight`", model.getPageHeight());
    values.put("`pageCount`", model.getPageCount());
    values.put("`headPage`", model.getHeadPage());
    values.put("`tailPage`", model.getTailPage());
    values.put("`startPageAddress`", model.getStartPageAddress() != null ? model.getStartPageAddress() : null);
    values.put("`isDeployed`", model.getIsDeployed());
    values.put("`dotType`", model.getDotType());
    values.put("`companyId`", model.getCompanyId() != null ? model.getCompanyId() : null);
    values.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DB_Book model, int start) {
    // Positions are offset by start so these values can follow earlier placeholders. With start 0,
    // id binds to ?1 and isDeleted to ?13, matching the thirteen placeholders of
    // getCompiledStatementQuery in order.
    statement.bindStringOrNull(start + 1, model.getId() != null ? model.getId() : null);
    statement.bindLong(start + 2, model.isImgNeedUpdate() ? 1 : 0);
    statement.bindStringOrNull(start + 3, model.getBookName() != null ? model.getBookName() : null);
    statement.bindDouble(start + 4, model.getPageWidth());
    statement.bindDouble(start + 5, model.getPageHeight());
    statement.bindLong(start + 6, model.getPageCount());
    statement.bindLong(start + 7, model.getHeadPage());
    statement.bindLong(start + 8, model.getTailPage());
    statement.bindStringOrNull(start + 9, model.getStartPageAddress() != null ? model.getStartPageAddress() : null);
    statement.bindLong(start + 10, model.getIsDeployed());
    statement.bindLong(start + 11, model.getDotType());
    statement.bindStringOrNull(start + 12, model.getCompanyId() != null ? model.getCompanyId() : null);
    statement.bindLong(start + 13, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DB_Book model) {
    // Slots 1 to 13 fill the SET list of getUpdateStatementQuery in column order.
    statement.bindStringOrNull(1, model.getId() != null ? model.getId() : null);
    statement.bindLong(2, model.isImgNeedUpdate() ? 1 : 0);
    statement.bindStringOrNull(3, model.getBookName() != null ? model.getBookName() : null);
    statement.bindDouble(4, model.getPageWidth());
    statement.bindDouble(5, model.getPageHeight());
    statement.bindLong(6, model.getPageCount());
    statement.bindLong(7, model.getHeadPage());
    statement.bindLong(8, model.getTailPage());
    statement.bindStringOrNull(9, model.getStartPageAddress() != null ? model.getStartPageAddress() : null);
    statement.bindLong(10, model.getIsDeployed());
    statement.bindLong(11, model.getDotType());
    statement.bindStringOrNull(12, model.getCompanyId() != null ? model.getCompanyId() : null);
    statement.bindLong(13, model.getIsDeleted());
    // Slot 14 is the WHERE placeholder. It takes the same id as slot 1, so the row is found by the
    // model's current id and its id is written back unchanged.
    statement.bindStringOrNull(14, model.getId() != null ? model.getId() : null);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DB_Book model) {
    // Fills the one placeholder of getDeleteStatementQuery, so the row with this id is the one
    // removed.
    statement.bindStringOrNull(1, model.getId() != null ? model.getId() : null);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DB_Book model) {
    // The ...OrDefault readers look columns up by name, so a query that selects only some columns
    // still loads. Absent or NULL text becomes null, and absent or NULL numbers become zero.
    model.setId(cursor.getStringOrDefault("id"));
    // The boolean is read by hand. Index -1 means the column was not selected, and both that case
    // and a stored NULL give false.
    int index_isImgNeedUpdate = cursor.getColumnIndex("isImgNeedUpdate");
    if(index_isImgNeedUpdate != -1 && !cursor.isNull(index_isImgNeedUpdate)) {
      model.setImgNeedUpdate(cursor.getBoolean(index_isImgNeedUpdate));
    } else {
      model.setImgNeedUpdate(false);
    }
    model.setBookName(cursor.getStringOrDefault("bookName"));
    model.setPageWidth(cursor.getDoubleOrDefault("pageWidth"));
    model.setPageHeight(cursor.getDoubleOrDefault("pageHeight"));
    model.setPageCount(cursor.getIntOrDefault("pageCount"));
    model.setHeadPage(cursor.getIntOrDefault("headPage"));
    model.setTailPage(cursor.getIntOrDefault("tailPage"));
    model.setStartPageAddress(cursor.getStringOrDefault("startPageAddress"));
    model.setIsDeployed(cursor.getIntOrDefault("isDeployed"));
    model.setDotType(cursor.getIntOrDefault("dotType"));
    model.setCompanyId(cursor.getStringOrDefault("companyId"));
    model.setIsDeleted(cursor.getIntOrDefault("isDeleted"));
  }

  @Override
  public final boolean exists(DB_Book model, DatabaseWrapper wrapper) {
    // Counts rows that match the id clause; a result with data means a row with this model's id is
    // already stored.
    return SQLite.selectCountOf()
    .from(DB_Book.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DB_Book model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The id is the whole key, matching PRIMARY KEY(`id`) in getCreationQuery, so one equality is
    // enough.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The placeholder order here is the order in which bindToInsertStatement binds, so the two
    // must change together.
    return "INSERT INTO `DB_Book`(`id`,`isImgNeedUpdate`,`bookName`,`pageWidth`,`pageHeight`,`pageCount`,`headPage`,`tailPage`,`startPageAddress`,`isDeployed`,`dotType`,`companyId`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without error when the table is already there. The boolean
    // is kept as INTEGER and the page sizes as REAL.
    return "CREATE TABLE IF NOT EXISTS `DB_Book`(`id` TEXT, `isImgNeedUpdate` INTEGER, `bookName` TEXT, `pageWidth` REAL, `pageHeight` REAL, `pageCount` INTEGER, `headPage` INTEGER, `tailPage` INTEGER, `startPageAddress` TEXT, `isDeployed` INTEGER, `dotType` INTEGER, `companyId` TEXT, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DB_Book` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backticks, the same quoting that the SQL strings in this class use.
    return "`DB_Book`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Sets all thirteen columns, id included, then matches on `id`, giving the fourteen slots that
    // bindToUpdateStatement fills.
    return "UPDATE `DB_Book` SET `id`=?,`isImgNeedUpdate`=?,`bookName`=?,`pageWidth`=?,`pageHeight`=?,`pageCount`=?,`headPage`=?,`tailPage`=?,`startPageAddress`=?,`isDeployed`=?,`dotType`=?,`companyId`=?,`isDeleted`=? WHERE `id`=?";
  }
}
