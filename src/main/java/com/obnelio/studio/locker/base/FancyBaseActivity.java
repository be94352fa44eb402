package com.obnelio.studio.locker.base;

import android.app.Activity;
import android.os.Bundle;

import com.obnelio.studio.locker.logic.ActivityStack;

/**
 * The app's activities: each is kept in the ActivityStack so that unlocking can close them all.
 */
public class FancyBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().push(this);
    }
}
