package com.milelia;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps by key, holding at most maxBytes of pixel data; the least recently used go first.
 */
public class BitmapCache extends LruCache<String, Bitmap>
{
    public BitmapCache(int maxBytes)
    {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value)
    {
        return value.getByteCount();
    }
}
