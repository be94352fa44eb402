/*
 * Holds the CREATE TABLE statement for tracking_event_table, where each event row has an
 * auto-incremented id and text id, value, category, extra and client time.
 */
package com.calrarix.audience.unionsdk.database;

public class TrackingEventTable {
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tracking_event_table ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "event_id TEXT, "
            + "event_value TEXT,"
            + "event_category TEXT,"
            + "event_extra TEXT,"
            + "client_time TEXT);";
}
