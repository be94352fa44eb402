/*
 * Lets the user set, replace or remove the app's lock, as either a PIN keypad or a pattern view.
 * The intent's "data" bundle gives currentUsingIndex, the lock type now in force, and selectIndex,
 * the type wanted. When a lock exists, the user first enters it in the matching view. On success
 * the listeners either clear the lock (selectIndex 0) or swap in the chosen view. There a first
 * entry and a matching second entry store the value and its type in the LockSettings singleton and
 * close the screen.
 */
package com.obnelio.studio.locker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.base.FancyBaseActivity;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.view.LockManager;
import com.obnelio.studio.locker.view.LockViewCircle;
import com.obnelio.studio.locker.view.LockView_New;
import com.obnelio.studio.locker.view.PwdView_New;

public class WndSetPwd extends FancyBaseActivity {
	
	private RelativeLayout numberContainer;
	private TextView tipView;
	private LockManager pinKeyboard;
	private LockView_New patternView;
	
	/**
	 * Lock type read from the intent: 0 means none, 1 PIN, anything else pattern, matching the
	 * values the listeners later pass to setUsingIndex.
	 */
	private int currentUsingIndex;
    /**
     * Target lock type: 0 removes the lock, 1 asks for a new PIN, 2 or any other value asks for a
     * new pattern.
     */
    private int selectIndex;
    /**
     * True when the user must first enter the current lock. The pattern listener checks it before
     * acting on onVerified.
     */
    private boolean isExistingPwd;
    private PinSetupListener pinListener;
    /**
     * Set to 10000 in initViews and never changed, so every check against 10000 in this class
     * passes.
     */
    private int keyboardMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pwd);
		
		DeviceUtils.clearView(findViewById(R.id.rlRoot));
		
		initViews();
		setupListeners();
		// once: a pause must not undo the steps already taken
		applyModeFromIntent();
	}
	
	private void initViews() {
		pinKeyboard = LockManager.create();
		keyboardMode = 10000;
		numberContainer = (RelativeLayout) findViewById(R.id.rlNumber);
		// Emptied before adding so the container holds a single keypad view.
		numberContainer.removeAllViews();
		if (keyboardMode == 10000) {
			View keyboardView = pinKeyboard.createView();
			numberContainer.addView(keyboardView);
			pinKeyboard.setPwdMasked(true);
			pinKeyboard.setTheme(15);
		}
		
		patternView = findViewById(R.id.normalLockView);
		patternView.setModel(15);
		patternView.setIsNotShowIntruder(true);
		tipView = (TextView) findViewById(R.id.tvTip);
	}
	
	private void setupListeners() {
		pinListener = new PinSetupListener();
		pinKeyboard.setListener(pinListener);
		patternView.setListener(new PatternSetupListener());
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        Logger.log("qgl", " WndSetLockPwd  onresume");
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("qgl", "把数字键盘的监听设置为null");
        pinListener = null;
    }

    private void applyModeFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // A missing key defaults to 0, so the screen then behaves as if no lock exists.
        currentUsingIndex = bundle.getInt("currentUsingIndex", 0);
        selectIndex = bundle.getInt("selectIndex", 0);
        
        // With no lock in force, the user skips entering the old lock and goes straight to the
        // first entry of the new one.
        if (currentUsingIndex == 0) {
        	isExistingPwd = false;
        	if (selectIndex == 1) {
        		tipView.setText(getString(R.string.pin_first));
        		numberContainer.setVisibility(View.VISIBLE);
        		// Rebuilds the keypad that initViews already added and attaches the listener
        		// again, so the container still holds one view.
        		numberContainer.removeAllViews();
        		if (keyboardMode == 10000) {
        			View keyboardView = pinKeyboard.createView();
        			numberContainer.addView(keyboardView);
        			pinKeyboard.setPwdMasked(true);
        			pinKeyboard.setTheme(15);
        			pinKeyboard.setListener(pinListener);
        		}
        	} else {
        		tipView.setText(getString(R.string.pattern_first));
        		if (keyboardMode == 10000) {
        			patternView.setVisibility(View.VISIBLE);
        		}
        	}
        } else {
        	isExistingPwd = true;
        	
        	if (currentUsingIndex == 1) {
        		tipView.setText(getString(R.string.pin_exist));
        		if (keyboardMode == 10000) {
        			// Loads the stored PIN with the flag set. The first entry is then treated as a
        			// check, whose result arrives in onVerify.
        			pinKeyboard.setPwdFlag(true);
        			pinKeyboard.setPassword(LockSettings.getInstance().getPinPwd());
        		}
        		numberContainer.setVisibility(View.VISIBLE);
        	} else {
        		tipView.setText(getString(R.string.pattern_exist));
        		if (keyboardMode == 10000) {
        			patternView.setVisibility(View.VISIBLE);
        			patternView.setIsExistPwd(true);
        			// Gives the pattern view the stored pattern so the next drawing is compared
        			// with it, leading to onVerified or onWrongAttempt.
        			patternView.setPwdValue(LockSettings.getInstance().getPatternPwd());
        		}
        	}
        }
    }
    
	private void vibrate() {
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 500 ms. Callers only invoke this when the vibration setting is on.
        vibrator.vibrate(500L);
    }
	
	private class PatternSetupListener implements LockViewCircle.PatternListener {
		
		@Override
		public void onFirstEntry(final String pattern) {
			tipView.setText(getString(R.string.pattern_second));
			Logger.log("qgl", "第一次 值为");
		}

		@Override
		public void onSecondEntry(boolean valid, final String pattern) {
			if (valid) {
				// Type 2 records the pattern as the lock in force; it is stored together with the
				// pattern value before the screen closes.
				LockSettings.getInstance().setUsingIndex(2);
				LockSettings.getInstance().setPatternPwd(pattern);
				finish();
			}
			Logger.log("qgl", "第二次 值为");
		}

		@Override
		public void onPatternTooShort() {
			Logger.log("qgl", "少于四个");
			tipView.setText(getString(R.string.least_four));
			if(LockSettings.getInstance().isVibration()) {
				vibrate();
			}
		}

		@Override
		public void onVerified(final String pattern) {
			Logger.log("qgl", "验证   值为");
			
			// selectIndex 0 removes the lock. The second check below cannot also match, so finish
			// is the only action.
			if (isExistingPwd && selectIndex == 0) { 
				LockSettings.getInstance().setUsingIndex(0);
				finish();
			}
			if (isExistingPwd && selectIndex != 0) {
				if (selectIndex == 1) {
					numberContainer.setVisibility(View.VISIBLE);
	                tipView.setText(getString(R.string.pin_first));
	                patternView.setVisibility(View.GONE);
				} else {
					numberContainer.setVisibility(View.GONE);
	                tipView.setText(getString(R.string.pattern_first));
	                patternView.setVisibility(View.VISIBLE);
	                // Turns the pattern view's check mode off, so the next drawings count as first
	                // and second entries of a new pattern.
	                patternView.setIsExistPwd(false);
				}
			}
		}

		@Override
		public void onWrongAttempt(final String pattern, final long elapsedMs) {
			tipView.setText("Pattern doesn't match, please try again");
			if(LockSettings.getInstance().isVibration()) {
				vibrate();
			}
			Logger.log("qgl", "两次输入不一样 值为");
		}

		@Override
		public void onReset() {
			finish();
		}
	}
	
	private class PinSetupListener implements PwdView_New.OnPwdListener {
		
		@Override
		public void onFirstInput(final String pin) {
			tipView.setText(getString(R.string.pin_second));
			Logger.log("qgl", "第一次输入成功");
		}

		@Override
		public void onPasswordSet(final String pin) {
			Logger.log("qgl", "两次输入一样");
			LockSettings.getInstance().setPinPwd(pin);
            LockSettings.getInstance().setUsingIndex(1);
            // Clears the keypad and removes its view before finishing, after the PIN and type 1
            // are saved.
            pinKeyboard.reset();
            numberContainer.removeAllViews();
            finish();
		}

		@Override
		public void onMismatch(final String firstPin, final String secondPin) {
			Logger.log("qgl", "两次输入不一样 请重新输入");
			tipView.setText("Password doesn't match, please try again");
			if (keyboardMode == 10000) {
				// Empties the keypad so both entries start again after a mismatch.
				pinKeyboard.clearPassword();
			}
		}

		@Override
		public void onVerify(final boolean valid, final long elapsedMs) {
			// A correct PIN with selectIndex 0 sets type 0 and closes, which removes the lock.
			if (valid && selectIndex == 0) {
				LockSettings.getInstance().setUsingIndex(0);
				pinKeyboard.reset();
				numberContainer.removeAllViews();
				finish();
			} else if (valid && selectIndex != 0) {
				// Switching to a pattern hides and removes the keypad, then shows the pattern view
				// for its first entry.
				if (selectIndex == 2) {
					numberContainer.setVisibility(View.GONE);
					pinKeyboard.reset();
					numberContainer.removeAllViews();
					tipView.setText(getString(R.string.pattern_first));
					if (keyboardMode == 10000) {
						patternView.setVisibility(View.VISIBLE);
					}
				} else {
					numberContainer.setVisibility(View.VISIBLE);
                    tipView.setText(getString(R.string.pin_first));
                    if (keyboardMode == 10000) {
                        patternView.setVisibility(View.GONE);
                        pinKeyboard.reset();
                        // Turns the keypad's check mode off, so the next two entries set a new PIN
                        // and end in onPasswordSet or onMismatch.
                        pinKeyboard.setPwdFlag(false);
                    }
				}
			} else {
				// On a wrong PIN the keypad shows the error and clears its input, leaving the
				// check in place for another try.
				tipView.setText(getString(R.string.pin_exist_error));
				if (LockSettings.getInstance().isVibration()) {
					vibrate();
				}
				if (keyboardMode == 10000) {
					pinKeyboard.showWrongInput();
					pinKeyboard.clearPassword();
				}
			}
		}

		@Override
		public void onReset() {
			// Closes without writing any setting, so the lock in force stays unchanged.
			finish();
		}
	}
}
