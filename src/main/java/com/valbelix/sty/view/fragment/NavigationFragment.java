/*
 * onCreateView inflates the layout and calls refresh, which rebuilds one text row per entry of the
 * parallel ITEMS and TITLES arrays. Each row's click hands its item type to the presenter given
 * through setPresenter. refresh can be called again to redraw the rows, for instance to update the
 * update row's marker; before the view exists it does nothing.
 */
package com.valbelix.sty.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.AppSettings;
import com.milelia.HomePresenter;
import com.milelia.UpdateChecker;
import com.skiny.huey.okata.R;
import com.valbelix.sty.entity.UIBean;

/**
 * The home's sidebar: one titled row per navigation item; a tap goes to the presenter.
 */
public class NavigationFragment extends Fragment {

    /**
     * Parallel to TITLES: ITEMS[i] is shown with TITLES[i], and both hold 19 entries, so a new
     * item needs its title at the same index.
     */
    private static final UIBean.NavigateItemType[] ITEMS = {
            UIBean.NavigateItemType.RealtimeScan, UIBean.NavigateItemType.SCAN, UIBean.NavigateItemType.MSG_LOCKER,
            UIBean.NavigateItemType.APPLOCKER, UIBean.NavigateItemType.Booster, UIBean.NavigateItemType.PhoneBooster,
            UIBean.NavigateItemType.Setting, UIBean.NavigateItemType.CPUCOOL, UIBean.NavigateItemType.Batter,
            UIBean.NavigateItemType.NOTIFICATION_CLEANER, UIBean.NavigateItemType.Share, UIBean.NavigateItemType.SdScan,
            UIBean.NavigateItemType.ALBUM, UIBean.NavigateItemType.Privacy, UIBean.NavigateItemType.Monitor,
            UIBean.NavigateItemType.WIFI, UIBean.NavigateItemType.Update, UIBean.NavigateItemType.FeedBack,
            UIBean.NavigateItemType.OneTap};
    /**
     * Read by the index of ITEMS; a shorter array would throw inside refresh's loop.
     */
    private static final int[] TITLES = {
            R.string.nav_realtime_scan, R.string.nav_scan, R.string.nav_msg_locker, R.string.nav_app_locker,
            R.string.nav_booster, R.string.nav_phone_booster, R.string.nav_settings, R.string.nav_cpu_cooler,
            R.string.nav_battery, R.string.nav_notification_cleaner, R.string.nav_share, R.string.nav_sd_scan,
            R.string.nav_album, R.string.nav_privacy, R.string.nav_monitor, R.string.nav_wifi, R.string.nav_update,
            R.string.nav_feedback, R.string.nav_one_tap};

    /**
     * Not set by the fragment itself; it must be given before a row is tapped, since the click
     * handler calls it directly.
     */
    private HomePresenter presenter;
    private LinearLayout list;

    public void setPresenter(HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        list = (LinearLayout) view.findViewById(R.id.nav_list);
        refresh();
        return view;
    }

    /** Rebuilds the rows; the update row is marked while a newer version waits to be installed. */
    public void refresh() {
        // list is null until onCreateView runs, so early calls are ignored; onCreateView calls
        // refresh once the list exists.
        if (list == null) {
            return;
        }
        // Clearing first keeps repeated refreshes from stacking duplicate rows.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < ITEMS.length; i++) {
            // Copied into a final local so each row's listener keeps its own type.
            final UIBean.NavigateItemType type = ITEMS[i];
            TextView row = (TextView) inflater.inflate(R.layout.item_navigation, list, false);
            String title = getString(TITLES[i]);
            // The marker is added only when UpdateChecker reports an update and the stored update
            // version differs from its latest version. For example, the title becomes the update
            // string, a space, then the nav_new string.
            if (type == UIBean.NavigateItemType.Update && UpdateChecker.getInstance(getContext()).hasUpdate()
                    && AppSettings.getInstance().getUpdateVersion() != UpdateChecker.getInstance(getContext()).getLatestVersion()) {
                title = title + " " + getString(R.string.nav_new);
            }
            row.setText(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.navigateTo(type);
                }
            });
            list.addView(row);
        }
    }
}
