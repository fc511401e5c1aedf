package locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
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
import java.io.FileOutputStream;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class LockerScreenTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private FakeMediaProvider media;

    private File photoA;

    private File photoB;

    @Before
    public void setUp() throws Exception
    {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission.READ_MEDIA_IMAGES");
        media = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        photoA = photo(dcim, "a" + System.nanoTime() + ".jpg");
        photoB = photo(dcim, "b" + System.nanoTime() + ".jpg");
    }

    @Test
    public void opensTheTabThatTheIntentNames()
    {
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
        // The provider lists in insertion order: photoA is item 0, photoB item 1.
        assertEquals(2, grid.getAdapter().getItemCount());

        clickItem(grid, 0);
        confirmDelete(activity, false);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(photoA.exists());
        assertFalse(media.hasPath(photoA.getAbsolutePath()));

        activity.findViewById(R.id.btn_album_switch).performClick();
        drain();
        assertEquals(1, grid.getAdapter().getItemCount());
        View item = holderView(grid, 0);
        assertEquals(activity.getString(R.string.album_days_left, DayCounter.KEEP_DAYS),
                ((TextView) item.findViewById(R.id.tv_days)).getText().toString());

        clickItem(grid, 0);
        activity.findViewById(R.id.btn_album_action).performClick();
        drain();
        assertEquals(0, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.btn_album_switch).performClick();
        drain();
        assertEquals(2, grid.getAdapter().getItemCount());
        File restored = new File(media.rows.get(media.rows.size() - 1).getAsString("_data"));
        assertEquals(photoA.getName(), restored.getName());
        assertTrue(restored.isFile());
    }

    @Test
    public void permanentDeleteRemovesTheFileAndSkipsTheBin()
    {
        LockerActivity activity = openAlbum();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_photos);
        clickItem(grid, 1);
        confirmDelete(activity, true);
        assertFalse(photoB.exists());
        assertFalse(media.hasPath(photoB.getAbsolutePath()));
        assertEquals(1, grid.getAdapter().getItemCount());
        for (MediaStoreData item : PhotoRecycler.getInstance(app).getRecycleBinItems())
        {
            assertFalse(item.getPath().endsWith(photoB.getName() + ".dat"));
        }
    }

    private LockerActivity openAlbum()
    {
        Intent intent = new Intent(app, LockerActivity.class);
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
            dialog.findViewById(R.id.ll_delete_absolutely).performClick();
        }
        dialog.findViewById(R.id.btn_confirm).performClick();
        drain();
    }

    private File photo(File dir, String name) throws Exception
    {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[] {1, 2, 3, 4});
        out.close();
        media.add(file.getAbsolutePath(), file.length());
        return file;
    }

    private static View holderView(RecyclerView grid, int position)
    {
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
        for (int i = 0; i < 3; i++)
        {
            Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
