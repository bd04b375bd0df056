/*
 * Maps DB_Illustration objects to and from the DB_Illustration SQLite table through DBFlow's
 * ModelAdapter. Static Property constants name the sixteen columns. Model getters feed either
 * ContentValues or positional statement parameters, and loadFromCursor copies cursor values back
 * through the setters. The insert, update and delete SQL strings are paired with binders whose
 * parameter indexes must follow the same column order. The single-column key illustrationId drives
 * deletes, the update WHERE clause and exists.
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
 * Every method is final and reads only its arguments and the static column constants, so one
 * adapter instance can serve any number of DB_Illustration models.
 */
public final class DB_Illustration_Table extends ModelAdapter<DB_Illustration> {

	/**
	 * Primary Key
	 */
	public static final Property<String> illustrationId = new Property<String>(DB_Illustration.class, "illustrationId");

	/**
	 * Each constant's string must match the backticked names in the SQL strings below and the keys
	 * read in loadFromCursor, or queries built from it target a column the table lacks.
	 */
	public static final Property<Integer> x = new Property<Integer>(DB_Illustration.class, "x");

	public static final Property<Integer> y = new Property<Integer>(DB_Illustration.class, "y");

	public static final Property<Integer> w = new Property<Integer>(DB_Illustration.class, "w");

	public static final Property<Integer> h = new Property<Integer>(DB_Illustration.class, "h");

	public static final Property<Integer> z = new Property<Integer>(DB_Illustration.class, "z");

	/**
	 * rotate is the only floating-point column: Float here, REAL in the schema, bound with
	 * bindDouble and read with getFloatOrDefault.
	 */
	public static final Property<Float> rotate = new Property<Float>(DB_Illustration.class, "rotate");

	public static final Property<String> recordId = new Property<String>(DB_Illustration.class, "recordId");

	public static final Property<Integer> pageNum = new Property<Integer>(DB_Illustration.class, "pageNum");

	public static final Property<String> imageName = new Property<String>(DB_Illustration.class, "imageName");

	public static final Property<String> createDevice = new Property<String>(DB_Illustration.class, "createDevice");

	/**
	 * The three time columns are Long objects and may be null; they are bound with
	 * bindNumberOrNull and read back with a null default, so SQL NULL stays distinct from 0.
	 */
	public static final Property<Long> deleteTime = new Property<Long>(DB_Illustration.class, "deleteTime");

	public static final Property<Long> updateTime = new Property<Long>(DB_Illustration.class, "updateTime");

	public static final Property<Long> createTime = new Property<Long>(DB_Illustration.class, "createTime");

	public static final Property<Integer> isDelete = new Property<Integer>(DB_Illustration.class, "isDelete");

	public static final Property<String> userId = new Property<String>(DB_Illustration.class, "userId");

