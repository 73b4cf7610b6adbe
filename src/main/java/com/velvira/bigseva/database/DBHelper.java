/*
 * Wraps the app's SQLite database to store a shopping cart and a list of received notifications. A
 * cart row is keyed by its own "id" and holds exactly one product and unit pair: addToCart inserts
 * a new row, or if the pair is already stored, reads it back through getCartProduct and rewrites
 * its quantity and total through updateCartProduct. The other methods list, count, update or
 * delete rows by row id. All values go in and come out as strings, so callers parse numbers
 * themselves.
 */
package com.velvira.bigseva.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.velvira.bigseva.model.CartProduct;
import com.velvira.bigseva.model.Notification;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        super(context, DBContract.DATABASE_NAME, null, DBContract.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBContract.CREATE_NOTIFICATION_TABLE);
        db.execSQL(DBContract.CREATE_CART_TABLE);
    }

    /**
     * Drops both tables and creates them anew, so no cart or notification rows survive a version
     * change.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DBContract.DROP_NOTIFICATION_TABLE);
        db.execSQL(DBContract.DROP_CART_TABLE);
        onCreate(db);
    }

    /**
     * Action "add" or "remove" only matters when the product and unit pair is already stored. A
     * new pair is always inserted with the given values, whatever the action. The long returned
     * means different things: for an insert it is the new row id, or -1 if the insert failed; for
     * an update it is the number of rows changed; for any other action on an existing pair it is
     * 0.
     */
    public long addToCart(CartProduct cartProduct, String action) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Only one row per product and unit pair is kept, so a repeated add changes that row's
        // quantity instead of adding a second row.
        if (!isProductExist(cartProduct.getProduct_id(), cartProduct.getProduct_unit_id())) {
            values.put(DBContract.COLUMN_PRODUCT_ID, cartProduct.getProduct_id());
            values.put(DBContract.COLUMN_PRODUCT_NAME, cartProduct.getProduct_name());
            values.put(DBContract.COLUMN_PRODUCT_IMAGE, cartProduct.getProduct_image());
            values.put(DBContract.COLUMN_PRODUCT_UNIT_ID, cartProduct.getProduct_unit_id());
            values.put(DBContract.COLUMN_PRODUCT_UNIT_NAME, cartProduct.getProduct_unit_name());
            values.put(DBContract.COLUMN_PRODUCT_PRICE, cartProduct.getProduct_price());
            values.put(DBContract.COLUMN_PRODUCT_TOTAL, cartProduct.getProduct_total());
            values.put(DBContract.COLUMN_PRODUCT_DESC, cartProduct.getProduct_description());
            values.put(DBContract.COLUMN_PRODUCT_QTY, cartProduct.getProduct_qty());
            return db.insert(DBContract.TABLE_CART, null, values);
        } else {
            // product_id must parse as a long, or NumberFormatException is thrown; the stored row
            // supplies the current quantity and row id.
            CartProduct storedProduct = getCartProduct(Long.parseLong(cartProduct.getProduct_id()), cartProduct.getProduct_unit_id());
            if (action.equals("add")) {
                // Quantity goes up by one, and the total is the new quantity times the incoming
                // price, formatted as a double. For example, stored qty "2" and price "50" give
                // qty "3" and total "150.0".
                return updateCartProduct(cartProduct.getProduct_id(), String.valueOf(Integer.parseInt(storedProduct.getProduct_qty()) + 1), storedProduct.getId(), "" + (Integer.parseInt(storedProduct.getProduct_qty()) + 1) * Double.parseDouble(cartProduct.getProduct_price()));
            } else if (action.equals("remove")) {
                // Quantity goes down by one without a floor, and the row is kept even at zero. For
                // example, qty "1" and price "50" give qty "0" and total "0.0".
                return updateCartProduct(cartProduct.getProduct_id(), String.valueOf(Integer.parseInt(storedProduct.getProduct_qty()) - 1), storedProduct.getId(), "" + (Integer.parseInt(storedProduct.getProduct_qty()) - 1) * Double.parseDouble(cartProduct.getProduct_price()));
            } else {
                return 0;
            }
        }
    }

    /**
     * Returns one CartProduct per row, or an empty list when the table is empty. The arguments are
     * passed in the CartProduct constructor's parameter order, which is not the column order.
     */
    public ArrayList<CartProduct> getAllCart() {
        ArrayList<CartProduct> products = new ArrayList<>();
        String query = "SELECT  * FROM " + DBContract.TABLE_CART;

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                products.add(new CartProduct(
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_IMAGE)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_ID)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_UNIT_ID)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_PRICE)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_DESC)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_UNIT_NAME)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_TOTAL))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return products;
    }

    /**
     * Returns true as soon as one row matches both the product id and the unit id. Both values are
     * bound as query arguments.
     */
    public boolean isProductExist(String id,String unit_id) {
        String query = "SELECT  " + DBContract.COLUMN_PRODUCT_ID + " FROM " + DBContract.TABLE_CART + " WHERE " + DBContract.COLUMN_PRODUCT_ID + " = ? AND " + DBContract.COLUMN_PRODUCT_UNIT_ID + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(unit_id)});

        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Counts cart rows, meaning distinct product and unit pairs, not the sum of their quantities.
     */
    public int getProductCount() {
        String countQuery = "SELECT  * FROM " + DBContract.TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updates a row only when both its product_id and its row id match. Returns the number of rows
     * changed, so 0 means no row matched.
     */
    public int updateCartProduct(String product_id, String product_qty, String id, String product_total) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_PRODUCT_QTY, product_qty);
        values.put(DBContract.COLUMN_PRODUCT_TOTAL, product_total);

        return db.update(DBContract.TABLE_CART, values, DBContract.COLUMN_PRODUCT_ID + " = ? AND " + DBContract.COLUMN_ID + " = ?",
                new String[]{String.valueOf(product_id), String.valueOf(id)});
    }

    /**
     * Matches on the row id alone. Callers that hold only a row id, and no product id, use this
     * method.
     */
    public int updateCartProductUpdate(String id, String product_qty, String product_total) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_PRODUCT_QTY, product_qty);
        values.put(DBContract.COLUMN_PRODUCT_TOTAL, product_total);

        return db.update(DBContract.TABLE_CART, values,
                DBContract.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes by row id. An id that matches no row changes nothing.
     */
    public void deleteProduct(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DBContract.TABLE_CART, DBContract.COLUMN_ID + " = ?",
                new String[]{id});
    }

    /**
     * A row with this product_id and unit_id must exist, since reading from an empty cursor throws. Only qty
     * and id are filled in.
     */
    public CartProduct getCartProduct(long product_id, String unit_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + DBContract.TABLE_CART + " WHERE " + DBContract.COLUMN_PRODUCT_ID + " = " + product_id + " AND " + DBContract.COLUMN_PRODUCT_UNIT_ID + " = ?", new String[]{unit_id});
        if (cursor != null) {
            cursor.moveToFirst();
        }

        CartProduct cartProduct = new CartProduct();
        cartProduct.setProduct_qty(cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)));
        cartProduct.setId(cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_ID)));
        cursor.close();

        return cartProduct;
    }

    /**
     * The parameter is compared with the row id column, not with product_id. A row with that id
     * must exist, and only the quantity is filled in.
     */
    public CartProduct getCartProductUpdate(long product_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + DBContract.TABLE_CART + " WHERE " + DBContract.COLUMN_ID + " = " + product_id, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        CartProduct cartProduct = new CartProduct();
        cartProduct.setProduct_qty(cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_PRODUCT_QTY)));
        cursor.close();

        return cartProduct;
    }

    /**
     * Empties only the cart table; notifications are kept. The number of deleted rows is logged.
     * The database is then closed, and the next call to getWritableDatabase or getReadableDatabase
     * opens it again.
     */
    public void deleteAllTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        int rows = db.delete(DBContract.TABLE_CART, null, null);
        Log.e("DBHelper", "" + rows);
        db.close();
    }

    //Persist Notification

    public void addNotification(Notification notification) {
        // The notification id is assigned by the database, and the date is stored exactly as the
        // string it is given.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DBContract.COLUMN_NOTIFICATION_MESSAGE, notification.getMessage());
        values.put(DBContract.COLUMN_NOTIFICATION_TIMESTAMP, notification.getDate());
        db.insert(DBContract.TABLE_NOTIFICATION, null, values);
    }

    /**
     * Rows come back in whatever order SQLite returns them, because the query has no ORDER BY. An
     * empty table gives an empty list.
     */
    public ArrayList<Notification> getAllNotification() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Notification> notifications = new ArrayList<>();
        String query = "SELECT * FROM " + DBContract.TABLE_NOTIFICATION;

        Cursor cursor = db.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                notifications.add(new Notification(
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_NOTIFICATION_ID)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_NOTIFICATION_MESSAGE)),
                        cursor.getString(cursor.getColumnIndex(DBContract.COLUMN_NOTIFICATION_TIMESTAMP))
                ));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notifications;
    }
}
