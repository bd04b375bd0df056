/*
 * Maps DB_OfflineStroke objects to and from the `DB_OfflineStroke` SQLite table for DBFlow. Static
 * Property fields name the fifteen columns, and the SQL strings define the table and its insert,
 * update and delete statements. The bind methods copy model values into statement placeholders by
 * position, and loadFromCursor copies a row back by column name. Rows are keyed by the text id
 * column alone. The four Long columns d, st, et and ut are bound with bindNumberOrNull and read
 * with a null default, so a null on the model survives a save and reload as null rather than 0.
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
 * Static Property fields let queries name these columns without an adapter instance.
 */
public final class DB_OfflineStroke_Table extends ModelAdapter<DB_OfflineStroke> {
    /**
     * Primary key: update, delete and exists all find rows by it.
     */
    public static final Property<String> id = new Property<>(DB_OfflineStroke.class, "id");

    public static final Property<String> user = new Property<>(DB_OfflineStroke.class, "user");

    public static final Property<String> bookId = new Property<>(DB_OfflineStroke.class, "bookId");

    public static final Property<String> v = new Property<>(DB_OfflineStroke.class, "v");

    public static final Property<String> c = new Property<>(DB_OfflineStroke.class, "c");

    public static final Property<Integer> t = new Property<>(DB_OfflineStroke.class, "t");

    /**
     * A Long column that may hold NULL; the bind and load methods below keep a null as null.
     */
    public static final Property<Long> d = new Property<>(DB_OfflineStroke.class, "d");

    public static final Property<Integer> n = new Property<>(DB_OfflineStroke.class, "n");

    public static final Property<Integer> x1 = new Property<>(DB_OfflineStroke.class, "x1");

    public static final Property<Integer> y1 = new Property<>(DB_OfflineStroke.class, "y1");

    public static final Property<String> p = new Property<>(DB_OfflineStroke.class, "p");

    public static final Property<Long> st = new Property<>(DB_OfflineStroke.class, "st");

    public static final Property<Integer> e = new Property<>(DB_OfflineStroke.class, "e");

    public static final Property<Long> et = new Property<>(DB_OfflineStroke.class, "et");

    public static final Property<Long> ut = new Property<>(DB_OfflineStroke.class, "ut");

