/*
 * Holds the column names and the CREATE TABLE statement for the SQLite table clink_table, where
 * each row stores one offer with text fields and an integer offer id and payout.
 */
package com.calrarix.audience.unionsdk.database;

public class ClinkTable {

    public static String OFFER_ID = "offer_id";
    /**
     * The column is literally named tile, so raw SQL must use the TITLE constant instead of the
     * word title.
     */
    public static String TITLE = "tile";
    public static String DESC = "desc";
    public static String ICON_URL = "icon_url";
    public static String BANNER_URL = "banner_url";
    public static String CLICK_URL = "click_url";
    public static String IMPRESSION_URL = "impression_url";
    public static String PAYOUT = "payout";
    public static String PAYOUT_MODEL = "payout_model";
    public static String PACKAGE_NAME = "package_name";


    /**
     * IF NOT EXISTS lets this run against a database that already has the table without error, and
     * because _id is INTEGER PRIMARY KEY, SQLite assigns it when an insert leaves it out.
     */
    public static String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS clink_table ( _id INTEGER PRIMARY KEY, "
            +OFFER_ID+" INTEGER DEFAULT 0,"
            +TITLE+" TEXT,"
            +DESC+" TEXT,"
            +ICON_URL+" TEXT,"
            + BANNER_URL +" TEXT,"
            + CLICK_URL +" TEXT,"
            + IMPRESSION_URL +" TEXT,"
            + PAYOUT +" INTEGER DEFAULT 0,"
            + PAYOUT_MODEL +" TEXT,"
            +PACKAGE_NAME+" TEXT);";


}
