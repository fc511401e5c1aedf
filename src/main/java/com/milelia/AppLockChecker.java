/*
 * A pop checker whose doCheck passes while CLICK_STATE is not stored as true. Its pop, AppLockPop,
 * reuses the battery pop layout with locker texts and icon. Tapping ok records the click with
 * setAppLockClicked and opens LockerActivity in a new task, marked as launched from the dialog.
 */
package com.milelia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbelix.sty.constant.Constant;
import com.valbelix.sty.pop.checker.BasePopChecker;
import com.cm.clnlib.push.model.notify.BaseShow;
import com.skiny.huey.okata.R;

import app.main.MainApplication;
import locker.LockerActivity;

/**
 * Passes while the app locker has never been opened; its pop opens the locker.
 */
public class AppLockChecker extends BasePopChecker {

    public AppLockChecker(CheckCallback callback) {
        super(callback);
    }

    @Override
    protected CheckerState doCheck() {
        boolean opened = AppSettings.getInstance().getBooleanOrDefault(AppSettings.AppLockKeys.CLICK_STATE, false);
        // FAILED once the flag is true, so a user who already opened the locker is not offered
        // this pop; a missing value reads as false and passes.
        return opened ? CheckerState.FAILED : CheckerState.PASSED;
    }

    @Override
    public AbstractPopupShow createView() {
        // The pop is built on the application context, which is why onOkClick has to add
        // FLAG_ACTIVITY_NEW_TASK.
        return new AppLockPop(MainApplication.getAppContext());
    }

    @Override
    public String getType() {
        return PopType.APP_LOCK;
    }

    static class AppLockPop extends AbstractPopupShow {

        AppLockPop(Context context) {
            super(context);
        }

        @Override
        public String getPopKey() {
            return BasePopChecker.PopKey.APP_LOCK;
        }

        @Override
        void inflateLayout() {
            // Inflated without a parent; the title icon, title and content views looked up in
            // bindViews come from this layout.
            popView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
        }

        @Override
        public void prepareContent() {
            showInfo = new BaseShow.ShowInfo();
            showInfo.title = context.getString(R.string.pop_lock_title);
            showInfo.content = context.getString(R.string.pop_lock_content);
            showInfo.iconRes = R.drawable.pop_lock_icon;
            showInfo.buttonText = context.getString(R.string.pop_lock_button);
        }

        @Override
        void bindViews() {
            // prepareContent must have filled showInfo before this runs, since the icon, both
            // texts and the ok label all come from it.
            super.bindViews();
            ((ImageView) popView.findViewById(R.id.iv_title)).setImageResource(showInfo.iconRes);
            ((TextView) popView.findViewById(R.id.tv_title)).setText(showInfo.title);
            ((TextView) popView.findViewById(R.id.tv_content)).setText(showInfo.content);
            cancelButton.setText(R.string.not_now);
            okButton.setText(showInfo.buttonText);
        }

        @Override
        public void onOkClick() {
            AppSettings.getInstance().setAppLockClicked(true);
            Intent intent = new Intent(context, LockerActivity.class);
            // Required because context is the application context, which has no task of its own to
            // start an activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        }
    }
}
