/*
 * Serializable holder for one notification's display fields, source package, id, tag and tap
 * intent; all fields are public and set directly by callers.
 */
package com.obnelio.studio.locker.modules.notification.data;

import android.app.PendingIntent;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class NotificationBean implements Serializable {
    // 消息的title
    public String title;

    // 消息的内容
    public String content;

    // 消息Icon图标
    public Drawable icon;

    public String summary;

    // app包名
    public String packageName;

	public int notificationId;
	
	public PendingIntent contentIntent;
	public String tag;
}
