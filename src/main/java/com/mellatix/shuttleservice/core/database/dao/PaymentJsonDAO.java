/*
 * Keeps payment JSON text in a local SQLite table, one row per merchant reference number.
 * createTable only builds the DDL string, and nothing here executes it. addJson,
 * retrieveJsonByRefNo and deleteJsonByRefNo each get the database from
 * DatabaseHelper.getInstance() on every call and act on the row whose reference matches. A
 * reference is stored once, read back by the same value, and later deleted by it.
 */
package com.mellatix.shuttleservice.core.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mellatix.shuttleservice.core.database.DatabaseHelper;

// DAO storing payment JSON payloads keyed by merchant reference number
public class PaymentJsonDAO {
    private static final String TAG = "RecentJewelleryDAO";

    public static final String TABLE_NAME = "payment_json_dao";

    //Columns
    private static final String KEY_ID = "id";
    /**
     * Declared UNIQUE in createTable, so at most one row can exist per reference.
     */
    private static final String KEY_REF_NO = "merchant_ref_no";
    private static final String KEY_JSON = "payment_json";
    private static final String KEY_CREATED_AT = "created_at";


    public static String createTable() {
        String CREATE_EXPLICIT_DATA_TABLE = "CREATE TABLE " + TABLE_NAME +
                "(" +
                KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_REF_NO + " TEXT UNIQUE," +
                KEY_JSON + " TEXT," +
                KEY_CREATED_AT + " DATETIME" +
                ")";
        return CREATE_EXPLICIT_DATA_TABLE;
    }

    /**
     * SQLiteDatabase.insert returns -1 on failure rather than throwing, and that result is ignored
     * here. If the reference is already stored, the UNIQUE constraint rejects the new row and the
     * earlier JSON stays. Only the reference and JSON columns are set, and id comes from
     * AUTOINCREMENT.
     */
    public void addJson(String ref_no, String json) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_REF_NO, ref_no);
        values.put(KEY_JSON, json);
        Log.e(TAG, "row inserted");
        db.insert(TABLE_NAME, null, values);
    }

    /**
     * Returns the stored JSON for the reference, or null when no row matches. String.valueOf turns
     * a null reference into the text "null", which is then matched literally.
     */
    public String retrieveJsonByRefNo(String ref_no) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();

        String payment_json = null;

        String selectQuery = "SELECT " + KEY_JSON + " FROM " + TABLE_NAME + " " +
                "WHERE " + KEY_REF_NO + " = ? LIMIT 1";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(ref_no)});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            payment_json = cursor.getString(cursor.getColumnIndex(KEY_JSON));
        }
        if (cursor != null) {
            cursor.close(); // close the cursor
        }
        return payment_json;
    }

    public void deleteJsonByRefNo(String ref_no) {
        SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
        // Deleting a reference that has no row changes nothing, and the log line is written either
        // way.
        db.delete(TABLE_NAME, "merchant_ref_no = ?", new String[]{String.valueOf(ref_no) });
        Log.i(TAG, "Deleted: " + ref_no);
    }

}
