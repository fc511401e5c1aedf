/*
 * Shared base for push items: its constructor copies the notification titles, text, icon, id and
 * settings into the fields inherited from PushItem.
 */
package com.milelia;

import android.graphics.Bitmap;

public abstract class AbstractPushItem extends PushItem {
    public AbstractPushItem(String mainTitle, String desc, String title, Bitmap icon, int notificationId, PushSettings entity) {
        this.desc = desc;
        this.mainTitle = mainTitle;
        this.title = title;
        this.icon = icon;
        this.pushId = notificationId;
        this.settings = entity;
    }
}
