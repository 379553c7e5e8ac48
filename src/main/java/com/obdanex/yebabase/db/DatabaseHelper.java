/*
 * Creates and migrates the local SQLite database named Yeba through numbered, step-by-step
 * versions. A new install and an upgrade take the same path: onCreate replays every step from 0,
 * and onUpgrade applies each step after the old version in turn. Each step creates one table, and
 * two of them also seed their table from string-array resources. Table and column names are public
 * so the store that queries the database can share them.
 */
package com.obdanex.yebabase.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdanex.yebabase.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Kept only for reading the string-array resources used to seed the led and truth tables.
     */
    private Context context;
    public static final String TABLE_CHAT = "chat";
    public static final String TABLE_LED = "led";
    public static final String TABLE_USER = "user";
    public static final String TABLE_TRUTH = "truth";
    public static final String TABLE_APPVERSION = "appversion";
    public static final String TABLE_LEVEL1 = "level1";
    public static final String TABLE_LEVEL2 = "level2";
    public static final String TABLE_LEVEL3 = "level3";
    public static final String COLUMN_LED_TEXT = "ledtext";
    public static final String COLUMN_USER_INFO = "userInfo";
    public static final String COLUMN_CHAT_INFO = "chatInfo";
    public static final String COLUMN_USER_ID = "userId";
    public static final String COLUMN_TRUE_TEXT = "trueText";
    public static final String COLUMN_TRUE_TYPE = "trueType";
    public static final String COLUMN_VERSION_CODE = "versionCode";
    public static final String COLUMN_FILE_PATH = "filePath";
    public static final String COLUMN_FILE_NAME = "fileName";
    public static final String COLUMN_VERSION_IGNORE = "versionIgnore";
    public static final String COLUMN_UPDATE_AT = "update_at";
    private static final String DATABASE_NAME = "Yeba";
    private static final String CREATE_LED_TABLE = "create table " + TABLE_LED + " (id integer primary key autoincrement, "
            + COLUMN_LED_TEXT + " text)";
    private static final String CREATE_USER_TABLE = "create table " + TABLE_USER + " (id integer primary key autoincrement, "
            + COLUMN_USER_ID + " integer,"+ COLUMN_USER_INFO + " text,"+ COLUMN_UPDATE_AT + " long)";
    /**
     * The chat id has no autoincrement, so each row takes the id given by the caller.
     */
    private static final String CREATE_CHAT_TABLE = "create table " + TABLE_CHAT + " (id integer primary key, "
            + COLUMN_CHAT_INFO + " text)";
    private static final String CREATE_TRUTH_TABLE = "create table " + TABLE_TRUTH + " (id integer primary key autoincrement, "
            + COLUMN_TRUE_TEXT + " text, " + COLUMN_TRUE_TYPE + " integer)";
    private static final String CREATE_APPVERSION_TABLE = "create table " + TABLE_APPVERSION + " (id integer primary key autoincrement, "
            + COLUMN_VERSION_CODE + " integer, " + COLUMN_FILE_NAME + " text, " + COLUMN_FILE_PATH + " text, " + COLUMN_VERSION_IGNORE + " integer)";

    //数据库版本号
    private static final int DATABASE_VERSION = 5;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Running the migration from version 0 means a fresh database is built by the same steps
        // as an upgraded one, so no separate full schema has to be kept in step.
        onUpgrade(db, 0, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run one at a time from oldVersion + 1 up to newVersion; an upgrade from 3 to 5
        // applies step 4, creating and seeding truth, then step 5, creating appversion.
        int version = oldVersion + 1;
        while (version <= newVersion) {
            applyUpgrade(db, version);
            version++;
        }
    }

    /**
     * Each version number maps to one schema step; raising DATABASE_VERSION needs a matching case,
     * or opening the database throws IllegalStateException for the unknown version.
     */
    private void applyUpgrade(SQLiteDatabase db, int version) {
        switch (version) {
            case 1:
                createLedTable(db);
                break;
            case 2:
                createUserTable(db);
                break;
            case 3:
                createChatTable(db);
                break;
            case 4:
                createTruthTable(db);
                break;
            case 5:
                createAppVersionTable(db);
                break;
            default:
                throw new IllegalStateException(
                        "Don't know how to upgrade to " + version);
        }
    }

    private void createUserTable(SQLiteDatabase db) {
        db.execSQL(CREATE_USER_TABLE);
    }

    private void createChatTable(SQLiteDatabase db) {
        db.execSQL(CREATE_CHAT_TABLE);
    }

    private void createLedTable(SQLiteDatabase db) {
        db.execSQL(CREATE_LED_TABLE);
        // Seeding is part of step 1 itself, so the led rows are inserted only when that step runs.
        seedLeds(db);
    }


    private void createTruthTable(SQLiteDatabase db) {
        db.execSQL(CREATE_TRUTH_TABLE);
        seedTruths(db);
    }

    /**
     * Creates the table only; version rows are added later through LocalStore.
     */
    private void createAppVersionTable(SQLiteDatabase database) {
        database.execSQL(CREATE_APPVERSION_TABLE);
    }

    private void seedLeds(SQLiteDatabase db) {
        String[] strings = context.getResources().getStringArray(R.array.leds);
        for (String s : strings) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_LED_TEXT, s);
            db.insert(TABLE_LED, null, values);
        }
    }

    /**
     * The three arrays are joined in order, and each row's type comes from its position alone:
     * indexes 0–13 get type 1, 14–27 type 2, 28–41 type 3 and any later index type 0. With 14
     * entries per array, each array maps to its own type; index 20, for example, gets type 2.
     */
    private void seedTruths(SQLiteDatabase db) {
        //普通真心话
        String[] normalTruth = context.getResources().getStringArray(R.array.true_level_normal);
        //刺激真心话
        String[] stimulusTruth = context.getResources().getStringArray(R.array.true_level_stimulus);
        //狂野真心话
        String[] crazyTruth = context.getResources().getStringArray(R.array.true_level_crazy);

        List<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(normalTruth));
        list.addAll(Arrays.asList(stimulusTruth));
        list.addAll(Arrays.asList(crazyTruth));
        int type;

        for (int i = 0; i < list.size(); i++) {
            if (i < 14) {
                type = 1;
            } else if (i >= 14 && i < 14 + 14) {
                type = 2;
            } else if (i >= 14 + 14 && i < 14 + 14 + 14) {
                type = 3;
            } else {
                type = 0;
            }
            ContentValues values = new ContentValues();
            values.put(COLUMN_TRUE_TEXT, list.get(i));
            values.put(COLUMN_TRUE_TYPE, type);
            db.insert(TABLE_TRUTH, null, values);
        }
    }
}
