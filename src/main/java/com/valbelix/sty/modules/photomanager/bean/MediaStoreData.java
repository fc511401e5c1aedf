/*
 * Describes one photo, shared by the MediaStore album list and the recycle-bin list, and carries
 * the tick state that the locker grid toggles on tap.
 */
package com.valbelix.sty.modules.photomanager.bean;

import android.net.Uri;

/**
 * A photo of the album or of the recycle bin.
 */
public class MediaStoreData
{
    private String path;

    /**
     * queryPhotos fills it with a MediaStore content URI that is built from the row id.
     */
    private Uri uri;

    private long size;

    /**
     * Only shown for recycle-bin items; queryPhotos never sets it, so album photos keep 0.
     */
    private int days;

    /**
     * Lives on the object, so a reload that builds new objects starts them unticked.
     */
    private boolean selected;

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public long getSize()
    {
        return size;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    /**
     * Days left in the recycle bin.
     */
    public int getDays()
    {
        return days;
    }

    public void setDays(int days)
    {
        this.days = days;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
