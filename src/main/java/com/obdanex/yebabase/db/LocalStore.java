/*
 * Reads and writes the app's SQLite tables created by DatabaseHelper: LED texts, truth prompts,
 * app version records, cached users and chat data. One eagerly built singleton holds a writable
 * database. Methods returning Observable do their work only when subscribed, on the io scheduler,
 * and deliver on the Android main thread. The other methods run synchronously on the calling
 * thread. Insert and update failures reach subscribers as an APIError with code 10086.
 */
package com.obdanex.yebabase.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.GameTruthModel;
import com.obdanex.yebabase.bean.gsonbean.LEDModel;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.VersionSql;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 本地存储实体类
 */

public class LocalStore {

    /**
     * Opened once in the constructor and shared by every method for the life of the process.
     */
    private SQLiteDatabase database;

    /**
     * Built when the class is first loaded, so AppGlobals.appContext must already be set before
     * LocalStore is first used.
     */
    private static LocalStore instance = new LocalStore();

    private LocalStore() {
        DatabaseHelper databaseHelper = new DatabaseHelper(AppGlobals.appContext);
        // getWritableDatabase runs DatabaseHelper's create or upgrade steps when the stored
        // version is behind.
        database = databaseHelper.getWritableDatabase();
    }

    public static LocalStore getInstance() {
        return instance;
    }

