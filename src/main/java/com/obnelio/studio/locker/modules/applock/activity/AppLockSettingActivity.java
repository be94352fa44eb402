package com.obnelio.studio.locker.modules.applock.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.modules.applock.prefs.AppLockPrefs;
import com.obnelio.studio.locker.view.LockManager;
import com.obnelio.studio.locker.view.LockViewCircle;
import com.obnelio.studio.locker.view.LockView_New;
import com.obnelio.studio.locker.view.PwdView_New;

/**
 * Switches the app lock between PIN and pattern. Before a new secret is taken, the user must enter
 * the current one, in whichever form is stored now.
 */
public class AppLockSettingActivity extends FancyBaseActivity implements View.OnClickListener {

    private RelativeLayout pwdContainer;
    private LockManager lockManager;
    private TextView tipText;
    private LockView_New lockView;
    private RelativeLayout pwdLayout;
    private RippleView rippleView;
    private RelativeLayout pinRow, patternRow;
    private ImageView pinRadio,patternRadio;
    // 1: lock type list shown, 2: password input shown
    private int step = 1;
    private RelativeLayout settingsLayout;
    // lock type the user picked: 1 pin, 2 pattern
    private int pendingType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_lock_setting);
        lockManager = LockManager.create();
        pwdContainer = (RelativeLayout) findViewById(R.id.rl_settings_pwd);
        rippleView=(RippleView)findViewById(R.id.ripp);
        pinRow = (RelativeLayout)findViewById(R.id.rl_pwd_pin);
        patternRow = (RelativeLayout)findViewById(R.id.rl_pwd_pattern);
        pinRadio = (ImageView)findViewById(R.id.iv_pwd_pin);
        patternRadio = (ImageView)findViewById(R.id.iv_pwd_pattern);
        settingsLayout = (RelativeLayout)findViewById(R.id.rl_set_lock);
        DeviceUtils.clearView(findViewById(R.id.activity_app_lock_setting));
        // PIN is the default pick until a row is tapped.
        pendingType = 1;
        updateRadios();
        setupListeners();
        setupPwdView();
    }

    private void setupPwdView() {
        View contentView = View.inflate(this, R.layout.layout_pwd_view, null);
        tipText = (TextView) contentView.findViewById(R.id.tv_type);
        pwdLayout = (RelativeLayout) contentView.findViewById(R.id.rl_pwd);
        lockView = (LockView_New) contentView.findViewById(R.id.hall_lock);
        lockView.setIsNotShowIntruder(true);
        lockView.setModel(15);
        pwdContainer.addView(contentView);
        // Starts on the type list with the input panel hidden.
        step = 1;
        pwdLayout.addView(lockManager.createView());
        lockManager.setPwdMasked(true);
        lockManager.setTheme(15);
        DeviceUtils.clearView(findViewById(R.id.rl_pwd_view));
        lockView.setListener(new LockCircleCallback());
        settingsLayout.setVisibility(View.VISIBLE);
        pwdContainer.setVisibility(View.GONE);
        lockManager.setListener(new PwdCallback());

    }

    private void setupListeners() {
        pinRow.setOnClickListener(this);
        patternRow.setOnClickListener(this);
        // The ripple and the back key follow the same rule: from the input panel go back to the
        // list, from the list close the screen.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (step == 1) {
                    finish();
                } else if (step == 2) {
                    step = 1;
                    pwdContainer.setVisibility(View.GONE);
                    settingsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here and returns false. Every other key goes to the superclass.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (step == 1) {
                finish();
            } else if (step == 2) {
                step = 1;
                pwdContainer.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Stored index 0 and 1 both mark PIN as active. Any other value except 2 leaves the radios
     * unchanged.
     */
    private void updateRadios() {
        int state = AppLockPrefs.getInstance().getUsingIndex();
        switch (state) {
            case 0:
            case 1:
                pinRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_active));
                patternRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_default));
                break;

            case 2:
                pinRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_default));
                patternRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_active));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_pwd_pin:
                // pendingType records the target type. showPwdInput first asks for the current
                // secret.
                pendingType=1;
                showPwdInput();
                break;
            case R.id.rl_pwd_pattern:
                pendingType=2;
                showPwdInput();
                break;
        }
    }

    /**
     * Saves the index and redraws the radios with the same mapping as updateRadios.
     */
    private void applyLockType(int state) {
        AppLockPrefs.getInstance().setUsingIndex(state);
        switch (state) {
            case 0:
            case 1:
                pinRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_active));
                patternRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_default));
                break;

            case 2:
                pinRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_default));
                patternRadio.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.radio_active));
                break;

            default:
                break;
        }
    }

    /**
     * The prompt follows the stored type, not pendingType, because the old secret must be verified
     * first. Index 0 is handled as PIN.
     */
    private void showPwdInput() {
        step = 2;
        int index = AppLockPrefs.getInstance().getUsingIndex();
        pwdContainer.setVisibility(View.VISIBLE);
        settingsLayout.setVisibility(View.GONE);
        switch (index) {
            case 0:
            case 1:
                tipText.setText(getResources().getString(R.string.inputpwd));
                String pwd = AppLockPrefs.getInstance().getPinPwd();
                lockManager.setPassword(pwd);
                // The flag is true here and false after a correct verify. That switch is what
                // separates checking the old PIN from entering a new one.
                lockManager.setPwdFlag(true);
                lockView.setVisibility(View.GONE);
                pwdLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                pwdLayout.setVisibility(View.GONE);
                lockView.setVisibility(View.VISIBLE);
                tipText.setText(getResources().getString(R.string.pattern_exist));
                lockView.setPwdValue(AppLockPrefs.getInstance().getPatternPwd());
                lockView.setIsExistPwd(true);
                break;
            default:
                break;
        }
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(500);
    }

    private class LockCircleCallback implements LockViewCircle.PatternListener {
        @Override
        public void onFirstEntry(String pwd) {
            Logger.log("lockpwd", "firstlock");
            tipText.setText(getResources().getString(R.string.confirm));
        }

        /**
         * On a match, the new pattern becomes the lock and the screen returns to the list. On a
         * mismatch, the user retries the confirmation.
         */
        @Override
        public void onSecondEntry(boolean isMatched, String pwd) {
            if (isMatched) {
                AppLockPrefs.getInstance().setPatternPwd(pwd);
                AppLockPrefs.getInstance().setUsingIndex(2);
                step = 1;
                pwdContainer.setVisibility(View.GONE);
                settingsLayout.setVisibility(View.VISIBLE);
                applyLockType(2);
            } else {
                tipText.setText(getResources().getString(R.string.pattern_second));
                vibrate();
            }
        }

        @Override
        public void onPatternTooShort() {
            tipText.setText(getString(R.string.least_four));
        }

        @Override
        public void onVerified(String pwd) {
            Logger.log("lockpwd", "confirmtrue");
            // The drawn pattern is compared with the stored one here. A mismatch only vibrates and
            // leaves the view as it is.
            if(pwd.equals(AppLockPrefs.getInstance().getPatternPwd())){
                // Old pattern confirmed with PIN as the target: move to the PIN view with the flag
                // false, so the next entries set a new PIN.
                if (pendingType == 1) {
                    pwdLayout.setVisibility(View.VISIBLE);
                    lockView.setVisibility(View.GONE);
                    lockView.resetCircle();
                    lockManager.setPwdFlag(false);
                    tipText.setText(getResources().getString(R.string.numberpwd));
                } else if (pendingType == 2) {
                    lockView.resetCircle();
                    lockView.setIsExistPwd(false);
                    tipText.setText(getResources().getString(R.string.drawpattern));
                }
            }else{
                vibrate();
            }

        }

        @Override
        public void onWrongAttempt(String pwd, long attempts) {
            vibrate();
        }

        @Override
        public void onReset() {
            lockView.resetCircle();
            step = 1;
            pwdContainer.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
        }

    }

    private class PwdCallback implements PwdView_New.OnPwdListener {

        @Override
        public void onFirstInput(String pwd) {
            tipText.setText(getResources().getString(R.string.pin_agagin));
        }

        @Override
        public void onPasswordSet(String pwd) {
            // Replaces the PIN and makes PIN the active type. The stored pattern is left as it is.
            AppLockPrefs.getInstance().setPinPwd(pwd);
            AppLockPrefs.getInstance().setUsingIndex(1);
            pwdContainer.setVisibility(View.GONE);
            step = 1;
            settingsLayout.setVisibility(View.VISIBLE);
            applyLockType(1);
        }

        @Override
        public void onMismatch(String tmpPwd, String userPwd) {
            lockManager.showWrongInput();
            tipText.setText("Password doesn't match, please try again");
        }

        @Override
        public void onVerify(boolean correct, long tryAfter) {
            // tryAfter is not used. A wrong PIN only shows the error state.
            if (correct) {
                if (pendingType == 1) {
                    // Clears the digits just typed before asking for the new PIN.
                    lockManager.clearPassword();
                    lockManager.setPwdFlag(false);
                    tipText.setText(getResources().getString(R.string.numberpwd));
                } else if (pendingType == 2) {
                    lockView.setVisibility(View.VISIBLE);
                    pwdLayout.setVisibility(View.GONE);
                    lockManager.clearPassword();
                    lockView.setIsExistPwd(false);
                    tipText.setText(getResources().getString(R.string.drawpattern));
                }
            } else {
                lockManager.showWrongInput();
            }
        }

        @Override
        public void onReset() {
            step = 1;
            lockManager.clearPassword();
            pwdContainer.setVisibility(View.GONE);
            settingsLayout.setVisibility(View.VISIBLE);
        }
    }

}
