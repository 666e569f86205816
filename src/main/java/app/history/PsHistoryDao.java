/*
 * Keeps one stop time per package name in the ps_history table. saveStopTime asks findByPackage
 * whether a row exists, then either updates the first match by its _id or inserts a new row.
 * loadAll reads every row into StopRecord objects, while findByPackage reads only the matching
 * rows, with their _id. getInstance hands out one lazily built instance whose Database is made
 * from the application context.
 */
package app.history;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.history.model.StopRecord;
import com.talrobex.clean.lite.app.CleanLiteApplication;
import com.talrobex.clean.lite.database.Database;

import java.util.ArrayList;
import java.util.List;

public class PsHistoryDao {

    public Database database;
    public static volatile PsHistoryDao instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * object, and the second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PsHistoryDao getInstance() {
        if (instance == null) {
            synchronized (PsHistoryDao.class) {
                if (instance == null) {
                    instance = new PsHistoryDao();
                }
            }
        }
        return instance;
    }

    public void saveStopTime(String packageName, long stopTime) {
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("stopTime", stopTime);
        contentValues.put("packageName", packageName);

        // An empty result means no row exists yet, so a row is inserted; otherwise the first row
        // found is overwritten through its _id.
        List<StopRecord> stopRecords = findByPackage(packageName);
        if (stopRecords.isEmpty()) {
            db.insert("ps_history", null, contentValues);
        } else {
            db.update("ps_history", contentValues, "_id=?",
                    new String[]{String.valueOf(stopRecords.get(0).id)});
        }

    }


    public ArrayList<StopRecord> loadAll() {
        ArrayList<StopRecord> stopRecords = new ArrayList<>();

        String queryAll = "SELECT * FROM ps_history";
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryAll, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    // A row that fails to read is printed and skipped, so the other rows still
                    // load; _id is not read here, so these records keep id 0.
                    try {
                        long stopTime = cursor.getLong(cursor.getColumnIndex("stopTime"));
                        String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                        StopRecord record = new StopRecord(packageName, stopTime);
                        stopRecords.add(record);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stopRecords;
    }


    public List<StopRecord> findByPackage(String packageName) {
        SQLiteDatabase db = database.getWritableDatabase();
        Cursor cursor = null;
        List<StopRecord> stopRecords = new ArrayList<>();

        try {
            cursor = db.query("ps_history",
                    null,
                    "packageName=?",
                    new String[]{packageName},
                    null, null, null);
            String key;
            long stopTime;
            long id;
            StopRecord missionHistory;
            while (cursor.moveToNext()) {
                key = cursor.getString(cursor.getColumnIndex("packageName"));
                stopTime = cursor.getLong(cursor.getColumnIndex("stopTime"));
                id = cursor.getLong(cursor.getColumnIndex("_id"));
                missionHistory = new StopRecord(key, stopTime);
                missionHistory.id = id;
                stopRecords.add(missionHistory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return stopRecords;
    }


    public PsHistoryDao() {
        database = new Database(CleanLiteApplication.context());
    }
}
