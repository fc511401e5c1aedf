package com.google.android.gms.cl.data;

/** Stand-in for the clean engine's junk kinds. */
public enum JunkType {
    CACHEJUNK, APKJUNK, SYSTEMJUNK, MEMORYJUNK
}
