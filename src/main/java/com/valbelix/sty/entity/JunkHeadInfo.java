package com.valbelix.sty.entity;

import com.google.android.gms.cl.data.AbstractJunkInfo;

import java.util.ArrayList;
import java.util.List;

/** One group of junk found by a scan. */
public class JunkHeadInfo {
    public String name;
    public List<AbstractJunkInfo> junkInfoList = new ArrayList<>();

    /** Bytes of all entries in the group. */
    public long getTotal() {
        long total = 0;
        if (junkInfoList != null) {
            for (AbstractJunkInfo info : junkInfoList) {
                total += info.getFileSize();
            }
        }
        return total;
    }
}
