package com.velmerex.reflectioneffects.Benchod;

/** A promoted app: its name, its package on the store and its icon's address. */
public class AppData {
    private final String appName, packageName, appIcon;

    public AppData(String appName, String packageName, String appIcon) {
        this.appName = appName;
        this.packageName = packageName;
        this.appIcon = appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
