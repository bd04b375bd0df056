/*
 * Maps DB_Media objects to and from the `DB_Media` SQLite table for DBFlow. Static Property fields
 * name each column for typed queries, and the SQL strings define the table and its insert, update
 * and delete statements. The bind methods fill those statements' placeholders from a model by
 * position, and loadFromCursor fills a model from a query row by column name. The text id column
 * is the only primary key, so update, delete and exists all find a row by the model's id. The bind
 * order must match the column order in the SQL strings, or values land in the wrong columns.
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
 * The column Property fields are static, so queries can use them without an adapter instance, for
 * example DB_Media_Table.id.eq(someId).
 */
public final class DB_Media_Table extends ModelAdapter<DB_Media> {
    /**
     * Primary key column: getPrimaryConditionClause, the update WHERE clause and the delete
     * statement all match on it.
     */
    public static final Property<String> id = new Property<>(DB_Media.class, "id");

    public static final Property<Integer> relationType = new Property<>(DB_Media.class, "relationType");

    /**
     * The model holds this as a boolean, but the bind methods write it as INTEGER 1 or 0 and
     * loadFromCursor reads it back through cursor.getBoolean.
     */
    public static final Property<Boolean> isFileNeedUpdate = new Property<>(DB_Media.class, "isFileNeedUpdate");

    public static final Property<String> relationId = new Property<>(DB_Media.class, "relationId");

    public static final Property<String> mediaUrl = new Property<>(DB_Media.class, "mediaUrl");

    public static final Property<Integer> mediaType = new Property<>(DB_Media.class, "mediaType");

    public static final Property<String> mediaTitle = new Property<>(DB_Media.class, "mediaTitle");

    public static final Property<String> mediaContent = new Property<>(DB_Media.class, "mediaContent");

    public static final Property<String> pageAddress = new Property<>(DB_Media.class, "pageAddress");

    public static final Property<Integer> x = new Property<>(DB_Media.class, "x");

    public static final Property<Integer> y = new Property<>(DB_Media.class, "y");

    public static final Property<Integer> w = new Property<>(DB_Media.class, "w");

    public static final Property<Integer> h = new Property<>(DB_Media.class, "h");

    /**
     * A Long on the model, stored in an INTEGER column and written with bindLong.
     */
    public static final Property<Long> fileUploadTime = new Property<>(DB_Media.class, "fileUploadTime");
    public static final Property<Integer> isDeleted = new Property<>(DB_Media.class, "isDeleted");
    public static final Property<Integer> page = new Property<>(DB_Media.class, "page");

    /**
     * The order matches the column list of getCompiledStatementQuery and the positions in
     * bindToInsertStatement; a new column has to go into all three at the same place.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {id, relationType, isFileNeedUpdate, relationId, mediaUrl, mediaType, mediaTitle, mediaContent, pageAddress, x, y, w, h, fileUploadTime, isDeleted, page};

    /**
     * The DatabaseDefinition is handed to the base adapter, which links this table to its
     * database.
     */
    public DB_Media_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<DB_Media> getModelClass() {
        return DB_Media.class;
    }

    @Override
    public final String getTableName() {
        // Returned already quoted with backticks, so it can go into SQL as is.
        return "`DB_Media`";
    }

    @Override
    public final DB_Media newInstance() {
        return new DB_Media();
    }

