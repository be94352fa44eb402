package com.obnelio.studio.locker.bean;

/**
 * A page of the lock server's wallpaper or theme list; isMore is 1 while pages follow.
 */
public class ResponseBean {
    public WallpaperBean[] data;
    public int isMore;
}
