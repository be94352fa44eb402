/*
 * Turns a battery broadcast into a whole-number percentage and stores it in the shared static
 * BatteryBean.batteryPercent. It then pushes that percentage and the charging status to the theme
 * screen that LockSettings reports in use. Theme indices outside 10000 to 10005 only update the
 * stored value.
 */
package com.obnelio.studio.locker.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.obnelio.studio.locker.bean.BatteryBean;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;
import com.obnelio.studio.locker.modules.theme.clear.GiftMainView;
import com.obnelio.studio.locker.modules.theme.christmas.ChristmasTreeScreen;
import com.obnelio.studio.locker.modules.theme.clock.ClockMainWindow;
import com.obnelio.studio.locker.modules.theme.lockscreen.LockScreenView;
import com.obnelio.studio.locker.modules.theme.window.MainPage;

public class ElectricChangeReceiver extends BroadcastReceiver {

    public ElectricChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.info("qglou", " 电量变化广播来了");

        Bundle bundle = intent.getExtras();

        int electricQuantity;
        // level and scale are the standard battery extras; a missing key reads as 0.
        final int current = bundle.getInt("level");// 获得当前电量

        final int total = bundle.getInt("scale");// 获得总电量

        // The float cast avoids integer division, which would give 0 for any level below scale.
        // The int cast truncates: a level of 2 with a scale of 3 gives 66.666… and stores 66.
        electricQuantity = (int) (((float)current / total) * 100);

           BatteryBean.batteryPercent = electricQuantity;

        Logger.info("qgl","电量变化的广播里 电量="+BatteryBean.batteryPercent);

        // Status falls back to BATTERY_STATUS_UNKNOWN when the extra is absent, and it is
        // forwarded unchanged.
        int state=intent.getIntExtra(BatteryManager.EXTRA_STATUS,BatteryManager.BATTERY_STATUS_UNKNOWN);

        Logger.info("qgl","电量广播返回的电量="+electricQuantity);

        // forward to the screen of the theme in use
        int usingTheme = LockSettings.getInstance().getUsingThemeIndex();

        // Each theme names this update differently; MainPage receives it through setPosition.
        if (usingTheme == 10000 || usingTheme == 10001)

            MainPage.getInstance().setPosition(electricQuantity, state);

        else if (usingTheme == 10002)

            LockScreenView.getInstance().updateBattery(electricQuantity, state);

        else if (usingTheme == 10003)

            ClockMainWindow.getInstance().updateBattery(electricQuantity, state);

        else if (usingTheme == 10004){

            GiftMainView.getInstance().updateElectric(electricQuantity, state);
        }
        else if (usingTheme == 10005){

            ChristmasTreeScreen.getInstance().updateBattery(electricQuantity,state);

        }


    }

}
