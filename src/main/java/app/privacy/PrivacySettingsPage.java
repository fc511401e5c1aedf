/*
 * Builds a privacy settings page of three toggle rows and ties each row's checkbox to a flag in
 * the shared AppSettings instance. getSetItem supplies the row descriptions. setItemAction takes
 * one row's layout and item, picks the flag by the row's title string id, shows the flag's stored
 * value and writes every later change straight back.
 */
package app.privacy;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valbelix.sty.entity.AppEntity;
import com.milelia.AppSettings;
import com.milelia.BaseSettingPage;
import com.skiny.huey.okata.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacySettingsPage extends BaseSettingPage {

    /**
     * Fetched once in the constructor; all three checkbox listeners read and write through this
     * one instance.
     */
    private AppSettings privacyConfig;

    public PrivacySettingsPage() {
        this.privacyConfig = AppSettings.getInstance();
    }

    @Override
    public String getPageTitle() {
        return getResources().getString(R.string.setting_privacy);
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        List<AppEntity.AppSetItem> lst = new ArrayList<>();
        // Rows are listed in display order: web history, search history, then clipboard residue;
        // only the last formatItem argument differs, true for the first two rows and false for the
        // clipboard row.
        lst.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_web_history, R.string.privacy_web_history_message, "", true));
        lst.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_search_history, R.string.privacy_search_history_message, "", true));
        lst.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_clipboard_residue, R.string.privacy_clipboard_residue_message, "", false));


        return lst;
    }

    @Override
    public void setItemAction(LinearLayout layout, final AppEntity.AppSetItem appSetItem) {
        // The row layout must contain a CheckBox with id cb_action; the cast and every branch
        // below depend on it.
        CheckBox checkBox = (CheckBox) layout.findViewById(R.id.cb_action);
                // Dispatch is by title string id, so these cases must match the title ids used in
                // getSetItem; any other title hits default and leaves the checkbox as it is.
                switch (appSetItem.mTitleId) {
                    case R.string.privacy_clipboard_residue:
                        // The stored value is applied before this listener is attached, so this
                        // initial setChecked is not reported to it and causes no write.
                        checkBox.setChecked(this.privacyConfig.isClipboardNeedScan());
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                privacyConfig.setClipboardNeedScan(isChecked);
                            }
                        });
                        return;
                    case R.string.privacy_search_history:
                        checkBox.setChecked(this.privacyConfig.isSearchNeedScan());
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    privacyConfig.setSearchNeedScan(isChecked);
                                }
                            });
                        return;
                    case R.string.privacy_web_history:
                        checkBox.setChecked(this.privacyConfig.isBrowsingNeedScan());
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    privacyConfig.setBrowsingNeedScan(isChecked);
                                }
                            });
                        return;
                    default:
                        return;
                }
    }

    @Override
    public void initContentView() {
    }
}
