/*
 * Stand-in for the maker's server, which can't be had: the CAD title-block information (公司/制图人), kept per user
 * as last uploaded. A user who has uploaded nothing gets cad_info null (the app then shows its placeholders).
 * Both paths carry contact data and answer over HTTPS only.
 */
package com.teltedor.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.result;

class Cad {
    private static final String[] FIELDS = {"companyName", "companyAddress", "companyPhone", "companyWebSite",
            "producerName", "producerPhone"};
    private static final Map<String, Map<String, String>> byUser = new HashMap<>();

    static void addRoutes() {
        MeasureServer.secureRoute("cad_info/upload", Cad::upload);
        MeasureServer.secureRoute("cad_info/download", Cad::download);
    }

    static Object upload(Call call) {
        Map<String, String> info = new LinkedHashMap<>();
        for (String field : FIELDS) {
            info.put(field, call.param(field));
        }
        byUser.put(call.param("user_id"), info);
        return result(OK, "保存成功", null);
    }

    static Object download(Call call) {
        Map<String, Object> data = new HashMap<>();
        data.put("cad_info", byUser.get(call.param("user_id")));
        return result(OK, "", data);
    }
}
