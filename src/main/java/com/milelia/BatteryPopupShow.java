/*
 * Builds the low-battery popup. prepareContent reads the battery level and stores a NOTIFY-style
 * ShowInfo with a title that is red up to its first space. bindViews then fills the inflated
 * pop_battery layout from that ShowInfo and from titleValue, sets the button texts and starts the
 * ad load. onOkClick opens BatterySelectActivity, or ResultActivity with AppScanner figures when
 * BatteryKeys.LAST_TIME is recent.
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
import com.valbelix.sty.entity.BatteryBean;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.skiny.huey.okata.R;

import app.main.MainApplication;

import app.battery.BatterySelectActivity;

import java.util.List;

import result.ResultActivity;

public class BatteryPopupShow extends AbstractPopupShow{

    /**
     * Text put in place of every "###" in BATTERY_POP_TITLE by bindViews; null or empty becomes
     * "".
     */
    String titleValue = "";
    List<BatteryBean> list;
    public BatteryPopupShow(Context context, String titleValue, List<BatteryBean> list) {
        super(context);
        this.titleValue=titleValue;
        this.list = list;
    }


    @Override
    public String getPopKey(){
        return BasePopChecker.PopKey.BATTERY;
    }

    @Override
    void inflateLayout(){
        super.inflateLayout();
        // Inflates with no parent, so nothing is attached until PopManager places popView.
        popView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    /**
     * super.createView already returns popView; this override returns the same field.
     */
    @Override
    public View createView(){
        super.createView();
        return  popView;
    }

    @Override
    public void onOkClick(){
        super.onOkClick();
        // 3 * 60 * 1000 = 180000 ms. Ok opens the saver past that window and the
        // result screen within it. FLAG_ACTIVITY_NEW_TASK is required because context need not be
        // an Activity.
        long timeDifference = System.currentTimeMillis() - AppSettings.getInstance().getLongValue(AppSettings.BatteryKeys.LAST_TIME, 0L);
        if (timeDifference > 3 * 60 * 1000){
            Intent it = new Intent(context, BatterySelectActivity.class);
            it.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);

        }else{
            Intent intent = new Intent(context, ResultActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            // Index 0 is read as hours and index 1 as minutes, so the list needs at least two
            // entries or get throws IndexOutOfBoundsException.
            List<Integer> vlueSaveTime = AppScanner.getSaveTime(context);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, vlueSaveTime.get(0));
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, vlueSaveTime.get(1));
            intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, AppScanner.getPhoneTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, AppScanner.getWifiTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, AppScanner.getVideoTimeOn(context));
            context.startActivity(intent);
        }

    }

    /**
     * Only calls the empty base hook, so cancel starts nothing here.
     */
    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }


    /**
     * super.bindViews must run first so cancelButton, okButton and adLayout exist. showInfo must
     * already be set by prepareContent, which createView guarantees.
     */
    @Override
    void bindViews(){
        super.bindViews();
        String txt =  TextConstants.BATTERY_POP_TITLE;
        // String.replace throws NullPointerException on a null replacement, so null is turned into
        // "". With titleValue "X", every "###" in the template becomes "X".
        if (TextUtils.isEmpty(titleValue)){
            titleValue ="";
        }
        String dataValue = txt.replace("###",titleValue);
        ((ImageView)popView.findViewById(R.id.iv_title)).setImageResource(showInfo.iconRes);
        ((TextView)popView.findViewById(R.id.tv_title)).setText(dataValue);
        ((TextView)popView.findViewById(R.id.tv_content)).setText(showInfo.content);
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.booster);
        // Runs last because it needs adLayout from super.bindViews.
        loadPopAd();
    }


    @Override
    public void prepareContent(){
        // The level is scaled by 100 and truncated by the int cast: a level of 0.456 gives 45, and
        // the title starts "45%".
        float batteryLevel = BatteryUtil.getInstance(MainApplication.getAppContext()).getLevel();
        int batteryLevelNotPercent = (int) (batteryLevel * 100);
        String batteryLevelStr = batteryLevelNotPercent + "%"+TextConstants.BATTERY_TITLE_SUFFIX;
        String content = TextConstants.BATTERY_CONTENT;
        String label = TextConstants.BATTERY_LABEL;

        // The red span runs from 0 to the first space, so a suffix starting with a space colours
        // just "45%". Without a space, indexOf returns -1 and that value is passed as the end.
        int start = batteryLevelStr.indexOf(" ");
        SpannableStringBuilder str = ParamBuilder.buildColored(context, batteryLevelStr, 0, start, context.getResources().getColor(R.color.notify_red));
        // A fresh ShowInfo replaces any earlier one, so each call reflects the current level.
        showInfo = new ShowInfo();
        // NOTIFY makes showFake wrap this popup in WrapperPop.
        showInfo.style = FakeStyle.NOTIFY;
        showInfo.title = str;
        showInfo.content = content;
        showInfo.iconRes = R.drawable.notification_battery;
        showInfo.buttonText = context.getString(R.string.booster);
        showInfo.label = label;
        // Number and unit are kept apart: level 45 gives value "45" and unit "%".
        showInfo.value = batteryLevelNotPercent + "";
        showInfo.unit = "%";
    }




}
