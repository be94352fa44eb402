package com.obnelio.studio.locker.modules.applock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnelio.studio.locker.device.Logger;

import java.util.ArrayList;

/**
 * Keeps the apps the user picked in table selected_app, one row per package with its label.
 */
public class SelectedAppStore {
    private static SelectedAppStore instance;
    private Context context;
    private SQLiteDatabase database;
    private SelectedAppDbHelper dbHelper;


    /**
     * Created on the first call and reused afterwards.
     */
    public static SelectedAppStore getInstance(Context context) {
        if (instance == null) {
            instance = new SelectedAppStore(context);
        }
        return instance;
    }

    /**
     * If opening fails, the error is only printed and database stays null. Every method then does
     * nothing, and getAllApps returns an empty list.
     */
    public SelectedAppStore(Context context) {
        this.context = context.getApplicationContext();
        try {
            if (dbHelper == null) {
                dbHelper = SelectedAppDbHelper.getInstance(context);
            }
            if (database == null) {
                database = dbHelper.getReadableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deleting a package that has no row changes nothing.
     */
    public void removeApp(String packageName) {
        if (database != null) {
            try {
                database.beginTransaction();
                database.delete("selected_app", "app_package=?", new String[]{packageName});
                database.setTransactionSuccessful();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
    }

    /**
     * Duplicate packages are skipped. The existence check and the insert run in one transaction
     * under the object lock. When the row already exists, the transaction ends without being
     * marked successful, but nothing was written in it.
     */
    public synchronized void addApp(AppModel appModel) {
        if (database != null) {
            try {
                database.beginTransaction();
                Cursor cursor = database.query("selected_app",
                        new String[]{"*"},
                        "app_package=?",
                        new String[]{appModel.getPackageName()}
                        , null,
                        null, null);
                boolean isExisted = cursor != null && cursor.getCount() > 0;
                if (cursor != null) {
                    cursor.close();
                }
                if (!isExisted) {
                    Logger.log("csc", "add data");
                    ContentValues values = new ContentValues();
                    values.put("app_package", appModel.getPackageName());
                    values.put("app_label", appModel.getLabel());
                    database.insert("selected_app", null, values);
                    database.setTransactionSuccessful();
                } else {
                    Logger.log("csc", "data existed");
                }
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Reads columns by position: index 1 as the package and index 2 as the label, so the table's
     * column order must stay that way.
     */
    public synchronized ArrayList<AppModel> getAllApps() {
        ArrayList<AppModel> list = new ArrayList<>();
        if (database != null) {
            try {
                database.beginTransaction();
                Cursor c = database.rawQuery("SELECT * FROM selected_app", null);
                if (c != null) {
                    // With no rows, moveToFirst fails, but getCount() is 0, so the loop body never
                    // runs.
                    c.moveToFirst();
                    for (int j = 0; j < c.getCount(); j++) {
                        AppModel model = new AppModel();
                        model.setPackageName(c.getString(1));
                        model.setLabel(c.getString(2));
                        list.add(model);
                        // Advances only while rows remain, so the loop reads each row exactly
                        // once.
                        if (!c.isLast())
                            c.moveToNext();
                    }
                    database.setTransactionSuccessful();
                    c.close();
                }
            } catch (Exception e) {
                // return what was read so far
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }
        return list;
    }
}
