/*
 * Offers a clean action for a list of HistoryBean entries and shows each entry's icon, name and
 * posting time. The constructor formats the title from the entry count. prepareContent puts that
 * title, an icon and the clean label into showInfo, and bindViews fills the list layout through
 * the inner adapter, which reads the same list. The ok button opens the cleaner only when PopGate
 * reports the permission.
 */
package com.milelia;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.MainApplication;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.notice.intercept.mvp.model.data.HistoryBean;
import com.skiny.huey.okata.R;

import result.ResultActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryPop extends AbstractPopupShow {

    HistoryAdapter adapter;
    /**
     * Must not be null, because the constructor reads its size and the adapter indexes into it
     * directly.
     */
    List<HistoryBean> history;
    String title = "";
    RecyclerView recyclerView;
    public HistoryPop(Context context, List<HistoryBean> history) {
        super(context);
        this.history = history;
        int historyCount = history.size();

        // The count is passed as a string, so for 3 entries the resource's format argument becomes
        // "3".
        title = String.format(MainApplication.getAppContext().getResources()
                        .getString(R.string.remote_view_title_text),
                "" + historyCount);
    }

    @Override
    void inflateLayout() {
        super.inflateLayout();
        // The pop_battery layout is used for this list; bindViews expects recycleview and tv_title
        // in it.
        popView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    @Override
    public void onOkClick() {
        super.onOkClick();
        // Without the permission, the tap does nothing beyond the base handling.
        if (PopGate.hasPermission(context)) {
            PopGate.openCleaner(
                MainApplication.getAppContext(),
                Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, ResultActivity.class.getName());
        }
    }

    @Override
    public String getPopKey() {
        //这个key在BasePopChecker 中
        return BasePopChecker.PopKey.NOTICE;
    }


    @Override
    public void prepareContent() {
        //showInfo 为基类中的全局变量,所有的展示信息都在这里给
        //这里包装成自己的数据
        showInfo = new BaseShow.ShowInfo();
        // The count title goes into content; showInfo.title stays unset here.
        showInfo.content = title;
        showInfo.iconRes = R.drawable.pop_notice_icon;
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
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The cancel and ok labels replace any text from the layout.
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }
    class HistoryAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // Reads the list held by the popup, which is the same list given to the constructor,
            // not a copy.
            return  history.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            HistoryBean item = history.get(position);

                viewHolder.icon.setImageDrawable(item.getDrawable(context));
                // A new formatter is made for each bind. The pattern gives 24-hour hours, minutes
                // and seconds in the default time zone, taken from the post time in milliseconds.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                String timeStr = formatter.format(new Date(item.getPostTime()));
                viewHolder.valueView.setText(timeStr);

            viewHolder.nameView.setText(item.getName(context));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // inflater comes from the base class; the rows reuse the CPU list item layout, whose
            // divider this holder does not touch.
            return new HistoryViewHolder(inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, parent, false));
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            public  ImageView icon;
            public TextView nameView;
            public TextView valueView;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                valueView = (TextView) itemView.findViewById(R.id.tv_value);
                // The gray color is set once when the holder is created, so recycled holders keep
                // it.
                valueView.setTextColor(context.getResources().getColor(R.color.line_gray));
            }
        }
    }

}
