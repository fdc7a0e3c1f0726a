/*
 * Keeps a process-wide registry of live activities, grouped into lists keyed by each activity's
 * class name, plus a single current-activity slot. Callers register an activity when it starts and
 * unregister it when it goes away. setCurrentActivity fills the slot, and unregister empties it if
 * the leaving activity is the one held. finishAll calls finish on every registered activity and
 * then empties the whole map.
 */
package com.dorrevik.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录Activity的调用栈
 * 
 */
public final class ActivityStack {

    /**
     * A class's list is created on its first registration and stays in the map after it empties,
     * so lookups must treat an empty list like a missing one.
     */
    public static final Map<String, List<Activity>> activitiesByName = new HashMap<String, List<Activity>>();
    private static Activity currentActivity = null;
    public static void register(Activity activity) {
        String activityName = activity.getClass().getName();
        List<Activity> activityList = activitiesByName.get(activityName);
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
            activitiesByName.put(activityName, activityList);
        }
        // Registering the same instance twice adds it twice, while unregister removes only one
        // occurrence per call.
        activityList.add(activity);
    }
    public static void unregister(Activity activity) {
        String activityName = activity.getClass().getName();
        List<Activity> activityList = activitiesByName.get(activityName);
        if (activityList != null) {
            activityList.remove(activity);
        }
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
    private static Activity getCurrentActivity() {
        return currentActivity;
    }
    public static final void finishAll() {
        for (String name : activitiesByName.keySet()) {
            List<Activity> activities = activitiesByName.get(name);
            if (activities == null || activities.isEmpty()) {
                continue;
            }
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
        }
        // Each list is cleared inside the loop and the keys are dropped here, so later
        // registrations start from new lists.
        activitiesByName.clear();
    }
    private static void finishActivities(String activityName) {
        List<Activity> activities = activitiesByName.get(activityName);
        if (activities == null || activities.isEmpty()) {
            return;
        }
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }
    private static boolean hasActivities(String activityName) {
        List<Activity> activities = activitiesByName.get(activityName);
        if (activities == null || activities.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }
}
