package com.commonlibrary.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * The stack of open activities. Every BaseActivity adds itself when it is created and removes
 * itself when it is destroyed, so the app can close pages by class or close them all (log out,
 * switch role or class).
 * <p>
 * The stack is shared by the whole process: the instance from {@link #getActivityManager()} and
 * the static finish methods all act on it.
 */
public class ActivityManagerUtil {
    private static final Stack<Activity> activityStack = new Stack<>();
    private static ActivityManagerUtil instance;

    public static synchronized ActivityManagerUtil getActivityManager() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    /**
     * Pushes an activity on the stack; an activity already on it is not added twice.
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            }
        }
    }

    /**
     * Removes the activity from the stack and finishes it unless it is already finishing or being
     * recreated for a configuration change. Called from onDestroy, where it only drops the
     * destroyed page.
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
        if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open activity of the given class.
     */
    public static void finishActivity(Class<?> cls) {
        List<Activity> matches = new ArrayList<>();
        synchronized (activityStack) {
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity.getClass().equals(cls)) {
                    matches.add(activity);
                    iterator.remove();
                }
            }
        }
        for (Activity activity : matches) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack and empties it.
     */
    public void finishAllActivity() {
        List<Activity> all;
        synchronized (activityStack) {
            all = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