    /**
     * The order matches getCompiledStatementQuery and bind positions 1 to 15; a new column has to
     * go into all three at the same place.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, user, bookId, v, c, t, d, n, x1, y1, p, st, e, et, ut};

    public DB_OfflineStroke_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DB_OfflineStroke> getModelClass() {
        return DB_OfflineStroke.class;
    }

    @Override
    public final String getTableName() {
        // Already quoted with backticks for direct use in SQL.
        return "`DB_OfflineStroke`";
    }

    @Override
    public final DB_OfflineStroke newInstance() {
        return new DB_OfflineStroke();
    }

    @Override
    public final Property getProperty(String name) {
        // Bare names are quoted first, so "bookId" and "`bookId`" match the same case. The switch
        // is case-sensitive.
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`id`":
                return id;
            case "`user`":
                return user;
            case "`bookId`":
                return bookId;
            case "`v`":
                return v;
            case "`c`":
                return c;
            case "`t`":
                return t;
            case "`d`":
                return d;
            case "`n`":
                return n;
            case "`x1`":
                return x1;
            case "`y1`":
                return y1;
            case "`p`":
                return p;
            case "`st`":
                return st;
            case "`e`":
                return e;
            case "`et`":
                return et;
            case "`ut`":
                return ut;
            default:
                // Unlisted names throw here instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DB_OfflineStroke model) {
        // Keys are quoted column names, covering the same 15 columns that bindToInsertStatement
        // writes.
        values.put("`id`", model.getId());
        values.put("`user`", model.getUser());
        values.put("`bookId`", model.getBookId());
        values.put("`v`", model.getV());
        values.put("`c`", model.getC());
        values.put("`t`", model.getT());
        values.put("`d`", model.getD());
        values.put("`n`", model.getN());
        values.put("`x1`", model.getX1());
        values.put("`y1`", model.getY1());
        values.put("`p`", model.getP());
        values.put("`st`", model.getSt());
        values.put("`e`", model.getE());
        values.put("`et`", model.getEt());
        values.put("`ut`", model.getUt());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DB_OfflineStroke model, int start) {
        // start shifts every position: with start 0, id binds to 1 and ut to 15, matching the 15 ?
        // of getCompiledStatementQuery.
        statement.bindStringOrNull(1 + start, model.getId());
        statement.bindStringOrNull(2 + start, model.getUser());
        statement.bindStringOrNull(3 + start, model.getBookId());
        statement.bindStringOrNull(4 + start, model.getV());
        statement.bindStringOrNull(5 + start, model.getC());
        // bindLong writes the value as a plain INTEGER, the same for t, n, x1, y1 and e.
        statement.bindLong(6 + start, model.getT());
        // bindNumberOrNull binds SQL NULL for a null value and the number's long value otherwise.
        statement.bindNumberOrNull(7 + start, model.getD());
        statement.bindLong(8 + start, model.getN());
        statement.bindLong(9 + start, model.getX1());
        statement.bindLong(10 + start, model.getY1());
        statement.bindStringOrNull(11 + start, model.getP());
        statement.bindNumberOrNull(12 + start, model.getSt());
        statement.bindLong(13 + start, model.getE());
        statement.bindNumberOrNull(14 + start, model.getEt());
        statement.bindNumberOrNull(15 + start, model.getUt());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DB_OfflineStroke model) {
        // Positions 1 to 15 fill the SET list in column order.
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getUser());
        statement.bindStringOrNull(3, model.getBookId());
        statement.bindStringOrNull(4, model.getV());
        statement.bindStringOrNull(5, model.getC());
        statement.bindLong(6, model.getT());
        statement.bindNumberOrNull(7, model.getD());
        statement.bindLong(8, model.getN());
        statement.bindLong(9, model.getX1());
        statement.bindLong(10, model.getY1());
        statement.bindStringOrNull(11, model.getP());
        statement.bindNumberOrNull(12, model.getSt());
        statement.bindLong(13, model.getE());
        statement.bindNumberOrNull(14, model.getEt());
        statement.bindNumberOrNull(15, model.getUt());
        // Position 16 is the WHERE parameter and takes the model's current id, so only a row
        // already holding that id is updated.
        statement.bindStringOrNull(16, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DB_OfflineStroke model) {
        // Fills the one ? of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DB_OfflineStroke model) {
        // Read by column name. String and int columns that are missing or NULL become null and 0.
        model.setId(cursor.getStringOrDefault("id"));
        model.setUser(cursor.getStringOrDefault("user"));
        model.setBookId(cursor.getStringOrDefault("bookId"));
        model.setV(cursor.getStringOrDefault("v"));
        model.setC(cursor.getStringOrDefault("c"));
        model.setT(cursor.getIntOrDefault("t"));
        // The explicit null default keeps a NULL or missing column as null instead of 0, the
        // reverse of how bindNumberOrNull wrote it.
        model.setD(cursor.getLongOrDefault("d", (Long)null));
        model.setN(cursor.getIntOrDefault("n"));
        model.setX1(cursor.getIntOrDefault("x1"));
        model.setY1(cursor.getIntOrDefault("y1"));
        model.setP(cursor.getStringOrDefault("p"));
        model.setSt(cursor.getLongOrDefault("st", (Long)null));
        model.setE(cursor.getIntOrDefault("e"));
        model.setEt(cursor.getLongOrDefault("et", (Long)null));
        model.setUt(cursor.getLongOrDefault("ut", (Long)null));
    }

    @Override
    public final boolean exists(DB_OfflineStroke model, DatabaseWrapper wrapper) {
        // True when at least one row has the model's id.
        return SQLite.selectCountOf().from(DB_OfflineStroke.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DB_OfflineStroke model) {
        OperatorGroup clause = OperatorGroup.clause();
        // One equality on id, the only primary key column.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A second row with an existing id breaks the primary-key constraint instead of replacing
        // the row.
        return "INSERT INTO `DB_OfflineStroke`(`id`,`user`,`bookId`,`v`,`c`,`t`,`d`,`n`,`x1`,`y1`,`p`,`st`,`e`,`et`,`ut`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table and its columns untouched.
        return "CREATE TABLE IF NOT EXISTS `DB_OfflineStroke`(`id` TEXT, `user` TEXT, `bookId` TEXT, `v` TEXT, `c` TEXT, `t` INTEGER, `d` INTEGER, `n` INTEGER, `x1` INTEGER, `y1` INTEGER, `p` TEXT, `st` INTEGER, `e` INTEGER, `et` INTEGER, `ut` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by key only, matching bindToDeleteStatement.
        return "DELETE FROM `DB_OfflineStroke` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id appears in both SET and WHERE, giving 16 placeholders for 15 columns.
        return "UPDATE `DB_OfflineStroke` SET `id`=?,`user`=?,`bookId`=?,`v`=?,`c`=?,`t`=?,`d`=?,`n`=?,`x1`=?,`y1`=?,`p`=?,`st`=?,`e`=?,`et`=?,`ut`=? WHERE `id`=?";
    }
}
