/*
 * Builds and drives a numeric lock keypad. createView inflates the layout, looks up the password
 * view, the underline image and twelve keys, and wires every key to one shared click listener. Key
 * presses are forwarded to the PwdView_New instance, which this class also configures through
 * direct field writes (password, flags, style) and clear calls. setTheme restyles the keys, and
 * showWrongInput pairs the password view's wrong state with a horizontal shake of the underline.
 * createView must run first, since every other method except recycle and cancel dereferences the
 * fields it fills.
 */
package com.obnelio.studio.locker.view;

import android.animation.ValueAnimator;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.locker.fancy.R;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

/**
 * Holds references into one inflated keypad layout; a new createView call replaces them all with
 * views from a fresh layout.
 */
public class LockManager {
    private PwdView_New pwdView;
    private View rootView;
    private RelativeLayout numberLayout;
    private TextView digit0;
    private TextView digit1;
    private TextView digit2;
    private TextView digit3;
    private TextView digit4;
    private TextView digit5;
    private TextView digit6;
    private TextView digit7;
    private TextView digit8;
    private TextView digit9;
    private ImageView cancelButton;
    private ImageView deleteButton;
    /**
     * Package-visible, unlike the other view fields, and read by playShakeAnimation for its
     * starting x position.
     */
    ImageView lineImage;


    /**
     * Private, so instances come only from create().
     */
    private LockManager() {

    }

    public static LockManager create() {
        return new LockManager();
    }

    public View createView() {
        // Inflated with no parent, so the caller decides where the returned view is attached.
        rootView = View.inflate(AppContext.getContext(), R.layout.numberview, null);
        DeviceUtils.clearView(rootView);
        pwdView = (PwdView_New) rootView.findViewById(R.id.numberPwd);
        lineImage = (ImageView) rootView.findViewById(R.id.ivNumberLine);
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.rlNumber);
        digit0 = (TextView) rootView.findViewById(R.id.tv0);
        digit1 = (TextView) rootView.findViewById(R.id.tv1);
        digit2 = (TextView) rootView.findViewById(R.id.tv2);
        digit3 = (TextView) rootView.findViewById(R.id.tv3);
        digit4 = (TextView) rootView.findViewById(R.id.tv4);
        digit5 = (TextView) rootView.findViewById(R.id.tv5);
        digit6 = (TextView) rootView.findViewById(R.id.tv6);
        digit7 = (TextView) rootView.findViewById(R.id.tv7);
        digit8 = (TextView) rootView.findViewById(R.id.tv8);
        digit9 = (TextView) rootView.findViewById(R.id.tv9);
        cancelButton = (ImageView) rootView.findViewById(R.id.tvCancel);
        deleteButton = (ImageView) rootView.findViewById(R.id.tvDel);

