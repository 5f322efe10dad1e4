/*
 * Stand-in for the maker's server, which can't be had: the measuring schedules (行程). Each user's schedules are
 * kept as uploaded (by their no); calendar/download answers those modified after modify_timestamp (unix seconds),
 * calendar/delete drops the numbers given. The app sends data as a JSON array in a form field and reads data back
 * as a JSON array inside a string.
 */
package com.teltedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.json;
import static com.teltedor.server.MeasureServer.result;

class Schedules {
    private static final Map<String, Map<String, JsonObject>> byUser = new HashMap<>();

    static void addRoutes() {
        MeasureServer.route("calendar/upload", Schedules::upload);
        MeasureServer.route("calendar/download", Schedules::download);
        MeasureServer.route("calendar/delete", Schedules::delete);
    }

    static Object upload(Call call) {
        Map<String, JsonObject> schedules = of(call);
        for (JsonElement e : JsonParser.parseString(call.param("data")).getAsJsonArray()) {
            JsonObject schedule = e.getAsJsonObject();
            schedules.put(schedule.get("no").getAsString(), schedule);
        }
        return result(OK, "同步成功", null);
    }

    static Object download(Call call) {
        long since = Long.parseLong(call.param("modify_timestamp"));
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject schedule : of(call).values()) {
            JsonElement modified = schedule.get("modify_time");
            if (modified != null && Long.parseLong(modified.getAsString()) > since) {
                changed.add(schedule);
            }
        }
        return result(OK, "", json(changed));
    }

    static Object delete(Call call) {
        JsonArray nos = JsonParser.parseString(call.param("data")).getAsJsonArray();
        Map<String, JsonObject> schedules = of(call);
        for (JsonElement no : nos) {
            schedules.remove(no.getAsString());
        }
        return result(OK, "删除成功", null);
    }

    private static Map<String, JsonObject> of(Call call) {
        return byUser.computeIfAbsent(call.param("user_id"), k -> new LinkedHashMap<>());
    }
}
