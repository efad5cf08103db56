// Stand-in for the DBExecutor object-database library (com.example.DBExecutor), which is not served
// by any repository. Written from the app's callers: getInstance, findAll, deleteAll, insertAll.
// Storage is Android SQLite: one table per entity class (its simple name), one TEXT column per
// non-static, non-transient field of a storable type (String, int/Integer, long/Long,
// double/Double, float/Float, boolean/Boolean, short/Short), created on first use. Values are bound
// as parameters; rows come back in insertion order.
package com.example.DBExecutor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBExecutor {

    private static final String DB_NAME = "dbexecutor.db";

    private static DBExecutor instance;

    private final Context appContext;
    private final SQLiteOpenHelper helper;
    /** Tables known to exist with all their columns, by class. */
    private final Set<Class<?>> readyTables = new HashSet<Class<?>>();
    private final Map<Class<?>, List<Field>> fieldCache = new HashMap<Class<?>, List<Field>>();

    private DBExecutor(Context context) {
        appContext = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each entity class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * One instance per process (per application context).
     */
    public static synchronized DBExecutor getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new DBExecutor(app);
        }
        return instance;
    }

    /**
     * All stored rows of that class, in insertion order. Never null.
     */
    public synchronized <T> List<T> findAll(Class<T> clazz) {
        List<T> result = new ArrayList<T>();
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, clazz);
        List<Field> fields = fieldsOf(clazz);
        Cursor cursor = db.query(quote(tableName(clazz)), null, null, null, null, null, "rowid ASC");
        try {
            while (cursor.moveToNext()) {
                T item = newInstance(clazz);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    setField(item, field, cursor.getString(index));
                }
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Removes every stored row of that class.
     */
    public synchronized void deleteAll(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureTable(db, clazz);
        db.delete(quote(tableName(clazz)), null, null);
    }

    /**
     * Stores every element of the list, each in its class's table, in list order.
     */
    public synchronized void insertAll(List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : list) {
                if (item == null) {
                    continue;
                }
                Class<?> clazz = item.getClass();
                ensureTable(db, clazz);
                ContentValues values = new ContentValues();
                for (Field field : fieldsOf(clazz)) {
                    Object value;
                    try {
                        value = field.get(item);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                    if (value == null) {
                        values.putNull(quote(field.getName()));
                    } else {
                        values.put(quote(field.getName()), String.valueOf(value));
                    }
                }
                if (values.size() == 0) {
                    values.putNull("\"_empty\"");
                }
                db.insertOrThrow(quote(tableName(clazz)), null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void ensureTable(SQLiteDatabase db, Class<?> clazz) {
        if (readyTables.contains(clazz)) {
            return;
        }
        String table = quote(tableName(clazz));
        List<Field> fields = fieldsOf(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        if (fields.isEmpty()) {
            sql.append("\"_empty\" TEXT");
        }
        for (int i = 0; i < fields.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(fields.get(i).getName())).append(" TEXT");
        }
        sql.append(")");
        db.execSQL(sql.toString());

        // A table made by an older form of the class gets the columns it lacks.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(field.getName()) + " TEXT");
            }
        }
        readyTables.add(clazz);
    }

    /** The storable fields of the class and its superclasses, superclass fields first. */
    private List<Field> fieldsOf(Class<?> clazz) {
        List<Field> cached = fieldCache.get(clazz);
        if (cached != null) {
            return cached;
        }
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        Map<String, Field> byName = new LinkedHashMap<String, Field>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || !isStorable(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                byName.put(field.getName(), field);
            }
        }
        List<Field> fields = new ArrayList<Field>(byName.values());
        fieldCache.put(clazz, fields);
        return fields;
    }

    private static boolean isStorable(Class<?> type) {
        return type == String.class
                || type == int.class || type == Integer.class
                || type == long.class || type == Long.class
                || type == double.class || type == Double.class
                || type == float.class || type == Float.class
                || type == boolean.class || type == Boolean.class
                || type == short.class || type == Short.class;
    }

    private static void setField(Object target, Field field, String text) {
        Class<?> type = field.getType();
        Object value;
        try {
            if (type == String.class) {
                value = text;
            } else if (type == int.class || type == Integer.class) {
                value = Integer.valueOf(text.trim());
            } else if (type == long.class || type == Long.class) {
                value = Long.valueOf(text.trim());
            } else if (type == double.class || type == Double.class) {
                value = Double.valueOf(text.trim());
            } else if (type == float.class || type == Float.class) {
                value = Float.valueOf(text.trim());
            } else if (type == boolean.class || type == Boolean.class) {
                value = Boolean.valueOf(text.trim());
            } else if (type == short.class || type == Short.class) {
                value = Short.valueOf(text.trim());
            } else {
                return;
            }
        } catch (NumberFormatException e) {
            // A value that does not read as the field's type leaves the field at its default.
            return;
        }
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("DBExecutor needs a no-argument constructor in " + clazz.getName(), e);
        }
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getSimpleName();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
