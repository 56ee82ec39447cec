/*
 * Stores device accounts in a SQLite table keyed by uid. One SQLiteOpenHelper, built on the
 * application context so it holds no activity, serves all calls. saveUser upserts a row,
 * deleteUser removes one, and getUsersWithType reads rows back into User objects by column
 * position. The column order in onCreate and the indices read must therefore change together.
 */
package com.valtaren.japansdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valtaren.japansdk.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts stored on this device, one row per uid.
 */
public class DBManager extends SQLiteOpenHelper {
    /**
     * Public so that tests can set it back to null and get a fresh helper, as in a new process.
     */
    public static DBManager manager = null;

    private DBManager(Context context) {
        super(context, "rk_users.db", null, 1);
    }

    public static DBManager getManager(Context context) {
        if (manager == null) {
            synchronized (DBManager.class) {
                if (manager == null) {
                    manager = new DBManager(context.getApplicationContext());
                }
            }
        }
        return manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getUsersWithType's index reads rely on this column order: 0 uid, 1 token, 2 userName, 3
        // password, 4 type.
        db.execSQL("CREATE TABLE users (uid TEXT PRIMARY KEY, token TEXT, userName TEXT, password TEXT, type INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saving a uid that is already stored replaces its row.
     */
    public void saveUser(User user, Context context) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("token", user.getToken());
        values.put("userName", user.getUserName());
        values.put("password", user.getPassword());
        values.put("type", user.getType());
        // CONFLICT_REPLACE removes any row with the same uid and inserts this one, so every column
        // comes from user.
        getWritableDatabase().insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteUser(User user) {
        // Matches on uid alone, so the user's name, password and type play no part.
        getWritableDatabase().delete("users", "uid = ?", new String[]{user.getUid()});
    }

    public List<User> getUsersWithType(Context context, int type) {
        List<User> users = new ArrayList<>();
        // Null columns select every column in table order, which the index reads below depend on;
        // the type is bound as text.
        Cursor cursor = getReadableDatabase().query("users", null, "type = ?",
                new String[]{String.valueOf(type)}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                User user = new User();
                user.setUid(cursor.getString(0));
                user.setToken(cursor.getString(1));
                user.setUserName(cursor.getString(2));
                user.setPassword(cursor.getString(3));
                user.setType(cursor.getInt(4));
                users.add(user);
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            cursor.close();
        }
        return users;
    }
}
