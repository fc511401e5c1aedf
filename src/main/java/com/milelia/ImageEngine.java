package com.milelia;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Decodes images from content URIs on a pool of worker threads, sampled down to the asked size,
 * and keeps them in a memory cache. Set up once with init.
 */
public class ImageEngine
{
    private static ImageEngine instance;

    private ImageEngineConfig config;

    private ExecutorService executor;

    private BitmapCache cache;

    public static synchronized ImageEngine getInstance()
    {
        if (instance == null)
        {
            instance = new ImageEngine();
        }
        return instance;
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized void init(final ImageEngineConfig config)
    {
        if (this.config != null)
        {
            return;
        }
        this.config = config;
        cache = new BitmapCache((int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE));
        executor = Executors.newFixedThreadPool(config.threadPoolSize, new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable runnable)
            {
                Thread thread = new Thread(runnable, "ImageEngine");
                thread.setPriority(config.threadPriority);
                return thread;
            }
        });
    }

    synchronized boolean isInited()
    {
        return config != null;
    }

    void submit(Runnable task)
    {
        executor.execute(task);
    }

    String cacheKey(Uri uri, int size)
    {
        return config.multipleSizes ? uri + "@" + size : uri.toString();
    }

    Bitmap getCached(String key)
    {
        return cache.get(key);
    }

    /**
     * Decodes the image so that its shorter side stays at or above size, and caches it. Null when
     * it cannot be read.
     */
    Bitmap decode(Uri uri, int size, String key)
    {
        ContentResolver resolver = config.context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decodeInto(resolver, uri, options))
        {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        InputStream in = null;
        try
        {
            in = resolver.openInputStream(uri);
            if (in != null)
            {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
        }
        catch (IOException | SecurityException e)
        {
            bitmap = null;
        }
        finally
        {
            close(in);
        }
        if (bitmap != null)
        {
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    private boolean decodeInto(ContentResolver resolver, Uri uri, BitmapFactory.Options options)
    {
        InputStream in = null;
        try
        {
            in = resolver.openInputStream(uri);
            if (in == null)
            {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return options.outWidth > 0 && options.outHeight > 0;
        }
        catch (IOException | SecurityException e)
        {
            return false;
        }
        finally
        {
            close(in);
        }
    }

    private static void close(InputStream in)
    {
        try
        {
            if (in != null)
            {
                in.close();
            }
        }
        catch (IOException e)
        {
        }
    }
}
