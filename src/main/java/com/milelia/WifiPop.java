/*
 * Warns about a Wi-Fi network described by a ScanEntry, showing its SSID, a formatted size value
 * and a tip. The ok button opens the main clean screen with a rescan request. prepareContent
 * builds a yellow-highlighted title in showInfo, while bindViews shows the plain WIFI_TITLE kept
 * in the title field together with the entry's own values.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.skiny.huey.okata.R;

import clean.home.CleanMainActivity;

public class WifiPop extends AbstractPopupShow {

    public WifiPop(Context context,ScanEntry wifiInfo) {
        super(context);
        this.wifiInfo = wifiInfo;
        // The plain title for tv_title; the colored one exists only in showInfo.
        title = TextConstants.WIFI_TITLE;
    }
    ScanEntry wifiInfo;
    String title="";
    @Override
    void inflateLayout() {
        super.inflateLayout();
        popView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    @Override
    public void onOkClick() {
        super.onOkClick();

        Intent intent = new Intent(context, CleanMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        // Marks the start as a rescan coming from the dialog.
        intent.putExtra(Constant.IntentAction.INTNT_TYPE, Constant.IntentAction.INTNT_TYPE_RESCAN);
        context.startActivity(intent);
    }

    @Override
    public String getPopKey() {
        return BasePopChecker.PopKey.WIFI_SECURITY;
    }


    @Override
    public void prepareContent() {
        String button = TextConstants.WIFI_BUTTON;
        String content = TextConstants.WIFI_CONTENT;
        String titleTemplate = TextConstants.WIFI_TITLE_TEMPLATE;

        String ssid = wifiInfo.getSsid();
        int start = titleTemplate.indexOf("%s");
        if (TextUtils.isEmpty(ssid)) {
            ssid = "";
        }
        // For a template "%s is open" and SSID "Cafe", start is 0 and end is 4, so only "Cafe" is
        // colored.
        int end = start + ssid.length();

        String title = titleTemplate.replace("%s", ssid);

        // No marker means the title equals the template, so the template's full length is colored.
        if (start < 0) {
            start = 0;
            end = titleTemplate.length();
        }

        SpannableStringBuilder ssb = ParamBuilder.buildColored(context,title,start,end,context.getResources().getColor(R.color.notify_yellow));
        //这里包装成自己的数据
        showInfo = new BaseShow.ShowInfo();
        showInfo.style = BaseShow.FakeStyle.NOTIFY;
        showInfo.title = ssb;
        showInfo.content = content;
        showInfo.iconRes = R.drawable.pop_security_icon;
        showInfo.buttonText = button;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    void bindViews() {
        super.bindViews();
        ((TextView) popView.findViewById(R.id.tv_title)).setText(title);
        cancelButton.setText(R.string.not_now);
        // Below, getSizeValue must hold a decimal whole number, because Long.parseLong throws
        // NumberFormatException otherwise. The parsed number is formatted twice, once for the
        // value and once for the unit, and the two are joined.
        okButton.setText(TextConstants.WIFI_BUTTON);
        ((TextView) popView.findViewById(R.id.tv_ssid)).setText(wifiInfo.getSsid());
        ((TextView) popView.findViewById(R.id.tv_value)).setText(AssetCopier.formatValue(Long.parseLong(wifiInfo.getSizeValue()))
                + AssetCopier.formatUnit(Long.parseLong(wifiInfo.getSizeValue())));
        ((TextView) popView.findViewById(R.id.tv_tip)).setText(TextConstants.WIFI_TIP);
    }
}
