/*
 * Maps plain objects to SQLite tables by reflection. The table is named after the class's simple
 * name, and the columns are named after its public fields. addObject builds a row from every
 * non-null public field, updates the rows that match the key columns and inserts the row when none
 * matched. getObject runs a query and uses MyExtracter to turn each row into a new instance,
 * filling the fields by their declared boxed type. Subclasses supply onCreate and onUpgrade and
 * must create tables whose columns match the classes they store.
 */
package in.prirono.laundry.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class PalaniDataBase extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "Kestrel";

	/**
	 * Uses the app's versionCode as the schema version, so every version bump triggers onUpgrade.
	 * It throws if the package cannot be looked up.
	 */
	public PalaniDataBase(Context context) throws PackageManager.NameNotFoundException {
		super(context, DATABASE_NAME, null, context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0).versionCode);
	}

	public PalaniDataBase(Context context, String dbName)
			throws PackageManager.NameNotFoundException {
		this(context, dbName, null, context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0).versionCode);
	}

	public PalaniDataBase(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public void addObject(Object obj) {
		addObject(obj, "id");
	}

	@SuppressWarnings("unchecked")
	public void addObject(Object obj, String string) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (obj instanceof List<?>) {
			List<Object> objs = (List<Object>) obj;
			for (Object object : objs) {
				addObject(db, object, string);
			}
		} else {
			addObject(db, obj, string);
		}
	}

	@SuppressWarnings("unchecked")
	public void addObject(Object obj, String[] strings) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (obj instanceof List<?>) {
			List<Object> objs = (List<Object>) obj;
			for (Object object : objs) {
				addObject(db, object, strings);
			}
		} else {
			addObject(db, obj, strings);
		}
	}

	private void addObject(SQLiteDatabase db, Object obj) {
		addObject(db, obj, "id");
	}

	private void addObject(SQLiteDatabase db, Object obj, String string) {
		addObject(db, obj, new String[] { string });
	}

	// Updates the row matching the key columns; inserts it when none matched.
	private void addObject(SQLiteDatabase db, Object obj, String[] strings) {
		ContentValues values = new ContentValues();
		// This pattern is one that Timestamp.valueOf parses, so timestamps survive the trip back
		// through MyExtracter.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// getFields returns only public fields, inherited ones included. Each value is stored as a
		// string, and SQLite's column affinity converts it for numeric columns.
		for (Field s : obj.getClass().getFields()) {
			String type = s.getType().getName();
			try {
				// Null fields are left out, so an update keeps those columns as they are and an
				// insert leaves them at the column default.
				if (s.get(obj) == null) {
					continue;
				}
			} catch (IllegalAccessException e) {
				// Read failures are only printed, so no exception reaches the caller.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			try {
				if ((Timestamp.class.getName()).equalsIgnoreCase(type)) {
					values.put(s.getName(),
							df.format((Timestamp) s.get(obj)));
				} else {
					values.put(s.getName(), s.get(obj).toString());
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Builds the WHERE clause from the key columns. For example, {"id","type"} gives "id=? and
		// type=?", with the arguments taken from the values just collected.
		String columnnames = null;
		String[] columnvalues = new String[strings.length];
		for (int i = 0; i < strings.length; i++) {
			if (columnnames == null) {
				columnnames = strings[i] + "=?";
			} else {
				columnnames = columnnames + " and " + strings[i] + "=?";
			}
			columnvalues[i] = values.getAsString(strings[i]);
		}
		// update returns the number of rows it changed, and every row matching the keys is
		// overwritten. Only a result of zero leads to an insert.
		int cnt = db.update(obj.getClass().getSimpleName(), values, columnnames,
				columnvalues);
		if (cnt == 0) {
			db.insert(obj.getClass().getSimpleName(), null, values);
		}
	}

	public void addObject(Object[] objs) {
		addObject(objs, "id");
	}

	/**
	 * Same upsert for each element of the array, with no transaction around the loop.
	 */
	public void addObject(Object[] objs, String string) {
		SQLiteDatabase db = this.getWritableDatabase();
		for (Object object : objs) {
			addObject(db, object, string);
		}
	}

	public <T> List<T> getObject(Class<T> class1) {
		MyExtracter<T> rmp = new MyExtracter<T>(class1);
		return rmp.map();
	}

	public <T> List<T> getObject(Class<T> class1, String selection,
			String[] selectionArgs) {
		MyExtracter<T> rmp = new MyExtracter<T>(class1);
		return rmp.map(class1.getSimpleName(), selection, selectionArgs);
	}

	public <T> List<T> getObject(Class<T> class1, String selection,
			String[] selectionArgs, String groupBy, String having) {
		MyExtracter<T> rmp = new MyExtracter<T>(class1);
		return rmp.map(class1.getSimpleName(), selection, selectionArgs,
				groupBy, having);
	}

	/**
	 * The raw query must return a column for each public field of a supported type; otherwise
	 * mapping stops with an error and only the rows built so far are returned.
	 */
	public <T> List<T> getObject(String query, Class<T> class1,
			String[] selectionArgs) {
		MyExtracter<T> rmp = new MyExtracter<T>(class1);
		return rmp.mapquery(query, selectionArgs);
	}

	public <T> void deleteObject(Class<T> class1) {
		deleteObject(class1, null, null);
	}

	public <T> void deleteObject(Class<T> class1, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(class1.getSimpleName(), selection, selectionArgs);
	}

	/**
	 * These names are used as the query projection, so a public field that has no matching column
	 * makes the query fail before any mapping starts.
	 */
	public String[] getcolumns(Class<?> class1) {
		Field[] fields = class1.getFields();
		List<String> columns = new ArrayList<String>();
		for (Field field : fields) {
			columns.add(field.getName());
		}
		return columns.toArray(new String[columns.size()]);
	}

	/**
	 * Requires a modified_date column. On an empty table max gives null, Timestamp.valueOf throws,
	 * and the result falls back to a Timestamp of 0.
	 */
	public <T> Timestamp getmaxModifiedDate(Class<T> class1) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select max(modified_date) as modified_date from "
						+ class1.getSimpleName(), null);
		// The aggregate query always yields exactly one row, so the result of moveToNext is not
		// checked.
		c.moveToNext();
		try {
			return Timestamp.valueOf(c.getString(c.getColumnIndex("modified_date")));
		} catch (Exception e) {
			e.printStackTrace();
			return new Timestamp(0l);
		} finally {
			c.close();
		}
	}

	/**
	 * count(*) always returns one row, and any read failure gives 0.
	 */
	public <T> long getcount(Class<T> class1) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.rawQuery(
				"select count(*) as count from " + class1.getSimpleName(),
				null);
		c.moveToNext();
		try {
			return c.getLong(c.getColumnIndex("count"));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			c.close();
		}
	}

	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion);

	/**
	 * Holds the target class, and every map overload ends in map(Cursor), which closes the cursor
	 * it is given.
	 */
	protected class MyExtracter<T> {

		private Class<T> class1;

		public MyExtracter(Class<T> class1) {
			this.class1 = class1;
		}

		public List<T> map() {
			return map(class1.getSimpleName());
		}

		public List<T> map(String TableName) {
			return map(TableName, null, null);
		}

		public List<T> map(String table, String selection,
				String[] selectionArgs) {
			SQLiteDatabase db = getReadableDatabase();
			return map(db.query(table, getcolumns(class1), selection,
					selectionArgs, null, null, null));
		}

		public List<T> mapquery(String query, String[] selectionArgs) {
			SQLiteDatabase db = getReadableDatabase();
			return map(db.rawQuery(query, selectionArgs));
		}

		public List<T> map(String table, String selection,
				String[] selectionArgs, String groupBy, String having) {
			SQLiteDatabase db = getReadableDatabase();
			return map(db.query(table, getcolumns(class1), selection,
					selectionArgs, groupBy, having, null));
		}

		/**
		 * Each row builds a new instance through its public no-arg constructor. Fields are matched
		 * by the full name of their type, so only String, Double, Float, Integer, Timestamp and
		 * Long fields are filled. Primitive fields such as int, and Boolean fields, keep their
		 * defaults.
		 */
		public List<T> map(Cursor cursor) {
			List<T> list = new ArrayList<T>();
			try {
				T obj;
				Field[] fields = class1.getFields();
				while (cursor.moveToNext()) {
					obj = class1.newInstance();
					for (Field field : fields) {
						String type = field.getType().getName();

						if ((String.class.getName())
								.equalsIgnoreCase(type)) {
							field.set(obj, cursor.getString(cursor
									.getColumnIndex(field.getName())));
						}
						if ((Double.class.getName())
								.equalsIgnoreCase(type)) {
							field.set(obj, cursor.getDouble(cursor
									.getColumnIndex(field.getName())));
						}
						if ((Float.class.getName()).equalsIgnoreCase(type)) {
							field.set(obj, cursor.getFloat(cursor
									.getColumnIndex(field.getName())));
						}
						if ((Integer.class.getName())
								.equalsIgnoreCase(type)) {
							field.set(obj, cursor.getInt(cursor
									.getColumnIndex(field.getName())));
						}
						if ((Timestamp.class.getName())
								.equalsIgnoreCase(type)) {
							String str = cursor.getString(cursor
									.getColumnIndex(field.getName()));
							// A null timestamp leaves the field at its constructor default, so a
							// PrintHistory read back this way keeps the time it was built.
							if (str == null) {
								continue;
							}
							field.set(obj, Timestamp.valueOf(str));
						}
						if ((Long.class.getName()).equalsIgnoreCase(type)) {

							field.set(obj, cursor.getLong(cursor
									.getColumnIndex(field.getName())));
						}

					}
					list.add(obj);
				}
			} catch (Exception e) {
				Log.e("Db error", String.valueOf(e.getLocalizedMessage()));
				e.printStackTrace();
			}
			// Runs after both a normal end and a caught exception, so the cursor is closed in
			// either case.
			cursor.close();
			return list;
		}
	}
}
