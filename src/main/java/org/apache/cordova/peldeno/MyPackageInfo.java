package org.apache.cordova.peldeno;

/**
 * One installed app as queryLocalApp reports it to the page (as JSON).
 */
public class MyPackageInfo {
    public String appName;
    public String packageName;
    public int versionCode;
    public String versionName;
    public long firstInstallTime;
}
