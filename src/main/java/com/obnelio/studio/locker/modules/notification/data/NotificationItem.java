/*
 * Read-only row model whose title, subtitle, time text, int icon and int type are fixed in the
 * constructor and exposed only through getters, with no setters to change them later.
 */
package com.obnelio.studio.locker.modules.notification.data;

public class NotificationItem {
    private String title;
    private String subtitle;
    private String time;
    private int icon;
    private int type;

    public NotificationItem(String title, String subtitle, String time, int icon, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.time = time;
        this.icon = icon;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
    
    public int getType(){
    	return type;
    }

    public String getTime() {
        return time;
    }

    public int getIcon() {
        return icon;
    }
}
