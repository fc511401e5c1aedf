/*
 * Shows a popup listing junk items from a scan and offers to clean them. The constructor keeps the
 * list and title, inflateLayout loads the pop_battery layout, and bindViews sets the texts and
 * attaches JunkAdapter to the RecyclerView. The adapter reads junkList directly and draws one row
 * per item. On ok, the screen that opens depends on what JunkScanner reports at click time, not on
 * the list this popup shows.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.MainApplication;
import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.google.android.gms.cl.data.AbstractJunkInfo;
import com.skiny.huey.okata.R;

import result.ResultActivity;

import java.util.List;

import junk.clean.scan.ui.JunkScanActivity;

public class JunkCleanPop extends AbstractPopupShow {

    String title = "";
    /**
     * Kept by reference and read live by JunkAdapter. A null list throws NullPointerException in
     * getItemCount, and later changes to the list appear only after the adapter is notified.
     */
    List<AbstractJunkInfo> junkList;
    RecyclerView recyclerView;
    JunkAdapter junkAdapter;
    public JunkCleanPop(Context context,  List<AbstractJunkInfo> junkList){
        super(context);
        this.junkList = junkList;
        title = TextConstants.JUNK_TITLE;
    }

    @Override
    void inflateLayout() {
        super.inflateLayout();
        popView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    /**
     * Opens the junk clean screen while the scanner still reports junk. Otherwise it opens
     * ResultActivity in clean mode with clean space 0. NEW_TASK is set because the context may
     * not be an Activity.
     */
    @Override
    public void onOkClick() {
        super.onOkClick();
        if (JunkScanner.getInstance().hasJunk()) {
            Intent intent = new Intent(context, JunkScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
        }

    }

    @Override
    public String getPopKey() {
        return BasePopChecker.PopKey.JUNK_CLEAN;
    }

    @Override
    public void prepareContent() {
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = title;
        // Icon and button text here are set apart from bindViews, which sets the ok button from
        // the same clean string resource.
        showInfo.iconRes = R.drawable.pop_security_icon;
        showInfo.buttonText = MainApplication.getInstance().getResources().getString(R.string.clean);
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    void bindViews() {
        super.bindViews();
        recyclerView = (RecyclerView) popView.findViewById(R.id.recycleview);
        ((TextView)popView.findViewById(R.id.tv_title)).setText(title);

        // A RecyclerView lays out no rows without a layout manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        junkAdapter = new JunkAdapter();
        recyclerView.setAdapter(junkAdapter);
    }

    class JunkAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return junkList.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
            AbstractJunkInfo junkInfo =  junkList.get(i);
            // The cast holds because onCreateViewHolder creates only JunkViewHolder instances.
            JunkViewHolder holder = (JunkViewHolder) vh;
            holder.icon.setImageDrawable(junkInfo.getIconDrawable());
            // Number and unit are joined with no separator, so the exact text depends on what
            // formatSizeUnit returns.
            holder.valueView.setText(AssetCopier.formatSize(junkInfo.getFileSize()) + AssetCopier.formatSizeUnit(junkInfo.getFileSize()));
            holder.nameView.setText(junkInfo.getJunkName());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false applies the row's layout params
            // without adding the row, and RecyclerView attaches it itself.
            return new JunkViewHolder(inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, viewGroup, false));
        }

        /**
         * Looks up the three row views once per created holder, so binding does no findViewById.
         */
        class JunkViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView valueView;
            public TextView nameView;

            public JunkViewHolder(View v) {
                super(v);
                icon = (ImageView) v.findViewById(R.id.iv_icon);
                nameView = (TextView) v.findViewById(R.id.tv_name);
                valueView = (TextView) v.findViewById(R.id.tv_value);
            }
        }
    }
}
