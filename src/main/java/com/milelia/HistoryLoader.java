/*
 * Both loads go through one query helper sorted by date descending, copy each row into an item and
 * close the cursor in a finally; both clears go through a delete helper that swallows runtime
 * errors. The page list and its clear share the bookmark = 0 filter, so saved bookmarks are
 * neither listed nor deleted.
 */
package com.milelia;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the browser's visited pages and search terms through the browser's history
 * provider (authority "browser"). The loads return null when the provider is absent or refuses.
 */
public class HistoryLoader {
    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    public static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");
    private static final String HISTORY_ONLY = "bookmark = 0";

    public static List<BrowserHistoryItem> loadBrowserItems(Context context) {
        // Columns are read by position, so this array's order must match the getString and getLong
        // calls below.
        Cursor cursor = query(context, BOOKMARKS_URI, new String[]{"title", "url", "date"}, HISTORY_ONLY);
        // Null means the provider could not be queried, unlike an empty list, which means no
        // history.
        if (cursor == null) {
            return null;
        }
        List<BrowserHistoryItem> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                items.add(new BrowserHistoryItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public static List<SearchHistoryItem> loadSearchItems(Context context) {
        // With no selection every search term is read, and clearSearchHistory deletes them all.
        Cursor cursor = query(context, SEARCHES_URI, new String[]{"search", "date"}, null);
        if (cursor == null) {
            return null;
        }
        List<SearchHistoryItem> items = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                items.add(new SearchHistoryItem(cursor.getString(0), cursor.getLong(1)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public static void clearBrowserHistory(Context context) {
        delete(context, BOOKMARKS_URI, HISTORY_ONLY);
    }

    public static void clearSearchHistory(Context context) {
        delete(context, SEARCHES_URI, null);
    }

    private static Cursor query(Context context, Uri uri, String[] columns, String selection) {
        try {
            return context.getContentResolver().query(uri, columns, selection, null, "date DESC");
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void delete(Context context, Uri uri, String selection) {
        try {
            context.getContentResolver().delete(uri, selection, null);
        } catch (RuntimeException ignored) {
        }
    }
}
