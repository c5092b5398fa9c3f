/*
 * Stands in for MediaStore's images table with one in-memory SQLite table, registered under the
 * "media" authority. Tests seed rows with add() and check them with count(). The app reads and
 * deletes rows through the content resolver, and query() and delete() turn a trailing numeric path
 * segment into an _id match. insert() and update() change nothing.
 */
package com.aviary.android.feather;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** The device's photos for the tests: MediaStore's images table in memory. */
public class FakeMediaProvider extends ContentProvider {

    /**
     * Set in onCreate(); it stays null until the provider has been created through install().
     */
    SQLiteDatabase db;

    public static FakeMediaProvider install() {
        return Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        // A null path creates a database that lives only in memory, so each install() starts from
        // an empty table.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, title TEXT, _data TEXT, mime_type TEXT, date_added INTEGER,"
            + " datetaken INTEGER, orientation INTEGER, bucket_id INTEGER, bucket_display_name TEXT, _display_name TEXT, _size INTEGER, width INTEGER, height INTEGER)");
        return true;
    }

    /**
     * Returns the new row id, or -1 if the insert fails. On a fresh table ids count up from 1 in
     * insertion order, so two add() calls give ids 1 and 2.
     */
    public long add(String name, long bucketId, String bucketName) {
        ContentValues v = new ContentValues();
        v.put("title", name);
        v.put("_display_name", name + ".jpg");
        v.put("_data", "/sdcard/" + bucketName + "/" + name + ".jpg");
        v.put("mime_type", "image/jpeg");
        v.put("date_added", 1_500_000_000L);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", bucketName);
        v.put("_size", 2048);
        v.put("width", 640);
        v.put("height", 480);
        return db.insert("images", null, v);
    }

    int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "images");
    }

    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? "_id=" + ContentUris.parseId(uri) : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query("images", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db.delete("images", where(uri, selection), args);
        // Notifies observers of the URI so that anything watching it can reload; the grid test
        // relies on this to see the grid empty after a delete.
        getContext().getContentResolver().notifyChange(uri, null);
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
