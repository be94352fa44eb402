/*
 * Keeps the app-lock settings (the index in use, and the PIN and pattern strings) in the device
 * preferences through Prefs, under fixed applock_ keys, behind one lazily created shared instance.
 */
package com.obnelio.studio.locker.modules.applock.prefs;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.Prefs;

public class AppLockPrefs {

    private static AppLockPrefs instance;

    /**
     * Synchronized so that two threads calling this for the first time together cannot each create
     * their own instance.
     */
    public synchronized static AppLockPrefs getInstance() {
        if (instance == null) {
            instance = new AppLockPrefs();
        }
        return instance;
    }

    private AppLockPrefs() {

    }
    public int getUsingIndex(){
        // Returns 0 until setUsingIndex has stored a value.
        return Prefs.getInt(AppContext.getContext(),"applock_usingIndex",0);
    }

    public void setUsingIndex(int index){
        Prefs.putInt(AppContext.getContext(),"applock_usingIndex",index);
    }
    public void setPinPwd(String pinPwd){
        Prefs.putString(AppContext.getContext(),"applock_pinPwd",pinPwd);
    }
    public String getPinPwd(){
        return Prefs.getString(AppContext.getContext(),"applock_pinPwd","");
    }
    public void setPatternPwd(String patternPwd){
        Prefs.putString(AppContext.getContext(),"applock_patternPwd",patternPwd);
    }
    public String getPatternPwd(){
        return Prefs.getString(AppContext.getContext(),"applock_patternPwd","");
    }
}
