package com.calrarix.audience.unionsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrarix.audience.unionsdk.bean.ClinkInfo;
import com.calrarix.audience.unionsdk.bean.trackingbean.Event;
import com.calrarix.audience.unionsdk.util.DeviceUtil;
import com.calrarix.audience.unionsdk.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * description： Clink 数据管理类
 */
public class ClinkCache {

    private DatabaseHelper dbHelper;
    private Context context;

    private SQLiteDatabase database;

    private static ClinkCache instance;

    /**
     * Lazy singleton without locking, so two threads racing here can each build an instance. Only
     * the first context passed is used.
     */
    public static ClinkCache getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ClinkCache(context);
        }
        return instance;
    }

    /**
     * Any failure opening the database is swallowed and leaves database null. Every method below
     * then does nothing, and getClinks returns null.
     */
    public ClinkCache(Context context) {
        this.context = context.getApplicationContext();
        try {
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(context);
            }
            if (database == null) {
                database = dbHelper.getReadableDatabase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //***************************clink 相关 start*************************
    public List<ClinkInfo> getClinks(int cnt) {
        // Returns up to cnt offers whose package is not in the launcher set, in the order SQLite
        // yields rows. -1 means no limit. The limit is tested after each add, so 0 or any other
        // negative value also returns every row. Returns null if the database never opened.
        List<ClinkInfo> infos = null;
        if (database != null) {
            infos = new ArrayList<>();
            HashSet<String> launcherPkgs = DeviceUtil.getLauncherPackages(context);
            try {
                Cursor cursor = database.query("clink_table", new String[]{"*"}, null, null, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while(!cursor.isAfterLast()){

                        String packageName = cursor.getString(cursor.getColumnIndex(ClinkTable.PACKAGE_NAME));
                        // Offers for apps already on the launcher are skipped but left in the
                        // table.
                        boolean isInstalled = launcherPkgs.contains(packageName);
                        if(isInstalled)
                        {
                            cursor.moveToNext();
                            continue;
                        }

                        ClinkInfo clinkInfo = new ClinkInfo();
                        clinkInfo.title = cursor.getString(cursor.getColumnIndex(ClinkTable.TITLE));
                        clinkInfo.desc =   cursor.getString(cursor.getColumnIndex(ClinkTable.DESC));
                        clinkInfo.offerId = cursor.getString(cursor.getColumnIndex(ClinkTable.OFFER_ID));
                        clinkInfo.iconUrl = cursor.getString(cursor.getColumnIndex(ClinkTable.ICON_URL));
                        clinkInfo.bannerUrl = cursor.getString(cursor.getColumnIndex(ClinkTable.BANNER_URL));
                        clinkInfo.impressionUrl = cursor.getString(cursor.getColumnIndex(ClinkTable.IMPRESSION_URL));
                        clinkInfo.clickUrl = cursor.getString(cursor.getColumnIndex(ClinkTable.CLICK_URL));
                        clinkInfo.payout = cursor.getString(cursor.getColumnIndex(ClinkTable.PAYOUT));
                        clinkInfo.payModel = cursor.getString(cursor.getColumnIndex(ClinkTable.PAYOUT_MODEL));
                        clinkInfo.packageName = cursor.getString(cursor.getColumnIndex(ClinkTable.PACKAGE_NAME));
                        infos.add(clinkInfo);
                        cursor.moveToNext();
                        if(cnt != -1 && cnt == infos.size())
                        {
                            break;
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infos;
    }


    /**
     * Upsert keyed on offerId. The lookup and the write share one transaction. If anything throws,
     * endTransaction rolls back because setTransactionSuccessful was not reached.
     */
    public void saveClink(ClinkInfo clinkInfo)
    {
        if (database != null) {
            try{
                database.beginTransaction();
                Cursor cursor = database.query("clink_table", new String[]{"*"},ClinkTable.OFFER_ID+"=?",new String[]{clinkInfo.offerId},null,null,null);
                boolean isExist = false;
                if(cursor != null && cursor.getCount()>0)
                {
                    isExist = true;
                }
                if(cursor != null)
                {
                    cursor.close();
                }
                ContentValues values = new ContentValues();
                values.put(ClinkTable.TITLE,clinkInfo.title );
                values.put(ClinkTable.DESC, clinkInfo.desc);
                values.put(ClinkTable.OFFER_ID,clinkInfo.offerId);
                values.put(ClinkTable.ICON_URL,clinkInfo.iconUrl );
                values.put(ClinkTable.BANNER_URL,clinkInfo.bannerUrl);
                values.put(ClinkTable.IMPRESSION_URL,clinkInfo.impressionUrl );
                values.put(ClinkTable.CLICK_URL,clinkInfo.clickUrl);
                values.put(ClinkTable.PAYOUT,clinkInfo.payout );
                values.put(ClinkTable.PAYOUT_MODEL,clinkInfo.payModel);
                values.put(ClinkTable.PACKAGE_NAME,clinkInfo.packageName);
                if(isExist){
                    database.update("clink_table",values,ClinkTable.OFFER_ID+" =? ",new String[]{clinkInfo.offerId});
                }else{
                    database.insert("clink_table",null,values);
                }
                database.setTransactionSuccessful();
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Deletes by offerId only the rows getClinks(-1) returns, so offers whose package is on the
     * launcher stay in the table. All deletes commit together or not at all.
     */
    public void clearClinks() {
        if (database != null) {
            List<ClinkInfo> clinkInfos = getClinks(-1);
            try {
                database.beginTransaction();
                for (int i = 0; i < clinkInfos.size(); i++) {
                    ClinkInfo item = clinkInfos.get(i);
                    database.delete("clink_table",ClinkTable.OFFER_ID+"=?", new String[]{item.offerId});
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                }catch (Exception inner){
                    inner.printStackTrace();
                }
            }
        }

    }
    //***************************clink 相关 end*************************

    //埋点相关


    /**
     * 保存埋点事件
     *
     * @param event 事件event
     */
    public synchronized void saveEvent(Event event) {
        // client_time is taken at save time from DeviceUtil, not carried by the event.
        // Synchronized like fetchEvents and deleteEvents, so this instance never interleaves them.
        if (database != null) {
            try {
                Logger.logDebug("db sendEvent");
                database.beginTransaction();
                ContentValues contentValues = new ContentValues();
                contentValues.put("event_id", event.event_code);
                contentValues.put("event_value", event.value);
                contentValues.put("event_category", event.category);
                contentValues.put("event_extra", event.extra);
                contentValues.put("client_time", DeviceUtil.getCurrentDateTime());
                database.insert("tracking_event_table", null, contentValues);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.logError("sendEvent exception" + e);
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }
        }
    }


    /**
     * 获取数据库缓存
     *
     * @param events 集合从数据库中
     */
    public synchronized void fetchEvents(List<Event> events, List<Long> rowIdList, Long lastRowId) {
        //默认读取为50条数据
        if (database != null) {
            Logger.logError("fetchAllEvents");
            // Checked only once the database is open; with no database, null lists pass without
            // error.
            if (events == null || rowIdList == null) {
                throw new NullPointerException();
            }

            // Appends at most 50 events with _id greater than lastRowId, in ascending _id order. A
            // negative lastRowId starts from the first row. Passing the last id from rowIdList
            // reads the next page. A null lastRowId fails on unboxing.
            String selection = "_id>" + (lastRowId < 0L ? 0L : lastRowId);
            Cursor cursor = database.query("tracking_event_table", new String[]{"event_id", "event_value", "event_category", "event_extra", "client_time", "_id"}, selection, null, null, null, "_id", 50 + "");
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // rowIdList and events grow in step, so index i in one matches index i in
                        // the other. Column indexes follow the projection order, where 5 is _id.
                        rowIdList.add(cursor.getLong(5));
                        Event event = Event.newEvent(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                        events.add(event);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }


    public synchronized void deleteEvents(List<Long> rowidList) {
        if (database != null) {
            try {
                if (rowidList == null || rowidList.size() == 0) {
                    return;
                }
                // All given rows are deleted in one transaction, so either all go or none do. Ids
                // are longs, so building the where clause by concatenation needs no quoting.
                database.beginTransaction();
                for (long rowId : rowidList) {
                    //noinspection ResultOfMethodCallIgnored
                    database.delete("tracking_event_table", "_id=" + rowId, null);
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }
        }
    }
}
