/*
 * Tracks live activities in a static map keyed by each instance's runtime class name, where each
 * key holds the instances in registration order, plus a separately set current activity. Callers
 * register an activity when it is created and unregister it when it is destroyed. Unregistering
 * also clears the current pointer if that instance is the one removed. finishAll calls finish on
 * every registered instance and empties the map.
 */
package com.dorrevik.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity的栈方式管理.
 */
public final class ActivityStack {

  /** key：Activity的类名 value：Activity的实例集合. */
  public static final Map<String, List<Activity>> activitiesByClass =
      new HashMap<String, List<Activity>>();

  /** 当前栈顶的Activity. */
  private static Activity currentActivity = null;

  /**
   * 注册Activity到栈.
   * 
   * @param activity Activity
   */
  public static void register(final Activity activity) {
    /*
     * 有些Activity存在的实例数可能大于1种(即同一个Activity的类在栈中存在多个实例)，
     * 这些Activity按其普遍类名键值注册到堆栈中
     */
    final String className = activity.getClass().getName();
    // Instances of the same class share one list, so a class launched twice has two entries under
    // one key; the list is created lazily on first registration.
    List<Activity> activities = activitiesByClass.get(className);
    if (activities == null) {
      activities = new ArrayList<Activity>();
      activitiesByClass.put(className, activities);
    }
    // 进栈
    activities.add(activity);
  }

  /**
   * 从当前栈中删除指定的Activity.
   * 
   * @param activity Activity
   */
  public static void unregister(final Activity activity) {
    // Lookup uses the runtime class name, so a subclass instance is found only under its own name,
    // not its parent's.
    final String className = activity.getClass().getName();
    final List<Activity> activities = activitiesByClass.get(className);
    // 出栈
    if (activities != null) {
      // Removes the first matching entry; an instance that was never registered leaves the list
      // unchanged, and an emptied list stays in the map.
      activities.remove(activity);
    }
    // 当前Activty已被销毁
    if (activity == currentActivity) {
      // The pointer is cleared only when the removed instance is the current one; otherwise it
      // stays as last set.
      currentActivity = null;
    }
  }

  /**
   * 设置当前激活的Activity.
   * 
   * @param activity Activity
   */
  public static void setCurrentActivity(final Activity activity) {
    currentActivity = activity;
  }

  /**
   * 获取当前栈顶的Activity对象.
   * 
   * @return Activity currentActivity
   */
  private static Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * 结束当前栈中所有Activity.
   */
  public static final void finishAll() {
    for (String key : activitiesByClass.keySet()) {
      List<Activity> activities = activitiesByClass.get(key);
      if (null == activities || activities.isEmpty()) {
        continue;
      }

      for (Activity activity : activities) {
        if (null != activity) {
          activity.finish();
        }
      }

      // The map itself is cleared only after the loop, because removing keys while iterating
      // keySet would throw ConcurrentModificationException.
      activities.clear();
    }

    activitiesByClass.clear();
  }

  /**
   * 结束某一类Activity.
   * 
   * @param className Class name
   */
  private static void finishActivities(final String className) {
    List<Activity> actList = activitiesByClass.get(className);
    if (actList == null || actList.isEmpty()) {
      return;
    }
    for (Activity activity : actList) {
      if (null != activity) {
        activity.finish();
      }
    }
    // Only the list is emptied and the key stays, so hasActivities then returns false for this
    // class.
    actList.clear();
  }
  
  /**
   * 栈中是否存在该类的Activity.
   * @param className className
   * @return boolean
   */
  private static boolean hasActivities(final String className) {
      // True only when at least one instance registered under exactly this class name remains.
      List<Activity> actList = activitiesByClass.get(className);
      if (actList == null || actList.isEmpty()) {
          return false;
      }
      return true;
  }

}
