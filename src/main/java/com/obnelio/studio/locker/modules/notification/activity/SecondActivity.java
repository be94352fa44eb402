/*
 * Hands this activity to AdConfigManager.init when created, then finishes at its first resume, so
 * the screen closes as soon as it shows.
 */
package com.obnelio.studio.locker.modules.notification.activity;

import android.os.Bundle;

import com.calrarix.audience.unionsdk.AdConfigManager;
import com.obnelio.studio.locker.base.FancyBaseActivity;

public class SecondActivity extends FancyBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the base activity setup is done before init receives it.
        AdConfigManager.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}
