/*
 * A four-digit PIN entry row for the Halloween lock theme, where each typed digit adds a pumpkin
 * image. When pwdEnabled is true, a full entry is compared with password. Wrong attempts count
 * toward opening the camera screen, and a right one may open the intruder photo screen. Otherwise
 * it runs a two-step setup: four digits reported through onPasswordSet, then four confirmation
 * digits compared with them. After any full entry, input is locked and clearHandler wipes the
 * images after a short delay.
 */
package com.obnelio.studio.locker.modules.theme.halloweentheme;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndCamera;
import com.obnelio.studio.locker.activity.WndIntruderPhoto;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;

import java.util.ArrayList;

public class HalloweenPwdView extends LinearLayout{

    /**
     * Used without a null check once a fourth digit arrives, so setListener must be called before
     * then.
     */
    private PwdListener listener;
    /**
     * Holds the verify attempt, or the first setup entry; during setup it stays at four digits
     * while confirmInput fills.
     */
    private StringBuilder input;
    private StringBuilder confirmInput;

    /**
     * Tracks only the pumpkin images added by addDot, so deleteDigit can remove the newest one.
     */
    private ArrayList<ImageView> dots;
    private Context context;
    public boolean pwdEnabled;

    public String password;

    private boolean isBack;

    /**
     * failCount grows for the life of the view and is never reset here; the camera opens only when
     * it equals photoThreshold exactly, so with threshold 3 the third wrong attempt opens it but
     * the fourth does not.
     */
    private int failCount,photoThreshold;

    /**
     * Set after each full entry and cleared by clearHandler, so digits typed during the delay are
     * dropped.
     */
    private boolean inputLocked;

