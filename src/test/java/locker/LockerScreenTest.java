/*
 * Robolectric tests for LockerActivity's app-lock and album tabs. They cover moving photos to the
 * recycle bin, restoring them, and deleting them outright. setUp grants storage permissions and
 * saves two four-byte photos through MediaStore. Each test opens the album tab, clicks grid items,
 * and confirms through the latest dialog. drain runs after every action, so queued background work
 * and its main-thread results have landed before the adapter count, the files or MediaStore are
 * checked. inMedia finds a photo's file by display name and returns null once MediaStore no longer
 * lists it.
 */
package locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milelia.DayCounter;
import com.milelia.LockerConstants;
import com.milelia.PhotoRecycler;
import com.skiny.huey.okata.R;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LockerScreenTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private File photoA;

    private File photoB;

    @Before
    public void setUp() throws Exception
    {
        // All three permissions are granted, so the album's access check passes whichever of them
        // it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // nanoTime suffixes keep the names unique, so a lookup by display name finds only this
        // run's photo.
        photoA = photo("a" + System.nanoTime() + ".jpg");
        photoB = photo("b" + System.nanoTime() + ".jpg");
    }

    @Test
    public void opensTheTabThatTheIntentNames()
    {
        // Without a tab extra, the activity opens on the app-lock page.
        LockerActivity appLock = Robolectric.buildActivity(LockerActivity.class).setup().get();
        assertEquals(View.VISIBLE, appLock.findViewById(R.id.page_app_lock).getVisibility());
        assertEquals(View.GONE, appLock.findViewById(R.id.page_album).getVisibility());

        LockerActivity album = openAlbum();
        assertEquals(View.GONE, album.findViewById(R.id.page_app_lock).getVisibility());
        assertEquals(View.VISIBLE, album.findViewById(R.id.page_album).getVisibility());
    }

    @Test
    public void photosMovedToTheBinLeaveTheAlbumAndComeBackOnRestore()
    {
        LockerActivity activity = openAlbum();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photos);
        // Both photos saved through MediaStore are listed.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Which photo sits at position 0 depends on the grid order, so the next lines work out the
        // removed one by which file is gone.
        clickItem(grid, 0);
        confirmDelete(activity, false);
        assertEquals(1, grid.getAdapter().getItemCount());
        File deleted = photoA.exists() ? photoB : photoA;
        assertFalse(deleted.exists());
        // The removed photo leaves MediaStore as well as the disk.
        assertNull(inMedia(deleted.getName()));

        // The switch shows the bin, whose single item reads KEEP_DAYS days left.
        activity.findViewById(R.id.btn_album_switch).performClick();
        drain();
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = holderView(grid, 0);
        assertEquals(activity.getString(R.string.album_days_left, DayCounter.KEEP_DAYS),
                ((TextView) item.findViewById(R.id.tv_days)).getText().toString());

        clickItem(grid, 0);
        // In the bin, the action button restores the selected item without a dialog, and the bin
        // is left empty.
        activity.findViewById(R.id.btn_album_action).performClick();
        drain();
        assertEquals(0, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_album_switch).performClick();
        drain();
        // Back in the album, both photos are listed again, and the restored file has the original
        // 4 bytes.
        assertEquals(2, grid.getAdapter().getItemCount());
        File restored = inMedia(deleted.getName());
        assertEquals(4, restored.length());
    }

    @Test
    public void permanentDeleteRemovesTheFileAndSkipsTheBin()
    {
        LockerActivity activity = openAlbum();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photos);
        // Position 1 is used here, so the deleted photo is again found by which file no longer
        // exists.
        clickItem(grid, 1);
        confirmDelete(activity, true);
        File deleted = photoA.exists() ? photoB : photoA;
        assertFalse(deleted.exists());
        assertNull(inMedia(deleted.getName()));
        assertEquals(1, grid.getAdapter().getItemCount());
        // Bin entries end in the photo name plus ".dat". Finding no such entry shows the permanent
        // delete skipped the bin.
        for (MediaStoreData item : PhotoRecycler.getInstance(app).getRecycleBinItems())
        {
            assertFalse(item.getPath().endsWith(deleted.getName() + ".dat"));
        }
    }

    private LockerActivity openAlbum()
    {
        Intent intent = new Intent(app, LockerActivity.class);
        // The tab index is passed as a short, and 1 selects the album page.
        intent.putExtra(LockerConstants.EXTRA_TAB, (short) 1);
        LockerActivity activity = Robolectric.buildActivity(LockerActivity.class, intent).setup().get();
        drain();
        return activity;
    }

    private void confirmDelete(LockerActivity activity, boolean permanently)
    {
        activity.findViewById(R.id.btn_album_action).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        if (permanently)
        {
            // Choosing this row before confirming turns the delete into a permanent one.
            dialog.findViewById(R.id.ll_delete_absolutely).performClick();
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        drain();
    }

    /**
     * Saves a photo through MediaStore, as a camera app would, and returns its file.
     */
    private File photo(String name) throws Exception
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A relative path of DCIM places the photo where a camera app would store it.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri))
        {
            out.write(new byte[] {1, 2, 3, 4});
        }
        // The returned file is the path MediaStore recorded for the insert, looked up by name.
        return inMedia(name);
    }

    /**
     * The file of the MediaStore photo with this name, or null.
     */
    private File inMedia(String name)
    {
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] {name}, null))
        {
            // The DATA column holds the file path, and only the first matching row is used.
            return cursor.moveToFirst() ? new File(cursor.getString(0)) : null;
        }
    }

    private static View holderView(RecyclerView grid, int position)
    {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its view holders.
        // Without this, findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickItem(RecyclerView grid, int position)
    {
        holderView(grid, position).performClick();
    }

    /**
     * Lets AsyncRunner's background tasks finish and their results reach the main thread.
     */
    private static void drain()
    {
        // Each round does two things. First, completing an empty task on Schedulers.single and
        // blocking on it returns only after work queued earlier on that one-thread scheduler. Then
        // idling the main looper delivers any results posted from it. Three rounds cover work that
        // queues further work.
        for (int i = 0; i < 3; i++)
        {
            Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
