/*
 * onCreate wires two tabs and selects the one named by the intent, with app lock as the default.
 * Opening the album tab, flipping between photos and recycle bin, or finishing an action calls
 * loadPhotos. loadPhotos checks the storage permissions, then loads either MediaStore photos or
 * recycle-bin items off the main thread. The result is shown only if no newer load has started
 * since. The action button acts on the adapter's ticked items, restoring them in bin mode or
 * passing them to DeleteConfirmDialog otherwise, then reloads the list.
 */
package locker;

import android.Manifest;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.AsyncRunner;
import com.milelia.BaseActivity;
import com.milelia.DeleteConfirmDialog;
import com.milelia.ImageLoader;
import com.milelia.LockerConstants;
import com.milelia.PhotoRecycler;
import com.milelia.ResultConsumer;
import com.skiny.huey.okata.R;
import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The locker screen. Tab 0 is the app lock, whose locking the locker SDK does; tab 1 is the
 * album: the MediaStore photos, deleted through DeleteConfirmDialog, and the recycle bin, whose
 * photos can be restored.
 */
public class LockerActivity extends BaseActivity implements View.OnClickListener
{
    private static final int REQUEST_PERMISSIONS = 1;

    /**
     * On Android 13 and later only READ_MEDIA_IMAGES is needed; before that, both read and write
     * external storage are. hasPermissions needs every entry.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[] {Manifest.permission.READ_MEDIA_IMAGES}
            : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView appLockTab;

    private TextView albumTab;

    private View appLockPage;

    private View albumPage;

    private TextView albumTitle;

    private Button switchButton;

    private Button actionButton;

    private TextView emptyView;

    /**
     * Starts with an empty list, so the grid shows nothing until the first load arrives.
     */
    private final PhotoAdapter adapter = new PhotoAdapter();

    /**
     * False lists MediaStore photos and true lists the recycle bin. It picks the loader, the three
     * labels, and whether the action restores or deletes.
     */
    private boolean showingBin;

    /**
     * Counts the loads, so that only the latest one is shown.
     */
    private int loadId;

