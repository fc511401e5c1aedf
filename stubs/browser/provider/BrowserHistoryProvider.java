/*
 * Maps each URI to one of two tables through MATCHER and passes query, insert, delete and update
 * straight to a SQLite database created on first open. Any URI that matches neither table throws
 * IllegalArgumentException.
 */
package browser.provider;

// Stand-in for the browser app's history provider (authority "browser") that HistoryLoader reads
// and clears: visited pages in "bookmarks" (bookmark = 0 for history) and search terms in "searches".

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class BrowserHistoryProvider extends ContentProvider {
    public static final String AUTHORITY = "browser";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "bookmarks", 0);
        MATCHER.addURI(AUTHORITY, "searches", 1);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "browser_history_stub.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY, title TEXT, url TEXT, date INTEGER,"
                        + " visits INTEGER DEFAULT 0, bookmark INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE searches (_id INTEGER PRIMARY KEY, search TEXT, date INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match == 0 ? "bookmarks" : "searches";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }
}
