package com.milelia;

import android.content.Intent;

import com.valbelix.sty.entity.UIBean;

/**
 * Drives the home screen: its dialogs, the intents it is started with and the sidebar taps.
 */
public interface HomePresenter {

    void init(Intent intent);

    void onCreated();

    void onStart();

    void onPause();

    void onDestroy();

    void onExit();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void navigateTo(UIBean.NavigateItemType type);
}