    @Override
    protected boolean isHaveToolbar()
    {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker);
        setTitle(R.string.locker_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appLockTab = (TextView) findViewById(R.id.tab_app_lock);
        albumTab = (TextView) findViewById(R.id.tab_album);
        appLockPage = findViewById(R.id.page_app_lock);
        albumPage = findViewById(R.id.page_album);
        albumTitle = (TextView) findViewById(R.id.tv_album_title);
        switchButton = (Button) findViewById(R.id.btn_album_switch);
        actionButton = (Button) findViewById(R.id.btn_album_action);
        emptyView = (TextView) findViewById(R.id.tv_album_empty);
        RecyclerView photoList = (RecyclerView) findViewById(R.id.rv_photos);
        // The photo grid has three columns.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setAdapter(adapter);
        appLockTab.setOnClickListener(this);
        albumTab.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // A short extra is read and widened for selectTab; a missing extra opens the app-lock tab.
        selectTab(getIntent().getShortExtra(LockerConstants.EXTRA_TAB, LockerConstants.TAB_APP_LOCK));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tab_app_lock:
                selectTab(LockerConstants.TAB_APP_LOCK);
                break;
            case R.id.tab_album:
                selectTab(LockerConstants.TAB_ALBUM);
                break;
            case R.id.btn_album_switch:
                // Flips the mode and reloads; loadPhotos also swaps the labels to match.
                showingBin = !showingBin;
                loadPhotos();
                break;
            case R.id.btn_album_action:
                onAlbumAction();
                break;
        }
    }

    private void selectTab(int tab)
    {
        // Any value other than TAB_ALBUM shows the app-lock page. Picking the album tab reloads
        // the photos each time it is chosen.
        boolean album = tab == LockerConstants.TAB_ALBUM;
        appLockPage.setVisibility(album ? View.GONE : View.VISIBLE);
        albumPage.setVisibility(album ? View.VISIBLE : View.GONE);
        appLockTab.setTextColor(ContextCompat.getColor(this, album ? R.color.tab_normal : R.color.tab_selected));
        albumTab.setTextColor(ContextCompat.getColor(this, album ? R.color.tab_selected : R.color.tab_normal));
        if (album)
        {
            loadPhotos();
        }
    }

    private void onAlbumAction()
    {
        // Reads the ticks from the list the adapter currently shows.
        final List<MediaStoreData> selected = adapter.getSelected();
        if (selected.isEmpty())
        {
            Toast.makeText(this, R.string.album_select_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // In bin mode the ticked items are restored and the bin is reloaded, so restored photos
        // drop out of the list.
        if (showingBin)
        {
            PhotoRecycler.getInstance(this).restoreFromRecycleBin(selected);
            loadPhotos();
            return;
        }
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(this, 0, selected);
        dialog.setListener(new DeleteConfirmDialog.OnDeleteListener()
        {
            @Override
            public void onCancel()
            {
            }

            // Reloads after a confirmed delete whatever the released size; a cancel leaves the
            // list and its ticks unchanged.
            @Override
            public void onConfirm(long releaseSize, boolean isAbsolute)
            {
                loadPhotos();
            }
        });
        dialog.show();
    }

    /**
     * Lists the album or the recycle bin in the background. AsyncRunner runs its tasks in order,
     * so a load asked after a move, delete or restore sees its outcome.
     */
    private void loadPhotos()
    {
        // Labels are set before the permission check, so they follow the mode even when loading
        // has to wait for a grant.
        albumTitle.setText(showingBin ? R.string.album_recycle_bin : R.string.album_photos);
        switchButton.setText(showingBin ? R.string.album_photos : R.string.album_recycle_bin);
        actionButton.setText(showingBin ? R.string.album_restore : R.string.photo_delete_string);
        if (!hasPermissions())
        {
            // Returns without loading; onRequestPermissionsResult reloads only once every
            // permission is granted, and a denial leaves the list as it was.
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
            return;
        }
        // Each load takes a new id. If the user switches twice quickly, loads 1 and 2 both run;
        // when load 1 finishes last, loadId is already 2 and its result is dropped.
        final int id = ++loadId;
        // Captured so the result is shown in the mode it was loaded for, even if showingBin flips
        // meanwhile.
        final boolean bin = showingBin;
        AsyncRunner.fromCallable(new Callable()
        {
            @Override
            public Object call()
            {
                return bin ? PhotoRecycler.getInstance(LockerActivity.this).getRecycleBinItems() : queryPhotos();
            }
        }).subscribe(new ResultConsumer()
        {
            @Override
            @SuppressWarnings("unchecked")
            public void accept(Object result)
            {
                if (id == loadId && !isFinishing())
                {
                    adapter.setPhotos((List<MediaStoreData>) result, bin);
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private List<MediaStoreData> queryPhotos()
    {
        List<MediaStoreData> photos = new ArrayList<>();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Asks for _ID, DATA and SIZE, which the loop reads by index 0, 1 and 2, newest first by
        // date added; a null cursor yields an empty list.
        Cursor cursor = getContentResolver().query(contentUri,
                new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null)
        {
            return photos;
        }
        try
        {
            while (cursor.moveToNext())
            {
                MediaStoreData photo = new MediaStoreData();
                photo.setUri(ContentUris.withAppendedId(contentUri, cursor.getLong(0)));
                photo.setPath(cursor.getString(1));
                photo.setSize(cursor.getLong(2));
                photos.add(photo);
            }
        }
        finally
        {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return photos;
    }

    private boolean hasPermissions()
    {
        // One permission not granted is enough to return false.
        for (String permission : PERMISSIONS)
        {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the live permission state rather than grantResults before reloading.
        if (requestCode == REQUEST_PERMISSIONS && hasPermissions())
        {
            loadPhotos();
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoHolder>
    {
        /**
         * Replaced whole by setPhotos; ticks live on the MediaStoreData objects themselves, not in
         * the adapter.
         */
        private List<MediaStoreData> photos = new ArrayList<>();

        /**
         * Set together with photos so the days label and the loader match the list that was
         * loaded.
         */
        private boolean bin;

        void setPhotos(List<MediaStoreData> photos, boolean bin)
        {
            this.photos = photos;
            this.bin = bin;
            notifyDataSetChanged();
        }

        /**
         * Collects the ticked items in list order; returns an empty list when none are ticked.
         */
        List<MediaStoreData> getSelected()
        {
            List<MediaStoreData> selected = new ArrayList<>();
            for (MediaStoreData photo : photos)
            {
                if (photo.isSelected())
                {
                    selected.add(photo);
                }
            }
            return selected;
        }

        @Override
        public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new PhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false));
        }

        @Override
        public void onBindViewHolder(final PhotoHolder holder, int position)
        {
            final MediaStoreData photo = photos.get(position);
            holder.check.setChecked(photo.isSelected());
            // The days label appears only in bin mode and is hidden for album photos.
            holder.days.setVisibility(bin ? View.VISIBLE : View.GONE);
            if (bin)
            {
                holder.days.setText(getString(R.string.album_days_left, photo.getDays()));
                // The image_request_uri tag and the old drawable are cleared first, so a reused
                // holder does not keep the previous item's image or tag while the thumbnail loads.
                holder.image.setTag(R.id.image_request_uri, null);
                holder.image.setImageDrawable(null);
                ImageLoader.getInstance(LockerActivity.this).loadThumbnail(photo.getPath(), holder.image);
            }
            else
            {
                ImageLoader.getInstance(LockerActivity.this).displayMedia(LockerActivity.this, photo, holder.image);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Flips the tick on the model and the box together, so no notify is needed,
                    // and getSelected sees the change at once.
                    photo.setSelected(!photo.isSelected());
                    holder.check.setChecked(photo.isSelected());
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return photos.size();
        }
    }

    /**
     * Looks up its three views once per created row.
     */
    private static class PhotoHolder extends RecyclerView.ViewHolder
    {
        final ImageView image;

        final CheckBox check;

        final TextView days;

        PhotoHolder(View view)
        {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_photo);
            check = (CheckBox) view.findViewById(R.id.cb_select);
            days = (TextView) view.findViewById(R.id.tv_days);
        }
    }
}
