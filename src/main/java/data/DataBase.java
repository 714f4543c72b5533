/*
 * Stores camera settings, favourite video paths and scheduled recordings in SQLite through one
 * shared helper obtained with getInstance. Each data method opens the database, begins a
 * transaction, does its work, marks the transaction successful and ends it in safeEndTransaction.
 * An exception therefore rolls back that call's changes and is printed (or, in
 * areCameraSettingsSaved, dropped) rather than thrown, and the method returns what it had built so
 * far. Schedule times are compared with System.currentTimeMillis(), and the schedule reads delete
 * ended rows before querying. Settings and favourites are written with update-then-insert upserts
 * keyed on their text primary keys.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import logic.helper.DataFormatConverter;

public class DataBase extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade, which drops and recreates all three tables, so stored
     * settings, favourites and schedules are lost.
     */
    public static final int DATABASE_VERSION = 7;
    // Database Name
    private static final String DATABASE_NAME = "sysDB";
    public static final String KEY_ID = "_id";
    // Table Names
    public static final String TABLE_SETTINGS = "settings_tab";
    public static final String TABLE_FAV_VIDEOS = "fav_videos_tab";

    public static final String TABLE_SCHEDULED_RECS = "cheduled_resc_tab";
    // Common column names
    public static final String KEY_SYS_TIME = "log_time_created";
    // Videos fav Table - column names
    public static final String KEY_FILE_PATH = "path";
    public static final String KEY_FILE_STATUS = "status";
    public static final String KEY_FILE_MODIFIED_TIME = "date_modif";
    // Settings Table - column names
    public static final String KEY_SETTINGS_KEY = "key";
    public static final String KEY_SETTINGS_VALUES = "sys_values";
    public static final String KEY_SETTINGS_ORDER = "sort_ord";
    public static final String KEY_IS_SUPPORTED = "is_supported";
    public static final String KEY_SETTINGS_USER_SELECTED_VALUE = "selected_by_user";
    /**
     * Start and end hold epoch milliseconds, since the delete and select calls compare them with
     * System.currentTimeMillis().
     */
    public static final String KEY_SCHEDULED_REC_TIME_START = "sc_start_time";
    public static final String KEY_SCHEDULED_REC_TIME_END = "sc_end_time";
    public static final String KEY_SCHEDULED_REC_CAMERA = "sc_cam";
    /**
     * Single process-wide instance, created lazily in getInstance.
     */
    private static DataBase sInstance;
    /**
     * The path is the primary key, so a path appears at most once; no method in this class writes
     * the status or modified-time columns, and SQLite fills log_time_created with local time on
     * insert.
     */
    private static final String CREATE_TABLE_FAV_VIDEOS =
            "CREATE TABLE " + DataBase.TABLE_FAV_VIDEOS
                    + "(" + DataBase.KEY_FILE_PATH
                    + " TEXT PRIMARY KEY," + DataBase.KEY_FILE_STATUS
                    + " TEXT," + DataBase.KEY_FILE_MODIFIED_TIME
                    + " INTEGER," + DataBase.KEY_SYS_TIME
                    + "  DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')) )";

    /**
     * The setting key is the primary key; the value list and the supported flag are stored as
     * text, converted by DataFormatConverter on write and read.
     */
    private static final String CREATE_TABLE_SETTINGS =
            "CREATE TABLE " + DataBase.TABLE_SETTINGS + "("
                    + DataBase.KEY_SETTINGS_KEY
                    + " TEXT PRIMARY KEY," + DataBase.KEY_SETTINGS_ORDER
                    + " INTEGER," + DataBase.KEY_IS_SUPPORTED
                    + " TEXT," + DataBase.KEY_SETTINGS_VALUES
                    + " TEXT," + DataBase.KEY_SETTINGS_USER_SELECTED_VALUE
                    + " TEXT," + DataBase.KEY_SYS_TIME
                    + "  DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')) )";

    /**
     * Rows are unique only by the generated _id, so identical schedules can be inserted more than
     * once.
     */
    private static final String CREATE_TABLE_SCHEDULED_RECS =
            "CREATE TABLE " + DataBase.TABLE_SCHEDULED_RECS + "("
                    + DataBase.KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT," + DataBase.KEY_SCHEDULED_REC_TIME_START
                    + " INTEGER," + DataBase.KEY_SCHEDULED_REC_TIME_END
                    + " INTEGER," + DataBase.KEY_SCHEDULED_REC_CAMERA
                    + " INTEGER," + DataBase.KEY_SYS_TIME
                    + "  DATETIME DEFAULT (DATETIME(CURRENT_TIMESTAMP, 'LOCALTIME')) )";


    private DataBase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronizing on the class stops two threads from both creating an instance, and keeping the
     * application context means a passed Activity is not retained.
     */
    public static DataBase getInstance(Context context) {
        synchronized (DataBase.class) {
            if (sInstance == null) {
                sInstance = new DataBase(context.getApplicationContext());
            }
            return sInstance;
        }
    }

    /**
     * endTransaction commits when setTransactionSuccessful was reached and rolls back otherwise;
     * its exceptions are printed and swallowed so the callers' finally blocks do not throw.
     */
    private void safeEndTransaction(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * True when the settings table has at least one row; a query exception yields false with
     * nothing logged.
     */
    public boolean areCameraSettingsSaved() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        boolean result = false;
        try {

            Cursor cur = db.query(DataBase.TABLE_SETTINGS, null, null, null,
                    null, null, null, null);
            if ((cur != null) && cur.moveToFirst()) {
                result = true;
            }
            if (cur != null) cur.close();

            db.setTransactionSuccessful();

        } catch (Exception ex) {

        } finally {
            safeEndTransaction(db);

        }
        return result;

    }

    /**
     * Removes schedules whose end is at or before now. Example: with now = 10000, a row ending at
     * 10000 is deleted and one ending at 10001 stays.
     */
    public void deleteAllPassedSchedules() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {

            db.delete(DataBase.TABLE_SCHEDULED_RECS, DataBase.KEY_SCHEDULED_REC_TIME_END + "<=?", new String[]{String.valueOf(System.currentTimeMillis())});


            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            safeEndTransaction(db);
        }

    }

    /**
     * Deletes every schedule that has started, including those that have also ended, since the
     * only condition is start <= now.
     */
    public void deleteAllRunningSchedules() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        try {

            db.delete(DataBase.TABLE_SCHEDULED_RECS, DataBase.KEY_SCHEDULED_REC_TIME_START + "<=?", new String[]{String.valueOf(System.currentTimeMillis())});


            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            safeEndTransaction(db);
        }

    }

    /**
     * Table and column names are concatenated into the SQL while only the value is bound, so the
     * names must be valid identifiers. Returns true when at least one row was removed.
     */
    public boolean genericDeleteRow(String table, String keyColumn,
            String value) {
        boolean res = false;
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            res = database.delete(table, keyColumn + "=?", new String[]{value}) > 0;

            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            safeEndTransaction(database);
        }
        return res;
    }

    /**
     * The whole list goes through one transaction, so an exception on any item rolls back the
     * batch.
     */
    public void insertOrUpdateMultipleSettings(List<SettingsObj> data) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            for (SettingsObj set : data) {

                ContentValues values = new ContentValues();

                values.put(DataBase.KEY_IS_SUPPORTED,
                        DataFormatConverter.getStrFlagFromBool(set
                                .isSupported()));

                values.put(DataBase.KEY_SETTINGS_ORDER, set.getOrederPos());

                values.put(DataBase.KEY_SETTINGS_USER_SELECTED_VALUE,
                        set.getSelectedValue());

                // With a null list the column is left out, so an update keeps the stored list and
                // an insert leaves it NULL.
                if (set.getAllValues() != null) {
                    values.put(DataBase.KEY_SETTINGS_VALUES, set.getAllValues()
                            .toString());
                }

                // Update first; the key is added to values only when no row matched, turning the
                // same values into an insert.
                int rows = database.update(DataBase.TABLE_SETTINGS, values,
                        DataBase.KEY_SETTINGS_KEY + " =?",
                        new String[]{set.getSysKey()});

                if (rows == 0) {
                    values.put(DataBase.KEY_SETTINGS_KEY, set.getSysKey());
                    database.insert(DataBase.TABLE_SETTINGS, null, values);
                }

            }

            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            safeEndTransaction(database);
        }
    }

    /**
     * Returns the new _id cast to int: -1 when insert reports failure, 0 if an exception was
     * thrown before insert returned.
     */
    public int insertSchedules(long start, long end, int camera) {
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        long rowid = 0;
        try {
            ContentValues values = new ContentValues();

            values.put(DataBase.KEY_SCHEDULED_REC_TIME_START, start);
            values.put(DataBase.KEY_SCHEDULED_REC_TIME_END, end);
            values.put(DataBase.KEY_SCHEDULED_REC_CAMERA, camera);


            rowid = database.insert(DataBase.TABLE_SCHEDULED_RECS, null, values);

            database.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            safeEndTransaction(database);
        }

        return (int) rowid;
    }

    /**
     * Runs only when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(CREATE_TABLE_SETTINGS);
        db.execSQL(CREATE_TABLE_SCHEDULED_RECS);
        db.execSQL(CREATE_TABLE_FAV_VIDEOS);
    }

    /**
     * Drops every table whatever oldVersion is, so an upgrade from any earlier version starts with
     * empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SCHEDULED_RECS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAV_VIDEOS);

        onCreate(db);
    }

    /**
     * Returns the favourite paths in no specified order; an empty table gives an empty list
     * because the cursor is already after its last row.
     */
    public List<String> selectAllFilesFvrStatus() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        List<String> list = new ArrayList<>();
        try {

            Cursor cur = db.query(DataBase.TABLE_FAV_VIDEOS,
                    new String[]{DataBase.KEY_FILE_PATH}, null,
                    null, null, null, null, null);
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    list.add(cur.getString(0));
                }
                cur.close();
            }
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            safeEndTransaction(db);
        }

        return list;
    }

    /**
     * Deletes ended schedules, then returns those whose start is at or before now, earliest first.
     * Example: now = 5000 with rows (1000,4000), (2000,9000), (7000,9000): the first is deleted,
     * the second returned, the third skipped as not yet started.
     */
    public List<ScheduledRecObj> selectAllRunningSchedules() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ScheduledRecObj> data = new ArrayList<>();
        db.beginTransaction();
        try {

            db.delete(DataBase.TABLE_SCHEDULED_RECS, DataBase.KEY_SCHEDULED_REC_TIME_END + "<=?", new String[]{String.valueOf(System.currentTimeMillis())});

            Cursor cur = db.query(DataBase.TABLE_SCHEDULED_RECS,
                    new String[]{DataBase.KEY_ID,
                            DataBase.KEY_SCHEDULED_REC_TIME_START,
                            DataBase.KEY_SCHEDULED_REC_TIME_END,
                            DataBase.KEY_SCHEDULED_REC_CAMERA
                    }, DataBase.KEY_SCHEDULED_REC_TIME_START + "<=?",
                    new String[]{String.valueOf(System.currentTimeMillis())},
                    null, null, DataBase.KEY_SCHEDULED_REC_TIME_START + " ASC", null);
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {


                    // Column indexes follow the projection order: id, start, end, camera.
                    data.add(new ScheduledRecObj(
                            cur.getInt(0),

                            cur.getLong(1),
                            cur.getLong(2),
                            cur.getInt(3)
                    ));

                }
                cur.close();
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            safeEndTransaction(db);
        }

        return data;
    }

    /**
     * Deletes ended schedules, then returns at most n remaining ones by ascending start, started
     * or not; n becomes the SQL LIMIT, so n = 0 returns nothing.
     */
    public List<ScheduledRecObj> selectAllSchedules(int n) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<ScheduledRecObj> data = new ArrayList<>();
        db.beginTransaction();
        try {

            db.delete(DataBase.TABLE_SCHEDULED_RECS, DataBase.KEY_SCHEDULED_REC_TIME_END + "<=?", new String[]{String.valueOf(System.currentTimeMillis())});

            Cursor cur = db.query(DataBase.TABLE_SCHEDULED_RECS,
                    new String[]{DataBase.KEY_ID,
                            DataBase.KEY_SCHEDULED_REC_TIME_START,
                            DataBase.KEY_SCHEDULED_REC_TIME_END,
                            DataBase.KEY_SCHEDULED_REC_CAMERA
                    }, null, null,
                    null, null, DataBase.KEY_SCHEDULED_REC_TIME_START + " ASC", String.valueOf(n));
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {


                    data.add(new ScheduledRecObj(
                            cur.getInt(0),

                            cur.getLong(1),
                            cur.getLong(2),
                            cur.getInt(3)
                    ));

                }
                cur.close();
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            safeEndTransaction(db);
        }

        return data;
    }

    /**
     * No ORDER BY is given, so rows come back in the order SQLite chooses; the stored sort_ord
     * goes to the SettingsObj constructor.
     */
    public List<SettingsObj> selectAllSettings() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction();
        List<SettingsObj> data = new ArrayList<>();
        try {


            Cursor cur = db.query(DataBase.TABLE_SETTINGS, new String[]{
                            DataBase.KEY_SETTINGS_KEY,
                            DataBase.KEY_SETTINGS_ORDER,
                            DataBase.KEY_IS_SUPPORTED,
                            DataBase.KEY_SETTINGS_VALUES,
                            DataBase.KEY_SETTINGS_USER_SELECTED_VALUE},
                    null, null,
                    null, null, null, null);
            if (cur != null) {
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

                    SettingsObj item = new SettingsObj(cur.getInt(1));

                    item.setSysKey(cur.getString(0));
                    // Reverses the conversions in insertOrUpdateMultipleSettings: the text flag
                    // back to a boolean and the stored list text back to a list.
                    item.setSupported(DataFormatConverter.isTrue(cur.getString(2)));

                    item.setAllValues(DataFormatConverter.undoListToStr(cur
                            .getString(3)));

                    item.setSelectedValue(cur.getString(4));


                    data.add(item);



                }
                cur.close();
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            safeEndTransaction(db);
        }

        return data;
    }

    /**
     * Adding updates the path to itself to test for an existing row and inserts only when nothing
     * matched, so repeated adds keep one row; removing an absent path changes nothing.
     */
    public void updateFavStatus(List<String> paths, boolean isFav) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {

            for (String path : paths) {
                if (isFav) {
                    ContentValues values = new ContentValues();

                    values.put(DataBase.KEY_FILE_PATH, path);

                    int rows = db.update(DataBase.TABLE_FAV_VIDEOS, values,
                            DataBase.KEY_FILE_PATH + " =?",
                            new String[]{path});

                    if (rows == 0) {

                        db.insert(DataBase.TABLE_FAV_VIDEOS, null, values);
                    }
                } else {
                    db.delete(DataBase.TABLE_FAV_VIDEOS, DataBase.KEY_FILE_PATH + "=?", new String[]{path});
                }

            }

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            safeEndTransaction(db);
        }
    }

    /**
     * Upserts only the selected value; a row created here has NULL order, supported flag and value
     * list until insertOrUpdateMultipleSettings fills them.
     */
    public void updateSelectedSetting(String key, String val) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {

            ContentValues values = new ContentValues();

            values.put(DataBase.KEY_SETTINGS_USER_SELECTED_VALUE, val);

            int rows = db.update(DataBase.TABLE_SETTINGS, values,
                    DataBase.KEY_SETTINGS_KEY + " =?",
                    new String[]{key});

            if (rows == 0) {
                values.put(DataBase.KEY_SETTINGS_KEY, key);
                db.insert(DataBase.TABLE_SETTINGS, null, values);
            }


            db.setTransactionSuccessful();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            safeEndTransaction(db);
        }

    }

}
