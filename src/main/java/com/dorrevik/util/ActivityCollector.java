/*
 * Keeps a registry of live activities grouped by their runtime class name, plus a single "current"
 * activity. The three lifecycle hooks forward to add, set-current and remove, so an activity is
 * registered in onCreate, becomes current in onResume and leaves both in onDestroy. finishAll
 * calls finish on every registered instance and then empties the registry.
 */
package com.dorrevik.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *管理屏幕上的 activity 集合
 *
 */
public final class ActivityCollector {

	/**
	 * Keyed by fully qualified class name; each list keeps instances of that class in the order
	 * they were added, and an emptied list stays in the map until finishAll.
	 */
	public static final Map<String, List<Activity>> activitiesByClass = new HashMap<String, List<Activity>>();
	private static Activity currentActivity = null;

	/**
	 * 将一个Activity入栈
	 */
	public static void addActivity(Activity activity) {
		String name = activity.getClass().getName();
		List<Activity> value = activitiesByClass.get(name);
		if (value == null) {
			value = new ArrayList<Activity>();
			activitiesByClass.put(name, value);
		}
		// No duplicate check: adding the same instance twice stores it twice, and one
		// removeActivity call removes only the first occurrence.
		value.add(activity);
	}

	/**
	 * 
	 * 移除一个入栈的Activity
	 * 
	 */
	public static void removeActivity(Activity activity) {
		String name = activity.getClass().getName();
		List<Activity> value = activitiesByClass.get(name);
		if (value != null) {
			value.remove(activity);
		}
		
		// Cleared only when the destroyed activity is the current one, so destroying an older
		// activity keeps a newer current reference.
		if (activity == currentActivity) {
			currentActivity = null;
		}
	}
	
	/**
	 * 设置当前 Activity
	 */
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	/** For an SDK activity's onCreate: as addActivity. */
	public static void onActivityCreated(Activity activity) {
		addActivity(activity);
	}

	/** For an SDK activity's onResume: as setCurrentActivity. */
	public static void onActivityResumed(Activity activity) {
		setCurrentActivity(activity);
	}

	/** For an SDK activity's onDestroy: as removeActivity. */
	public static void onActivityDestroyed(Activity activity) {
		removeActivity(activity);
	}
	
	/**
	 * 当前 Activity
	 */
	private static Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 完结所有Activity
	 */
	public static final void finishAll() {
        for (String key : activitiesByClass.keySet()) {
        	List<Activity> value = activitiesByClass.get(key);
        	if (value != null && !value.isEmpty()) {
        		for (Activity a : value) {
        			if (a != null) {
        				a.finish();
        			}
        		}
        		value.clear();
        	}
        }
        
        // Each list is cleared inside the loop and the map is cleared only afterwards, so the key
        // set being iterated is not changed during the loop.
        activitiesByClass.clear();
    }
	
	/**
	 * 根据类名 finish activity
	 * @param classname
	 */
	private static void finishActivitiesByName(String classname) {
		List<Activity> value = activitiesByClass.get(classname);
		if (value != null && !value.isEmpty()) {
			for (Activity a : value) {
				if (a != null) {
					a.finish();
				}
			}
			value.clear();
		}
	}
	
	/**
	 * 检查是否有与类名匹配的 activity
	 * @param classname 类名
	 */
	private static boolean hasActivitiesByName(String classname) {
		// True only for a non-empty list; a name whose instances were all removed still has an
		// empty list and gives false.
		List<Activity> value = activitiesByClass.get(classname);
		if (value != null && !value.isEmpty()) {
			return true;
		}
		return false;
	}
}
