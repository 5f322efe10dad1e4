/*
 * Stand-in for the maker's server, which can't be had: the houses (户型) and their scene photos (现场照片).
 * save/new (multipart, file "housesInfo" = {"houses":[...]}) keeps each house for the user of the token, a newer
 * upload of the same house number replacing the older; list/new lists them back newest first (modify_time), paged by
 * start_index/count; delete/new removes one; upload-obj keeps a house's 3-D model zip. Scene photos come as a JSON
 * list ("data") plus a zip of the pictures (no.jpg, no-drawn.jpg); they are kept per user and house, listed back with
 * the URLs where this server hands the pictures out, and removed by delete. A token replaced by a newer login
 * answers 11111.
 */
package com.teltedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.log;
import static com.teltedor.server.MeasureServer.result;

public class Houses {
    private static final String PICTURE_URL = "http://3d.example/measure/open/fieldnotes/sceneinfo/picture/?name=";
    private static final Map<String, Map<String, JsonObject>> houses = new HashMap<>(); // user id -> no -> house
    private static final Map<String, byte[]> models = new HashMap<>();                 // house no -> obj zip
    private static final Map<String, Map<String, JsonObject>> scenes = new HashMap<>(); // user id -> no -> photo
    private static final Map<String, byte[]> pictures = new HashMap<>();               // file name -> jpg

    static void addRoutes() {
        MeasureServer.route("mhouselayout/save/new", Houses::save);
        MeasureServer.route("mhouselayout/list/new", Houses::list);
        MeasureServer.route("mhouselayout/delete/new", Houses::delete);
        MeasureServer.route("mhouselayout/upload-obj", Houses::uploadObj);
        MeasureServer.route("fieldnotes/sceneinfo/upload", Houses::uploadScenes);
        MeasureServer.route("fieldnotes/sceneinfo/list", Houses::listScenes);
        MeasureServer.route("fieldnotes/sceneinfo/delete", Houses::deleteScenes);
        MeasureServer.route("fieldnotes/sceneinfo/picture", Houses::picture);
    }

    /** The app writes house_type as houseType on upload (ApiRequests.uploadHousesInfo); listed back as it reads it. */
    static Object save(Call call) throws IOException {
        Map<String, byte[]> parts = call.parts();
        Accounts.Account account = Accounts.byToken(text(parts, "token"));
        if (account == null || !account.userId.equals(text(parts, "userid"))) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        JsonArray sent = JsonParser.parseString(text(parts, "houses")).getAsJsonObject().getAsJsonArray("houses");
        Map<String, JsonObject> mine = houses.computeIfAbsent(account.userId, k -> new LinkedHashMap<>());
        for (JsonElement element : sent) {
            JsonObject house = element.getAsJsonObject();
            if (house.has("houseType")) {
                house.add("house_type", house.remove("houseType"));
            }
            house.addProperty("user_id", Integer.parseInt(account.userId));
            house.addProperty("yun_flag", 1);
            mine.put(house.get("no").getAsString(), house);
        }
        log("user " + account.userId + " keeps " + mine.size() + " houses");
        return result(OK, "同步成功", null);
    }

    static Object list(Call call) {
        Accounts.Account account = Accounts.byToken(call.param("token"));
        if (account == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        List<JsonObject> mine = new ArrayList<>(houses.getOrDefault(account.userId, new HashMap<>()).values());
        mine.sort((a, b) -> string(b, "modify_time").compareTo(string(a, "modify_time")));
        return result(OK, "", page(mine, call));
    }

    static Object delete(Call call) {
        for (Map<String, JsonObject> mine : houses.values()) {
            if (mine.remove(call.param("no")) != null) {
                models.remove(call.param("no"));
                return result(OK, "删除成功", null);
            }
        }
        return result("10003", "户型不存在", null);
    }

    /** The 3-D model zip last uploaded for a house, null if none. */
    public static synchronized byte[] model(String no) {
        return models.get(no);
    }

    static synchronized Object uploadObj(Call call) throws IOException {
        Map<String, byte[]> parts = call.parts();
        Map<String, JsonObject> mine = houses.get(text(parts, "userid"));
        if (mine == null || !mine.containsKey(text(parts, "no"))) {
            return result("10003", "户型不存在", null);
        }
        models.put(text(parts, "no"), parts.get("obj"));
        return result(OK, "", null);
    }

    /** The photos' records (device paths dropped) and pictures; a record keeps its URLs when no new picture came. */
    static Object uploadScenes(Call call) throws IOException {
        Map<String, byte[]> parts = call.parts();
        Accounts.Account account = Accounts.byToken(text(parts, "token"));
        if (account == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        if (parts.containsKey("zip_file")) {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("zip_file")))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    pictures.put(entry.getName(), zip.readAllBytes());
                }
            }
        }
        Map<String, JsonObject> mine = scenes.computeIfAbsent(account.userId, k -> new LinkedHashMap<>());
        for (JsonElement element : JsonParser.parseString(text(parts, "data")).getAsJsonArray()) {
            JsonObject photo = element.getAsJsonObject();
            String no = photo.get("no").getAsString();
            JsonObject kept = mine.get(no);
            photo.addProperty("picUrl", pictures.containsKey(no + ".jpg") ? PICTURE_URL + no + ".jpg"
                    : kept != null ? string(kept, "picUrl") : "");
            photo.addProperty("drawnPicUrl", pictures.containsKey(no + "-drawn.jpg") ? PICTURE_URL + no + "-drawn.jpg"
                    : kept != null ? string(kept, "drawnPicUrl") : "");
            photo.remove("localUrl");
            photo.addProperty("isModify", 0);
            photo.addProperty("uploadImg", 0);
            mine.put(no, photo);
        }
        return result(OK, "同步成功", null);
    }

    static Object listScenes(Call call) {
        Accounts.Account account = Accounts.byToken(call.param("token"));
        if (account == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        List<JsonObject> ofHouse = new ArrayList<>();
        for (JsonObject photo : scenes.getOrDefault(account.userId, new HashMap<>()).values()) {
            if (call.param("mhouselayout_no").equals(string(photo, "houseNo"))) {
                ofHouse.add(photo);
            }
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("records_total", ofHouse.size());
        record.put("records", page(ofHouse, call));
        return result(OK, "", record);
    }

    static Object deleteScenes(Call call) {
        int removed = 0;
        for (JsonElement no : JsonParser.parseString(call.param("no_list")).getAsJsonArray()) {
            for (Map<String, JsonObject> mine : scenes.values()) {
                if (mine.remove(no.getAsString()) != null) {
                    removed++;
                }
            }
        }
        return removed > 0 ? result(OK, "删除成功", null) : result("10003", "照片不存在", null);
    }

    /** A stored picture; the app may add an image-style suffix ("@!200x150"), which is ignored. */
    static Object picture(Call call) {
        byte[] jpg = pictures.get(call.param("name").replaceFirst("@!.*$", ""));
        return jpg != null ? jpg : result("10003", "图片不存在", null);
    }

    private static List<JsonObject> page(List<JsonObject> all, Call call) {
        int from = Math.min(all.size(), Integer.parseInt(call.param("start_index")));
        return all.subList(from, Math.min(all.size(), from + Integer.parseInt(call.param("count"))));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }
}
