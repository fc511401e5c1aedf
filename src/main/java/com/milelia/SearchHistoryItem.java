package com.milelia;

/**
 * One search term from the browser's history provider.
 */
public class SearchHistoryItem {
    public final String search;
    public final long date;

    public SearchHistoryItem(String search, long date) {
        this.search = search;
        this.date = date;
    }
}
