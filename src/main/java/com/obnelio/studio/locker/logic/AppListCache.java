/*
 * Holds one shared copy of the app entity list. setApps replaces the cached contents with the
 * given entries, and getApps hands back the cached list, or null when it holds nothing.
 */
package com.obnelio.studio.locker.logic;

import com.obnelio.studio.locker.bean.AppEntity;

import java.util.ArrayList;

public class AppListCache {

    private static AppListCache instance = new AppListCache();
    private static Object lock = new Object();

    public static AppListCache getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppListCache();
                }
            }
        }
        return instance;
    }

    private ArrayList<AppEntity> apps;

    private AppListCache() {

    }

    /**
     * Entries go into a list the cache owns, so later adds or removals on the caller's list do not
     * change it; a null argument just empties the cache.
     */
    public void setApps(ArrayList<AppEntity> apps) {
        if (this.apps == null) {
            this.apps = new ArrayList<>();
        } else {
            this.apps.clear();
        }
        if (apps != null) {
            for (AppEntity e : apps) {
                this.apps.add(e);
            }
        }
    }

    public ArrayList<AppEntity> getApps() {
        // Returns the internal list itself, not a copy; an empty cache and a never-filled one both
        // read as null.
        return apps != null && apps.size() > 0 ? apps : null;
    }
}
