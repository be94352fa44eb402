/*
 * Opens or creates the SQLite file SelectedApp.db at schema version 3, with two tables sharing one
 * layout: an integer key plus package and label text. A static accessor returns one shared helper.
 */
package com.obnelio.studio.locker.modules.applock.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SelectedAppDbHelper extends SQLiteOpenHelper {
    private static SelectedAppDbHelper instance;

    public static SelectedAppDbHelper getInstance(Context context) {
        if (instance == null) {
            // Built with the context from the first call; contexts passed on later calls are
            // ignored.
            instance = new SelectedAppDbHelper(context);
        }
        return instance;
    }

    public SelectedAppDbHelper(Context context) {
        super(context, "SelectedApp.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS selected_app(_id INTEGER PRIMARY KEY,"
                    + "app_package TEXT," + "app_label TEXT"
                    + " )");
            db.execSQL("CREATE TABLE IF NOT EXISTS notification_message(_id INTEGER PRIMARY KEY,"
                    + "app_package TEXT," + "app_label TEXT"
                    + " )");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade, whatever the old version, only adds notification_message if absent;
        // selected_app and its rows stay untouched.
        db.execSQL("CREATE TABLE IF NOT EXISTS notification_message(_id INTEGER PRIMARY KEY,"
                + "app_package TEXT," + "app_label TEXT"
                + " )");
    }
}
