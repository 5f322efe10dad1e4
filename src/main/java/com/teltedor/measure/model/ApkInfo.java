/*
 * Plain mutable record of app metadata held in public fields, with no methods, defaults or
 * validation, so every field keeps its Java default until assigned.
 */
package com.teltedor.measure.model;

public class ApkInfo {
    public String appName;
    public String appIdentifier;
    public String appVersion;
    /**
     * An int kept apart from the string appVersion; nothing here keeps the two in step.
     */
    public int appBuildVersion;
    public String appIcon;
    public String appDescription;
    public String appCreated;
    public String appUpdated;
    public String appUpdateDescription;
    public String appScreenShots;
    public String update_instruction;
    public String appShortcutUrl;
    public String appQRCodeURL;
    public int appIsFirst;
    public int appIsLastest;
    public String ukey;
    public String userKey;
    public String appKey;
    public String update_URL;
    public String api_key;
    public String last_version;
    public int appVersionNo;
    public int appFileSize;
    public int appType;
    public int if_update;
}
