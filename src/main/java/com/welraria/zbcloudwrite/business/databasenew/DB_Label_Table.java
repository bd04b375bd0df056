/*
 * Maps DB_Label objects to and from the DB_Label SQLite table through DBFlow's ModelAdapter. Nine
 * static Property constants name the columns. Getters feed ContentValues or positional statement
 * parameters, and loadFromCursor writes cursor values back through setters. Each SQL string below
 * must keep its column order in step with the binder that fills its placeholders. labelId alone is
 * the key used by delete, the update WHERE clause and exists.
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
 * All methods are final and read only their arguments and the static constants, so one instance
 * serves every DB_Label model.
 */
public final class DB_Label_Table extends ModelAdapter<DB_Label> {

	/**
	 * Primary Key
	 */
	public static final Property<String> labelId = new Property<String>(DB_Label.class, "labelId");

	/**
	 * Each column string must match the backticked names in the SQL strings and the names read in
	 * loadFromCursor.
	 */
	public static final Property<String> userId = new Property<String>(DB_Label.class, "userId");

	public static final Property<String> recordId = new Property<String>(DB_Label.class, "recordId");

	public static final Property<String> labelName = new Property<String>(DB_Label.class, "labelName");

	public static final Property<Integer> pageNum = new Property<Integer>(DB_Label.class, "pageNum");

	/**
	 * createTime, deleteTime and updateTime are Long objects that may be null, stored as SQL NULL
	 * through bindNumberOrNull and read back with a null default.
	 */
	public static final Property<Long> createTime = new Property<Long>(DB_Label.class, "createTime");

	public static final Property<Integer> isDelete = new Property<Integer>(DB_Label.class, "isDelete");

	public static final Property<Long> deleteTime = new Property<Long>(DB_Label.class, "deleteTime");

	public static final Property<Long> updateTime = new Property<Long>(DB_Label.class, "updateTime");

