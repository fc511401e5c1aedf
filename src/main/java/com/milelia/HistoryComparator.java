/*
 * Orders notification records by post time, latest first.
 */
package com.milelia;

import com.notice.intercept.mvp.model.data.HistoryBean;

import java.util.Comparator;

/**
 * Newest notification first.
 */
public class HistoryComparator implements Comparator<HistoryBean> {

    @Override
    public int compare(HistoryBean a, HistoryBean b) {
        // Passing b before a reverses Long.compare, so the larger time sorts earlier.
        return Long.compare(b.getPostTime(), a.getPostTime());
    }
}
