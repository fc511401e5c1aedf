package com.msg.lck.Iterface;

import android.app.Activity;
import android.app.Fragment;

import java.util.Map;

/**
 * Stand-in for the locker SDK's statistics hook, implemented by the host app.
 */
public interface ILockerStatics {

    void onPageBegin(String pageId, String refId);

    void onPageEnd(String pageId);

    void sendEvent(String pageId, String eventId, String extras, Long duration, Map<String, Object> tagDataMap);

    void onInterfaceBegin(String interfaceName);

    void onFragmentStart(Fragment fragment, String activityName);

    void onFragmentStart(android.support.v4.app.Fragment fragment, String activityName);

    void onFragmentStop(Fragment fragment, String activityName);

    void onFragmentStop(android.support.v4.app.Fragment fragment, String activityName);

    void onActivityStart(Activity activity);

    void onActivityStop(Activity activity);

    String getsid();

    void sendCountableEvent(String eventAlias, String pageId, String eventId, int count);

    void sendCountableEvent(String eventAlias, String pageId, String eventId);

    String getBid();
}
