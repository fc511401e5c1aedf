/*
 * Keeps a file-based recycle bin for images on external storage. moveToRecycleBin renames source
 * files into a bin directory with a ".dat" suffix, records each move time in SharedPreferences
 * keyed by the new path, and removes the sources from MediaStore. getRecycleBinItems lists the
 * bin, uses DayCounter on those times to attach remaining days, and deletes files whose days have
 * run out. restoreFromRecycleBin moves selected entries into a recovery directory, drops their
 * time records and registers them again in MediaStore. deletePermanently deletes files and their
 * MediaStore rows directly.
 */
package com.milelia;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.cm.clnlib.LibConstants;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.main.MainApplication;

/**
 * 图片回收站,  单例
 */
public class PhotoRecycler {

    /**
     * Absolute path of the bin; the full paths of files inside it are also the preference keys for
     * their deletion times.
     */
    private String recycleDir;
    /**
     * Destination for restored files, which keep their bin names minus the ".dat" suffix.
     */
    private String recoveryDir;
    private static PhotoRecycler instance;

    /**
     * 指定目录
     */
    private PhotoRecycler(Context context) {
        // Both directories are fixed subfolders of the external storage root, resolved once when
        // the instance is built.
        recycleDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/spc/picRecycler";
        recoveryDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/spc/picRecovery";//从回收站中恢复，然后存放的路径
    }

