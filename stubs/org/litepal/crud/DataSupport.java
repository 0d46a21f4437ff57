// Stands in for LitePal's DataSupport: one table per class (id + the object as Gson JSON).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import org.litepal.tablemanager.Connector;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSupport {
    private static final Gson GSON = new Gson();
    /**
     * The row id, 0 while unsaved. Kept in the JSON, so nested saved objects keep their id.
     */
    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    protected void setBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    private static String table(SQLiteDatabase db, Class<?> modelClass) {
        String name = "\"" + modelClass.getSimpleName() + "\"";
        db.execSQL("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT)");
        return name;
    }

    /**
     * A new object first gets its row id, then the row is written with the JSON that holds it.
     */
    public synchronized boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = table(db, getClass());
        ContentValues values = new ContentValues();
        if (!isSaved()) {
            values.putNull("json");
            long id = db.insert(table, null, values);
            if (id <= 0) {
                return false;
            }
            baseObjId = id;
        }
        values.put("id", baseObjId);
        values.put("json", GSON.toJson(this));
        return db.replace(table, null, values) != -1;
    }

    /**
     * Removes the row and marks the object unsaved. Returns the number of rows deleted.
     */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        SQLiteDatabase db = Connector.getDatabase();
        int rows = db.delete(table(db, getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    /**
     * All rows of the class, or only those with the given ids, ordered by id. Nested objects come
     * from the JSON, so isEager changes nothing.
     */
    public static synchronized <T> List<T> findAll(Class<T> modelClass, boolean isEager, long... ids) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = table(db, modelClass);
        String where = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder marks = new StringBuilder();
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                marks.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            where = "id IN (" + marks + ")";
        }
        List<T> list = new ArrayList<>();
        Cursor cursor = db.query(table, new String[]{"id", "json"}, where, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                String json = cursor.getString(1);
                if (json != null) {
                    T item = GSON.fromJson(json, modelClass);
                    ((DataSupport) item).baseObjId = cursor.getLong(0);
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static synchronized <T> T find(Class<T> modelClass, long id) {
        List<T> list = findAll(modelClass, false, id);
        return list.isEmpty() ? null : list.get(0);
    }
}
