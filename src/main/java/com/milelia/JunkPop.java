/*
 * Offers junk cleaning, with the scanned size in a colored title. The constructor keeps only the
 * size text. prepareContent builds showInfo from the junk text constants, and bindViews copies
 * that showInfo into the ad list layout and then loads an ad, so prepareContent has to run before
 * bindViews. The ok button opens the scan screen when JunkScanner reports junk, and the result
 * screen otherwise.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.entity.AppEntity;
import com.valbelix.sty.entity.JunkHeadInfo;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.skiny.huey.okata.R;

import result.ResultActivity;

import java.util.List;

import junk.clean.scan.ui.JunkScanActivity;

public class JunkPop extends AbstractPopupShow {

    /**
     * The junks list is not stored; only sizeText feeds the popup.
     */
    public JunkPop(Context context, String sizeText,List<JunkHeadInfo> junks) {
        super(context);
        this.sizeText = sizeText;
    }

    @Override
    void inflateLayout() {
        super.inflateLayout();
        popView = LayoutInflater.from(context).inflate(R.layout.ad_pop_list_layout, null);
    }

    @Override
    public View createView() {
        super.createView();
        return popView;
    }

    @Override
    public void onOkClick() {
        super.onOkClick();
        // With junk found, the scan screen opens. Otherwise the result screen opens directly as a
        // CLEAN result with 0 cleaned space.
        if(JunkScanner.getInstance().hasJunk() ){
            Intent intent = new Intent(context, JunkScanActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        }else {
            Intent mIntent = new Intent(context, ResultActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            mIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            mIntent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(mIntent);
        }
    }

    @Override
    public String getPopKey() {
        return BasePopChecker.PopKey.JUNK;
    }

    private String sizeText;

    @Override
    public void prepareContent() {
        super.prepareContent();

        //showInfo 为基类中的全局变量,所有的展示信息都在这里给
        String titleTemplate = TextConstants.JUNK_TITLE_TEMPLATE;
        String content = TextConstants.JUNK_CONTENT;
        String button = TextConstants.JUNK_BUTTON;

        String tmp = sizeText;
        // Position of "%s", or -1. The size replaces it by plain text replacement, not by
        // String.format.
        int start = titleTemplate.indexOf("%s");
        if (TextUtils.isEmpty(tmp)) {
            tmp = "";
        }
        // For a template "Free %s now" and size "120MB", start is 5 and end is 10, so the colored
        // part is exactly "120MB".
        int end = start + tmp.length();

        String title = titleTemplate.replace("%s", tmp);

        // With no marker, the whole title is colored.
        if (start < 0) {
            start = 0;
            end = title.length();
        }
        SpannableStringBuilder ssb = ParamBuilder.buildColored(context,title,start,end,context.getResources().getColor(R.color.notify_red));
        //这里包装成自己的数据
        showInfo = new BaseShow.ShowInfo();
        showInfo.style = BaseShow.FakeStyle.NOTIFY;
        showInfo.title = ssb;
        showInfo.content = content;
        showInfo.iconRes = R.drawable.notification_junk;
        showInfo.buttonText = button;
    }

    @Override
    public void onCancelClick() {
        super.onCancelClick();
    }

    @Override
    void bindViews() {
        super.bindViews();

        ((ImageView) popView.findViewById(R.id.iv_title)).setImageResource(showInfo.iconRes);
        ((TextView) popView.findViewById(R.id.tv_title)).setText(showInfo.title);
        ((TextView) popView.findViewById(R.id.tv_content)).setText(showInfo.content);
        ((Button) popView.findViewById(R.id.btn_ok)).setText(TextConstants.JUNK_BUTTON);
        // The icon, title and content come from showInfo, and the button uses the same constant
        // stored in showInfo.buttonText. The ad loads only after that text is in place.
        loadPopAd();

    }
}
