/*
 * Stand-in for the maker's server, which can't be had: the app's configuration (config/) and the update checks
 * (version/update/info, version/check, and the pgyer.com calls). Versions are answered from the app's own version
 * (android:versionName / android:versionCode of src/main/AndroidManifest.xml): there is no newer version unless one
 * is configured with the system properties measure.server.latestVersionName and measure.server.latestVersionCode.
 */
package com.teltedor.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.result;

class AppInfo {
    private static final String DOWNLOAD_URL = "http://3d.measure.example/measure/open/app/download/";
    private static final Map<String, String> appKeys = new HashMap<>(); // pgyer appKey -> shortcut

    static void addRoutes() {
        MeasureServer.route("config", AppInfo::config);
        MeasureServer.route("version/update/info", AppInfo::updateInfo);
        MeasureServer.route("version/check", AppInfo::checkVersion);
        MeasureServer.route("/apiv1/app/getAppKeyByShortcut", AppInfo::appKeyByShortcut);
        MeasureServer.route("/apiv1/app/view", AppInfo::appView);
    }

    /** The service contacts and switches the app reads on its home screen. */
    static Object config(Call call) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("phone", "400-000-0000");
        config.put("qq_group_id", "100000000");
        config.put("qq_group_key", "");
        config.put("wechat_id", "measure");
        config.put("banners", Arrays.asList(Map.of("no", "1", "pic_url", "http://help.example/measure/banners/1.jpg",
                "link", "http://help.example/measure/news/1.html", "title", "量房宝新功能上线", "order", 1)));
        config.put("instrument_limit", Arrays.asList("ifuwo", "tairui", "xingruida", "weichuang", "maice"));
        config.put("vr_title", "VR设计体验");
        config.put("vr_url", "http://m.vendor.example/vr/");
        config.put("android_show_3d", "1");
        config.put("ios_show_3d", "1");
        config.put("during_check", "0");
        config.put("is_user_active", 0);
        config.put("show_service_staff", "0");
        return result(OK, "", config);
    }

    /** Raw {code, message, data: ApkInfo}; a token replaced by a newer login answers 11111. */
    static Object updateInfo(Call call) {
        String token = call.param("token");
        if (!token.isEmpty() && Accounts.byToken(token) == null) {
            return shortcut("11111", "账号已在其他设备登录", null);
        }
        String[] latest = latestVersion();
        Map<String, Object> apk = new LinkedHashMap<>();
        apk.put("last_version", latest[0]);
        apk.put("update_URL", newerThanApp(latest) ? DOWNLOAD_URL : null);
        apk.put("update_instruction", newerThanApp(latest) ? "新版本 " + latest[0] : "当前已是最新版本");
        apk.put("if_update", 0);
        return shortcut(OK, "", apk);
    }

    /** version = "v" + the app's version name; data UpgradeInfo (1 = an update is advised, 3 = up to date). */
    static Object checkVersion(Call call) {
        String[] latest = latestVersion();
        boolean newer = compareNames(latest[0], call.param("version").replaceFirst("^v", "")) > 0;
        Map<String, Object> upgrade = new LinkedHashMap<>();
        upgrade.put("updateversion", latest[0]);
        upgrade.put("updateflag", newer ? 1 : 3);
        upgrade.put("des", newer ? "新版本 " + latest[0] : "当前已是最新版本");
        upgrade.put("updateurl", newer ? DOWNLOAD_URL : "");
        return result(OK, "", upgrade);
    }

    /** pgyer.com: the app key of a short link, raw {code "0", data {appKey}}. */
    static Object appKeyByShortcut(Call call) {
        String shortcut = call.param("shortcut");
        if (shortcut.isEmpty()) {
            return shortcut("1001", "shortcut is empty", null);
        }
        String appKey = UUID.nameUUIDFromBytes(shortcut.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        appKeys.put(appKey, shortcut);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appKey", appKey);
        return shortcut("0", "", data);
    }

    /** pgyer.com: the latest build of an app key, raw {code "0", data {appVersion, appVersionNo, ...}}. */
    static Object appView(Call call) {
        String appKey = call.param("aKey");
        if (!appKeys.containsKey(appKey)) {
            return shortcut("1002", "app not found", null);
        }
        String[] latest = latestVersion();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("appKey", appKey);
        data.put("appShortcutUrl", appKeys.get(appKey));
        data.put("appVersion", latest[0]);
        data.put("appVersionNo", Integer.parseInt(latest[1]));
        data.put("appUpdateDescription", newerThanApp(latest) ? "新版本 " + latest[0] : "");
        return shortcut("0", "", data);
    }

    private static Map<String, Object> shortcut(String code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    /** {name, code}: the configured latest version, else the app's own. */
    private static String[] latestVersion() {
        String[] app = appVersion();
        return new String[]{System.getProperty("measure.server.latestVersionName", app[0]),
                System.getProperty("measure.server.latestVersionCode", app[1])};
    }

    private static boolean newerThanApp(String[] version) {
        return Integer.parseInt(version[1]) > Integer.parseInt(appVersion()[1]);
    }

    /** Dotted version names compared part by part as numbers. */
    private static int compareNames(String a, String b) {
        String[] pa = a.split("\\D+");
        String[] pb = b.split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** {versionName, versionCode} from the app's manifest; "" and 0 where it names none. */
    private static String[] appVersion() {
        String manifest = "";
        Path path = Paths.get("src/main/AndroidManifest.xml");
        try {
            if (Files.exists(path)) {
                manifest = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new String[]{attribute(manifest, "versionName", ""), attribute(manifest, "versionCode", "0")};
    }

    private static String attribute(String xml, String name, String absent) {
        Matcher m = Pattern.compile("android:" + name + "=\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : absent;
    }
}
