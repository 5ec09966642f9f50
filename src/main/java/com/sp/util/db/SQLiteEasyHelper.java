/*
 * Maps plain Java classes to SQLite tables by reflection. Each class becomes a table named t_ plus
 * its lowercased simple class name, with an _id autoincrement key and one column per declared
 * field of a supported type. One helper instance and one database handle are kept in static
 * fields. initEDB must run first to create the open helper, and getInstance reopens the handle
 * whenever it has been cleared. Inserts read field values through getters, queries write cursor
 * values straight into the fields, and updates query first and fall back to an insert. Every
 * per-field loop applies the same skip rules (serialVersionUID and unsupported types), so column
 * lists, placeholders and bound values stay aligned.
 */
package com.sp.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sp.util.commonutils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;

public class SQLiteEasyHelper {

	/**
	 * Static and set only once by initEDB; closeEDB closes it but keeps the reference, so a later
	 * initEDB call does nothing and the same helper is reused.
	 */
	private static SQLiteOpenHelper sqLiteOpenHelper = null;
	/**
	 * Shared handle used by every query and write; while it is null, any method that dereferences
	 * it fails, so it must be opened through initEDB or getInstance first.
	 */
	private static SQLiteDatabase sqDB = null;
	private static SQLiteEasyHelper sqLiteEasyHelper = null;

	/**
	 * Kept only for logging and for isTableExist's argument; it holds the name passed to the first
	 * effective initEDB call.
	 */
	private String dbName = "";
	private final static int DB_VERSION = 1;
	/**
	 * Surrogate key column added to every table; no entity field is mapped onto it, so inserts let
	 * SQLite assign it.
	 */
	private final static String RECORD_ID = "_id";

	private SQLiteEasyHelper() {
	}

	/**
	 * 初始化sqLiteEasyHelper对象
	 */
	public static synchronized SQLiteEasyHelper getInstance() {
		if (sqLiteEasyHelper == null) {
			sqLiteEasyHelper = new SQLiteEasyHelper();
		}
		// Runs on every call, but openDB only opens when the helper exists, so before initEDB the
		// returned instance still has no usable database.
		openDB();
		return sqLiteEasyHelper;
	}

	/**
	 * 创建或者打开数据库EasyDB，并创建classes所含的各个实体对应的表
	 */
	public synchronized void initEDB(Context context, String dbName, final Class<?>[] classes) {
		// Only the first call takes effect; later calls with another name or class list are
		// ignored because the helper is static.
		if (sqLiteOpenHelper == null) {
			this.dbName = dbName;
			sqLiteOpenHelper = new SQLiteOpenHelper(context, dbName, null,
					DB_VERSION) {

				public void onUpgrade(SQLiteDatabase db, int oldVersion,
						int newVersion) {
				}

				// SQLiteOpenHelper calls this only when the database file is first created, so
				// classes passed on later runs get no table while DB_VERSION stays 1.
				public void onCreate(SQLiteDatabase db) {
					ArrayList<String> tableNamesList = new ArrayList<String>();
					for (int i = 0; i < classes.length; i++) {
						Class<?> c = classes[i];
						String cName = subLastPointString(c.getName()
								.toLowerCase());
						// Example: com.sp.model.UserInfo is lowercased to com.sp.model.userinfo,
						// cut after the last dot to userinfo, and named t_userinfo.
						String tableName = "t_" + cName;
						tableNamesList.add(tableName);
						Field[] fields = c.getDeclaredFields();
						String sql = "create table if not exists "
								+ tableNamesList.get(i) + " (" + RECORD_ID
								+ " integer primary key autoincrement, ";
						for (int j = 0; j < fields.length; j++) {
							Field f = fields[j];
							String fName = subLastPointString(f.getName()
									.toLowerCase());
							if (isSerialVersionUID(fName)) { // 跳过序列化的那条数据
								continue;
							}
							String fType = subLastPointString(f.getType()
									.getName().toLowerCase());
							// Only int, long, float, double, boolean, String and Date fields
							// become columns; a boxed Integer field yields the type name "integer"
							// and is skipped.
							if (isInvalidFeildType(fType)) {
								continue;
							}
							sql += fName + " " + matchFeildType(fType) + ",";
						}
						// Drops the trailing comma, so fields age (int) and name (String) give
						// "... autoincrement, age integer,name text);".
						sql = sql.substring(0, sql.length() - 1) + ");";
						LogUtil.log(
								"SQLiteEasyHelper onCreate create table", "[sql]"
										+ sql);
						db.execSQL(sql);
					}
				}
			};
			// Opening the database here is what triggers onCreate on a fresh file.
			openDB();
		}
	}

