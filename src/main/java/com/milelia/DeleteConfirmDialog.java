/*
 * Shows a confirmation dialog for deleting a list of selected media items. It previews up to four
 * of them in a grid, states how many are selected, and lets the user choose between moving them to
 * the recycle bin or deleting them for good. The constructor builds all views first, so an
 * OnDeleteListener set later through setListener is read only when a button is clicked. Confirm
 * hands the whole list to the PhotoRecycler instance, then reports the summed size and the chosen
 * mode to the listener and dismisses. Cancel reports to the listener and dismisses.
 */
package com.milelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sty.modules.photomanager.bean.MediaStoreData;
import com.skiny.huey.okata.R;

import java.util.List;

import app.main.MainApplication;

/**
 * 图片管理删除自定义Dialog
 */
public class DeleteConfirmDialog extends Dialog {

    private TextView deleteTitle;
    private TextView contentText;
    private Button cancelButton;
    private Button confirmButton;
    private GridView gridView;

    private CheckBox absoluteCheckBox;
    private LinearLayout absoluteLayout;
    /**
     * Flipped only by clicks on absoluteLayout and pushed into the checkbox; confirm reads the
     * checkbox itself, not this flag.
     */
    private boolean checked = false;
    private PhotoGridAdapter adapter;
    private OnDeleteListener listener;
    private Context context;
    private List<MediaStoreData> photos;// 选中的图片
    /**
     * Sum of getSize() over all photos, computed once in initViews; stays 0 when photos is null.
     */
    private long totalSize;// 总共要删除的大小
    /**
     * Size of photos, or 0 for a null list; formatted into the content text.
     */
    private int selectedCount;

    /**
     * photos is assigned before initViews because the count loop and the adapter read the field
     * while the views are set up.
     */
    public DeleteConfirmDialog(Context context, int themeResId, List<MediaStoreData> photos) {
        super(context, themeResId);
        this.photos = photos;
        initViews(context);
    }

    private void updateContentText() {
        // The resource is formatted with the count and then parsed as HTML, so markup in the
        // string is rendered; with 3 photos the format argument is 3.
        Spanned des = Html.fromHtml(context.getString(R.string.photo_delete_content, selectedCount));
        contentText.setText(des);
    }

    private void initViews(Context context) {
        this.context = context;
        setContentView(R.layout.dialog_delete_photo);// must before findViewById
        deleteTitle = (TextView) findViewById(R.id.tv_delete);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        gridView = (GridView) findViewById(R.id.delete_gridview);
        absoluteCheckBox = (CheckBox) findViewById(R.id.cb_delete_absolutely);
        absoluteLayout = (LinearLayout) findViewById(R.id.ll_delete_absolutely);

        confirmButton.setText(context.getString(R.string.photo_delete_string).toUpperCase());
        deleteTitle.setText(context.getString(R.string.photo_delete_string).toUpperCase());
        // The adapter is an inner class that reads photos directly, so the grid shows the list
        // passed to the constructor.
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);

        // A null list leaves selectedCount and totalSize at 0 and the grid empty.
        if (photos != null) {
            selectedCount = photos.size();
            // 计算总大小
            for (MediaStoreData photo : photos) {
                totalSize += photo.getSize();
            }
        }


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox's current state picks the mode, whichever way it was changed.
                if (absoluteCheckBox.isChecked()) {
                    PhotoRecycler.getInstance(MainApplication.getAppContext()).deletePermanently(photos);
                } else {
                    PhotoRecycler.getInstance(MainApplication.getAppContext()).moveToRecycleBin(photos);
                }
                // Called after the recycler call returns, with the size computed at construction
                // rather than anything measured after the deletion.
                if (listener != null) {
                    listener.onConfirm(totalSize, absoluteCheckBox.isChecked());
                }
                dismiss();
            }
        });

        absoluteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks anywhere on the surrounding row flip the flag and push it to the
                // checkbox, so the whole row acts as the toggle.
                checked = !checked;
                absoluteCheckBox.setChecked(checked);
            }
        });

        // Must run after selectedCount is set above; called earlier it would show 0.
        updateContentText();

    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnDeleteListener {
        void onCancel();

        /**
         * releaseSize is the summed size of the listed items; isAbsolute is true when the checkbox
         * chose permanent deletion instead of the recycle bin.
         */
        void onConfirm(long releaseSize, boolean isAbsolute);
    }

    /**
     * 图片预览适配器, 最多显示4张
     */
    public class PhotoGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Caps the preview at four cells: 0 for a null list, the list size up to 4, otherwise
            // 4, so 10 photos show 4.
            if (photos == null) {
                return 0;
            } else if (photos.size() <= 4) {
                return photos.size();
            }
            return 4;
        }

        @Override
        public Object getItem(int position) {
            return photos == null ? null : photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; nothing here tells cells apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Holder pattern: inflate and tag a holder only for a new view, otherwise reuse the
            // holder stored on the recycled view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_delete_dialog_image, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MediaStoreData photo = (MediaStoreData) getItem(position);
            ImageLoader imageLoader = ImageLoader.getInstance(context);// 加载图片
            // The cast requires the dialog's context to be an Activity; any other context throws
            // ClassCastException here.
            imageLoader.displayMedia((Activity) context, photo, holder.imageView);
            return convertView;
        }

        public class ViewHolder {
            private ImageView imageView;
        }
    }


}
