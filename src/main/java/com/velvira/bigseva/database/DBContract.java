/*
 * Defines the SQLite schema for the app's local store: the database name and version, a cart table
 * and a notification table, and the create and drop statements for each. DBHelper runs these
 * statements when it creates or upgrades the database, and it reads and writes rows using the
 * column names defined here. Every cart and notification value is stored as text.
 */
package com.velvira.bigseva.database;

public class DBContract {

    //Table Name
    public static final String TABLE_CART = "cart";
    public static final String TABLE_NOTIFICATION = "notification";

    //Column Name
    public static final String COLUMN_PRODUCT_ID = "product_id";
    public static final String COLUMN_PRODUCT_NAME = "product_name";
    public static final String COLUMN_PRODUCT_IMAGE = "product_image";
    public static final String COLUMN_PRODUCT_UNIT_ID = "product_unit_id";
    public static final String COLUMN_PRODUCT_UNIT_NAME = "product_unit_name";
    public static final String COLUMN_PRODUCT_PRICE = "product_price";
    public static final String COLUMN_PRODUCT_TOTAL = "product_total";
    public static final String COLUMN_PRODUCT_QTY = "product_qty";
    public static final String COLUMN_PRODUCT_DESC = "product_description";

    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_NOTIFICATION_TIMESTAMP = "notification_time";
    public static final String COLUMN_NOTIFICATION_MESSAGE = "notification_message";
    public static final String COLUMN_ID = "id";

    /**
     * Each notification row gets its own auto-incremented id. The message and the time are both
     * required text, so an insert that lacks either one adds no row.
     */
    public static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE "
            + TABLE_NOTIFICATION + "(" + COLUMN_NOTIFICATION_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_NOTIFICATION_MESSAGE
            + " TEXT NOT NULL," + COLUMN_NOTIFICATION_TIMESTAMP
            + " TEXT NOT NULL" + ")";

    public static final String DROP_NOTIFICATION_TABLE = "DROP TABLE IF EXISTS " + TABLE_NOTIFICATION;

    /**
     * The row key "id" is separate from product_id. Nothing in the schema makes a product_id and
     * unit_id pair unique; DBHelper.addToCart prevents duplicates by checking first. Price, total
     * and quantity are TEXT, so callers must parse them before doing arithmetic.
     */
    public static final String CREATE_CART_TABLE = "CREATE TABLE "
            + TABLE_CART + "(" + COLUMN_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_PRODUCT_ID
            + " TEXT NOT NULL," + COLUMN_PRODUCT_NAME
            + " TEXT NOT NULL," + COLUMN_PRODUCT_IMAGE
            + " TEXT NOT NULL," + COLUMN_PRODUCT_UNIT_ID
            + " TEXT NOT NULL," + COLUMN_PRODUCT_UNIT_NAME
            + " TEXT NOT NULL," + COLUMN_PRODUCT_PRICE
            + " TEXT NOT NULL," + COLUMN_PRODUCT_TOTAL
            + " TEXT NOT NULL," + COLUMN_PRODUCT_QTY
            + " TEXT NOT NULL," + COLUMN_PRODUCT_DESC
            + " TEXT NOT NULL" + ")";

    public static final String DROP_CART_TABLE = "DROP TABLE IF EXISTS " + TABLE_CART;

    public static final String DATABASE_NAME = "big_seva";
    /**
     * Raising this number makes DBHelper.onUpgrade drop both tables and create them again, which
     * wipes every stored row.
     */
    public static final int DATABASE_VERSION = 1;
}
