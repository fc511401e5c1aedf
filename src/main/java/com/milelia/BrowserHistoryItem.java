package com.milelia;

/**
 * One visited page from the browser's history provider.
 */
public class BrowserHistoryItem {
    public final String title;
    public final String url;
    public final long date;

    public BrowserHistoryItem(String title, String url, long date) {
        this.title = title;
        this.url = url;
        this.date = date;
    }
}
