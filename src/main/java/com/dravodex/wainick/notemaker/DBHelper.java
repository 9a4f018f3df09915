/*
 * Keeps notes in a local SQLite database as two tables, one of titles and one of bodies, each
 * keyed by an integer _id. A title and its body are tied only by sharing that _id: removeItem and
 * replaceNote apply one id to both tables, and getTitles and getNotes return two lists that
 * callers pair by position. Most methods open the database, do their work and close it again.
 */
package com.dravodex.wainick.notemaker;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The same _id column name is the key of both tables; name holds a title and note holds a
     * body.
     */
    private static final String DB_NAME = "mydb",
            TABLE_TITLES = "titleTable",
            TABLE_NOTES = "noteTable",
            name = "name",
            note = "mname",
            _id = "_id";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database.
     */
    private static final int DB_VERSION = 1;
    private static DBHelper dbHelper;
    Gson gson = new Gson();

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds a new helper on each call; using the application context means the helper keeps no
     * reference to the calling activity.
     */
    public static DBHelper getInstance(Context c) {
        dbHelper = new DBHelper(c.getApplicationContext());
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String createNoteTitlesQuery = "create table " + TABLE_TITLES + "("
                + _id + " INTEGER PRIMARY KEY," + name + " TEXT)";
        String createNotesQuery = "create table " + TABLE_NOTES + "(" +
                _id + " INTEGER PRIMARY KEY," + note + " TEXT)";
        db.execSQL(createNoteTitlesQuery);
        db.execSQL(createNotesQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored note and rebuilds both tables empty through onCreate.
        db.execSQL("drop table if exists " + TABLE_TITLES);
        db.execSQL("drop table if exists " + TABLE_NOTES);
        onCreate(db);
    }

    public long SaveTitles(ArrayList<String> nameList) {

        SQLiteDatabase db = getWritableDatabase();
        // The whole list becomes one JSON string in a single title row; the id returned is -1 if
        // the insert fails.
        String nListString = gson.toJson(nameList);
        ContentValues values = new ContentValues();
        values.put(name, nListString);
        long id = db.insert(TABLE_TITLES, null, values);
        db.close();
        return id;
    }

    public void SaveTitle(String newName) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(name, newName);
        db.insert(TABLE_TITLES, null, values);
        db.close();
    }

    public ArrayList<String> getTitles() {
        ArrayList<String> nameList = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_TITLES;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // On an empty table moveToFirst is false and an empty list is returned; column 1 is the
        // title text, column 0 being the _id.
        if (cursor.moveToFirst()) {
            do {
                nameList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close(); //close the cursor
        db.close(); //close the db
        return nameList;
    }

    public long SaveNote(String noteText) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(note, noteText);
        long id = db.insert(TABLE_NOTES, null, values);
        db.close();
        return id;
    }

    public ArrayList<String> getNotes() {
        ArrayList<String> nameList = new ArrayList<>();
        String selectQuery = "select * from " + TABLE_NOTES;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                nameList.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close(); //close the cursor
        db.close(); //close the db
        return nameList;
    }

    public void removeItem(String theId) {

        // One id string is bound in both deletes, removing the title and the body that share it;
        // an id with no match deletes nothing.
        String[] delId = {theId};

        Log.d("remove Item method", theId);
        getWritableDatabase().delete(TABLE_TITLES, _id + "=?", delId);
        getWritableDatabase().delete(TABLE_NOTES, _id + "=?", delId);
    }

    /**
     * Returns 0 when no title matches. When several titles share the name, skip is how many
     * earlier matching rows, in table order, are passed over.
     */
    public int getIdfromName(String titleName, int skip) {
        int index = 0;

        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from " + TABLE_TITLES + " where " + name + " = ?", new String[]{titleName});
        // Example: rows (4, A) and (7, A) searched for A with skip 1 land on the second match and
        // return 7.
        if (cursor.moveToPosition(skip)) {
            index = cursor.getInt(0);

        }
        cursor.close();
        db.close();
        return index;
    }

    public void replaceNote(String id, String notetxt, String title) {
        SQLiteDatabase db = getWritableDatabase();

        String upNoteTitle = "UPDATE " + TABLE_TITLES +
                " SET " + name + "=? where " + _id + "=?;";
        String upNote = "UPDATE " + TABLE_NOTES +
                " SET " + note + "=? where " + _id + "=?;";
        // Both updates take the same id, so the title and body of one note change together; an id
        // with no row changes nothing.
        db.execSQL(upNoteTitle, new String[]{
                title, id
        });
        db.execSQL(upNote, new String[]{
                notetxt, id
        });
        db.close();
    }
}