    /**
     * Emits all LED rows as one list, then completes; an empty table gives an empty list.
     */
    public Observable<List<LEDModel>> loadLeds() {
        return Observable.create(new Observable.OnSubscribe<List<LEDModel>>() {
            @Override
            public void call(Subscriber<? super List<LEDModel>> subscriber) {
                List<LEDModel> result = new ArrayList<LEDModel>();
                // Ordering by id descending puts the most recently inserted LED first, since ids
                // autoincrement.
                String sql = "SELECT * FROM " + DatabaseHelper.TABLE_LED + " ORDER BY id DESC";
                Cursor cursor = database.rawQuery(sql, null);
                while (cursor.moveToNext()) {
                    LEDModel ledModel = new LEDModel();
                    String ledText = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_LED_TEXT));
                    ledModel.ledText = ledText;
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    ledModel.id = id;
                    result.add(ledModel);
                }
                // Closing before onNext means an exception thrown by the subscriber cannot leave
                // the cursor open.
                cursor.close();
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ArrayList<GameTruthModel>> loadTruths(final String truthType) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<GameTruthModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<GameTruthModel>> subscriber) {
                ArrayList<GameTruthModel> list = new ArrayList<>();
                Cursor cursor;
                // A null or empty type returns every truth row; otherwise only rows whose trueType
                // matches the given string, such as "2", are returned.
                if (TextUtils.isEmpty(truthType)) {
                    cursor = database.rawQuery("SELECT * FROM truth", null);
                } else {
                    cursor = database.rawQuery("SELECT * FROM truth WHERE trueType=?", new String[]{truthType});
                }
                while (cursor.moveToNext()) {
                    GameTruthModel model = new GameTruthModel();
                    String trueText = cursor.getString(cursor.getColumnIndex("trueText"));
                    model.trueText = trueText;
                    int type = cursor.getInt(cursor.getColumnIndex("trueType"));
                    model.type = type;
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    model.id = id;
                    list.add(model);
                }
                cursor.close();
                subscriber.onNext(list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs synchronously and returns true when at least one row with that id was deleted.
     */
    public boolean deleteLed(Long id) {
        return database.delete(DatabaseHelper.TABLE_LED, "id=?", new String[]{String.valueOf(id)}) != 0;
    }

    /**
     * Changes only trueText, and only for the row matching both id and trueType; the emitted value
     * is the count returned by update, so 0 means no row matched.
     */
    public Observable<Long> updateTruth(final Long id, final String trueType, final String trueText) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                ContentValues values = new ContentValues();
                values.put("trueText", trueText);
                long rowId = database.update(DatabaseHelper.TABLE_TRUTH, values, "id=? AND trueType=?",
                        new String[]{"" + String.valueOf(id), trueType});
                if (rowId == -1) {
                    subscriber.onError(new APIError(10086, "修改失败"));
                } else {
                    subscriber.onNext(rowId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the new row's id once the text is stored.
     */
    public Observable<Long> insertLed(final String text) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_LED_TEXT, text);
                long rowId = database.insert(DatabaseHelper.TABLE_LED, null, values);
                // insert returns -1 when the row could not be written, and that case is sent to
                // onError instead of onNext.
                if (rowId == -1) {
                    subscriber.onError(new APIError(10086, "添加失败"));
                } else {
                    subscriber.onNext(rowId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Inserts into whatever table name is passed, setting only trueText; the emitted value is the
     * new row id.
     */
    public Observable<Long> insertTruth(final String trueText, final String table) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_TRUE_TEXT, trueText);
                long rowId = database.insert(table, null, values);
                if (rowId == -1) {
                    subscriber.onError(new APIError(10086, "添加失败"));
                } else {
                    subscriber.onNext(rowId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * versionIgnore is left unset on insert and is written later by updateVersionIgnore.
     */
    public Observable<Long> insertVersion(final int versionCode, final String fileName, final String filePath) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_VERSION_CODE, versionCode);
                values.put(DatabaseHelper.COLUMN_FILE_NAME, fileName);
                values.put(DatabaseHelper.COLUMN_FILE_PATH, filePath);
                long rowId = database.insert(DatabaseHelper.TABLE_APPVERSION, null, values);
                if (rowId == -1) {
                    subscriber.onError(new APIError(10086, "添加失败"));
                } else {
                    subscriber.onNext(rowId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Updates every appversion row with the given versionCode and emits the count returned by
     * update.
     */
    public Observable<Long> updateVersionIgnore(final int versionCode,final int versionIgnore) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.COLUMN_VERSION_IGNORE, versionIgnore);
                long rowId = database.update(DatabaseHelper.TABLE_APPVERSION, values, DatabaseHelper.COLUMN_VERSION_CODE + "=?", new String[]{"" + versionCode});
                if (rowId == -1) {
                    subscriber.onError(new APIError(10086, "修改失败"));
                } else {
                    subscriber.onNext(rowId);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the row with the highest id, or null when the table is empty.
     */
    public VersionSql getLatestVersion() {
        VersionSql versionSql = null;
        Cursor cursor = database.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_APPVERSION + " order by id desc limit 0,1", null);
        while (cursor.moveToNext()) {
            int version = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_VERSION_CODE));
            String fileName = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_FILE_NAME));
            String filePath = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_FILE_PATH));
            int isIgnore = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_VERSION_IGNORE));
            versionSql = new VersionSql(version, fileName, filePath, isIgnore);
        }
        cursor.close();
        return versionSql;
    }

    /**
     * Synchronous delete by id from any named table; returns true when a row was removed.
     */
    public boolean deleteById(Long id, String table) {
        return database.delete(table, "id=?", new String[]{String.valueOf(id)}) != 0;
    }

    /**
     * Returns the cached user whose userId matches pid, or null if none; when several rows match,
     * the last row the cursor reads wins.
     */
    public User getUser(String pid) {
        User user = null;
        LogUtils.log("从数据库获取");
        Cursor cursor = database.rawQuery("SELECT * FROM user WHERE userId=?", new String[]{String.valueOf(pid)});
        while (cursor.moveToNext()) {
            String userInfo = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_USER_INFO));
            // Each row holds the whole User as serialized by saveUser with Gson, so fields missing
            // from an older row read back as Gson defaults.
            user = new Gson().fromJson(userInfo, User.class);
        }
        cursor.close();
        return user;
    }

    /**
     * Each call inserts a new row rather than replacing one, so a single userId can have several
     * rows.
     */
    public void saveUser(User user) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_USER_ID, user.getId());
        values.put(DatabaseHelper.COLUMN_USER_INFO, new Gson().toJson(user));
        // update_at records the write time in milliseconds since the epoch.
        values.put(DatabaseHelper.COLUMN_UPDATE_AT, System.currentTimeMillis());
        database.insert(DatabaseHelper.TABLE_USER, null, values);
    }

    /**
     * Returns the stored chat text for a session, or null when no row exists.
     */
    public String getChat(String sessionId) {
        String result = null;
        // "admin" is stored under id 10000, and saveChat applies the same mapping, so reads and
        // writes reach the same row.
        if ("admin".equals(sessionId)) {
            sessionId = "10000";
        }
        Cursor cursor = database.rawQuery("SELECT * FROM chat WHERE id=?", new String[]{String.valueOf(sessionId)});
        while (cursor.moveToNext()) {
            result = cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_CHAT_INFO));
        }
        cursor.close();
        return result;
    }

    public void saveChat(String sessionId, String chatInfo) {
        if ("admin".equals(sessionId)) {
            sessionId = "10000";
        }
        ContentValues values = new ContentValues();
        values.put("id", sessionId);
        values.put(DatabaseHelper.COLUMN_CHAT_INFO, chatInfo);
        // replace deletes any row with this id before inserting, so each session keeps one chat
        // row.
        database.replace(DatabaseHelper.TABLE_CHAT, null, values);
    }
}
