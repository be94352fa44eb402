/*
 * Stores app package names and labels in the notification_message table of the database opened
 * through SelectedAppDbHelper, and reads them back as AppModel lists. One lazily created instance
 * keeps a single readable database handle, and each public method does nothing when that handle
 * failed to open. Each delete, insert and read runs inside its own transaction, with
 * endTransaction in a finally block so the transaction is closed even when a query throws.
 */
package com.obnelio.studio.locker.modules.notification.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.applock.data.SelectedAppDbHelper;

import java.util.ArrayList;

public class NotificationStore {
    /**
     * Keeps the application context rather than the caller's, so a long-lived singleton does not
     * hold on to an activity; any failure to open the database is printed and leaves database
     * null.
     */
    public NotificationStore(Context context) {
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

    private Context context;
    private SelectedAppDbHelper dbHelper;
    private SQLiteDatabase database;
    private static NotificationStore instance;

    /**
     * Creates the shared store on the first call; later calls ignore their context argument and
     * return that same instance.
     */
    public static NotificationStore getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationStore(context);
        }

        return instance;
    }

    /**
     * Removes every row whose app_package equals pkg; with no match the delete affects zero rows
     * and the transaction still commits.
     */
    public void deleteByPackage(String pkg) {
        if (database != null) {
            try {
                database.beginTransaction();

                database.delete("notification_message", "app_package=?"
                        , new String[] { pkg });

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
     * Looks for a row with the same package and inserts only when none exists, all in one
     * transaction; being synchronized, two calls on this instance cannot both pass the check for
     * the same package.
     */
    public synchronized void addIfAbsent(AppModel appModel) {
        if (database != null) {
            try {
                database.beginTransaction();
                boolean isExist = false;
                Cursor cursor = null;
                cursor = database.query

                        ("notification_message", new String[] { "*" },
                                "app_package=?",
                                new String[]

{ (appModel.getPackageName()) }, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExist = true;
                }

                if (cursor != null) {
                    cursor.close();
                }
                // Only the insert path marks the transaction successful; when the row already
                // exists the transaction ends without a commit, which changes nothing because only
                // a query ran.
                if (!isExist) {
                    Logger.log("csc", "add data");
                    ContentValues values = new ContentValues();
                    values.put("app_package", appModel.getPackageName());
                    values.put("app_label", appModel.getLabel());

                    database.insert("notification_message", null, values);
                    database.setTransactionSuccessful();
                }else {
                    Logger.log("csc", "data existed");
                }

            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Returns an empty list, never null, when the database is unavailable; if reading throws, the
     * rows already added before the failure are still returned.
     */
    public synchronized ArrayList<AppModel> loadAll() {
        ArrayList<AppModel> result = new ArrayList<AppModel>();

        if (database != null) {
            try {
                database.beginTransaction();

                Cursor cursor = null;
                String sqlStat = "SELECT * FROM notification_message";

                cursor = database.rawQuery(sqlStat, null);

                if (cursor != null) {
                    AppModel app = null;
                    // The cursor advances in step with the index and stops moving on the last row,
                    // so exactly getCount rows are read; with zero rows the loop body never runs.
                    cursor.moveToFirst();
                    for (int index = 0; index < cursor.getCount(); index++) {
                        app = new AppModel();
                        // Takes the package from column 1 and the label from column 2 of SELECT *,
                        // so these indices depend on the table's column order.
                        app.setPackageName(cursor.getString(1));
                        app.setLabel(cursor.getString(2));
                        result.add(app);
                        if (!cursor.isLast()) {
                            cursor.moveToNext();
                        }
                    }
                    database.setTransactionSuccessful();
                    cursor.close();
                }
            } catch (Exception e) {
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        return result;
    }
}
