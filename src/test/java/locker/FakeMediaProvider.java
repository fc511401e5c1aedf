package locker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The images table of MediaStore for tests: rows with _id, _data and _size, queried all or by
 * "_data=?", inserted and deleted by id.
 */
public class FakeMediaProvider extends ContentProvider
{
    final List<ContentValues> rows = new ArrayList<>();

    private long nextId = 1;

    Uri add(String path, long size)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.SIZE, size);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    boolean hasPath(String path)
    {
        for (ContentValues row : rows)
        {
            if (path.equals(row.getAsString(MediaStore.Images.Media.DATA)))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows)
        {
            if (selection == null || row.getAsString(MediaStore.Images.Media.DATA).equals(selectionArgs[0]))
            {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media._ID, nextId);
        rows.add(row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        long id = ContentUris.parseId(uri);
        for (ContentValues row : rows)
        {
            if (row.getAsLong(MediaStore.Images.Media._ID) == id)
            {
                rows.remove(row);
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri)
    {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }
}