	/**
	 * Same order as the column lists in the insert, update and creation SQL; the array is shared
	 * by all callers of getAllColumnProperties.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{labelId, userId, recordId, labelName,
			pageNum, createTime, isDelete, deleteTime, updateTime};

	@Override
	public final Class<DB_Label> getModelClass() {
		return DB_Label.class;
	}

	@Override
	public final String getTableName() {
		return "`DB_Label`";
	}

	@Override
	public final DB_Label newInstance() {
		return new DB_Label();
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded adds backticks to a bare name, so "labelId" and "`labelId`" both match.
		name = QueryBuilder.quoteIfNeeded(name);
		switch (name) {
			case "`labelId`": {
				return labelId;
			}
			case "`userId`": {
				return userId;
			}
			case "`recordId`": {
				return recordId;
			}
			case "`labelName`": {
				return labelName;
			}
			case "`pageNum`": {
				return pageNum;
			}
			case "`createTime`": {
				return createTime;
			}
			case "`isDelete`": {
				return isDelete;
			}
			case "`deleteTime`": {
				return deleteTime;
			}
			case "`updateTime`": {
				return updateTime;
			}
			// Names of other tables' columns, such as DB_Illustration's x, end here with an
			// exception.
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	public DB_Label_Table(DatabaseDefinition holder) {
		super(holder);
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	@Override
	public final void bindToInsertValues(ContentValues values, DB_Label model) {
		values.put("`labelId`", model.getLabelId());
		values.put("`userId`", model.getUserId());
		values.put("`recordId`", model.getRecordId());
		values.put("`labelName`", model.getLabelName());
		values.put("`pageNum`", model.getPageNum());
		values.put("`createTime`", model.getCreateTime());
		values.put("`isDelete`", model.getIsDelete());
		values.put("`deleteTime`", model.getDeleteTime());
		values.put("`updateTime`", model.getUpdateTime());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, DB_Label model, int start) {
		// start offsets every index; with start 0 the nine values fill placeholders 1 to 9 of
		// getCompiledStatementQuery.
		statement.bindStringOrNull(1 + start, model.getLabelId());
		statement.bindStringOrNull(2 + start, model.getUserId());
		statement.bindStringOrNull(3 + start, model.getRecordId());
		statement.bindStringOrNull(4 + start, model.getLabelName());
		// pageNum and isDelete use bindLong and have no null path, unlike the string and time
		// columns.
		statement.bindLong(5 + start, model.getPageNum());
		statement.bindNumberOrNull(6 + start, model.getCreateTime());
		statement.bindLong(7 + start, model.getIsDelete());
		statement.bindNumberOrNull(8 + start, model.getDeleteTime());
		statement.bindNumberOrNull(9 + start, model.getUpdateTime());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, DB_Label model) {
		statement.bindStringOrNull(1, model.getLabelId());
		statement.bindStringOrNull(2, model.getUserId());
		statement.bindStringOrNull(3, model.getRecordId());
		statement.bindStringOrNull(4, model.getLabelName());
		statement.bindLong(5, model.getPageNum());
		statement.bindNumberOrNull(6, model.getCreateTime());
		statement.bindLong(7, model.getIsDelete());
		statement.bindNumberOrNull(8, model.getDeleteTime());
		statement.bindNumberOrNull(9, model.getUpdateTime());
		// Index 10 is the WHERE key, read from the same getter as index 1, so the row updated is
		// the one whose labelId equals the model's current key, and the key itself is rewritten to
		// the same value.
		statement.bindStringOrNull(10, model.getLabelId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, DB_Label model) {
		// Fills the one placeholder of getDeleteStatementQuery with the primary key.
		statement.bindStringOrNull(1, model.getLabelId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, DB_Label model) {
		// Columns are read by name, so cursor column order is irrelevant and a missing column
		// yields the default.
		model.setLabelId(cursor.getStringOrDefault("labelId"));
		model.setUserId(cursor.getStringOrDefault("userId"));
		model.setRecordId(cursor.getStringOrDefault("recordId"));
		model.setLabelName(cursor.getStringOrDefault("labelName"));
		model.setPageNum(cursor.getIntOrDefault("pageNum"));
		// The null default keeps a NULL time as null instead of 0.
		model.setCreateTime(cursor.getLongOrDefault("createTime", null));
		model.setIsDelete(cursor.getIntOrDefault("isDelete"));
		model.setDeleteTime(cursor.getLongOrDefault("deleteTime", null));
		model.setUpdateTime(cursor.getLongOrDefault("updateTime", null));
	}

	@Override
	public final boolean exists(DB_Label model, DatabaseWrapper wrapper) {
		// Only the primary key decides existence; hasData is true when the count of matching rows
		// is above zero.
		return SQLite.selectCountOf()
				.from(DB_Label.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(DB_Label model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(labelId.eq(model.getLabelId()));
		return clause;
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `DB_Label`(`labelId`,`userId`,`recordId`,`labelName`,`pageNum`,`createTime`,`isDelete`,`deleteTime`,`updateTime`) VALUES (?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS leaves an existing table as it is, so schema changes here do not reach a
		// database that already has DB_Label; columns other than labelId carry no constraints.
		return "CREATE TABLE IF NOT EXISTS `DB_Label`(`labelId` TEXT, `userId` TEXT, `recordId` TEXT, `labelName` TEXT, `pageNum` INTEGER, `createTime` INTEGER, `isDelete` INTEGER, `deleteTime` INTEGER, `updateTime` INTEGER, PRIMARY KEY(`labelId`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `DB_Label` WHERE `labelId`=?";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Nine SET placeholders followed by the WHERE key make ten, matching the ten binds in
		// bindToUpdateStatement.
		return "UPDATE `DB_Label` SET `labelId`=?,`userId`=?,`recordId`=?,`labelName`=?,`pageNum`=?,`createTime`=?,`isDelete`=?,`deleteTime`=?,`updateTime`=? WHERE `labelId`=?";
	}
}
