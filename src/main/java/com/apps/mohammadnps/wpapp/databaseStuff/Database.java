/*
 * Stores bookmarked posts in a bookmarks table of a SQLite file that SQLiteAssetHelper sets up
 * from the app's assets. The constructor opens one readable handle that every query and write in
 * this class shares, and counts the rows once. Reads build BookmarkEntry objects from column
 * positions, while writes name the columns, so the two depend on the table keeping the order id,
 * postid, title, link, picpath, date, author, category.
 */
package com.apps.mohammadnps.wpapp.databaseStuff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import com.apps.mohammadnps.wpapp.bookmarks.BookmarkEntry;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

public class Database extends SQLiteAssetHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "bookmarks.db";

    SQLiteDatabase db;
    SQLiteQueryBuilder qb;

    public int totalRows = 0;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        Log.d("MyDebug", "HelloDatabase" + "\n");
        // Asks the helper to replace a database of an older version with the asset copy instead of
        // running upgrade scripts.
        setForcedUpgrade(DATABASE_VERSION);

        db = getReadableDatabase();
        qb = new SQLiteQueryBuilder();

        // Counted once here. addToTable and deleteFromTable do not update it; getRows reads the
        // rows that the table holds when it is called.
        totalRows = getTotalRowNumbers();

    }

    /**
     * count(*) always returns exactly one row, so reading column 0 after moveToFirst is valid even
     * on an empty table.
     */
    public int getTotalRowNumbers() {
        String query = "SELECT count(*) FROM bookmarks";
        Cursor cc = db.rawQuery(query, null);
        cc.moveToFirst();
        int count = cc.getInt(0);
        cc.close();

        return count;
    }

    /**
     * Precondition: a row with this postid must exist, as checkExistanceByPostId can confirm;
     * otherwise the cursor has no row 0 and the getInt call throws. With several matches the first
     * one is returned.
     */
    public BookmarkEntry getRowByPostId(int id) {
        String query2 = "SELECT * FROM bookmarks where postid=" + id;
        Cursor c = db.rawQuery(query2, null);
        c.moveToPosition(0);
        BookmarkEntry findedEntry = new BookmarkEntry();
        findedEntry.setId(c.getInt(0));
        findedEntry.setPostId(c.getInt(1));
        findedEntry.setTitle(c.getString(2));
        findedEntry.setLink(c.getString(3));
        findedEntry.setPath(c.getString(4));
        findedEntry.setDate(c.getString(5));
        findedEntry.setAuthor(c.getString(6));
        findedEntry.setCategory(c.getString(7));
        c.close();

        return findedEntry;
    }

    public boolean checkExistanceByPostId(int id) {
        String query2 = "SELECT count(*) FROM bookmarks where postid=" + id;
        Cursor cc = db.rawQuery(query2, null);
        cc.moveToFirst();
        int count = cc.getInt(0);
        cc.close();
        return count > 0;
    }


    /**
     * Builds one entry per row in ascending id order; an empty table gives an empty list.
     */
    public List<BookmarkEntry> getRows() {
        String query2 = "select * from bookmarks order by id asc";
        Cursor c = db.rawQuery(query2, null);
        Log.d("MyDebug", "HelloDatabasecount2 " + c.getCount());
        c.moveToPosition(0);
        List<BookmarkEntry> list = new ArrayList<BookmarkEntry>();
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            BookmarkEntry si = new BookmarkEntry(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7));
            list.add(si);
        }
        c.close();

        Log.d("MyDebug", "HelloDatabaselist " + list.size());
        return list;
    }

    /**
     * No id is written, so the table supplies it. If an exception escapes before
     * setTransactionSuccessful, endTransaction rolls the insert back and the error is swallowed.
     */
    public void addToTable(BookmarkEntry entry) {

        String table = "bookmarks";

        ContentValues cv = new ContentValues();

        try {
            db.beginTransaction();

            cv.put("postid", entry.getPostId());
            cv.put("title", entry.getTitle());
            cv.put("link", entry.getLink());
            cv.put("picpath", entry.getPath());
            cv.put("date", entry.getDate());
            cv.put("author", entry.getAuthor());
            cv.put("category", entry.getCategory());

            Log.d("MyDebug", "AddTolist " + entry.getPath() + " " + entry.getTitle());

            db.insert(table, null, cv);
            db.setTransactionSuccessful();


        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes every row with this postid, passing the id as a bound argument; with no match
     * nothing changes.
     */
    public void deleteFromTable(int id) {
        String table = "bookmarks";

        db.delete(table, "postid =?", new String[]{String.valueOf(id)});
    }


    @Override
    public void close() {
        // Closes the shared handle opened in the constructor, after which the queries of this
        // instance can no longer use it.
        db.close();
    }
}
