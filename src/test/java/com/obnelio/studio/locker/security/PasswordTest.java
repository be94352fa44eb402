package com.obnelio.studio.locker.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.locker.fancy.R;
import com.locker.fancy.TestSupport;
import com.obnelio.studio.locker.activity.WndCamera;
import com.obnelio.studio.locker.activity.WndIncorrectAttempt;
import com.obnelio.studio.locker.activity.WndPwdType;
import com.obnelio.studio.locker.activity.WndSecurity;
import com.obnelio.studio.locker.activity.WndSetPwd;
import com.obnelio.studio.locker.activity.WndUnlockSetting;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.LockManager;
import com.obnelio.studio.locker.view.PwdView_New;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
    }


    private ActivityController<WndSetPwd> setPwdScreen(int current, int select) {
        Bundle data = new Bundle();
        data.putInt("currentUsingIndex", current);
        data.putInt("selectIndex", select);
        return Robolectric.buildActivity(WndSetPwd.class, new Intent(app, WndSetPwd.class).putExtra("data", data)).setup();
    }

    @Test
    public void choosingPinOpensItsSetting() {
        WndPwdType types = Robolectric.buildActivity(WndPwdType.class).setup().get();
        types.findViewById(R.id.rlPin).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WndSetPwd.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getBundleExtra("data").getInt("selectIndex"));

        types.findViewById(R.id.rlNone).performClick();
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void securityAndUnlockSettingsAreKept() {
        WndSecurity security = Robolectric.buildActivity(WndSecurity.class).setup().get();
        security.findViewById(R.id.rlPwd).performClick();
        assertEquals(WndPwdType.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        boolean sound = LockSettings.getInstance().isSound();
        WndUnlockSetting unlock = Robolectric.buildActivity(WndUnlockSetting.class).setup().get();
        unlock.findViewById(R.id.ivUseSound).performClick();
        unlock.findViewById(R.id.ivUseVibration).performClick();
        assertEquals(!sound, LockSettings.getInstance().isSound());
        assertFalse(LockSettings.getInstance().isVibration());
    }

    @Test
    public void aPinIsEnteredTwiceAndAMismatchIsRefused() {
        WndSetPwd screen = setPwdScreen(0, 1).get();
        View keypad = screen.findViewById(R.id.rlNumber);
        TextView tip = (TextView) screen.findViewById(R.id.tvTip);

        TestSupport.typePin(keypad, "1234");
        assertEquals(app.getString(R.string.pin_second), tip.getText().toString());
        TestSupport.typePin(keypad, "5678");
        assertEquals("Password doesn't match, please try again", tip.getText().toString());
        assertEquals(0, LockSettings.getInstance().getUsingIndex());

        TestSupport.typePin(keypad, "1234");
        TestSupport.typePin(keypad, "1234");
        assertTrue(screen.isFinishing());
        assertEquals("1234", LockSettings.getInstance().getPinPwd());
        assertEquals(1, LockSettings.getInstance().getUsingIndex());
    }

    @Test
    public void aPinCheckedBeforeChangingToAPatternStaysCheckedAcrossAPause() {
        LockSettings.getInstance().setPinPwd("1234");
        ActivityController<WndSetPwd> controller = setPwdScreen(1, 2);
        WndSetPwd screen = controller.get();
        TextView tip = (TextView) screen.findViewById(R.id.tvTip);
        TestSupport.typePin(screen.findViewById(R.id.rlNumber), "1234");
        assertEquals(app.getString(R.string.pattern_first), tip.getText().toString());

        controller.pause().resume();
        assertEquals(app.getString(R.string.pattern_first), tip.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rlNumber).getVisibility());
    }

    @Test
    public void wrongPinsAreCountedAndTheSetNumberStartsTheIntruderPhoto() {
        WndIncorrectAttempt attempts = Robolectric.buildActivity(WndIncorrectAttempt.class).setup().get();
        attempts.findViewById(R.id.ivNumber2).performClick();
        assertEquals(2, LockSettings.getInstance().getErrorPwdCount());

        final List<Boolean> results = new ArrayList<>();
        LockManager keypad = LockManager.create();
        View view = keypad.createView();
        keypad.setPwdFlag(true);
        keypad.setPassword("2580");
        keypad.setListener(new PwdView_New.OnPwdListener() {
            public void onFirstInput(String first) {
            }

            public void onMismatch(String first, String second) {
            }

            public void onPasswordSet(String first) {
            }

            public void onReset() {
            }

            public void onVerify(boolean isRight, long attemptTime) {
                results.add(isRight);
            }
        });
        TestSupport.typePin(view, "1111");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        TestSupport.typePin(view, "2222");
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(WndCamera.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getLongExtra("picTime", 0) > 0);
        TestSupport.typePin(view, "2580");
        assertEquals(java.util.Arrays.asList(false, false, true), results);
        assertFalse(results.isEmpty());
    }

    /** Draws a pattern through the dots named A (top left) to I (bottom right) of a 400 x 400 pattern view. */
    private static void draw(View circle, String dots) {
        long t = android.os.SystemClock.uptimeMillis();
        circle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (char dot : dots.toCharArray()) {
            float x = 100 * (1 + (dot - 'A') % 3);
            float y = 100 * (1 + (dot - 'A') / 3);
            circle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        circle.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 300, 300, 0));
    }

    @Test
    public void aPatternIsDrawnTwiceAndATooShortOneIsRefused() {
        WndSetPwd screen = setPwdScreen(0, 2).get();
        TextView tip = (TextView) screen.findViewById(R.id.tvTip);
        View circle = ((android.view.ViewGroup) screen.findViewById(R.id.normalLockView)).getChildAt(0);
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 400);
        circle.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)));

        draw(circle, "AB");
        assertEquals(app.getString(R.string.least_four), tip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        draw(circle, "ABCF");
        assertEquals(app.getString(R.string.pattern_second), tip.getText().toString());
        draw(circle, "ABCF");
        assertEquals("ABCF", LockSettings.getInstance().getPatternPwd());
        assertEquals(2, LockSettings.getInstance().getUsingIndex());
    }
}
