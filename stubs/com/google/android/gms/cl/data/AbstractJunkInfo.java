package com.google.android.gms.cl.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Stand-in for the clean engine's junk item: one file, folder or process that can be cleaned. */
public abstract class AbstractJunkInfo {
    protected String path;
    protected String junkName;
    protected Drawable iconDrawable;
    protected long fileSize;

    protected AbstractJunkInfo(String path, String junkName, long fileSize, Drawable iconDrawable) {
        this.path = path;
        this.junkName = junkName;
        this.fileSize = fileSize;
        this.iconDrawable = iconDrawable;
    }

    public String getPath() {
        return path;
    }

    public String getJunkName() {
        return junkName;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public long getFileSize() {
        return fileSize;
    }

    /** Cleans the item and returns the bytes freed. */
    public abstract long clean(Context context);
}