	/**
	 * 实体信息保存到EasyDB中
	 */
	public synchronized void insertEDB(Object obj)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		try {
			sqDB.beginTransaction();
			if (obj != null) {
				insertEDBOne(obj);
			}
			// Reached only if the insert did not throw; otherwise endTransaction rolls the
			// transaction back.
			sqDB.setTransactionSuccessful();
		} finally {
			sqDB.endTransaction();
		}
	}

	/**
	 * 将ArrayList<Object>的所有元素保存到EasyDB中
	 */
	public synchronized void insertListEDB(ArrayList<?> objs)
			throws IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, NoSuchMethodException {
		try {
			sqDB.beginTransaction();
			// A null or empty list still opens and commits an empty transaction.
			if (objs != null && objs.size() > 0) {
				for (int i = 0; i < objs.size(); i++) {
					insertEDBOne(objs.get(i));
				}
			}
			// All elements share one transaction, so an exception on any element rolls back the
			// rows already inserted for the earlier ones.
			sqDB.setTransactionSuccessful();
		} finally {
			sqDB.endTransaction();
		}
	}

	/**
	 * 根据条件查询EasyDB实体信息
	 * 
	 * @param c
	 *            需要查询的实体类
	 * @param rowName
	 *            需要匹配的字段名称
	 * @param rowValues
	 *            需要匹配的字段值
	 * @return 返回第一个符合条件的Object对象
	 */
	public synchronized Object queryEDB(Class<?> c, String rowName,
			String[] rowValues) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, InstantiationException {
		// Needs a public no-argument constructor; the instance is created before the query and is
		// discarded when no row matches.
		Object obj = c.newInstance();
		Cursor cursor;
		String cName = subLastPointString(c.getName().toLowerCase());
		String tableName = "t_" + cName;
		String where = null;
		// rowName is put into the SQL text as is, while the values are bound to the single
		// placeholder; a null rowName matches every row.
		if (rowName != null) {
			where = rowName + "=?";
		}
		cursor = sqDB.query(tableName, null, where, rowValues, null, null, null);
		try {
			// No match returns null rather than an empty object; with several matches, only the
			// first row is mapped.
			if (cursor.getCount() == 0) {
				obj = null;
			} else {
				if (cursor.moveToFirst()) {
					queryEDBOne(c, obj, cursor);
				}
			}
		} finally {
			cursor.close();
		}
		return obj;
	}

	/**
	 * 根据条件查询EasyDB实例信息,组成ArrayList<?>
	 * 
	 * @param c
	 *            需要查询的实体类
	 * @param rowName
	 *            需要匹配的字段名称
	 * @param rowValues
	 *            需要匹配的字段值
	 * @return 返回符合条件的ArrayList<?>
	 */
	public synchronized ArrayList<?> queryListEDB(Class<?> c, String rowName,
			String[] rowValues) throws NoSuchMethodException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, InstantiationException {
		ArrayList<Object> objsList = new ArrayList<Object>();
		Cursor cursor;
		String cName = subLastPointString(c.getName().toLowerCase());
		String tableName = "t_" + cName;
		String where = null;
		if (rowName != null) {
			where = rowName + "=?";
		}
		cursor = sqDB.query(tableName, null, where, rowValues, null, null, null);
		try {
			// Callers must check for null here, because no matching rows yield null rather than an
			// empty list.
			if (cursor.getCount() == 0) {
				objsList = null;
			} else {
				// The cursor starts before the first row, so moveToNext visits every row, each one
				// mapped into a fresh instance.
				while (cursor.moveToNext()) {
					Object obj = c.newInstance();
					queryEDBOne(c, obj, cursor);
					objsList.add(obj);
				}
			}
		} finally {
			cursor.close();
		}
		return objsList;
	}

	/**
	 * 根据条件删除EasyDB中的数据
	 * 
	 * @param c
	 *            需要删除的实体类
	 * @param rowName
	 *            需要匹配的字段名称
	 * @param rowValues
	 *            需要匹配的字段值
	 */
	public synchronized int deleteEDB(Class<?> c, String rowName,
			String[] rowValues) {
		// Returns the number of rows SQLiteDatabase.delete removed; a null rowName deletes the
		// whole table.
		int count = 0;
		String cName = subLastPointString(c.getName().toLowerCase());
		String tableName = "t_" + cName;
		String where = null;
		if (rowName != null) {
			where = rowName + "=?";
		}
		count = sqDB.delete(tableName, where, rowValues);
		return count;
	}

	/**
	 * 根据rowName和rowValue更新EasyDB实体信息，不存在时插入
	 * 
	 * @param obj
	 *            需要更新的实体对象
	 * @param rowName
	 *            需要匹配的字段名称
	 * @param rowValue
	 *            需要匹配的字段值
	 */
	public synchronized void updateEDB(Object obj, String rowName,
			Object rowValue) throws IllegalArgumentException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		Class<?> c = obj.getClass();
		// rowValue must be non-null, and it is turned into a string only for the lookup; the
		// original object is bound in the update below.
		String[] rowValues = { rowValue.toString() };
		try {
			// Upsert: when no row matches, the whole object is inserted in its own transaction and
			// the update is skipped.
			Object objQ = queryEDB(c, rowName, rowValues);
			if (objQ == null) {
				insertEDB(obj);
				return;
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		String cName = subLastPointString(c.getName().toLowerCase());
		String tableName = "t_" + cName;
		// 根据obj获取要更新的字段及其对应的值
		String sql = "update " + tableName + " set ";
		ArrayList<Object> objValuesList = new ArrayList<Object>();
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String fName = subLastPointString(f.getName().toLowerCase());
			Class<?> typeC = f.getType();
			String fType = subLastPointString(typeC.getName().toLowerCase());
			if (isSerialVersionUID(fName)) { // 跳过序列化的那条数据
				continue;
			}
			if (isInvalidFeildType(fType)) {
				continue;
			}
			// A placeholder is appended in the same iteration as its value, so the order of set
			// columns matches objValuesList.
			sql += fName + "=?,";

			String mName = subLastPointString(f.getName());
			Method method;
			// 以下判断用于解决boolean类型字段的特殊get方法，and大小写问题
			String methodName = "get" + mName.substring(0, 1).toUpperCase()
					+ mName.substring(1);
			// Boolean getters: a field isVip (3 or more characters and starting with is) uses
			// isVip(); a field vip uses isVip(); a two-letter field such as ok keeps getOk().
			if (boolean.class.isAssignableFrom(typeC)) {
				if (mName.length() >= 3) {
					String isString = mName.substring(0, 2);
					if (isString.equals("is")) {
						methodName = mName;
					} else {
						methodName = "is" + mName.substring(0, 1).toUpperCase()
								+ mName.substring(1);
					}
				}
			}

			method = c.getMethod(methodName);
			Object o = method.invoke(obj);
			// A Date is bound as its milliseconds number, which is what queryCursorMatch parses
			// back, so 1500 ms round-trips as new Date(1500).
			if (o != null && Date.class.isAssignableFrom(o.getClass())) {
				o = ((Date) o).getTime();
			}
			objValuesList.add(o);
		}
		// Added last so that it binds to the final placeholder of the where clause.
		objValuesList.add(rowValue);
		// Example: fields age and name with rowName name give "update t_userinfo set age=?,name=?
		// where name=?".
		sql = sql.substring(0, sql.length() - 1) + " where " + rowName + "=?";
		sqDB.execSQL(sql, objValuesList.toArray());
	}

	/**
	 * 关闭EasyDB相关资源
	 */
	public synchronized void closeEDB() {
		if (sqDB != null) {
			sqDB.close();
			// The next getInstance opens the database again.
			sqDB = null;
		}
		// The helper is not set to null, so getInstance can reopen the database later through it.
		if (sqLiteOpenHelper != null) {
			sqLiteOpenHelper.close();
		}
	}

	/**
	 * 实体对象插入信息一条信息
	 */
	private synchronized void insertEDBOne(Object obj)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Class<?> c = obj.getClass();
		String cName = subLastPointString(c.getName().toLowerCase());
		String tableName = "t_" + cName;
		Field[] fields = c.getDeclaredFields();
		String sql_begin = "insert into " + tableName + " (";
		String sql_end = ") values(";
		ArrayList<Object> objValuesList = new ArrayList<Object>();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String fName = subLastPointString(f.getName().toLowerCase());
			Class<?> typeC = f.getType();
			String fType = subLastPointString(typeC.getName().toLowerCase());
			if (isSerialVersionUID(fName)) { // 跳过序列化的那条数据
				continue;
			}
			if (isInvalidFeildType(fType)) {
				continue;
			}
			// Column names and placeholders grow in step with the values, giving for example
			// "insert into t_userinfo (age,name) values(?,?)".
			sql_begin += fName + ",";
			sql_end += "?,";
			String mName = subLastPointString(f.getName());
			Method method;
			// 以下判断用于解决boolean类型字段的特殊get方法，and大小写问题
			String methodName = "get" + mName.substring(0, 1).toUpperCase()
					+ mName.substring(1);
			// Same getter-name rule as in updateEDB, so a boolean field needs an is-prefixed
			// public getter or getMethod throws NoSuchMethodException.
			if (boolean.class.isAssignableFrom(typeC)) {
				if (mName.length() >= 3) {
					String isString = mName.substring(0, 2);
					if (isString.equals("is")) {
						methodName = mName;
					} else {
						methodName = "is" + mName.substring(0, 1).toUpperCase()
								+ mName.substring(1);
					}
				}
			}

			method = c.getMethod(methodName);
			Object o = method.invoke(obj);
			// Android binds a Boolean argument as 1 or 0, and Dates are converted here to
			// milliseconds; both are read back as strings from text columns.
			if (o != null && Date.class.isAssignableFrom(o.getClass())) {
				o = ((Date) o).getTime();
			}
			objValuesList.add(o);
		}
		String sql = sql_begin.substring(0, sql_begin.length() - 1)
				+ sql_end.substring(0, sql_end.length() - 1) + ")";
		if (objValuesList.size() > 0) {
			// A missing table is only logged, with no exception, so the surrounding transaction
			// still commits with nothing written.
			if (isTableExist(dbName, tableName)) {
				sqDB.execSQL(sql, objValuesList.toArray());
			} else {
				LogUtil.log("SQLiteEasyHelper insertEDB", dbName
						+ "数据库中,不存在该表:" + tableName);
			}
		} else {
			LogUtil.log("SQLiteEasyHelper insertEDB", cName
					+ "的实例中缺少对应字段的值，请检查");
		}

	}

	/**
	 * 根据Cursor查询一条EasyDB实体信息
	 */
	private synchronized void queryEDBOne(Class<?> c, Object obj, Cursor cursor)
			throws NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		Field[] fields = c.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			String fName = subLastPointString(f.getName().toLowerCase());
			Class<?> typeC = f.getType();
			String fType = subLastPointString(typeC.getName().toLowerCase());
			if (isSerialVersionUID(fName)) { // 跳过序列化的那条数据
				continue;
			}
			if (isInvalidFeildType(fType)) {
				continue;
			}
			// The setter is only looked up: a matching public setter taking the field's type must
			// exist, otherwise NoSuchMethodException is thrown before any value is set.
			String mName = subLastPointString(f.getName());
			Method method;
			String methodName = "set" + mName.substring(0, 1).toUpperCase()
					+ mName.substring(1);
			// Setter names for booleans: field isVip maps to setVip, field vip also to setVip.
			if (boolean.class.isAssignableFrom(typeC)) {
				if (mName.length() >= 3) {
					String isString = mName.substring(0, 2);
					if (isString.equals("is")) {
						methodName = "set" + mName.substring(2);
					} else {
						methodName = "set" + mName.substring(0, 1).toUpperCase()
								+ mName.substring(1);
					}
				}
			}
			method = c.getMethod(methodName, typeC);
			// Column names were created lowercased, so the lowercased field name finds its column.
			int index = cursor.getColumnIndex(fName);
			// The stored value goes into the field as is: a setter may change it (setExpiry appends "000").
			f.setAccessible(true);
			f.set(obj, queryCursorMatch(cursor, fType, index));
		}
	}

	/**
	 * 将cursor中实体字段对应的数据转换为实体类中字段对应的数据类型
	 */
	private Object queryCursorMatch(Cursor cursor,
			String feildType, int index) {
		// Only the seven types that passed isInvalidFeildType reach here, so one branch always
		// replaces this placeholder object.
		Object o = new Object();
		if (feildType.equals("int")) {
			o = cursor.getInt(index);
		} else if (feildType.equals("long")) {
			// Long columns are declared text, so the value is read as a string and parsed.
			o = Long.valueOf(cursor.getString(index)).longValue();
		} else if (feildType.equals("float")) {
			o = cursor.getFloat(index);
		} else if (feildType.equals("double")) {
			o = cursor.getDouble(index);
		} else if (feildType.equals("boolean")) {
			boolean b = false;
			String s = cursor.getString(index);
			// Only the stored string "1" gives true; any other string gives false.
			if (s.equals("1")) {
				b = true;
			}
			o = b;
		} else if (feildType.equals("string")) {
			o = cursor.getString(index);
		} else if (feildType.equals("date")) {
			// A null Date was stored as NULL and reads back as null.
			o = null;
			if (!cursor.isNull(index)) {
				long dataL = Long.valueOf(cursor.getString(index));
				Date date = new Date(dataL);
				o = date;
			}
		}
		return o;
	}

	/***********************************************************
	 * 辅助方法
	 ********************************************************/

	/**
	 * 用于截取point最后一个.后面的字符串
	 * 
	 * @param str
	 *            要检查的str
	 * @return 若包含point最后一个.后面的字符串,否则返回同原str
	 */
	private String subLastPointString(String str) {
		// Example: java.lang.string becomes string, while a primitive name such as int has no dot
		// and comes back unchanged.
		if (str.contains(".")) {
			str = str.substring(str.lastIndexOf(".") + 1, str.length());
		}
		return str;
	}

	/**
	 * 用于判断字段名称是否为序列化添加的那条字段 这里进行toLowerCase和其规则一致
	 */
	private boolean isSerialVersionUID(String str) {
		// Lowercases again, so the check holds whether or not the caller already lowercased the
		// name.
		return str.toLowerCase().equals("serialversionuid");
	}

	/**
	 * 用于判断字段类型是否为无效类型
	 * 
	 * @param feildType
	 *            被检查的字段类型
	 * @return 返回字段类型是否为无效类型
	 */
	private boolean isInvalidFeildType(String feildType) {
		// Compares lowercased simple type names, so any class whose simple name is String or Date
		// also passes.
		return (!feildType.equals("int") && !feildType.equals("long")
				&& !feildType.equals("float") && !feildType.equals("double")
				&& !feildType.equals("boolean") && !feildType.equals("string") && !feildType
					.equals("date"));
	}

	/**
	 * 将实体类中字段的数据类型转换为对应的字段类型
	 */
	private String matchFeildType(String feildType) {
		// long, boolean and Date are stored as text, which is why reading them back parses
		// strings; an unmatched type would give an empty type name, but callers filter those out
		// first.
		String dbFieldType = "";
		if (feildType.equals("int")) {
			dbFieldType = "integer";
		} else if (feildType.equals("long")) {
			dbFieldType = "text";
		} else if (feildType.equals("float")) {
			dbFieldType = "float";
		} else if (feildType.equals("double")) {
			dbFieldType = "real";
		} else if (feildType.equals("boolean")) {
			dbFieldType = "text";
		} else if (feildType.equals("string")) {
			dbFieldType = "text";
		} else if (feildType.equals("date")) {
			dbFieldType = "text";
		}
		return dbFieldType;
	}

	/**
	 * 判断指定数据库表是否存在
	 * 
	 * @param tableName
	 *            要检查的表名
	 * @return 返回表是否存在
	 */
	private boolean isTableExist(String dbName, String tableName) {
		boolean result = false;
		// Makes sure the shared handle is open before the query; it does nothing once sqDB is set.
		openDB();
		String sql = "select count(*) as c from sqlite_master where type ='table' and name =?;";
		Cursor cursor = sqDB.rawQuery(sql, new String[] { tableName });
		// count(*) always returns one row, so the table exists exactly when that count is above
		// zero.
		if (cursor.moveToNext()) {
			int count = cursor.getInt(0);
			if (count > 0) {
				result = true;
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * 打开数据库
	 */
	private static void openDB() {
		// Opens only when initEDB has created the helper and no handle is open yet, so repeated
		// calls reuse the same handle.
		if (sqLiteOpenHelper != null && sqDB == null) {
			sqDB = sqLiteOpenHelper.getReadableDatabase();
		}
	}
}