    public static PhotoRecycler getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoRecycler.class) {
                instance = new PhotoRecycler(context);
            }
        }
        return instance;
    }

    /**
     * 保存删除时间
     *
     * @param time
     * @param path
     */
    private void saveRecycleTime(long time, String path) {
        // The key is the file's path in the bin and the value is the move time in epoch
        // milliseconds; apply() updates memory at once and writes to disk in the background.
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(LibConstants.RecyclePref.NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(path, time);
        editor.apply();
    }

    /**
     * 回收站的发生过的删除时间
     */
    private long getRecycleTime(String path) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(LibConstants.RecyclePref.NAME, Context.MODE_PRIVATE);
        // Reads the whole preference map and returns 0 when the path has no record.
        HashMap<String, Long> recycleTimes = (HashMap<String, Long>) sp.getAll();
        return recycleTimes.containsKey(path) ? recycleTimes.get(path) : 0;
    }

    public void removeRecycleTime(String path) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(LibConstants.RecyclePref.NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(path);
        editor.apply();
    }

    /**
     * 彻底删除图片
     *
     * @param photos 带有绝对路径
     * @return 始终返回 true, 删除在后台线程执行
     */
    public boolean deletePermanently(final List<MediaStoreData> photos) {
        // Returns true as soon as the runnable is handed to AsyncRunner, whatever happens to the
        // individual deletions.
        AsyncRunner.run(new Runnable() {
            @Override
            public void run() {
                for (MediaStoreData info : photos) {
                    // Null entries are skipped when deleting files.
                    if (info != null) {
                        deleteFile(info.getPath());
                    }
                }
                // Runs after the file loop, removing the MediaStore rows whose stored path matches
                // each item's path.
                deleteFromMediaStore(MainApplication.getAppContext(), photos);
            }
        });
        return true;
    }


    /**
     * 显示回收站图片
     */
    public List<MediaStoreData> getRecycleBinItems() {
        // One timestamp for the whole scan, so every file's remaining days are measured against
        // the same moment.
        long nowL = System.currentTimeMillis();
        File file;
        List<MediaStoreData> infos = new ArrayList<>();
        file = new File(recycleDir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File f : files) {
                // A file with no recorded time is passed to DayCounter with 0 as its deletion
                // time.
                int day = DayCounter.remainingDays(nowL, getRecycleTime(f.getAbsolutePath()));                //倒计时！
                // Zero or fewer remaining days counts as expired: the file is deleted from disk
                // and left out of the result.
                if (day > 0) {
                    MediaStoreData info = new MediaStoreData();
                    info.setPath(f.getAbsolutePath());            //绝对路径
                    info.setDays(day);            //保存天数
                    info.setSize(f.length());        //大小
                    // Entries start unselected; restoreFromRecycleBin acts only on items whose
                    // selected flag has been set.
                    info.setSelected(false);
                    infos.add(info);
                } else {
                    f.delete();//图片过期删除
                }
            }
        }
        return infos;
    }


    /**
     * 从数据库中删除
     */
    public void deleteFromMediaStore(Context context, List<MediaStoreData> photos) {
        // Set up the projection (we only need the ID)
        ContentResolver resolver = context.getContentResolver();
        // One query per photo, matching the DATA column (the stored file path) exactly against the
        // item's path.
        for (int i = 0; i < photos.size(); i++) {
            // Match on the file path
            String path = photos.get(i).getPath();
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{path};

            // Only the _ID column is requested, and only the first matching row is used.
            Cursor cursor =
                    MediaStore.Images.Media.query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, selection, selectionArgs, null);
            // If there's an ID for this file path, create the image URI and delete
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // The id is appended to the images collection URI to form the URI of the single
                // row that is deleted.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                context.getContentResolver().delete(contentUri, null, null);
            }
            cursor.close();

        }
    }

    /**
     * 移入回收站
     *
     * @param photos 视作带有绝对路径的图片集合
     */
    public void moveToRecycleBin(final List<MediaStoreData> photos) {
        AsyncRunner.run(new Runnable() {
            @Override
            public void run() {
                // 目标回收站File
                File recyclerFile;
                recyclerFile = new File(recycleDir);
                // mkdirs also creates any missing parent folders.
                if (!recyclerFile.exists() && !recyclerFile.isDirectory()) {
                    recyclerFile.mkdirs();
                }

                // One timestamp for the whole batch, so items moved together share the same
                // deletion time and expire together.
                long now = System.currentTimeMillis(); // 起始时间

                String fromPath;
                String fileName;
                String toPath;

                for (MediaStoreData info : photos) {
                    // 原文件路径
                    File file = new File(info.getPath());
                    // Items whose source file is already gone are skipped here but still passed to
                    // the MediaStore removal below.
                    if (file.exists()) {
                        fromPath = info.getPath();
                        // Keeps only the file name. "/sdcard/DCIM/a.jpg" becomes "a.jpg" and then
                        // recycleDir + "/a.jpg.dat". A second source with the same name gets a
                        // number in front, "/1_a.jpg.dat", so neither overwrites the other.
                        int index = fromPath.lastIndexOf("/");
                        fileName = fromPath.substring(index, fromPath.length());

                        if (fileName != null && fileName.contains("/")) {
                            fileName = fileName.replace("/", "");
                        }
                        toPath = recycleDir + "/" + fileName + ".dat";//更改回收站路径
                        // Counts up until a free name is found: with a.jpg.dat and 1_a.jpg.dat
                        // already present, the next a.jpg goes to 2_a.jpg.dat.
                        for (int n = 1; new File(toPath).exists(); n++) {
                            toPath = recycleDir + "/" + n + "_" + fileName + ".dat";
                        }
                        // The time is saved under the final bin path before the rename, so the
                        // record is written even if renameTo returns false.
                        File toFile = new File(toPath);
                        // 记录删除时间
                        saveRecycleTime(now, toPath);
                        // 移动原文件
                        file.renameTo(toFile);
                    }
                }
                // 从数据库中删除
                deleteFromMediaStore(MainApplication.getInstance(), photos);
            }
        });
    }

    /**
     * Returns false for a missing path or a directory, otherwise the result of File.delete().
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Registers a file in MediaStore and returns the new row's URI, or null when the copy on
     * Android 10 and later fails.
     */
    public Uri insertMediaStore(String path) {
        String suffix;
        // The suffix is everything after the last dot in the path: "/x/b.PNG" gives "PNG", and a
        // path with no dot falls back to "jpg".
        if (path.contains(".")) {
            suffix = path.substring(path.lastIndexOf(".") + 1);
        } else {
            suffix = "jpg";// 默认jpg格式
        }

        ContentResolver cr = MainApplication.getInstance().getContentResolver();
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
        values.put(MediaStore.Images.Media.DESCRIPTION, "");
        // With suffix "png" this gives "image/png"; on Android 10 and later it is replaced below.
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + suffix);
        long now = System.currentTimeMillis();
        // Added and modified are in seconds, taken in milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10 and later take no DATA and only known MIME types: the entry gets the
            // file's name under Pictures, and the restored file's bytes are written to it (the
            // entry is dropped again if they can't be).
            values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.US)));
            values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the output stream before the URI is returned.
            try (OutputStream out = cr.openOutputStream(uri)) {
                Files.copy(new File(path).toPath(), out);
            } catch (IOException e) {
                cr.delete(uri, null, null);
                return null;
            }
            return uri;
        }

        //文件放的地址。
        values.put(MediaStore.Images.Media.DATA, path);
        // Before Android 10 the row points at the restored file in place through DATA, so nothing
        // is copied.
        return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * 执行线程将回收站图片还原
     */
    public void restoreFromRecycleBin(final List<MediaStoreData> photos) {
        AsyncRunner.run(new Runnable() {
            @Override
            public void run() {
                File recoverFile;
                recoverFile = new File(recoveryDir);
                if (!recoverFile.exists() && !recoverFile.isDirectory()) {
                    recoverFile.mkdirs();
                }

                for (MediaStoreData info : photos) {
                    // Only items marked selected are restored; the rest of the list is passed
                    // over.
                    if(info.isSelected()) {// 选中的
                        File file = new File(info.getPath());
                        // Requires an existing, readable regular file; anything else is left in
                        // the bin with its time record.
                        if (file.exists() && file.isFile() && file.canRead()) {
                            String fromPath = info.getPath();
                            int index = fromPath.lastIndexOf("/");
                            String fileName = fromPath.substring(index, fromPath.length());
                            // Strips one trailing ".dat": "/1_a.jpg.dat" becomes "/1_a.jpg", so a
                            // number prefix added by moveToRecycleBin stays in the restored name.
                            if (fileName.endsWith(".dat")) {
                                fileName = fileName.substring(0, fileName.lastIndexOf(".dat"));
                            }
                            // Removes the record under the bin path, the same key saveRecycleTime
                            // used when the file was moved in.
                            removeRecycleTime(file.getAbsolutePath());    //删除记录
                            String toPath = recoveryDir + "/" + fileName;
                            File toFile = new File(toPath);
                            // 移动文件
                            file.renameTo(toFile);

                            // 插入媒体库
                            insertMediaStore(toPath);
                        }
                    }
                }

            }
        });
    }
}
