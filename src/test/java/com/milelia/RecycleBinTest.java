/*
 * Checks PhotoRecycler's recycle bin against real files in Robolectric's external storage. photo()
 * writes small files, moveToRecycleBin takes them in, and getRecycleBinItems lists bin entries
 * whose paths end in the original name plus ".dat". Deletion times sit in the recycle
 * SharedPreferences, keyed by bin path. The first test rewrites those times to check the days-left
 * count and the purge of expired entries. The second checks that photos sharing a name in two
 * folders are both kept.
 */
package com.milelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.cm.clnlib.LibConstants;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest
{
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listingKeepsPhotosWithDaysLeftAndPurgesExpiredOnes() throws Exception
    {
        PhotoRecycler recycler = PhotoRecycler.getInstance(app);
        List<MediaStoreData> photos = new ArrayList<>();
        // The nanoTime suffix gives each name its own value, so matching by suffix finds only this
        // test's entries in the shared recycler.
        String recent = "recent" + System.nanoTime() + ".jpg";
        String expired = "expired" + System.nanoTime() + ".jpg";
        photos.add(photo("DCIM", recent));
        photos.add(photo("DCIM", expired));
        recycler.moveToRecycleBin(photos);
        // Blocks until an empty task has passed through RxJava's single-thread scheduler; the test
        // relies on the move being queued there, so it finishes first.
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();

        String recentPath = null;
        String expiredPath = null;
        for (MediaStoreData item : recycler.getRecycleBinItems())
        {
            if (item.getPath().endsWith(recent + ".dat"))
            {
                recentPath = item.getPath();
            }
            else if (item.getPath().endsWith(expired + ".dat"))
            {
                expiredPath = item.getPath();
            }
        }
        long now = System.currentTimeMillis();
        // The recent entry is one minute past KEEP_DAYS-1 days and the other one minute past
        // KEEP_DAYS days. With KEEP_DAYS of 30, the first has 1 day left and the second has
        // expired.
        app.getSharedPreferences(LibConstants.RecyclePref.NAME, Context.MODE_PRIVATE).edit()
                .putLong(recentPath, now - (DayCounter.KEEP_DAYS - 1) * DAY - 60000)
                .putLong(expiredPath, now - DayCounter.KEEP_DAYS * DAY - 60000).commit();

        List<String> listed = new ArrayList<>();
        for (MediaStoreData item : recycler.getRecycleBinItems())
        {
            listed.add(item.getPath());
            if (item.getPath().equals(recentPath))
            {
                assertEquals(1, item.getDays());
            }
        }
        assertTrue(listed.contains(recentPath));
        assertFalse(listed.contains(expiredPath));
        // Listing not only hides the expired entry but deletes its file from disk.
        assertFalse(new File(expiredPath).exists());
    }

    @Test
    public void photosOfOneNameFromTwoFoldersAreBothKept() throws Exception
    {
        PhotoRecycler recycler = PhotoRecycler.getInstance(app);
        String name = "same" + System.nanoTime() + ".jpg";
        List<MediaStoreData> photos = new ArrayList<>();
        photos.add(photo("DCIM", name));
        // The same file name in DCIM and Pictures must give two bin entries, not one overwriting
        // the other.
        photos.add(photo("Pictures", name));
        recycler.moveToRecycleBin(photos);
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();

        int kept = 0;
        for (MediaStoreData item : recycler.getRecycleBinItems())
        {
            kept += item.getPath().endsWith(name + ".dat") ? 1 : 0;
        }
        assertEquals(2, kept);
    }

    /**
     * Writes three bytes into the given folder of external storage and returns a MediaStoreData
     * with only its path set.
     */
    private MediaStoreData photo(String folder, String name) throws Exception
    {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3});
        out.close();
        MediaStoreData photo = new MediaStoreData();
        photo.setPath(file.getAbsolutePath());
        return photo;
    }
}
