/*
 * Stand-in for afinal's net.tsz.afinal.FinalDb (not served by any registry): keeps entity objects in
 * an SQLite database through android.database.sqlite. A class's table is made on its first use:
 * named by @Table(name), else by the class name with '.' turned into '_'; one column per field
 * (String, whole numbers, booleans, floating point); a field "id" (or "_id") is the primary key, and
 * an int/long one is numbered by SQLite, so save() leaves it out. The where and order strings are
 * the callers' SQL, used as they are given.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {

	/** Called instead of dropping every table when the database version changes. */
	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final String TAG = "FinalDb";
	private static final List<Class<?>> WHOLE = Arrays.<Class<?>>asList(int.class, Integer.class,
			long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class);
	private static final List<Class<?>> REAL = Arrays.<Class<?>>asList(float.class, Float.class,
			double.class, Double.class);
	/** One open database per name, for as long as the application lives. */
	private static final Map<String, FinalDb> OPEN = new HashMap<String, FinalDb>();

	private final Context app;
	private final SQLiteDatabase db;
	private final boolean debug;
	private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

	private static class TableInfo {
		String name;
		List<Field> columns = new ArrayList<Field>();
		Field id;
		boolean autoId;
	}

	private FinalDb(Context app, String dbName, boolean debug, int dbVersion, DbUpdateListener listener) {
		this.app = app;
		this.debug = debug;
		db = app.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		int old = db.getVersion();
		if (old != dbVersion) {
			if (old != 0) {
				if (listener != null) {
					listener.onUpgrade(db, old, dbVersion);
				} else {
					dropTables();
				}
			}
			db.setVersion(dbVersion);
		}
	}

	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener listener) {
		Context app = context.getApplicationContext();
		FinalDb fdb = OPEN.get(dbName);
		if (fdb == null || fdb.app != app || !fdb.db.isOpen()) {
			fdb = new FinalDb(app, dbName, isDebug, dbVersion, listener);
			OPEN.put(dbName, fdb);
		}
		return fdb;
	}

	private void dropTables() {
		List<String> names = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
				+ " AND name NOT IN ('sqlite_sequence', 'android_metadata')", null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String name : names) {
			exec("DROP TABLE IF EXISTS \"" + name + "\"");
		}
	}

	private void exec(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
		db.execSQL(sql);
	}

	/** The table of clazz, made in the database on the first call. */
	private synchronized TableInfo table(Class<?> clazz) {
		TableInfo t = tables.get(clazz);
		if (t != null) {
			return t;
		}
		t = new TableInfo();
		Table named = clazz.getAnnotation(Table.class);
		t.name = named != null ? named.name() : clazz.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + t.name + "\" (");
		for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> type = f.getType();
				boolean text = type == String.class;
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
						|| !(text || WHOLE.contains(type) || REAL.contains(type))) {
					continue;
				}
				f.setAccessible(true);
				if (!t.columns.isEmpty()) {
					sql.append(", ");
				}
				t.columns.add(f);
				sql.append('"').append(f.getName()).append("\" ").append(text ? "TEXT" : WHOLE.contains(type) ? "INTEGER" : "REAL");
				if (t.id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
					t.id = f;
					t.autoId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
					sql.append(t.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
		}
		exec(sql.append(')').toString());
		tables.put(clazz, t);
		return t;
	}

	/** Inserts a row with the entity's fields (an auto-numbered id is left to SQLite). */
	public void save(Object entity) {
		TableInfo t = table(entity.getClass());
		ContentValues values = new ContentValues();
		try {
			for (Field f : t.columns) {
				if (f == t.id && t.autoId) {
					continue;
				}
				Object v = f.get(entity);
				if (v == null) {
					values.putNull(f.getName());
				} else if (v instanceof Boolean) {
					values.put(f.getName(), (Boolean) v);
				} else if (v instanceof Float || v instanceof Double) {
					values.put(f.getName(), ((Number) v).doubleValue());
				} else if (v instanceof Number) {
					values.put(f.getName(), ((Number) v).longValue());
				} else {
					values.put(f.getName(), v.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (debug) {
			Log.d(TAG, "INSERT INTO " + t.name + " " + values);
		}
		db.insert("\"" + t.name + "\"", null, values);
	}

	/** SELECT * FROM the table WHERE where (all rows when where is empty). */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return findAllByWhere(clazz, where, null);
	}

	/** As findAllByWhere(clazz, where), sorted by orderBy (e.g. "sendTime desc"). */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
		TableInfo t = table(clazz);
		String sql = "SELECT * FROM \"" + t.name + "\"" + where(where)
				+ (orderBy == null || orderBy.length() == 0 ? "" : " ORDER BY " + orderBy);
		if (debug) {
			Log.d(TAG, sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			Constructor<T> make = clazz.getDeclaredConstructor();
			make.setAccessible(true);
			while (c.moveToNext()) {
				T item = make.newInstance();
				for (Field f : t.columns) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(item, value(c, i, f.getType()));
					}
				}
				list.add(item);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static Object value(Cursor c, int i, Class<?> type) {
		if (type == String.class) {
			return c.getString(i);
		} else if (type == int.class || type == Integer.class) {
			return c.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return c.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return c.getShort(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (type == float.class || type == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}

	/** DELETE FROM the table WHERE where; an empty where deletes every row. */
	public void deleteByWhere(Class<?> clazz, String where) {
		exec("DELETE FROM \"" + table(clazz).name + "\"" + where(where));
	}

	private static String where(String where) {
		return where == null || where.trim().length() == 0 ? "" : " WHERE " + where;
	}
}
