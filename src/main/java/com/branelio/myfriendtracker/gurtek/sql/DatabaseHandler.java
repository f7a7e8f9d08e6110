/*
 * Keeps a table of contact names and numbers with a flag for contacts known to use the app.
 * addContacts replaces the whole table, setRegistered then marks single numbers, and the readers
 * look up a name by number, list the unmarked contacts or search by name or number. Every number,
 * stored or looked up, passes through clean first, so "(080) 123-4567" and "080-1234567" both
 * become "0801234567" and match the same row.
 */
package com.branelio.myfriendtracker.gurtek.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branelio.myfriendtracker.gurtek.beans.ContactNoBeans;

import java.util.ArrayList;

/**
 * The phone's contacts, kept in SQLite with a flag for those who use the app. Numbers are kept
 * without spaces, dashes or brackets, and looked up the same way.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "contacts.db";
    /**
     * Raising this runs onUpgrade, which drops the table and its flags; they come back only after
     * the next addContacts and setRegistered calls.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "contacts";
    private static final String KEY_NAME = "name";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_REGISTERED = "registered";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_NAME + " TEXT, "
                + KEY_NUMBER + " TEXT PRIMARY KEY, " + KEY_REGISTERED + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    private static String clean(String number) {
        // Removes whitespace, hyphens and brackets but keeps "+", so "+1 555" becomes "+1555" and
        // stays a different key from "1555"; null becomes "".
        return number == null ? "" : number.replaceAll("[\\s\\-()]", "");
    }

    /**
     * Replaces the stored contacts with these, none of them marked as a user yet.
     */
    public void addContacts(ArrayList<ContactNoBeans> contacts) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction, so a failure midway leaves the old
        // table in place.
        db.beginTransaction();
        try {
            db.delete(TABLE_CONTACTS, null, null);
            for (ContactNoBeans contact : contacts) {
                ContentValues values = new ContentValues();
                values.put(KEY_NAME, contact.getPersonname());
                values.put(KEY_NUMBER, clean(contact.getContactnumber()));
                // Two contacts whose numbers clean to the same value keep only the later one's
                // name.
                db.insertWithOnConflict(TABLE_CONTACTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void setRegistered(String number) {
        ContentValues values = new ContentValues();
        values.put(KEY_REGISTERED, 1);
        // A number with no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE_CONTACTS, values, KEY_NUMBER + " = ?", new String[]{clean(number)});
    }

    /**
     * The name saved for this number, or "" when none is.
     */
    public String getContactName(String number) {
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{KEY_NAME},
                KEY_NUMBER + " = ?", new String[]{clean(number)}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    /**
     * The contacts who don't use the app, by name.
     */
    public ArrayList<ContactNoBeans> getallContactsNonR() {
        return getContacts(KEY_REGISTERED + " = 0", null);
    }

    /**
     * The contacts whose name or number contains the query.
     */
    public ArrayList<ContactNoBeans> getContactsMatching(String query) {
        // The query is used as typed, not cleaned, and any % or _ in it acts as a wildcard;
        // SQLite's LIKE ignores case for ASCII letters.
        String like = "%" + query + "%";
        return getContacts(KEY_NAME + " LIKE ? OR " + KEY_NUMBER + " LIKE ?", new String[]{like, like});
    }

    private ArrayList<ContactNoBeans> getContacts(String selection, String[] args) {
        ArrayList<ContactNoBeans> contacts = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{KEY_NAME, KEY_NUMBER},
                selection, args, null, null, KEY_NAME + " COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                contacts.add(new ContactNoBeans(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return contacts;
    }
}
