/*
 * Keeps a process-wide list of activities so they can be closed together. push records each
 * activity, and finishAll finishes and removes them newest first.
 */
package com.obnelio.studio.locker.logic;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityStack {
    /**
     * Static and created lazily on the first push, so it stays null until then and finishAll does
     * nothing before any push.
     */
    private static ArrayList<Activity> activities;
    private static ActivityStack instance = new ActivityStack();
    private static Object lock = new Object();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(activity);
    }

    public void finishAll() {
        if (activities != null) {
            // Walking from the end lets remove(i) drop the last element without shifting the
            // indices still to visit; with three entries it finishes 2, then 1, then 0, leaving
            // the list empty.
            for (int i = activities.size() - 1; i >= 0; i--) {
                activities.get(i).finish();
                activities.remove(i);
            }
        }
    }

}
