/*
 * Persists pending order reports in one SQLite table keyed by sdkOrderId, reached through a lazily
 * built process-wide instance. Callers insert an order, later rewrite its check count and time
 * with updateReportOrder, delete it by id once reported, and prune rows whose count has reached a
 * threshold. getReportOrderList reads every row back as OrderReportEnter objects. All data methods
 * lock on the one instance, so reads and writes from different threads never interleave.
 */
package com.belnevex.mtsdk.sdk.plugin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belnevex.mtsdk.sdk.plugin.db.entity.OrderReportEnter;

import java.util.ArrayList;

/**
 * Singleton around the local order-report table, which keeps paid orders until their purchase has
 * been reported. Every method is synchronized, so worker threads may call it.
 */
public class SqlLiteManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "merit_order_report.db";
    private static final String TABLE = "order_report";
    /**
     * Volatile so the double-checked lock in getSqlManager hands other threads a fully constructed
     * instance.
     */
    private static volatile SqlLiteManager sqlManager;

    /**
     * Only the first call's context matters: its application context is kept, so an Activity
     * passed here is not held by the singleton.
     */
    public static SqlLiteManager getSqlManager(Context context) {
        if (sqlManager == null) {
            synchronized (SqlLiteManager.class) {
                if (sqlManager == null) {
                    sqlManager = new SqlLiteManager(context.getApplicationContext());
                }
            }
        }
        return sqlManager;
    }

    private SqlLiteManager(Context context) {
        // Schema version 1. The table is created in onCreate the first time a database is opened,
        // not here in the constructor.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sdkOrderId is the primary key, which is what makes the CONFLICT_REPLACE insert overwrite
        // a stored order instead of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE + " (sdkOrderId TEXT PRIMARY KEY, uid TEXT, count INTEGER, canTime TEXT, money INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores an order with no checks yet; an order already stored is replaced.
     */
    public synchronized void insertReportOrder(OrderReportEnter enter) {
        ContentValues values = new ContentValues();
        values.put("sdkOrderId", enter.sdkOrderId);
        values.put("uid", enter.uid);
        values.put("count", enter.count);
        values.put("canTime", enter.canTime);
        values.put("money", enter.money);
        // With CONFLICT_REPLACE an existing row with the same sdkOrderId is removed and the new
        // values written, so inserting the same order twice leaves one row holding the latest
        // values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the number of rows deleted.
     */
    public synchronized int deleteReportOrder(String sdkOrderId) {
        // Returns 0 when no row has that id, for example when the order was already pruned by a
        // clear call.
        return getWritableDatabase().delete(TABLE, "sdkOrderId = ?", new String[]{sdkOrderId});
    }

    /**
     * Only count and canTime change; uid and money keep their stored values. An unknown id updates
     * no rows and raises nothing.
     */
    public synchronized void updateReportOrder(String sdkOrderId, int count, String time) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("canTime", time);
        getWritableDatabase().update(TABLE, values, "sdkOrderId = ?", new String[]{sdkOrderId});
    }

    /**
     * Drops orders that have stayed unfinished for 10 checks.
     */
    public synchronized void clear10TryOrder() {
        // The threshold is bound as a string, but SQLite applies the INTEGER column's affinity to
        // it, so the test is numeric: a row with count 10 is removed, one with count 9 stays.
        getWritableDatabase().delete(TABLE, "count >= ?", new String[]{"10"});
    }

    /**
     * Drops orders that have stayed unfinished for 2 checks.
     */
    public synchronized void clear2TryOrder() {
        getWritableDatabase().delete(TABLE, "count >= ?", new String[]{"2"});
    }

    public synchronized ArrayList<OrderReportEnter> getReportOrderList() {
        ArrayList<OrderReportEnter> list = new ArrayList<>();
        // No selection and no ordering, so every row comes back in no guaranteed order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                OrderReportEnter enter = new OrderReportEnter();
                enter.sdkOrderId = cursor.getString(cursor.getColumnIndexOrThrow("sdkOrderId"));
                enter.uid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
                enter.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                enter.canTime = cursor.getString(cursor.getColumnIndexOrThrow("canTime"));
                enter.money = cursor.getInt(cursor.getColumnIndexOrThrow("money"));
                list.add(enter);
            }
        } finally {
            // Closed in finally so a missing column, which makes getColumnIndexOrThrow throw,
            // still releases the cursor.
            cursor.close();
        }
        return list;
    }
}
