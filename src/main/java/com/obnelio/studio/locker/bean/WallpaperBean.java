package com.obnelio.studio.locker.bean;

/**
 * A wallpaper or theme of the list: from the lock server (id, picture address, date shown)
 * or built in (a drawable).
 */
public class WallpaperBean {
    public int id;
    public int themeId;
    public int resid;
    public String originUrl;
    public String show_date;
}
