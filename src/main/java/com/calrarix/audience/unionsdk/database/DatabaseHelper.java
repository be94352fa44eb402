package com.calrarix.audience.unionsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising VERSION runs onUpgrade, which changes nothing. onCreate only runs when the database
     * file does not exist yet.
     */
    protected final static int VERSION = 1;
    protected final static String DATABASE_NAME = "com_union_sdk.db";

    private Context context;
    private static DatabaseHelper instance;


    /**
     * Unlocked lazy singleton; the first context passed is the one kept.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ClinkTable.CREATE_TABLE);
        db.execSQL(TrackingEventTable.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }


}