    // 更新UI的Handler
    Handler clearHandler = new Handler() {
        // Runs on the view's looper after the delay; it clears the images and unlocks input but
        // leaves the digit buffers alone.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.info("qgl", "handle 清空了");
            removeAllViews();
            dots.clear();
            inputLocked = false;
        }
    };

    public void setListener(PwdListener listener) {
        this.listener = listener;
    }

    public HalloweenPwdView(Context context) {
        this(context,null);
    }

    public HalloweenPwdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalloweenPwdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        initView();
    }

    private void initView() {
        setGravity(Gravity.NO_GRAVITY);
        input = new StringBuilder();
        confirmInput = new StringBuilder();
        dots = new ArrayList<>();
        failCount = 0;
        // Read once here, so a later change to the setting is not seen by this view.
        photoThreshold = LockSettings.getInstance().getErrorPwdCount();
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }

    public void inputDigit(int i) {

        // Four children means the row is full, either from a finished entry awaiting the clear or
        // from resetDots, so no digit is taken.
        if(getChildCount()==4)
            return;

        if(inputLocked)
            return;

        if (pwdEnabled){//have password

            if (input.length() < 4){
                input.append(i);
                addDot();
                Logger.info("qgl","childCount="+getChildCount());
                Logger.info("qgl","isExistPwd  length = "+input.length());
            }
            else {
                return;
            }

            // One timestamp is shared by the camera launch and onAttempt, so both refer to the
            // same attempt.
            if (input.length() == 4) {
                boolean attempt = input.toString().equals(password);
                long time = System.currentTimeMillis();


                if (!attempt) {
                    onIntruderThreshold(time);
                } else {
                    if (LockSettings.getInstance().isHaveIntruder()) {
                        showIntruderPhotos();
                    }
                }
                listener.onAttempt(attempt, time);

                // 延迟清空
                input.delete(0, input.length());
                // input is emptied at once, but the pumpkins stay for 1000 ms until clearHandler
                // removes them.
                inputLocked = true;
                clearHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        else {//none password

            if (input.length() < 4) {
                input.append(i);
                addDot();
                // input stays at four digits after onPasswordSet, which sends the next digits to
                // confirmInput.
                if (input.length() == 4) {
                    // 延迟清空
                    listener.onPasswordSet(input.toString());
                    inputLocked = true;
                    clearHandler.sendEmptyMessageDelayed(0,500);

                }
            } else if (confirmInput.length() < 4) {
                confirmInput.append(i);
                addDot();
                if (confirmInput.length() == 4) {
                    // 延迟清空
                    inputLocked = true;
                    clearHandler.sendEmptyMessageDelayed(0,500);
                    // A match clears both buffers so the next entry starts over; a mismatch clears
                    // only confirmInput, so the user retypes just the confirmation.
                    if (input.toString().equals(confirmInput.toString()))
                    {
                        listener.onPasswordMatch(input.toString());
                        clearInput();
                    }
                    else
                    {
                        listener.onPasswordMismatch(input.toString(),confirmInput.toString());
                        clearConfirm();
                    }
                }
            }
        }
    }

    /**
     * Trims whichever buffer is filling, e.g. input "12" becomes "1", or input "1234" with confirm
     * "5" leaves confirm empty; with both empty, or input full and confirm empty, it returns
     * without touching the images.
     */
    public void deleteDigit() {
        if (input.length() < 4 && confirmInput.length() == 0) {
            if (input.length() == 0)
                return;
            input.deleteCharAt(input.length() - 1);
        }
        if (input.length() == 4) {
            if (confirmInput.length() == 0)
                return;
            confirmInput.deleteCharAt(confirmInput.length() - 1);
        }
        Logger.info("qgl","imagelist="+dots.size());

        if (dots.size()>0) {
            removeView(dots.get(dots.size() - 1));
            dots.remove(dots.get(dots.size() - 1));
        }

    }

    /**
     * With confirmInput empty the first test always passes and input is cleared, so the second is
     * skipped; with input "1234" and confirm "56", only confirm is cleared.
     */
    public void reset() {
        if(input.length()>=0&&confirmInput.length()==0)
            input.delete(0, input.length());
        if(input.length()==4&&confirmInput.length()>=0)
            confirmInput.delete(0, confirmInput.length());

        dots.clear();
        removeAllViews();
        if (isBack)
            listener.onReset();
    }

    /**
     * These four ghost images are not added to dots, so deleteDigit cannot remove them and
     * inputDigit ignores digits while they fill the row.
     */
    public void resetDots() {

        removeAllViews();

        for (int i = 0; i < 4; i++) {
            ImageView item = new ImageView(context);
            item.setImageResource(R.drawable.ghost_ico_right);
            LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPxInt(40), DeviceUtils.dpToPxInt(40));
            // The size is in dp but the margin is a raw 20 pixels.
            params.leftMargin = 20;
            item.setLayoutParams(params);
            addView(item);
        }

    }



    public void clearConfirm(){
        confirmInput.delete(0, confirmInput.length());
    }

    public void clearInput() {
        input.delete(0, input.length());
        confirmInput.delete(0, confirmInput.length());
    }

    private void addDot() {
        ImageView item = new ImageView(context);
        item.setImageResource(R.drawable.pumpkin_btn_lock_default);
        LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.dpToPxInt(40), DeviceUtils.dpToPxInt(40));
        params.leftMargin = 20;
        item.setLayoutParams(params);
        dots.add(item);
        addView(item);
    }

    private void onIntruderThreshold(long time) {
        failCount++;
        // Sets the camera-in-use flag before launching; NEW_TASK is required because the activity
        // is started from the application context.
        if (failCount == photoThreshold) {
            LockSettings.getInstance().setUsingCamera(true);
            Intent intent = new Intent(AppContext.getContext(), WndCamera.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("picTime", time);
            AppContext.getContext().startActivity(intent);
        }
    }

    private void showIntruderPhotos() {
        // The flag is cleared first, so the photo screen opens once per flagged intrusion.
        LockSettings.getInstance().setHaveIntruder(false);
        Intent intent = new Intent(AppContext.getContext(), WndIntruderPhoto.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    /**
     * onReset fires only from reset when isBack is true; onAttempt fires only when pwdEnabled is
     * true.
     */
    public interface PwdListener {
        void onPasswordSet(String password);

        void onPasswordMatch(String password);

        void onPasswordMismatch(String input, String confirm);

        void onReset();

        void onAttempt(boolean accept, long time);
    }
}