    @Override
    public final Property getProperty(String name) {
        // quoteIfNeeded wraps a bare name in backticks, so "mediaUrl" and "`mediaUrl`" reach the
        // same case. The switch is case-sensitive, so "MediaUrl" falls through to default.
        switch (QueryBuilder.quoteIfNeeded(name)) {
            case "`id`":
                return id;
            case "`relationType`":
                return relationType;
            case "`isFileNeedUpdate`":
                return isFileNeedUpdate;
            case "`relationId`":
                return relationId;
            case "`mediaUrl`":
                return mediaUrl;
            case "`mediaType`":
                return mediaType;
            case "`mediaTitle`":
                return mediaTitle;
            case "`mediaContent`":
                return mediaContent;
            case "`pageAddress`":
                return pageAddress;
            case "`x`":
                return x;
            case "`y`":
                return y;
            case "`w`":
                return w;
            case "`h`":
                return h;
            case "`fileUploadTime`":
                return fileUploadTime;
            case "`isDeleted`":
                return isDeleted;
            case "`page`":
                return page;
            default:
                // Any name not listed above, including a column of another table, throws here
                // instead of returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, DB_Media model) {
        // ContentValues keys are quoted column names; this path and the statement paths below must
        // cover the same 16 columns.
        values.put("`id`", model.getId());
        values.put("`relationType`", model.getRelationType());
        // The boolean is stored as 1 or 0 because the column is INTEGER.
        values.put("`isFileNeedUpdate`", model.isFileNeedUpdate() ? 1 : 0);
        values.put("`relationId`", model.getRelationId());
        values.put("`mediaUrl`", model.getMediaUrl());
        values.put("`mediaType`", model.getMediaType());
        values.put("`mediaTitle`", model.getMediaTitle());
        values.put("`mediaContent`", model.getMediaContent());
        values.put("`pageAddress`", model.getPageAddress());
        values.put("`x`", model.getX());
        values.put("`y`", model.getY());
        values.put("`w`", model.getW());
        values.put("`h`", model.getH());
        values.put("`fileUploadTime`", model.getFileUploadTime());
        values.put("`isDeleted`", model.getIsDeleted());
        // page is read from the field directly, not through a getter, here and in the other bind
        // and load methods.
        values.put("`page`", model.page);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DB_Media model, int start) {
        // Every position is shifted by start, so this model's values can follow start earlier
        // placeholders. With start 0, id goes to 1 and page to 16, matching the 16 ? of
        // getCompiledStatementQuery. bindStringOrNull binds SQL NULL for a null string.
        statement.bindStringOrNull(1 + start, model.getId());
        // bindLong widens the int value to a SQLite INTEGER.
        statement.bindLong(2 + start, model.getRelationType());
        statement.bindLong(3 + start, model.isFileNeedUpdate() ? 1 : 0);
        statement.bindStringOrNull(4 + start, model.getRelationId());
        statement.bindStringOrNull(5 + start, model.getMediaUrl());
        statement.bindLong(6 + start, model.getMediaType());
        statement.bindStringOrNull(7 + start, model.getMediaTitle());
        statement.bindStringOrNull(8 + start, model.getMediaContent());
        statement.bindStringOrNull(9 + start, model.getPageAddress());
        statement.bindLong(10 + start, model.getX());
        statement.bindLong(11 + start, model.getY());
        statement.bindLong(12 + start, model.getW());
        statement.bindLong(13 + start, model.getH());
        statement.bindLong(14 + start, model.getFileUploadTime());
        statement.bindLong(15 + start, model.getIsDeleted());
        statement.bindLong(16 + start, model.page);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DB_Media model) {
        // Positions 1 to 16 fill the SET list of getUpdateStatementQuery in column order.
        statement.bindStringOrNull(1, model.getId());
        statement.bindLong(2, model.getRelationType());
        statement.bindLong(3, model.isFileNeedUpdate() ? 1 : 0);
        statement.bindStringOrNull(4, model.getRelationId());
        statement.bindStringOrNull(5, model.getMediaUrl());
        statement.bindLong(6, model.getMediaType());
        statement.bindStringOrNull(7, model.getMediaTitle());
        statement.bindStringOrNull(8, model.getMediaContent());
        statement.bindStringOrNull(9, model.getPageAddress());
        statement.bindLong(10, model.getX());
        statement.bindLong(11, model.getY());
        statement.bindLong(12, model.getW());
        statement.bindLong(13, model.getH());
        statement.bindLong(14, model.getFileUploadTime());
        statement.bindLong(15, model.getIsDeleted());
        statement.bindLong(16, model.page);
        // Position 17 is the WHERE `id`=? parameter and takes the model's current id. The row
        // updated is therefore the one already holding that id, and SET `id` writes it back
        // unchanged.
        statement.bindStringOrNull(17, model.getId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DB_Media model) {
        // Only the key is bound, for the single ? of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.getId());
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DB_Media model) {
        // Columns are looked up by name, so the cursor's column order does not matter. When a
        // column is missing or NULL, getStringOrDefault gives null and
        // getIntOrDefault/getLongOrDefault give 0.
        model.setId(cursor.getStringOrDefault("id"));
        model.setRelationType(cursor.getIntOrDefault("relationType"));
        // getColumnIndex returns -1 when the query did not select this column. That case and a
        // NULL value both load as false rather than failing.
        int columnIndex1 = cursor.getColumnIndex("isFileNeedUpdate");
        if (columnIndex1 != -1 && !cursor.isNull(columnIndex1)) {
            model.setFileNeedUpdate(cursor.getBoolean(columnIndex1));
        } else {
            model.setFileNeedUpdate(false);
        }
        model.setRelationId(cursor.getStringOrDefault("relationId"));
        model.setMediaUrl(cursor.getStringOrDefault("mediaUrl"));
        model.setMediaType(cursor.getIntOrDefault("mediaType"));
        model.setMediaTitle(cursor.getStringOrDefault("mediaTitle"));
        model.setMediaContent(cursor.getStringOrDefault("mediaContent"));
        model.setPageAddress(cursor.getStringOrDefault("pageAddress"));
        model.setX(cursor.getIntOrDefault("x"));
        model.setY(cursor.getIntOrDefault("y"));
        model.setW(cursor.getIntOrDefault("w"));
        model.setH(cursor.getIntOrDefault("h"));
        model.setFileUploadTime(cursor.getLongOrDefault("fileUploadTime"));
        model.setIsDeleted(cursor.getIntOrDefault("isDeleted"));
        // Assigned straight to the field, matching how the bind methods read page.
        model.page = cursor.getIntOrDefault("page");
    }

    @Override
    public final boolean exists(DB_Media model, DatabaseWrapper wrapper) {
        // Counts the rows whose id equals the model's id; hasData is true when that count is above
        // zero.
        return SQLite.selectCountOf().from(DB_Media.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DB_Media model) {
        // The key is id alone, so the clause holds a single equality.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.getId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Plain positional INSERT: a second row with an existing id breaks the primary-key
        // constraint instead of replacing the row.
        return "INSERT INTO `DB_Media`(`id`,`relationType`,`isFileNeedUpdate`,`relationId`,`mediaUrl`,`mediaType`,`mediaTitle`,`mediaContent`,`pageAddress`,`x`,`y`,`w`,`h`,`fileUploadTime`,`isDeleted`,`page`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this do nothing on an existing table, so a column added to this
        // string does not reach a table that already exists through this statement alone.
        return "CREATE TABLE IF NOT EXISTS `DB_Media`(`id` TEXT, `relationType` INTEGER, `isFileNeedUpdate` INTEGER, `relationId` TEXT, `mediaUrl` TEXT, `mediaType` INTEGER, `mediaTitle` TEXT, `mediaContent` TEXT, `pageAddress` TEXT, `x` INTEGER, `y` INTEGER, `w` INTEGER, `h` INTEGER, `fileUploadTime` INTEGER, `isDeleted` INTEGER, `page` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // The single ? is filled by bindToDeleteStatement.
        return "DELETE FROM `DB_Media` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // It has 17 placeholders: the 16 SET columns plus id again in WHERE.
        return "UPDATE `DB_Media` SET `id`=?,`relationType`=?,`isFileNeedUpdate`=?,`relationId`=?,`mediaUrl`=?,`mediaType`=?,`mediaTitle`=?,`mediaContent`=?,`pageAddress`=?,`x`=?,`y`=?,`w`=?,`h`=?,`fileUploadTime`=?,`isDeleted`=?,`page`=? WHERE `id`=?";
    }
}
