/*
 * Builds a settings list from subclass data. onCreate sets the shared layout, puts the page title
 * in the toolbar, then inflates one row per item from getSetItem and passes each row to
 * setItemAction before adding it. initContentView runs last, once every row is in place.
 */
package com.milelia;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skiny.huey.okata.R;
import com.valbelix.sty.entity.AppEntity;

import java.util.List;

/** A settings screen: the page title in the toolbar and one row per setting item. */
public abstract class BaseSettingPage extends BaseActivity {

    public abstract String getPageTitle();

    public abstract List<AppEntity.AppSetItem> getSetItem();

    public abstract void setItemAction(LinearLayout layout, AppEntity.AppSetItem appSetItem);

    public abstract void initContentView();

    @Override
    protected boolean isHaveToolbar() {
        // True makes BaseActivity install the layout's toolbar as the action bar inside
        // setContentView, which runs before setTitle so the title shows there.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_setting);
        setTitle(getPageTitle());
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout content = (LinearLayout) findViewById(R.id.layout_content);
        for (AppEntity.AppSetItem item : getSetItem()) {
            // Inflating against content without attaching gives the row its LinearLayout params;
            // addView below attaches it.
            LinearLayout row = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_setting, content, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(item.mTitleId);
            TextView message = (TextView) row.findViewById(R.id.tv_message);
            // A message id of 0 or less means no message, so that line is removed from the layout.
            if (item.mMessageId > 0) {
                message.setText(item.mMessageId);
            } else {
                message.setVisibility(View.GONE);
            }
            final CheckBox checkBox = (CheckBox) row.findViewById(R.id.cb_action);
            // Only toggle rows keep their checkbox, and a tap anywhere on the row flips it; other
            // types hide the checkbox.
            if (item.mType == AppEntity.AppSetItemType.TOGGLECHECK) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.toggle();
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
            }
            setItemAction(row, item);
            content.addView(row);
        }
        initContentView();
    }
}