	/**
	 * Order matches the column lists of getCompiledStatementQuery and getCreationQuery;
	 * getAllColumnProperties hands out this same array to every caller, so it must not be
	 * modified.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{illustrationId, x, y, w, h, z, rotate,
			recordId, pageNum, imageName, createDevice, deleteTime, updateTime, createTime, isDelete, userId};

	@Override
	public final Class<DB_Illustration> getModelClass() {
		return DB_Illustration.class;
	}

	@Override
	public final String getTableName() {
		return "`DB_Illustration`";
	}

	@Override
	public final DB_Illustration newInstance() {
		return new DB_Illustration();
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded wraps a bare name in backticks, so both "x" and "`x`" reach the case for
		// `x`.
		name = QueryBuilder.quoteIfNeeded(name);
		switch (name) {
			case "`illustrationId`": {
				return illustrationId;
			}
			case "`x`": {
				return x;
			}
			case "`y`": {
				return y;
			}
			case "`w`": {
				return w;
			}
			case "`h`": {
				return h;
			}
			case "`z`": {
				return z;
			}
			case "`rotate`": {
				return rotate;
			}
			case "`recordId`": {
				return recordId;
			}
			case "`pageNum`": {
				return pageNum;
			}
			case "`imageName`": {
				return imageName;
			}
			case "`createDevice`": {
				return createDevice;
			}
			case "`deleteTime`": {
				return deleteTime;
			}
			case "`updateTime`": {
				return updateTime;
			}
			case "`createTime`": {
				return createTime;
			}
			case "`isDelete`": {
				return isDelete;
			}
			case "`userId`": {
				return userId;
			}
			// Any name not in this table, including a DB_Label column, ends here with an exception
			// rather than a null property.
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	public DB_Illustration_Table(DatabaseDefinition holder) {
		super(holder);
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return ALL_COLUMN_PROPERTIES;
	}

	/**
	 * Keys carry backticks to match the quoted column names, and null values go straight into the
	 * ContentValues with no separate null handling.
	 */
	@Override
	public final void bindToInsertValues(ContentValues values, DB_Illustration model) {
		values.put("`illustrationId`", model.getIllustrationId());
		values.put("`x`", model.getX());
		values.put("`y`", model.getY());
		values.put("`w`", model.getW());
		values.put("`h`", model.getH());
		values.put("`z`", model.getZ());
		values.put("`rotate`", model.getRotate());
		values.put("`recordId`", model.getRecordId());
		values.put("`pageNum`", model.getPageNum());
		values.put("`imageName`", model.getImageName());
		values.put("`createDevice`", model.getCreateDevice());
		values.put("`deleteTime`", model.getDeleteTime());
		values.put("`updateTime`", model.getUpdateTime());
		values.put("`createTime`", model.getCreateTime());
		values.put("`isDelete`", model.getIsDelete());
		values.put("`userId`", model.getUserId());
	}

	@Override
	public final void bindToInsertStatement(DatabaseStatement statement, DB_Illustration model, int start) {
		// start shifts every index so this model's sixteen values can follow other parameters;
		// with start 0 they fill placeholders 1 to 16 of getCompiledStatementQuery in column
		// order.
		statement.bindStringOrNull(1 + start, model.getIllustrationId());
		// x, y, w, h, z, pageNum and isDelete go through bindLong and have no null path here,
		// unlike the string and time columns.
		statement.bindLong(2 + start, model.getX());
		statement.bindLong(3 + start, model.getY());
		statement.bindLong(4 + start, model.getW());
		statement.bindLong(5 + start, model.getH());
		statement.bindLong(6 + start, model.getZ());
		statement.bindDouble(7 + start, model.getRotate());
		statement.bindStringOrNull(8 + start, model.getRecordId());
		statement.bindLong(9 + start, model.getPageNum());
		statement.bindStringOrNull(10 + start, model.getImageName());
		statement.bindStringOrNull(11 + start, model.getCreateDevice());
		statement.bindNumberOrNull(12 + start, model.getDeleteTime());
		statement.bindNumberOrNull(13 + start, model.getUpdateTime());
		statement.bindNumberOrNull(14 + start, model.getCreateTime());
		statement.bindLong(15 + start, model.getIsDelete());
		statement.bindStringOrNull(16 + start, model.getUserId());
	}

	@Override
	public final void bindToUpdateStatement(DatabaseStatement statement, DB_Illustration model) {
		// Indexes 1 to 16 fill the SET list of getUpdateStatementQuery in the same order as the
		// insert.
		statement.bindStringOrNull(1, model.getIllustrationId());
		statement.bindLong(2, model.getX());
		statement.bindLong(3, model.getY());
		statement.bindLong(4, model.getW());
		statement.bindLong(5, model.getH());
		statement.bindLong(6, model.getZ());
		statement.bindDouble(7, model.getRotate());
		statement.bindStringOrNull(8, model.getRecordId());
		statement.bindLong(9, model.getPageNum());
		statement.bindStringOrNull(10, model.getImageName());
		statement.bindStringOrNull(11, model.getCreateDevice());
		statement.bindNumberOrNull(12, model.getDeleteTime());
		statement.bindNumberOrNull(13, model.getUpdateTime());
		statement.bindNumberOrNull(14, model.getCreateTime());
		statement.bindLong(15, model.getIsDelete());
		statement.bindStringOrNull(16, model.getUserId());
		// The 17th parameter is the WHERE key, taken from the same getter as index 1. An update
		// therefore rewrites the row whose illustrationId equals the model's current one and
		// cannot move the key: a model with id "a" updates row "a" and sets its id to "a" again.
		statement.bindStringOrNull(17, model.getIllustrationId());
	}