        // One listener instance serves all twelve keys and tells them apart by view id in onClick.
        KeyClickListener listener = new KeyClickListener();
        digit0.setOnClickListener(listener);
        digit1.setOnClickListener(listener);
        digit2.setOnClickListener(listener);
        digit3.setOnClickListener(listener);
        digit4.setOnClickListener(listener);
        digit5.setOnClickListener(listener);
        digit6.setOnClickListener(listener);
        digit7.setOnClickListener(listener);
        digit8.setOnClickListener(listener);
        digit9.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);

        return rootView;
    }

    /**
     * These setters write straight into fields of the password view, so calling one before
     * createView throws a NullPointerException rather than storing the value for later.
     */
    public void setPwdFlag(boolean pwdFlag) {
        pwdView.isPwdSet = pwdFlag;
    }

    public void setPwdMasked(boolean masked){
        pwdView.isPaused = masked;
    }

    /**
     *
     * @param theme  theme id: 14 old style, 16 christmas, 17 tree
     */
    public void setTheme(int theme){
        // The style is stored on the password view even for ids not handled below, in which case
        // the keys keep whatever look they already had.
        pwdView.style = theme;

        // Each branch sets only what it changes and returns; nothing is restored first, so
        // switching from 17 to 14 keeps the text size of 20 set by the 17 branch, and switching
        // away from 16 keeps the blanked labels.
        if(theme == 14){
            digit0.setBackgroundResource(R.drawable.number_select_old);
            digit1.setBackgroundResource(R.drawable.number_select_old);
            digit2.setBackgroundResource(R.drawable.number_select_old);
            digit3.setBackgroundResource(R.drawable.number_select_old);
            digit4.setBackgroundResource(R.drawable.number_select_old);
            digit5.setBackgroundResource(R.drawable.number_select_old);
            digit6.setBackgroundResource(R.drawable.number_select_old);
            digit7.setBackgroundResource(R.drawable.number_select_old);
            digit8.setBackgroundResource(R.drawable.number_select_old);
            digit9.setBackgroundResource(R.drawable.number_select_old);
            digit0.setTextColor(Color.WHITE);
            digit1.setTextColor(Color.WHITE);
            digit2.setTextColor(Color.WHITE);
            digit3.setTextColor(Color.WHITE);
            digit4.setTextColor(Color.WHITE);
            digit5.setTextColor(Color.WHITE);
            digit6.setTextColor(Color.WHITE);
            digit7.setTextColor(Color.WHITE);
            digit8.setTextColor(Color.WHITE);
            digit9.setTextColor(Color.WHITE);
            cancelButton.setImageResource(R.drawable.back_btn_w_old);
            deleteButton.setImageResource(R.drawable.delete_btn_w_old);
            return;
        }

        if(theme == 16){
            digit0.setBackgroundResource(R.drawable.number_select_christmas_gift0);
            digit1.setBackgroundResource(R.drawable.number_select_christmas_gift1);
            digit2.setBackgroundResource(R.drawable.number_select_christmas_gift2);
            digit3.setBackgroundResource(R.drawable.number_select_christmas_gift3);
            digit4.setBackgroundResource(R.drawable.number_select_christmas_gift4);
            digit5.setBackgroundResource(R.drawable.number_select_christmas_gift5);
            digit6.setBackgroundResource(R.drawable.number_select_christmas_gift6);
            digit7.setBackgroundResource(R.drawable.number_select_christmas_gift7);
            digit8.setBackgroundResource(R.drawable.number_select_christmas_gift8);
            digit9.setBackgroundResource(R.drawable.number_select_christmas_gift9);
            // Labels are blanked here, so each key shows only its own per-digit background
            // drawable, gift0 through gift9, instead of the shared drawable the other themes use.
            digit0.setText("");
            digit1.setText("");
            digit2.setText("");
            digit3.setText("");
            digit4.setText("");
            digit5.setText("");
            digit6.setText("");
            digit7.setText("");
            digit8.setText("");
            digit9.setText("");
            cancelButton.setImageResource(R.drawable.christmas_back_btn_r);
            deleteButton.setImageResource(R.drawable.christmas_delete_btn_r);
            return;
        }
        if(theme == 17){
            digit0.setBackgroundResource(R.drawable.number_select_tree);
            digit1.setBackgroundResource(R.drawable.number_select_tree);
            digit2.setBackgroundResource(R.drawable.number_select_tree);
            digit3.setBackgroundResource(R.drawable.number_select_tree);
            digit4.setBackgroundResource(R.drawable.number_select_tree);
            digit5.setBackgroundResource(R.drawable.number_select_tree);
            digit6.setBackgroundResource(R.drawable.number_select_tree);
            digit7.setBackgroundResource(R.drawable.number_select_tree);
            digit8.setBackgroundResource(R.drawable.number_select_tree);
            digit9.setBackgroundResource(R.drawable.number_select_tree);

            // setTextSize with a bare number uses scaled pixel units.
            digit0.setTextSize(20);
            digit1.setTextSize(20);
            digit2.setTextSize(20);
            digit3.setTextSize(20);
            digit4.setTextSize(20);
            digit5.setTextSize(20);
            digit6.setTextSize(20);
            digit7.setTextSize(20);
            digit8.setTextSize(20);
            digit9.setTextSize(20);

            digit0.setTextColor(Color.WHITE);
            digit1.setTextColor(Color.WHITE);
            digit2.setTextColor(Color.WHITE);
            digit3.setTextColor(Color.WHITE);
            digit4.setTextColor(Color.WHITE);
            digit5.setTextColor(Color.WHITE);
            digit6.setTextColor(Color.WHITE);
            digit7.setTextColor(Color.WHITE);
            digit8.setTextColor(Color.WHITE);
            digit9.setTextColor(Color.WHITE);


            cancelButton.setImageResource(R.drawable.tree_back_btn_w);
            deleteButton.setImageResource(R.drawable.tree_delete_btn_w);
            return;
        }
    }

    public void setPassword(String pwd) {
        pwdView.pwd = pwd;
    }

    public void setListener(PwdView_New.OnPwdListener listener) {
        pwdView.setListener(listener);
    }

    /**
     * Has no body, so calling it changes nothing.
     */
    public void cancel() {

    }

    /**
     * The null check lets recycle run safely before createView; only rootView is dropped, so
     * pwdView and the key fields still point at the old views afterwards.
     */
    public void recycle() {
        if (pwdView != null) {
            pwdView.clearAll();
        }
        rootView = null;
    }

    /**
     * Calls clearBoth on the password view, whereas reset below calls clearAll; unlike recycle,
     * neither guards against createView not having run.
     */
    public void clearPassword() {
        this.pwdView.clearBoth();
    }

    /** Clears what was typed and the dots. */
    public void reset() {
        pwdView.clearAll();
    }

    public void setEnabled(boolean enabled) {
        // The array is rebuilt on each call and lists all twelve keys; before createView these are
        // null and key.setEnabled throws.
        for (View key : new View[]{digit0, digit1, digit2, digit3, digit4, digit5, digit6, digit7, digit8, digit9,
                cancelButton, deleteButton}) {
            key.setEnabled(enabled);
        }
    }

    /**
     * The password view enters its wrong state first, then the underline shake starts.
     */
    public void showWrongInput() {
        pwdView.showWrongState();
        playShakeAnimation();
    }

    /** Shakes the line under the dots. */
    public void playShakeAnimation() {
        LineAnimatorListener listener = new LineAnimatorListener();
        // Filled before the animator starts, so the field is already set when the first update
        // arrives.
        listener.val$lockManager = this;
        float x = lineImage.getX();
        // Keyframes swing 20 px left and 20 right of the start, then 10 left and 10 right, ending
        // back at x; for example, from x = 100 the values run 100, 80, 120, 90, 110, 100 across
        // the 400 ms set below.
        ValueAnimator animator = ValueAnimator.ofFloat(x, x - 20, x + 20, x - 10, x + 10, x);
        animator.setDuration(400);
        animator.addUpdateListener(listener);
        animator.start();
    }


    /**
     * As an inner class it reads pwdView from the enclosing manager at click time rather than
     * capturing it when created.
     */
    private class KeyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Digit keys pass their value 0 to 9 to inputDigit; the cancel key calls the password
            // view's own reset (not LockManager.reset), the delete key calls deleteDigit, and any
            // other id matches no case and has no effect.
            switch (v.getId()) {
                case R.id.tv0:
                    pwdView.inputDigit(0);
                    break;

                case R.id.tv1:
                    pwdView.inputDigit(1);
                    break;
                case R.id.tv2:
                    pwdView.inputDigit(2);
                    break;
                case R.id.tv3:
                    pwdView.inputDigit(3);
                    break;
                case R.id.tv4:
                    pwdView.inputDigit(4);
                    break;
                case R.id.tv5:
                    pwdView.inputDigit(5);
                    break;
                case R.id.tv6:
                    pwdView.inputDigit(6);
                    break;
                case R.id.tv7:
                    pwdView.inputDigit(7);
                    break;
                case R.id.tv8:
                    pwdView.inputDigit(8);
                    break;
                case R.id.tv9:
                    pwdView.inputDigit(9);
                    break;
                case R.id.tvCancel:
                    pwdView.reset();
                    break;
                case R.id.tvDel:
                    pwdView.deleteDigit();
                    break;

            }


        }
    }


}
