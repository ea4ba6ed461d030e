package cn.talreren.qqmf.util;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the open activities (BaseActivity adds and removes them)
 * so that all of them can be finished at once, e.g. on a forced logout.
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // 先复制一份，finish() 可能回调 removeActivity
        Activity[] activities = activityStack.toArray(new Activity[activityStack.size()]);
        activityStack.clear();
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
