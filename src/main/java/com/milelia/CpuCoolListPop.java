/*
 * Builds the CPU cooling popup: a list of processes with their CPU shares, under a title that
 * carries the temperature value and unit. The constructor stores the value, unit and process list.
 * prepareContent turns them into the shared showInfo with a partly colored title, and bindViews
 * fills the list layout from the same fields through the inner adapter. The ok button starts
 * either the CPU cooling screen or the result screen, depending on how long ago the LAST_TIME
 * setting was stored.
 */
package com.milelia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.tallarix.CpuCoolActivity;
import app.main.MainApplication;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.google.android.gms.cl.manager.SensorManager;
import com.skiny.huey.okata.R;

import result.ResultActivity;

import java.util.List;

public class CpuCoolListPop extends AbstractPopupShow {
    /**
     * Rows for the adapter; a null list gives an empty list.
     */
    private List<ProcessInfoBean> processes;
    private RecyclerView listView ;
    private String value,unit;
    /**
     * value and unit are kept as separate strings. They are joined for the titles, and showInfo
     * keeps them apart.
     */
    public CpuCoolListPop(Context context,String value,String unit,List<ProcessInfoBean> proceList) {
        super(context);
        this.processes = proceList;
        this.unit = unit;
        this.value = value;
    }

    @Override
    void inflateLayout() {
        super.inflateLayout();
        // Replaces whatever view the base inflateLayout set with the list layout, which createView
        // then returns.
        popView = LayoutInflater.from(context).inflate(R.layout.pop_list_layout, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    @Override
    public void onOkClick() {
        super.onOkClick();
        // Compares elapsed milliseconds with 5*60*1000 = 300000, which is five minutes. With the
        // default 0 for a missing setting, the difference is the whole current time, so the
        // cooling screen opens. If the value was stored 240000 ms ago, 240000 is not above 300000,
        // so the result screen opens instead.
        if (System.currentTimeMillis() - AppSettings.getInstance().getLongValue(AppSettings.TallaRixKeys.LAST_TIME, 0l) > 5*60*1000){
            Intent mIntent = new Intent(context, CpuCoolActivity.class);
            // NEW_TASK lets startActivity work when context is not an Activity.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(mIntent);
            // Only an Activity can override its transition, so other contexts skip this step.
            if(context instanceof Activity)
                ((Activity)context).overridePendingTransition(0,0);	// 没有动画
        }else{
            // The result screen gets the CPU_COOLER type, the current reading from
            // SensorManager.getCpuTemp, a drop of 0 and the EMPTY done type.
            Intent mIntent = new Intent(context, ResultActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            mIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            mIntent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, SensorManager.getCpuTemp());
            mIntent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            mIntent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(mIntent);
            if(context instanceof Activity)
                ((Activity)context).overridePendingTransition(0,0);	// 没有动画
        }
    }

    @Override
    public String getPopKey() {
        return BasePopChecker.PopKey.CPU_COOL;
    }

    @Override
    public void prepareContent() {
        super.prepareContent();
        //showInfo 为基类中的全局变量,所有的展示信息都在这里给
        String titleTemplate = TextConstants.CPU_TITLE_TEMPLATE;
        String content = TextConstants.CPU_CONTENT;
        String button = TextConstants.CPU_BUTTON;
        String tmp = value + unit;
        // Index of the "###" marker, or -1 if the template lacks it; the joined value and unit
        // replace the marker below.
        int start = titleTemplate.indexOf("###");
        if (TextUtils.isEmpty(tmp)) {
            tmp = "";
        }
        // The colored range covers only the inserted text. For a template "CPU ### hot" with value
        // "80" and unit "°C", start is 4, tmp has length 4, end is 8 and the title reads "CPU 80°C
        // hot".
        int end = start + tmp.length();
        String title = titleTemplate.replace("###", tmp);

        // With no marker the title is the template itself, so the whole title, from 0 to its
        // length, is passed to buildColored.
        if (start < 0) {
            start = 0;
            end = title.length();
        }
        SpannableStringBuilder ssb = ParamBuilder.buildColored(context, title, start, end, context.getResources().getColor(R.color.notify_red));
        //这里包装成自己的数据
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = ssb;
        showInfo.content = content;
        showInfo.style = BaseShow.FakeStyle.NOTIFY;
        showInfo.iconRes = R.drawable.cpu_cool_push;
        showInfo.buttonText = button;
        showInfo.value = value;
        showInfo.unit = unit;
    }

    @Override
    void bindViews() {
        // After the base binding, the list header shows the title string resource followed
        // directly by value and unit, not the colored showInfo title.
        super.bindViews();
        ((TextView)popView.findViewById(R.id.tv_title)).setText(context.getString(R.string.notice_pop_cpu_cool_title)+value+unit);
        okButton.setText(R.string.card_cpu_open);
        listView = (RecyclerView) popView.findViewById(R.id.recycleview);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(new CpuListAdapter());
    }
    /**
     * The adapter reads the popup's processes and context directly; onCreateViewHolder and
     * onBindViewHolder only forward to createItemView and bindItem.
     */
    class CpuListAdapter extends RecyclerView.Adapter {
        /**
         * The format string is read once per adapter and applied to each row's CPU figure.
         */
        private String cpuFormat = context.getResources().getString(R.string.cpu_percent);
        @Override
        public int getItemCount() {
            return processes == null ? 0 : processes.size();
        }

        public CpuViewHolder createItemView(ViewGroup parent, int viewType){
            return new CpuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pop_clean_memory_cpu_layout,parent,false));
        }
        public void bindItem(CpuViewHolder holder, int position){
            // The icon is looked up by the process's getpName value through the application's
            // PackageManager.
            AssetCopier.loadAppIcon(MainApplication.getInstance(),processes.get(position).getpName(),MainApplication.getInstance().getPackageManager(),holder.icon);
            holder.nameView.setText(processes.get(position).getAppName());
            holder.valueView.setText("CPU:"+String.format(cpuFormat, processes.get(position).getPecentCPU()));
            // The third row hides its divider. Every other row sets it visible again, because
            // recycled holders keep the visibility from their previous row.
            if(position==2){
                holder.divider.setVisibility(View.GONE);
            }else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CpuViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }
        class CpuViewHolder extends RecyclerView.ViewHolder {
            private  ImageView icon;
            private TextView nameView;
            private TextView valueView;
            private View divider;

            public CpuViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                valueView = (TextView) itemView.findViewById(R.id.tv_value);
                divider = itemView.findViewById(R.id.line);
            }
        }
    }

}
