/*
 * Maps DB_Stroke objects to and from rows of the SQLite table `DB_Stroke` for DBFlow. Fourteen
 * static Property fields name the columns, the bind methods fill placeholders in the column order
 * of the SQL strings, and loadFromCursor reads the values back. id is the primary key used by
 * exists, the condition clause, and the WHERE of the update and delete SQL. r, v, c and p are
 * TEXT; t, n, x1, y1 and e are bound as longs without a null branch; d, st, et and ut are nullable
 * longs.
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

public final class DB_Stroke_Table extends ModelAdapter<DB_Stroke> {

    public static final Property<String> id = new Property<>(DB_Stroke.class, "id");
    public static final Property<String> r = new Property<>(DB_Stroke.class, "r");
    public static final Property<String> v = new Property<>(DB_Stroke.class, "v");
    public static final Property<String> c = new Property<>(DB_Stroke.class, "c");
    public static final Property<Integer> t = new Property<>(DB_Stroke.class, "t");
    public static final Property<Long> d = new Property<>(DB_Stroke.class, "d");
    public static final Property<Integer> n = new Property<>(DB_Stroke.class, "n");
    public static final Property<Integer> x1 = new Property<>(DB_Stroke.class, "x1");
    public static final Property<Integer> y1 = new Property<>(DB_Stroke.class, "y1");
    public static final Property<String> p = new Property<>(DB_Stroke.class, "p");
    public static final Property<Long> st = new Property<>(DB_Stroke.class, "st");
    public static final Property<Integer> e = new Property<>(DB_Stroke.class, "e");
    public static final Property<Long> et = new Property<>(DB_Stroke.class, "et");
    public static final Property<Long> ut = new Property<>(DB_Stroke.class, "ut");

    /**
     * Same order as the creation, insert and update SQL. getAllColumnProperties returns this very
     * array to every caller.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = { id, r, v, c, t, d, n, x1, y1, p, st, e, et, ut };

    @Override
    public final Class<DB_Stroke> getModelClass() {
        return DB_Stroke.class;
    }

    @Override
    public final String getTableName() {
        return "`DB_Stroke`";
    }

    @Override
    public final DB_Stroke newInstance() {
        return new DB_Stroke();
    }

    @Override
    public final Property getProperty(String columnName) {
        // A bare name such as "x1" is quoted to "`x1`" before matching, so quoted and unquoted
        // forms both work. Names are matched case-sensitively, and anything unmatched reaches the
        // exception.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`d`": return d;
            case "`e`": return e;
            case "`c`": return c;
            case "`n`": return n;
            case "`p`": return p;
            case "`r`": return r;
            case "`t`": return t;
            case "`v`": return v;
            case "`x1`": return x1;
            case "`y1`": return y1;
            case "`et`": return et;
            case "`st`": return st;
            case "`id`": return id;
            case "`ut`": return ut;
        }
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public final String getCreationQuery() {
        // Fourteen columns with id as the primary key. IF NOT EXISTS keeps a repeated run from
        // failing once the table exists.
        return "CREATE TABLE IF NOT EXISTS `DB_Stroke`(`id` TEXT, `r` TEXT, `v` TEXT, `c` TEXT, `t` INTEGER, `d` INTEGER, `n` INTEGER, `x1` INTEGER, `y1` INTEGER, `p` TEXT, `st` INTEGER, `e` INTEGER, `et` INTEGER, `ut` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final IProperty[] getAllColumnProperties() { return ALL_COLUMN_PROPERTIES; }

    @Override
    public final void bindToInsertValues(ContentValues values, DB_Stroke model) {
        values.put("`id`", model.getId());
        values.put("`r`", model.getR());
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
    public final void bindToInsertStatement(DatabaseStatement statement, DB_Stroke model, int start) {
        statement.bindStringOrNull(start+1, model.getId());
        statement.bindStringOrNull(start+2, model.getR());
        statement.bindStringOrNull(start+3, model.getV());
        statement.bindStringOrNull(start+4, model.getC());
        // t, n, x1, y1 and e use bindLong with no null branch. d, st, et and ut use
        // bindNumberOrNull, which binds SQL NULL when the value is null.
        statement.bindLong(start+5, model.getT());
        statement.bindNumberOrNull(start+6, model.getD());
        statement.bindLong(start+7, model.getN());
        statement.bindLong(start+8, model.getX1());
        statement.bindLong(start+9, model.getY1());
        statement.bindStringOrNull(start+10, model.getP());
        statement.bindNumberOrNull(start+11, model.getSt());
        statement.bindLong(start+12, model.getE());
        statement.bindNumberOrNull(start+13, model.getEt());
        statement.bindNumberOrNull(start+14, model.getUt());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DB_Stroke model) {
        // Placeholders 1 to 14 are the SET list of the update SQL, in insert order.
        statement.bindStringOrNull(1, model.getId());
        statement.bindStringOrNull(2, model.getR());
        statement.bindStringOrNull(3, model.getV());
        statement.bindStringOrNull(4, model.getC());
        statement.bindLong(5, model.getT());
        statement.bindNumberOrNull(6, model.getD());
        statement.bindLong(7, model.getN());
        statement.bindLong(8, model.getX1());
        statement.bindLong(9, model.getY1());
        statement.bindStringOrNull(10, model.getP());
        statement.bindNumberOrNull(11, model.getSt());
        statement.bindLong(12, model.getE());
        statement.bindNumberOrNull(13, model.getEt());
        statement.bindNumberOrNull(14, model.getUt());
        // Placeholder 15 is WHERE `id`=?, bound from the same getter as placeholder 1. An update
        // therefore only reaches the row already keyed by the model's id and never changes that
        // key.
        statement.bindStringOrNull(15, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DB_Stroke model) { statement.bindStringOrNull(1, model.getId()); }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DB_Stroke model) {
        // Reads by unquoted column name, while the write paths use quoted keys.
        model.setId(cursor.getStringOrDefault("id"));
        model.setR(cursor.getStringOrDefault("r"));
        model.setV(cursor.getStringOrDefault("v"));
        model.setC(cursor.getStringOrDefault("c"));
        model.setT(cursor.getIntOrDefault("t"));
        // Long columns pass null as their fallback so a NULL stays null in the model. Int columns
        // use the one-argument form and take the cursor's default.
        model.setD(cursor.getLongOrDefault("d", null));
        model.setN(cursor.getIntOrDefault("n"));
        model.setX1(cursor.getIntOrDefault("x1"));
        model.setY1(cursor.getIntOrDefault("y1"));
        model.setP(cursor.getStringOrDefault("p"));
        model.setSt(cursor.getLongOrDefault("st", null));
        model.setE(cursor.getIntOrDefault("e"));
        model.setEt(cursor.getLongOrDefault("et", null));
        model.setUt(cursor.getLongOrDefault("ut", null));
    }

    @Override
    public final boolean exists(DB_Stroke model, DatabaseWrapper wrapper) {
        // Counts rows whose id equals the model's id, using the clause from
        // getPrimaryConditionClause.
        return SQLite.selectCountOf().from(DB_Stroke.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DB_Stroke model) {
        OperatorGroup clause = OperatorGroup.clause();
        // id alone identifies a row; the other thirteen fields do not take part in exists.
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() { return "INSERT INTO `DB_Stroke`(`id`,`r`,`v`,`c`,`t`,`d`,`n`,`x1`,`y1`,`p`,`st`,`e`,`et`,`ut`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; }

    @Override
    public final String getUpdateStatementQuery() { return "UPDATE `DB_Stroke` SET `id`=?,`r`=?,`v`=?,`c`=?,`t`=?,`d`=?,`n`=?,`x1`=?,`y1`=?,`p`=?,`st`=?,`e`=?,`et`=?,`ut`=? WHERE `id`=?"; }

    @Override
    public final String getDeleteStatementQuery() { return "DELETE FROM `DB_Stroke` WHERE `id`=?"; }

    /**
     * Hands the database definition to ModelAdapter, which ties this adapter to that database.
     */
    public DB_Stroke_Table(DatabaseDefinition databaseDefinition) { super(databaseDefinition); }
}
