/*
 * Loads images into ImageViews in two ways. URIs and media items go through ImageRequests with a
 * center crop, while plain file paths are decoded from a downsampled stream and kept in a memory
 * cache keyed by path. One shared instance owns that cache, sized from one eighth of the VM's
 * maximum heap, and creating it also initializes the shared ImageEngine with a fixed
 * configuration. loadThumbnail wraps the cache lookup and decode in AsyncRunner.fromCallable and
 * hands the result to a ResultConsumer that sets it on the view.
 */
package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

/**
 * 图片加载(包括uri等), 单例
 */
public class ImageLoader {

    private BitmapCache memoryCache;
    private static ImageEngine imageEngine;
    private static ImageLoader instance;

    /**
     * 获取最大的运行内存
     */
    private ImageLoader() {
        // Clamps the heap limit to int range before dividing; with a limit of 268435456 bytes the
        // cache is built with 33554432.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        memoryCache = new BitmapCache(maxMemory / 8);
    }

    public static ImageLoader getInstance(Context context) {
        // The engine is initialized only on the call that creates the instance, so the context
        // passed on later calls is not used.
        if (instance == null) {
            instance = new ImageLoader();
            initImageLoader(context);
        }
        return instance;
    }

    /**
     * 初始化图片
     */
    private static void initImageLoader(Context context) {
        ImageEngineConfig config = new ImageEngineConfig.Builder(context).threadPoolSize(3).threadPriority(3).denyMultipleSizes().build();
        ImageEngine.getInstance().init(config);
        imageEngine = ImageEngine.getInstance();
    }

    /**
     * 读取本地原生图片,
     * 按照比例压缩图片
     */
    public Bitmap decodeSampledBitmap(String path) {
        Bitmap bitmap = null;
        FileInputStream is;
        try {
            is = new FileInputStream(path);
            // 测量图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            int width = options.outWidth, height = options.outHeight;
            int inSampleSize = 1;

            // Aims at about 256 px per side using the smaller of the two rounded ratios: a
            // 4000x3000 image gives round(15.63)=16 and round(11.72)=12, so inSampleSize is 12.
            // Images no larger than 256 on either side keep 1.
            if (width > 256 || height > 256) {
                final int ratioWidth = Math.round(width / 256f);
                final int ratioHeight = Math.round(height / 256f);
                inSampleSize = ratioWidth < ratioHeight ? ratioWidth : ratioHeight;
            }
            options.inSampleSize = inSampleSize;
            // RGB_565 uses two bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            is.close();

            // 重新加载图片
            is = new FileInputStream(path);
            // Decodes from a newly opened stream because the bounds pass has already consumed the
            // first one.
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            // Any failure, such as a missing file or an undecodable image, makes the method return
            // null.
            bitmap = null;
        }
        return bitmap;
    }

    public void displayUri(Activity activity, Uri uri, ImageView imageView) {
        ImageRequests.with(activity).load(uri).centerCrop().into(imageView);
    }

    public void displayMedia(Activity activity, MediaStoreData photo, ImageView imageView) {
        // Same loading chain as displayUri, with the URI taken from the media item.
        ImageRequests.with(activity).load(photo.getUri()).centerCrop().into(imageView);
    }

    /**
     * 用文件路径加载Bitmap
     */
    public void loadThumbnail(final String path, final ImageView view) {
        AsyncRunner.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadBitmap();
            }

            public Bitmap loadBitmap() throws Exception {
                File file = new File(path);
                Bitmap result = null;
                // Missing paths and directories leave the result null, which is still passed on to
                // the consumer.
                if (file.exists() && !file.isDirectory()) {
                    // 先从cache中获取，获取不到就解码并缓存
                    if (memoryCache.get(path) == null) {
                        // On a cache miss the decoded bitmap is stored under the path, so the next
                        // request for the same path skips decoding.
                        result = decodeSampledBitmap(path);
                        memoryCache.put(path, result);
                    } else {
                        result = memoryCache.get(path);
                    }
                }
                return result;
            }
        }).subscribe(new ResultConsumer() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The callable yields Object, so the result is cast back to Bitmap here.
                showBitmap((Bitmap) o);
            }

            public void showBitmap(@NonNull Bitmap bitmap) throws Exception {
                view.setImageBitmap(bitmap);
            }
        });

    }
}
