package com.obnelio.studio.locker.modules.notification;

import static org.junit.Assert.assertEquals;

import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.adapter.AppNameComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppNameComparatorTest {

    private static AppModel app(String sort, String name) {
        AppModel model = new AppModel();
        model.setSort(sort);
        model.setAppName(name);
        return model;
    }

    @Test
    public void appsSortByLetterThenNameWithOthersLast() {
        List<AppModel> apps = new ArrayList<>(Arrays.asList(app("#", "#"), app("M", "maps"), app("B", "Browser"), app("M", "Mail")));
        Collections.sort(apps, new AppNameComparator());
        List<String> names = new ArrayList<>();
        for (AppModel model : apps) {
            names.add(model.getAppName());
        }
        assertEquals(Arrays.asList("Browser", "Mail", "maps", "#"), names);
    }
}
