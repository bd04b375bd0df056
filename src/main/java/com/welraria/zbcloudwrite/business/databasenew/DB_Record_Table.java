/*
 * Maps DB_Record objects to and from rows of the SQLite table `DB_Record` for the DBFlow library,
 * which calls these ModelAdapter overrides when it saves, updates, deletes or loads a record. The
 * static Property fields name the eleven columns and serve both getProperty lookups and DBFlow
 * query building. recordId is the primary key: exists, the condition clause, and the WHERE of the
 * update and delete SQL all match on it. Each bind method fills placeholders in exactly the column
 * order written in the matching SQL string, so a column change must be made in both places
 * together.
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

public final class DB_Record_Table extends ModelAdapter<DB_Record> {

    public static final Property<String> recordId = new Property<>(DB_Record.class, "recordId");

    public static final Property<String> bookId = new Property<>(DB_Record.class, "bookId");

    public static final Property<String> userId = new Property<>(DB_Record.class, "userId");

    public static final Property<String> title = new Property<>(DB_Record.class, "title");

    public static final Property<Integer> isStorage = new Property<>(DB_Record.class, "isStorage");

    public static final Property<Long> storageTime = new Property<>(DB_Record.class, "storageTime");

    public static final Property<Integer> isDelete = new Property<>(DB_Record.class, "isDelete");

    public static final Property<Long> deleteTime = new Property<>(DB_Record.class, "deleteTime");

    public static final Property<Long> updateTime = new Property<>(DB_Record.class, "updateTime");

    public static final Property<Long> createTime = new Property<>(DB_Record.class, "createTime");

    public static final Property<String> createDevice = new Property<>(DB_Record.class, "createDevice");

    /**
     * Kept in the same column order as the creation, insert and update SQL. getAllColumnProperties
     * returns this same array object rather than a copy, so every caller shares it.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {recordId, bookId, userId, title, isStorage, storageTime, isDelete, deleteTime, updateTime, createTime, createDevice};

    @Override
    public final Class<DB_Record> getModelClass() { return DB_Record.class; }

    @Override
    public final String getTableName() { return "`DB_Record`"; }

    @Override
    public final DB_Record newInstance() { return new DB_Record(); }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded wraps a bare name in backticks, so both "title" and "`title`" reach the
        // `title` case. The match is case-sensitive: any other name, including "Title", falls
        // through to the IllegalArgumentException below.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`storageTime`":
                return storageTime;
            case "`recordId`":
                return recordId;
            case "`bookId`":
                return bookId;
            case "`createTime`":
                return createTime;
            case "`updateTime`":
                return updateTime;
            case "`createDevice`":
                return createDevice;
            case "`userId`":
                return userId;
            case "`isDelete`":
                return isDelete;
            case "`isStorage`":
                return isStorage;
            case "`title`":
                return title;
            case "`deleteTime`":
                return deleteTime;
        }

        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }

    @Override
    public final String getCreationQuery() { return "CREATE TABLE IF NOT EXISTS `DB_Record`(`recordId` TEXT, `bookId` TEXT, `userId` TEXT, `title` TEXT, `isStorage` INTEGER, `storageTime` INTEGER, `isDelete` INTEGER, `deleteTime` INTEGER, `updateTime` INTEGER, `createTime` INTEGER, `createDevice` TEXT, PRIMARY KEY(`recordId`))"; }

    @Override
    public final IProperty[] getAllColumnProperties() { return ALL_COLUMN_PROPERTIES; }

    @Override
    public final void bindToInsertValues(ContentValues values, DB_Record model) {
        values.put("`recordId`", model.getRecordId());
        values.put("`bookId`", model.getBookId());
        values.put("`userId`", model.getUserId());
        values.put("`title`", model.getTitle());
        values.put("`isStorage`", model.getIsStorage());
        values.put("`storageTime`", model.getStorageTime());
        values.put("`isDelete`", model.getIsDelete());
        values.put("`deleteTime`", model.getDeleteTime());
        values.put("`updateTime`", model.getUpdateTime());
        values.put("`createTime`", model.getCreateTime());
        values.put("`createDevice`", model.getCreateDevice());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, DB_Record model, int start) {
        statement.bindStringOrNull(start + 1, model.getRecordId());
        statement.bindStringOrNull(start + 2, model.getBookId());
        statement.bindStringOrNull(start + 3, model.getUserId());
        statement.bindStringOrNull(start + 4, model.getTitle());
        // The two flags go through bindLong, which has no null branch. The four Long times go
        // through bindNumberOrNull, which binds SQL NULL when the value is absent.
        statement.bindLong(start + 5, model.getIsStorage());
        statement.bindNumberOrNull(start + 6, model.getStorageTime());
        statement.bindLong(start + 7, model.getIsDelete());
        statement.bindNumberOrNull(start + 8, model.getDeleteTime());
        statement.bindNumberOrNull(start + 9, model.getUpdateTime());
        statement.bindNumberOrNull(start + 10, model.getCreateTime());
        statement.bindStringOrNull(start + 11, model.getCreateDevice());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, DB_Record model) {
        // Placeholders 1 to 11 are the SET list of the update SQL, in the same order as the
        // insert.
        statement.bindStringOrNull(1, model.getRecordId());
        statement.bindStringOrNull(2, model.getBookId());
        statement.bindStringOrNull(3, model.getUserId());
        statement.bindStringOrNull(4, model.getTitle());
        statement.bindLong(5, model.getIsStorage());
        statement.bindNumberOrNull(6, model.getStorageTime());
        statement.bindLong(7, model.getIsDelete());
        statement.bindNumberOrNull(8, model.getDeleteTime());
        statement.bindNumberOrNull(9, model.getUpdateTime());
        statement.bindNumberOrNull(10, model.getCreateTime());
        statement.bindStringOrNull(11, model.getCreateDevice());
        // Placeholder 12 is the WHERE `recordId`=? and takes the same value as placeholder 1. An
        // update therefore only reaches the row keyed by the model's current recordId and never
        // moves a row to a different key.
        statement.bindStringOrNull(12, model.getRecordId());
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, DB_Record model) { statement.bindStringOrNull(1, model.getRecordId()); }

    @Override
    public final void loadFromCursor(FlowCursor cursor, DB_Record model) {
        // Reads use unquoted column names, unlike the backtick-quoted keys used when writing.
        model.setRecordId(cursor.getStringOrDefault("recordId"));
        model.setBookId(cursor.getStringOrDefault("bookId"));
        model.setUserId(cursor.getStringOrDefault("userId"));
        model.setTitle(cursor.getStringOrDefault("title"));
        model.setIsStorage(cursor.getIntOrDefault("isStorage"));
        // The long columns pass null as their fallback, so a NULL or absent column leaves the
        // field null. The int flags use the one-argument form and take the cursor's own default
        // instead.
        model.setStorageTime(cursor.getLongOrDefault("storageTime", null));
        model.setIsDelete(cursor.getIntOrDefault("isDelete"));
        model.setDeleteTime(cursor.getLongOrDefault("deleteTime", null));
        model.setUpdateTime(cursor.getLongOrDefault("updateTime", null));
        model.setCreateTime(cursor.getLongOrDefault("createTime", null));
        model.setCreateDevice(cursor.getStringOrDefault("createDevice"));
    }

    @Override
    public final boolean exists(DB_Record model, DatabaseWrapper wrapper) { return SQLite.selectCountOf().from(DB_Record.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper); }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DB_Record model) {
        // Only recordId goes into the clause, matching the key that the update and delete SQL use;
        // the other fields play no part in identifying the row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(recordId.eq(model.getRecordId()));
        return clause;
    }

    @Override
    public final String getCompiledStatementQuery() { return "INSERT INTO `DB_Record`(`recordId`,`bookId`,`userId`,`title`,`isStorage`,`storageTime`,`isDelete`,`deleteTime`,`updateTime`,`createTime`,`createDevice`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"; }

    @Override
    public final String getUpdateStatementQuery() { return "UPDATE `DB_Record` SET `recordId`=?,`bookId`=?,`userId`=?,`title`=?,`isStorage`=?,`storageTime`=?,`isDelete`=?,`deleteTime`=?,`updateTime`=?,`createTime`=?,`createDevice`=? WHERE `recordId`=?"; }

    @Override
    public final String getDeleteStatementQuery() { return "DELETE FROM `DB_Record` WHERE `recordId`=?"; }

    /**
     * Passes the definition to ModelAdapter, which binds this adapter to that database.
     */
    public DB_Record_Table(DatabaseDefinition databaseDefinition) { super(databaseDefinition); }
}
