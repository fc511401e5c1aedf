package com.milelia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.skiny.huey.okata.R;

/**
 * One image request: with(activity).load(uri).centerCrop().into(view). The image is decoded on
 * ImageEngine's threads and set on the view on the main thread, unless the view was given another
 * request meanwhile or the activity is finishing.
 */
public class ImageRequests
{
    private static final int DEFAULT_SIZE = 256;

    private final Activity activity;

    private Uri uri;

    private boolean centerCrop;

    private ImageRequests(Activity activity)
    {
        this.activity = activity;
    }

    public static ImageRequests with(Activity activity)
    {
        if (!ImageEngine.getInstance().isInited())
        {
            ImageEngine.getInstance().init(new ImageEngineConfig.Builder(activity).build());
        }
        return new ImageRequests(activity);
    }

    public ImageRequests load(Uri uri)
    {
        this.uri = uri;
        return this;
    }

    public ImageRequests centerCrop()
    {
        centerCrop = true;
        return this;
    }

    public void into(final ImageView view)
    {
        if (centerCrop)
        {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        view.setTag(R.id.image_request_uri, uri);
        view.setImageDrawable(null);
        if (uri == null)
        {
            return;
        }
        final ImageEngine engine = ImageEngine.getInstance();
        final int size = Math.max(view.getWidth(), DEFAULT_SIZE);
        final String key = engine.cacheKey(uri, size);
        Bitmap cached = engine.getCached(key);
        if (cached != null)
        {
            view.setImageBitmap(cached);
            return;
        }
        engine.submit(new Runnable()
        {
            @Override
            public void run()
            {
                final Bitmap bitmap = engine.decode(uri, size, key);
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (bitmap != null && !activity.isFinishing() && uri.equals(view.getTag(R.id.image_request_uri)))
                        {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
