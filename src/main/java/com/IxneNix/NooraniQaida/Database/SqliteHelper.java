/*
 * Caches interstitial ad records in a single local SQLite table with four columns.
 * addDataForIntersititial replaces the whole table with the given list inside one transaction, and
 * getinterstitialData reads every row back into Interstitial objects. Reads go by column index, so
 * they depend on the column order in the create statement: id, title, image URL, link. Raising the
 * version drops the table and recreates it empty.
 */
package com.IxneNix.NooraniQaida.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.IxneNix.NooraniQaida.Models.Interstitial;

import java.util.ArrayList;

public class SqliteHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "Noorani_Qaida";
    // Interstitial ads table name
    private static final String TABLE_INTERSITITIAL_ADD = "addinterstitial";
    // Interstitial ads table column names
    private static final String KEY_ADD_ID = "addid";
    private static final String KEY_ADD_TITLE = "title";
    private static final String KEY_ADD_IMAGEURL = "imageurl";
    private static final String KEY_ADD_GOTOLINK = "gotolink";

    public SqliteHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    public void addDataForIntersititial(ArrayList<Interstitial> intersititial) {

        SQLiteDatabase db = this.getWritableDatabase();

        // A null where clause deletes every row, so the table then holds only the given list; an
        // empty list leaves it empty.
        db.delete(TABLE_INTERSITITIAL_ADD, null, null);

        db.beginTransaction();

        // One ContentValues object is reused; each put replaces the same four keys, so every
        // insert carries only the current item's values.
        ContentValues values = new ContentValues();

        // No key constraint exists on addid, so duplicate ids in the list are inserted as separate
        // rows.
        for (int i = 0; i < intersititial.size(); i++) {

            values.put(KEY_ADD_ID, intersititial.get(i).getId());

            values.put(KEY_ADD_TITLE, intersititial.get(i).gettitle());

            values.put(KEY_ADD_IMAGEURL, intersititial.get(i).getimageurl());

            values.put(KEY_ADD_GOTOLINK, intersititial.get(i).getgotolink());

            db.insert(TABLE_INTERSITITIAL_ADD, null, values);

        }

        // Without this mark, endTransaction rolls back every insert made since beginTransaction.
        db.setTransactionSuccessful();

        db.endTransaction();

        db.close(); // Closing database connection
    }

    public ArrayList<Interstitial> getinterstitialData() {

        ArrayList<Interstitial> interstitialList = new ArrayList<>();

        // Select All Query

        String selectQuery = "Select * from " + TABLE_INTERSITITIAL_ADD;

        SQLiteDatabase db = this.getReadableDatabase();

        // SELECT * returns the columns in create order, which the indexes below rely on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list

        if (cursor.moveToFirst()) {

            do {

                Interstitial interstitial = new Interstitial();

                interstitial.setId(cursor.getInt(0));

                interstitial.settitle(cursor.getString(1));

                interstitial.setimageurl(cursor.getString(2));

                interstitial.setgotolink(cursor.getString(3));

                interstitialList.add(interstitial);

            } while (cursor.moveToNext());

        }

        cursor.close();

        return interstitialList;

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // No primary key or NOT NULL constraint, so any column may hold null or repeat.
        String CREATE_INTERSITITIAL_ADD_TABLE = "CREATE TABLE "
                + TABLE_INTERSITITIAL_ADD + "(" + KEY_ADD_ID + " INTEGER,"
                + KEY_ADD_TITLE + " TEXT," + KEY_ADD_IMAGEURL + " TEXT,"
                + KEY_ADD_GOTOLINK + " TEXT" + ")";

        db.execSQL(CREATE_INTERSITITIAL_ADD_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // drop and create tables again
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_INTERSITITIAL_ADD);
        // Cached rows are lost on upgrade until the next addDataForIntersititial call refills the
        // table.
        onCreate(db);

    }

}
