/*
 * Builds the memory-boost popup. prepareContent takes a progress figure, or works it out from
 * total and available memory, and stores a NOTIFY-style ShowInfo whose title has the percentage
 * spliced in and coloured red. bindViews fills the ad_pop_list_layout views from that ShowInfo and
 * starts the ad load. onOkClick opens PhoneBoostActivity or, within five minutes of
 * BoostKeys.LAST_TIME, ResultActivity with zero figures.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.ProcessInfoBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.skiny.huey.okata.R;

import app.main.MainApplication;

import java.util.List;

import boost.phone.scan.PhoneBoostActivity;

import result.ResultActivity;

public class BoostPopupShow extends AbstractPopupShow{
    /**
     * The list is only checked, never kept. A null or empty list sets the inherited showMode to 2;
     * otherwise showMode is left as inherited.
     */
    public BoostPopupShow(Context context, List<ProcessInfoBean> processInfos) {
        super(context);
        if(processInfos == null || processInfos.size() <=0){
            showMode = 2;
        }
    }


    @Override
    public String getPopKey(){
        return BasePopChecker.PopKey.BOOST;
    }

    @Override
    void inflateLayout(){
        super.inflateLayout();
        popView = LayoutInflater.from(context).inflate(R.layout.ad_pop_list_layout, null);
    }

    @Override
    public View createView(){
        super.createView();
        return  popView;
    }

    @Override
    public void onOkClick(){
        super.onOkClick();
        // 5 * 60 * 1000 = 300000 ms. LAST_TIME is not written here; HomeNavigator's PhoneBooster
        // case sets it when it opens PhoneBoostActivity, so a boost from the sidebar makes this
        // button open the result screen for five minutes.
        long timeDifference = System.currentTimeMillis() - AppSettings.getInstance().getLongValue(AppSettings.BoostKeys.LAST_TIME, 0L);
        if (timeDifference > 5 * 60 * 1000) {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_CARD_CLICK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        }else{

            Intent intent = new Intent(context, ResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
            // Result screen gets 0 for both cleaned space and used memory.
            intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            context.startActivity(intent);
        }

    }

    @Override
    void bindViews(){
        // Relies on showInfo from prepareContent. The cancel text is not set here, unlike the
        // battery popup, so it stays as the layout defines it.
        super.bindViews();
        ((ImageView)popView.findViewById(R.id.iv_title)).setImageResource(showInfo.iconRes);
        ((TextView)popView.findViewById(R.id.tv_title)).setText(showInfo.title);
        ((TextView)popView.findViewById(R.id.content)).setText(showInfo.content);
        okButton.setText(R.string.booster);
        loadPopAd();
    }


    @Override
    public void prepareContent(){
        super.prepareContent();
        // Zero or negative progress falls back to memory use. Total 4000 and available 1000 give
        // used 3000, and 3000 * 100.0 / 4000 = 75, stored back as the float 75.0. A total of 0
        // yields NaN or an infinity, which the int cast turns into 0 or an int limit.
        float realBoostProgress = AppStateManager.getInstance().getProgress();
        if (realBoostProgress <= 0) {
            long totalMemory = MemoryStats.getTotalMemory();
            long usedMemory = totalMemory - MemoryUsage.getAvailableMemory(MainApplication.getInstance());
            realBoostProgress = (int) (usedMemory * 100.0F / totalMemory);
        }
        // Float concatenation keeps the decimal, so 75.0 gives "75.0%" and 62.5 gives "62.5%".
        String formatNum = realBoostProgress + "%";
        String txt = TextConstants.BOOST_TITLE;
        String content = TextConstants.BOOST_CONTENT;
        String label = TextConstants.BOOST_LABEL;
        // Positions are taken from the template before replacement, so the span covers exactly the
        // number put in place of the first "###". With "###" at 7 and "75.0%" (5 chars), it
        // colours 7 to 12.
        int start = txt.indexOf("###");
        int end = start + formatNum.length();
        if(TextUtils.isEmpty(formatNum)){
            formatNum="";

        }
        String titleDataNum = txt.replace("###", formatNum);
        // With no "###" in the template, the whole title is coloured.
        if (start < 0){
            start = 0;
            end = titleDataNum.length();
        }
        SpannableStringBuilder str = ParamBuilder.buildColored(context, titleDataNum, start, end, context.getResources().getColor(R.color.notify_red));
        showInfo = new ShowInfo();
        showInfo.style = FakeStyle.NOTIFY;
        showInfo.title = str;
        showInfo.content = content;
        showInfo.iconRes = R.drawable.notification_boost;
        showInfo.label = label;

    }
}
