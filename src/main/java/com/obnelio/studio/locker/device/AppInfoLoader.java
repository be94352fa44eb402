package com.obnelio.studio.locker.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obnelio.studio.locker.modules.applock.data.AppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps of the package manager, this app left out;
 * the apps named in the given list come back selected.
 */
public class AppInfoLoader {

    private final PackageManager packageManager;

    public AppInfoLoader(Context context) {
        packageManager = context.getPackageManager();
    }

    /** The application of a running process ("package" or "package:name"), or null. */
    public ApplicationInfo getApplicationInfo(String processName) {
        try {
            return packageManager.getApplicationInfo(processName.split(":")[0], 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static ArrayList<AppModel> loadApps(Context context, List<AppModel> selected)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppModel> apps = new ArrayList<AppModel>();
        List<String> seen = new ArrayList<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (packageName.equals(context.getPackageName()) || seen.contains(packageName)) {
                continue;
            }
            seen.add(packageName);
            String label;
            try {
                label = String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
            } catch (PackageManager.NameNotFoundException e) {
                // uninstalled since the query: left out, the rest still listed
                continue;
            }
            AppModel app = new AppModel();
            app.setPackageName(packageName);
            app.setLabel(label);
            app.setAppName(label);
            for (AppModel model : selected) {
                if (packageName.equals(model.getPackageName())) {
                    app.setSelected(true);
                }
            }
            apps.add(app);
        }
        return apps;
    }


}