	@Override
	public final void bindToDeleteStatement(DatabaseStatement statement, DB_Illustration model) {
		// The single placeholder in getDeleteStatementQuery is the primary key.
		statement.bindStringOrNull(1, model.getIllustrationId());
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, DB_Illustration model) {
		// Values are looked up by column name, so the cursor's column order does not matter, and a
		// column missing from the cursor yields the default instead of an error.
		model.setIllustrationId(cursor.getStringOrDefault("illustrationId"));
		model.setX(cursor.getIntOrDefault("x"));
		model.setY(cursor.getIntOrDefault("y"));
		model.setW(cursor.getIntOrDefault("w"));
		model.setH(cursor.getIntOrDefault("h"));
		model.setZ(cursor.getIntOrDefault("z"));
		model.setRotate(cursor.getFloatOrDefault("rotate"));
		model.setRecordId(cursor.getStringOrDefault("recordId"));
		model.setPageNum(cursor.getIntOrDefault("pageNum"));
		model.setImageName(cursor.getStringOrDefault("imageName"));
		model.setCreateDevice(cursor.getStringOrDefault("createDevice"));
		// A null default keeps a NULL time as null rather than 0, mirroring bindNumberOrNull on
		// the way in.
		model.setDeleteTime(cursor.getLongOrDefault("deleteTime", null));
		model.setUpdateTime(cursor.getLongOrDefault("updateTime", null));
		model.setCreateTime(cursor.getLongOrDefault("createTime", null));
		model.setIsDelete(cursor.getIntOrDefault("isDelete"));
		model.setUserId(cursor.getStringOrDefault("userId"));
	}

	@Override
	public final boolean exists(DB_Illustration model, DatabaseWrapper wrapper) {
		// Counts rows matching only the primary key, and hasData is true when the count is above
		// zero, so the model's other fields play no part.
		return SQLite.selectCountOf()
				.from(DB_Illustration.class).where(getPrimaryConditionClause(model))
				.hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(DB_Illustration model) {
		OperatorGroup clause = OperatorGroup.clause();
		// The key is one column, so the clause holds a single equality on the same column that
		// delete and update filter by.
		clause.and(illustrationId.eq(model.getIllustrationId()));
		return clause;
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Sixteen placeholders in the order of ALL_COLUMN_PROPERTIES; bindToInsertStatement must
		// bind in exactly this order.
		return "INSERT INTO `DB_Illustration`(`illustrationId`,`x`,`y`,`w`,`h`,`z`,`rotate`,`recordId`,`pageNum`,`imageName`,`createDevice`,`deleteTime`,`updateTime`,`createTime`,`isDelete`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	}

	@Override
	public final String getCreationQuery() {
		// IF NOT EXISTS leaves an existing table untouched, so a column added here does not reach
		// a database that already holds the table; only the key is constrained and other columns
		// accept NULL.
		return "CREATE TABLE IF NOT EXISTS `DB_Illustration`(`illustrationId` TEXT, `x` INTEGER, `y` INTEGER, `w` INTEGER, `h` INTEGER, `z` INTEGER, `rotate` REAL, `recordId` TEXT, `pageNum` INTEGER, `imageName` TEXT, `createDevice` TEXT, `deleteTime` INTEGER, `updateTime` INTEGER, `createTime` INTEGER, `isDelete` INTEGER, `userId` TEXT, PRIMARY KEY(`illustrationId`))";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `DB_Illustration` WHERE `illustrationId`=?";
	}

	@Override
	public final String getUpdateStatementQuery() {
		// SET lists all sixteen columns including the key, then WHERE adds a seventeenth
		// placeholder that bindToUpdateStatement fills with the key again.
		return "UPDATE `DB_Illustration` SET `illustrationId`=?,`x`=?,`y`=?,`w`=?,`h`=?,`z`=?,`rotate`=?,`recordId`=?,`pageNum`=?,`imageName`=?,`createDevice`=?,`deleteTime`=?,`updateTime`=?,`createTime`=?,`isDelete`=?,`userId`=? WHERE `illustrationId`=?";
	}
}
