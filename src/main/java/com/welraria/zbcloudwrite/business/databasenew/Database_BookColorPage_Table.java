/*
 * Maps the book-to-colour-page link model to a four-column SQLite table keyed on the text id, for
 * DBFlow's ModelAdapter machinery. The static Property objects name the columns for typed queries.
 * ALL_COLUMN_PROPERTIES, the insert and update SQL and each bind method list the columns in the
 * same order: id, bookId, colorPageId, isDeleted. Writes go through the bind methods, which fill
 * the '?' slots of the SQL strings below, and reads go through loadFromCursor. exists, the update
 * and the delete all locate a row by id alone.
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

public final class Database_BookColorPage_Table extends ModelAdapter<Database_BookColorPage> {
  /**
   * Primary key column; getPrimaryConditionClause and the WHERE of the update and delete SQL match
   * on it.
   */
  public static final Property<String> id = new Property<String>(Database_BookColorPage.class, "id");

  /**
   * 对应的笔记本id
   */
  public static final Property<String> bookId = new Property<String>(Database_BookColorPage.class, "bookId");

  /**
   * 彩色笔记本id
   */
  public static final Property<String> colorPageId = new Property<String>(Database_BookColorPage.class, "colorPageId");

  /**
   * 是否删除
   */
  public static final Property<Integer> isDeleted = new Property<Integer>(Database_BookColorPage.class, "isDeleted");

  /**
   * The order here must match the column order in getCompiledStatementQuery and the bind indices,
   * so adding a column means changing all of them together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,bookId,colorPageId,isDeleted};

  public Database_BookColorPage_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Database_BookColorPage> getModelClass() {
    return Database_BookColorPage.class;
  }

  @Override
  public final Database_BookColorPage newInstance() {
    return new Database_BookColorPage();
  }

  @Override
  public final Property getProperty(String name) {
    // Quoting first lets callers pass either id or `id`: "bookId" becomes "`bookId`" and hits the
    // second case, while an unknown name such as "book_id" falls to the default and throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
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
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Database_BookColorPage model) {
    values.put("`id`", model.getId());
    values.put("`bookId`", model.getBookId());
    values.put("`colorPageId`", model.getColorPageId());
    values.put("`isDeleted`", model.getIsDeleted());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      Database_BookColorPage model, int start) {
    // start shifts every index; with start 0 the four values land in the four '?' of
    // getCompiledStatementQuery, with isDeleted in slot 4.
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getBookId());
    statement.bindStringOrNull(3 + start, model.getColorPageId());
    statement.bindLong(4 + start, model.getIsDeleted());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      Database_BookColorPage model) {
    // Slots 1-4 fill the SET list and slot 5 fills WHERE `id`=?. Both use the model's current id,
    // so an update rewrites the row with that id and cannot change its key.
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getBookId());
    statement.bindStringOrNull(3, model.getColorPageId());
    statement.bindLong(4, model.getIsDeleted());
    statement.bindStringOrNull(5, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      Database_BookColorPage model) {
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Database_BookColorPage model) {
    // A column that is absent or NULL gets the cursor's default rather than failing: null for the
    // text columns and 0 for isDeleted.
    model.setId(cursor.getStringOrDefault("id"));
    model.setBookId(cursor.getStringOrDefault("bookId"));
    model.setColorPageId(cursor.getStringOrDefault("colorPageId"));
    model.setIsDeleted(cursor.getIntOrDefault("isDeleted"));
  }

  @Override
  public final boolean exists(Database_BookColorPage model, DatabaseWrapper wrapper) {
    // Counts rows matching the id clause; true when a row with this model's id is already stored,
    // false for a new id.
    return SQLite.selectCountOf()
    .from(Database_BookColorPage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Database_BookColorPage model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Database_BookColorPage`(`id`,`bookId`,`colorPageId`,`isDeleted`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this harmless to run against a database that already has the table; only
    // id is constrained, so bookId and colorPageId may repeat or be NULL.
    return "CREATE TABLE IF NOT EXISTS `Database_BookColorPage`(`id` TEXT, `bookId` TEXT, `colorPageId` TEXT, `isDeleted` INTEGER, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single '?' is filled by bindToDeleteStatement with the model's id.
    return "DELETE FROM `Database_BookColorPage` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Database_BookColorPage`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Database_BookColorPage` SET `id`=?,`bookId`=?,`colorPageId`=?,`isDeleted`=? WHERE `id`=?";
  }
}
