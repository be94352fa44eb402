package com.obnelio.studio.locker.modules.appshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.appshortcuts.activity.ShortCutsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ShortcutChoiceTest {

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void tapFirstApp(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        holder.itemView.performClick();
    }

    @Test
    public void atMostFourShortcutsAreKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        for (String name : new String[]{"Alarm", "Books", "Camera", "Diary", "Email"}) {
            TestSupport.installApp(app, "com.example." + name.toLowerCase(), name);
        }
        ShortCutsActivity activity = Robolectric.buildActivity(ShortCutsActivity.class).setup().get();
        final LinearLayout index = (LinearLayout) activity.findViewById(R.id.lv_number);
        TestSupport.waitFor(() -> index.getChildCount() > 0);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc_app);

        for (int i = 0; i < 5; i++) {
            tapFirstApp(list);
        }
        shadowOf(Looper.getMainLooper()).idle();

        Set<String> kept = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            kept.add(Prefs.getString(app, "app_short_cut_package_" + i, ""));
        }
        assertEquals(4, kept.size());
        assertTrue(kept.contains("com.example.alarm"));
        assertTrue(shows(activity.getWindow().getDecorView(), app.getString(R.string.fourapp)));
    }
}
