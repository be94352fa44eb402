package com.obnelio.studio.locker.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.device.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockPagesTest {

    @Test
    public void theLockShowsTheTimeAndItsShortcutsOpenTheirApps() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installApp(app, "com.example.mail", "Mail");
        Prefs.putBoolean(app, "is_first_appshortcut", false);
        Prefs.putString(app, "app_short_cut_package_0", "com.example.mail");
        Prefs.putInt(app, "app_short_cut_package_icon_0", 0);
        View lock = TestSupport.lockScreen(app);
        String hour = String.format(java.util.Locale.ENGLISH, "%tH", new java.util.Date());
        assertEquals(hour, ((TextView) lock.findViewById(R.id.tvTime)).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        lock.findViewById(R.id.iv_lock_icon1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.mail", opened.getComponent().getPackageName());
    }

    @Test
    public void aPullDownSearchesTheAppsAndLaunchesTheOneTapped() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.installApp(app, "com.example.mail", "Mail");
        TestSupport.installApp(app, "com.example.maps", "Maps");
        View lock = TestSupport.lockScreen(app);

        View top = (View) lock.findViewById(R.id.tvTime).getParent();
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 100, android.view.MotionEvent.ACTION_UP, 100, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.widget.EditText input = (android.widget.EditText) lock.findViewById(R.id.etSearch);
        android.support.v7.widget.RecyclerView apps = (android.support.v7.widget.RecyclerView) lock.findViewById(R.id.appRecyclerView);

        input.setText("zzz");
        assertEquals(View.VISIBLE, lock.findViewById(R.id.llNoMatchApp).getVisibility());
        input.setText("mai");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, lock.findViewById(R.id.llNoMatchApp).getVisibility());
        assertEquals(1, apps.getAdapter().getItemCount());
        View mail = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mail", ((TextView) mail.findViewById(R.id.tvAppName)).getText().toString());

        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        mail.findViewById(R.id.llRoot).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
