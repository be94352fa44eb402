package com.obnelio.studio.locker.modules.notification.adapter;

import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.util.Comparator;

/**
 * Apps by their section letter, "#" last, then by name.
 */
public class AppNameComparator implements Comparator<AppModel> {

    @Override
    public int compare(AppModel a, AppModel b) {
        boolean aOther = "#".equals(a.getSort());
        boolean bOther = "#".equals(b.getSort());
        if (aOther != bOther) {
            return aOther ? 1 : -1;
        }
        int bySort = String.valueOf(a.getSort()).compareTo(String.valueOf(b.getSort()));
        return bySort != 0 ? bySort : String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
    }
}
