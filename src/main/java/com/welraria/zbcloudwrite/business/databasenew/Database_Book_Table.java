/*
 * Maps the notebook model to a thirteen-column SQLite table keyed on the text id, for DBFlow's
 * ModelAdapter machinery. The static Property objects name the columns for typed queries.
 * ALL_COLUMN_PROPERTIES, the insert and update SQL and each bind method keep one shared column
 * order from id through isDeleted, so the nth value bound fills the nth column. Writes pass
 * through the bind methods into the '?' slots of the SQL strings below. Reads pass through
 * loadFromCursor, which turns the stored integer back into the model's boolean flag. exists, the
 * update and the delete all find a row by id alone.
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

public final class Database_Book_Table extends ModelAdapter<Database_Book> {
  public static final Property<String> id = new Property<String>(Database_Book.class, "id");

  /**
   * Typed as Boolean for queries but stored in an INTEGER column holding 1 or 0; see
   * bindToInsertValues and loadFromCursor.
   */
  public static final Property<Boolean> isImgNeedUpdate = new Property<Boolean>(Database_Book.class, "isImgNeedUpdate");

  public static final Property<String> bookName = new Property<String>(Database_Book.class, "bookName");

  /**
   * pageWidth and pageHeight are doubles, stored in REAL columns and bound with bindDouble.
   */
  public static final Property<Double> pageWidth = new Property<Double>(Database_Book.class, "pageWidth");

  public static final Property<Double> pageHeight = new Property<Double>(Database_Book.class, "pageHeight");

  public static final Property<Integer> pageCount = new Property<Integer>(Database_Book.class, "pageCount");

  public static final Property<Integer> headPage = new Property<Integer>(Database_Book.class, "headPage");

  public static final Property<Integer> tailPage = new Property<Integer>(Database_Book.class, "tailPage");

  /**
   * 起始页地址
   */
  public static final Property<String> startPageAddress = new Property<String>(Database_Book.class, "startPageAddress");

  public static final Property<Integer> isDeployed = new Property<Integer>(Database_Book.class, "isDeployed");

  public static final Property<Integer> dotType = new Property<Integer>(Database_Book.class, "dotType");

  public static final Property<String> companyId = new Property<String>(Database_Book.class, "companyId");

  /**
   * 是否删除
   */
  public static final Property<Integer> isDeleted = new Property<Integer>(Database_Book.class, "isDeleted");

  /**
   * Thirteen entries in column order. This order, the column lists in the INSERT and UPDATE SQL
   * and the numbered binds must change together, or values land in the wrong columns.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,isImgNeedUpdate,bookName,pageWidth,pageHeight,pageCount,headPage,tailPage,startPageAddress,isDeployed,dotType,companyId,isDeleted};

  public Database_Book_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Database_Book> getModelClass() {
    return Database_Book.class;
  }

  @Override
  public final Database_Book newInstance() {
    return new Database_Book();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first accepts a bare or backticked name: "dotType" becomes "`dotType`" and returns
    // dotType, while a misspelt name or another table's column reaches the default and throws
    // IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`isImgNeedUpdate`": {
        return isImgNeedUpdate;
      }
      case "`bookName`": {
        return bookName;
      }
      case "`pageWidth`": {
        return pageWidth;
      }
      case "`pageHeight`": {
        return pageHeight;
      }
      case "`pageCount`": {
        return pageCount;
      }
      case "`headPage`": {
        return headPage;
      }
      case "`tailPage`": {
        return tailPage;
      }
      case "`startPageAddress`": {
        return startPageAddress;
      }
      case "`isDeployed`": {
        return isDeployed;
      }
      case "`dotType`": {
        return dotType;
      }
      case "`companyId`": {
        return companyId;
      }
      case "`isDeleted`": {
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
  public final void bindToInsertValues(ContentValues values, Database_Book model) {
    values.put("`id`", model.getId());
    // The flag is written as 1 for true and 0 for false to match the INTEGER column;
    // loadFromCursor reverses this.
    values.put("`isImgNeedUpdate`", model.isImgNeedUpdate() ? 1 : 0);
    values.put("`bookName`", model.getBookName());
    values.put("`pageWidth`", model.getPageWidth());
    values.put("`pageHeight`", model.getPageHeight());
    values.put("`pageCount`", model.getPageCount());
    values.put("`headPage`", model.getHeadPage());
    values.put("`tailPage`", model.getTailPage());
    values.put("`startPageAddress`", model.getStartPageAddress());
    values.put("`isDeployed`", model.getIsDeployed());
    values.put("`dotType`", model.getDotType());
    values.put("`companyId`", model.getCompanyId());
    values.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Database_Book model,
      int start) {
    // Indices run from 1+start to 13+start; with start 0 they line up one to one with the thirteen
    // '?' in getCompiledStatementQuery, for example pageWidth at slot 4.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindLong(2 + start, model.isImgNeedUpdate() ? 1 : 0);
    statement.bindStringOrNull(3 + start, model.getBookName());
    statement.bindDouble(4 + start, model.getPageWidth());
    statement.bindDouble(5 + start, model.getPageHeight());
    statement.bindLong(6 + start, model.getPageCount());
    statement.bindLong(7 + start, model.getHeadPage());
    statement.bindLong(8 + start, model.getTailPage());
    statement.bindStringOrNull(9 + start, model.getStartPageAddress());
    statement.bindLong(10 + start, model.getIsDeployed());
    statement.bindLong(11 + start, model.getDotType());
    statement.bindStringOrNull(12 + start, model.getCompanyId());
    statement.bindLong(13 + start, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Database_Book model) {
    // Slots 1-13 fill the SET list in column order and slot 14 fills WHERE `id`=?. Both come from
    // the current id, so an update never changes the key itself.
    statement.bindStringOrNull(1, model.getId());
    statement.bindLong(2, model.isImgNeedUpdate() ? 1 : 0);
    statement.bindStringOrNull(3, model.getBookName());
    statement.bindDouble(4, model.getPageWidth());
    statement.bindDouble(5, model.getPageHeight());
    statement.bindLong(6, model.getPageCount());
    statement.bindLong(7, model.getHeadPage());
    statement.bindLong(8, model.getTailPage());
    statement.bindStringOrNull(9, model.getStartPageAddress());
    statement.bindLong(10, model.getIsDeployed());
    statement.bindLong(11, model.getDotType());
    statement.bindStringOrNull(12, model.getCompanyId());
    statement.bindLong(13, model.getIsDeleted());
    statement.bindStringOrNull(14, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Database_Book model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Database_Book model) {
    model.setId(cursor.getStringOrDefault("id"));
    // The boolean is read by index instead of a default helper. A column absent from the cursor
    // (index -1) or holding NULL gives false instead of failing, and a stored 1 gives true.
    int index_isImgNeedUpdate = cursor.getColumnIndex("isImgNeedUpdate");
    if(index_isImgNeedUpdate != -1 && !cursor.isNull(index_isImgNeedUpdate)) {
      model.setImgNeedUpdate(cursor.getBoolean(index_isImgNeedUpdate));
    } else {
      model.setImgNeedUpdate(false);
    }
    // The remaining columns fall back to the cursor's defaults when absent or NULL: null for text,
    // 0 for the page numbers, counts and flags, and 0.0 for the page sizes.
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
  public final boolean exists(Database_Book model, DatabaseWrapper wrapper) {
    // Runs a count restricted to this model's id; true when a book row with that id is already
    // stored.
    return SQLite.selectCountOf()
    .from(Database_Book.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Database_Book model) {
    // The key has a single column, so the clause holds only id.eq; two books with the same id are
    // the same row whatever their other fields.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Database_Book`(`id`,`isImgNeedUpdate`,`bookName`,`pageWidth`,`pageHeight`,`pageCount`,`headPage`,`tailPage`,`startPageAddress`,`isDeployed`,`dotType`,`companyId`,`isDeleted`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table. Apart from the id
    // primary key, no column is NOT NULL or unique, so bookName or companyId may repeat.
    return "CREATE TABLE IF NOT EXISTS `Database_Book`(`id` TEXT, `isImgNeedUpdate` INTEGER, `bookName` TEXT, `pageWidth` REAL, `pageHeight` REAL, `pageCount` INTEGER, `headPage` INTEGER, `tailPage` INTEGER, `startPageAddress` TEXT, `isDeployed` INTEGER, `dotType` INTEGER, `companyId` TEXT, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single '?' is filled by bindToDeleteStatement with the model's id.
    return "DELETE FROM `Database_Book` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Database_Book`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Database_Book` SET `id`=?,`isImgNeedUpdate`=?,`bookName`=?,`pageWidth`=?,`pageHeight`=?,`pageCount`=?,`headPage`=?,`tailPage`=?,`startPageAddress`=?,`isDeployed`=?,`dotType`=?,`companyId`=?,`isDeleted`=? WHERE `id`=?";
  }
}
