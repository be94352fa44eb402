package com.obnelio.studio.locker.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.modules.applock.data.AppModel;
import com.obnelio.studio.locker.modules.notification.activity.NotificationSettingActivity;
import com.obnelio.studio.locker.modules.notification.activity.RecyAppActivity;
import com.obnelio.studio.locker.modules.notification.data.NotificationStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationChoiceTest {

    @Test
    public void appsAreListedInSectionsAndTheChoiceIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // the app's first run chooses every app then installed: let it finish before installing these
        TestSupport.waitFor(() -> !com.obnelio.studio.locker.device.Prefs.getBoolean(app, "is_first_appselected", true));
        TestSupport.installApp(app, "com.example.maps", "Maps");
        TestSupport.installApp(app, "com.example.browser", "Browser");
        TestSupport.installApp(app, "com.example.mail", "Mail");
        TestSupport.installApp(app, "com.example.chat", "微信");

        ActivityController<RecyAppActivity> controller = Robolectric.buildActivity(RecyAppActivity.class).setup();
        final RecyAppActivity activity = controller.get();
        final LinearLayout index = (LinearLayout) activity.findViewById(R.id.lv_number);
        TestSupport.waitFor(() -> index.getChildCount() > 0);

        List<String> letters = new ArrayList<>();
        for (int i = 0; i < index.getChildCount(); i++) {
            letters.add(((TextView) index.getChildAt(i)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("B", "M", "W"), letters);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc_app);
        RecyclerView.Adapter adapter = list.getAdapter();
        // positions: B header, Browser, M header, Mail, Maps, W header, WeiXin
        RecyclerView.ViewHolder mail = adapter.onCreateViewHolder(list, adapter.getItemViewType(3));
        adapter.onBindViewHolder(mail, 3);
        mail.itemView.performClick();
        TestSupport.waitFor(() -> NotificationStore.getInstance(app).loadAll().size() == 1);
        AppModel chosen = NotificationStore.getInstance(app).loadAll().get(0);
        assertEquals("com.example.mail", chosen.getPackageName());
        assertTrue(((TextView) activity.findViewById(R.id.btn_all)).getText().toString().length() > 0);
    }

    @Test
    public void theNotificationSettingsAskForAccessWhileItIsOff() {
        Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.obnelio.studio.locker.modules.notification.view.NotificationPermissionDialog && dialog.isShowing());
    }
}
