package com.valbelix.sty.Iface;

/** Told the bytes of junk a scan found. */
public interface JunkCallBack {
    void onFindJunk(long junkSize);
}
