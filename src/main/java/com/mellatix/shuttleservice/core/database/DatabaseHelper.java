/*
 * Keeps one SQLiteOpenHelper for the whole process. init builds it from the application context,
 * and getInstance hands it out, returning null if init has not run. Creating the database makes
 * the payment JSON table. Any version change drops that table and creates it again, so its stored
 * rows do not survive an upgrade.
 */
package com.mellatix.shuttleservice.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mellatix.shuttleservice.core.database.dao.PaymentJsonDAO;

/**
 * The app's SQLite database. init(Context) once at start, then getInstance().
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";

    private static final String DATABASE_NAME = "shuttle_service.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper mInstance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance built by the previous one.
        mInstance = new DatabaseHelper(context.getApplicationContext());
    }

    public static DatabaseHelper getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "Creating tables");
        db.execSQL(PaymentJsonDAO.createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + PaymentJsonDAO.TABLE_NAME);
        onCreate(db);
    }
}
