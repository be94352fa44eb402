package com.obnelio.studio.locker.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obnelio.studio.locker.modules.applock.data.AppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoLoaderTest {

    private void install(ShadowPackageManager pm, String packageName, String label, boolean launchable) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Test
    public void listsLaunchableAppsWithTheChosenOnesSelected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        install(pm, "com.example.mail", "Mail", true);
        install(pm, "com.example.maps", "Maps", true);
        install(pm, "com.example.service", "Service", false);
        AppModel chosen = new AppModel();
        chosen.setPackageName("com.example.maps");

        List<AppModel> apps = AppInfoLoader.loadApps(app, Collections.singletonList(chosen));

        List<String> labels = new ArrayList<String>();
        for (AppModel model : apps) {
            labels.add(model.getLabel());
            assertEquals(model.getPackageName().equals("com.example.maps"), model.isSelected());
        }
        Collections.sort(labels);
        assertEquals(java.util.Arrays.asList("Mail", "Maps"), labels);
    }

    @Test
    public void findsTheApplicationOfAProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        install(shadowOf(app.getPackageManager()), "com.example.mail", "Mail", true);
        AppInfoLoader loader = new AppInfoLoader(app);

        assertEquals("com.example.mail", loader.getApplicationInfo("com.example.mail:sync").packageName);
        assertTrue(loader.getApplicationInfo("com.example.gone") == null);
        assertFalse(DownloadPolicy.isPackageInstalled("com.example.gone"));
    }
}
