package zennevik.styllauncher.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the most used apps list: an app from MOSTVISITED with its stored launch count.
 */
public class MostVisitedAppsBean {

    String packageName;
    String actName;
    String appName;
    int times;
    Drawable icon;

    public MostVisitedAppsBean(String packageName, String actName, String appName, int times, Drawable icon) {
        this.packageName = packageName;
        this.actName = actName;
        this.appName = appName;
        this.times = times;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public int getTimes() {
        return times;
    }

    public Drawable getIcon() {
        return icon;
    }
}
