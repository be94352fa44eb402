/*
 * Asks the user to re-enter the stored app-lock secret, either a PIN or a pattern, and closes once
 * it is confirmed. onCreate creates the PIN widget and inflates a shared layout that holds both
 * the PIN container and the pattern view. updateLockMode then reads the stored mode index, shows
 * one of the two and loads the stored secret into it. The two listener classes receive the
 * widgets' callbacks: on a correct entry each clears the "applocktag" preference and finishes,
 * while a wrong entry resets the PIN widget or vibrates for the pattern view.
 */
package com.obnelio.studio.locker.modules.applock.activity;

import android.app.Service;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.device.Prefs;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;
import com.obnelio.studio.locker.view.LockViewCircle;
import com.obnelio.studio.locker.view.LockView_New;
import com.obnelio.studio.locker.view.PwdView_New;
import com.obnelio.studio.locker.view.LockManager;

public class InputPwdActivity extends FancyBaseActivity {
    private RippleView rippleBack;
    private RelativeLayout inputContainer;
    private TextView tipText;
    private LockView_New lockView;
    private RelativeLayout pwdContainer;
    /**
     * PIN entry widget from LockManager.create(); it has to exist before initPwdView runs, because
     * that method adds its view into pwdContainer.
     */
    private LockManager pwdView;

    @Override
    public void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.activity_input_pwd);
        rippleBack = (RippleView) findViewById(R.id.rlBack);
        inputContainer = (RelativeLayout) findViewById(R.id.rl_input_pwd);
        pwdView = LockManager.create();
        // Must run after pwdView is created and before updateLockMode, since it assigns tipText,
        // lockView and pwdContainer, which updateLockMode uses right away.
        initPwdView();
        rippleBack.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView view) {
                finish();
            }
        });
        updateLockMode();
    }

    private void updateLockMode() {
        // Indexes 0 and 1 both show the PIN widget and index 2 shows the pattern view; any other
        // value matches no case, so visibility and tip text stay as the layout left them.
        switch (AppLockPrefs.getInstance().getUsingIndex()) {
            case 0://pin
            case 1:
                tipText.setText(getResources().getString(R.string.inputpwd));
                String oldPwd = AppLockPrefs.getInstance().getPinPwd();
                // The stored PIN is handed to pwdView, whose onVerify callback then reports the
                // result to PatternListener.
                pwdView.setPassword(oldPwd);
                pwdView.setPwdFlag(true);
                lockView.setVisibility(View.GONE);
                pwdContainer.setVisibility(View.VISIBLE);
                break;
            case 2://pattern
                pwdContainer.setVisibility(View.GONE);
                lockView.setVisibility(View.VISIBLE);
                tipText.setText(getResources().getString(R.string.pattern_exist));
                lockView.setPwdValue(AppLockPrefs.getInstance().getPatternPwd());
                lockView.setIsExistPwd(true);
                break;
        }

    }

    private void initPwdView() {
        View layout = View.inflate(this, R.layout.layout_pwd_view, null);
        tipText = (TextView) layout.findViewById(R.id.tv_type);
        pwdContainer = (RelativeLayout) layout.findViewById(R.id.rl_pwd);
        lockView = (LockView_New) layout.findViewById(R.id.hall_lock);

        lockView.setIsNotShowIntruder(true);
        lockView.setModel(15);
        // The inflated layout is attached to the activity's container first, and the PIN widget's
        // own view then goes into pwdContainer inside it.
        inputContainer.addView(layout);
        pwdContainer.addView(pwdView.createView());
        pwdView.setEnabled(true);
        DeviceUtils.clearView(findViewById(R.id.rl_pwd_view));
        // Listeners are crossed by name: PinListener receives the pattern view's callbacks and
        // PatternListener receives the PIN widget's.
        lockView.setListener(new PinListener());
        pwdView.setListener(new PatternListener());
    }

    private class PatternListener implements PwdView_New.OnPwdListener {

        @Override
        public void onFirstInput(String pwd) {

        }

        @Override
        public void onPasswordSet(String pwd) {

        }

        @Override
        public void onMismatch(String pwd, String pwd2) {
            // Clears the entered digits so that another attempt can start from empty.
            pwdView.reset();

        }

        @Override
        public void onVerify(boolean success, long triedCount) {
            if (success) {
                // Success writes the same "applocktag" value as PinListener.onVerified before
                // closing the activity.
                Prefs.putBoolean(getBaseContext(), "applocktag", false);
                finish();
            } else {
                tipText.setText("Password wrong，please try again.");
                // Resetting after the tip is set leaves the error text visible while the input is
                // cleared for a retry.
                pwdView.reset();
            }
        }

        @Override
        public void onReset() {
            finish();

        }
    }

    private class PinListener implements LockViewCircle.PatternListener {

        @Override
        public void onFirstEntry(String pattern) {

        }

        @Override
        public void onSecondEntry(boolean matched, String comparsion) {

        }

        @Override
        public void onPatternTooShort() {
            tipText.setText(getString(R.string.least_four));

        }

        @Override
        public void onVerified(String pattern) {
            Logger.log("lockpwd", "confirmtrue");
            // Compares the entered pattern directly with the stored one; on a mismatch only a
            // vibration signals the error, and tipText is left unchanged.
            if (pattern.equals(AppLockPrefs.getInstance().getPatternPwd())) {
                Prefs.putBoolean(getBaseContext(), "applocktag", false);
                finish();
            } else {
                vibrate();
            }
        }

        @Override
        public void onWrongAttempt(String pattern, long currentTimeMillis) {
            vibrate();

        }

        @Override
        public void onReset() {
            finish();

        }
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds on each wrong pattern attempt or mismatch.
        vibrator.vibrate(500);
    }
}
