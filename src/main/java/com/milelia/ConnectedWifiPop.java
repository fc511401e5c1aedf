/*
 * Shows a popup for the current Wi-Fi connection. The constructor keeps the WifiInfo and sets the
 * title, inflateLayout loads pop_wifi_style, bindViews writes the title, button texts and SSID
 * into it, and ok launches WifiActivity. prepareContent separately fills a BaseShow.ShowInfo with
 * the same title and button text plus the Wi-Fi icon.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.skiny.huey.okata.R;

import wifi.ui.WifiActivity;

public class ConnectedWifiPop extends AbstractPopupShow {
    String title = "";
    /**
     * Read in bindViews for its SSID, so a null info passed to the constructor makes bindViews
     * throw NullPointerException.
     */
    WifiInfo wifiInfo;

    public ConnectedWifiPop(Context context, WifiInfo info) {
        super(context);
        wifiInfo = info;
        title = TextConstants.WIFI_TITLE;
    }

    @Override
    void inflateLayout() {
        super.inflateLayout();
        // Inflated with a null root, so layout_* attributes on the layout's root element are not
        // applied at inflation.
        popView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    /**
     * Starts WifiActivity as a new task on ok, tagged as coming from the dialog.
     */
    @Override
    public void onOkClick() {
        super.onOkClick();
        Intent intent = new Intent(context, WifiActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getPopKey() {
        return BasePopChecker.PopKey.WIFI;
    }

    @Override
    public void prepareContent() {
        showInfo = new BaseShow.ShowInfo();
        showInfo.title = title;
        showInfo.iconRes = R.drawable.pop_wifi;
        showInfo.buttonText = TextConstants.BUTTON_TEXT;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    void bindViews() {
        super.bindViews();
        ((TextView)popView.findViewById(R.id.tv_title)).setText(title);
        cancelButton.setText(R.string.not_now);
        okButton.setText(TextConstants.BUTTON_TEXT);
        ((TextView)popView.findViewById(R.id.tv_ssid)).setText(wifiInfo.getSSID());
        // INVISIBLE rather than GONE keeps the value view's space, so the rest of the layout does
        // not shift.
        popView.findViewById(R.id.tv_value).setVisibility(View.INVISIBLE);
    }
}
