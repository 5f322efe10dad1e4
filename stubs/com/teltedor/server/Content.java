/*
 * Stand-in for the maker's server, which can't be had: the content it holds for the app. The measuring tutorials
 * (mhouselayout/courses) and the FAQ (faq/list, pinned questions first) are plain content kept here and served as they
 * are; feedback/ keeps what the users send; accountapi/avatar/update keeps the picture a user uploads (multipart),
 * which accountapi/avatar hands out again at the address the account's avatar_url names.
 */
package com.teltedor.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.result;

public final class Content {
    private static final String HELP = "http://help.example/measure/";
    private static final String AVATAR_URL = "http://3d.example/measure/open/accountapi/avatar/?user_id=";
    private static final List<Map<String, Object>> courses = Arrays.asList(
            course("快速入门: 第一次量房", "03:20", "quick-start"),
            course("蓝牙测距仪的连接与使用", "05:45", "laser-meter"),
            course("户型图的修改与同步", "04:10", "edit-sync"));
    private static final List<Map<String, Object>> faq = Arrays.asList(
            question("测距仪连接不上怎么办?", 28, 1),
            question("户型图如何同步到云端?", 29, 1),
            question("如何设置会员码?", 30, 0),
            question("墙体自动优化是什么?", 31, 0));
    private static final Map<String, List<String>> feedback = new HashMap<>(); // user id -> what was sent
    private static final Map<String, byte[]> avatars = new HashMap<>();        // user id -> jpg

    private Content() {
    }

    static void addRoutes() {
        MeasureServer.route("mhouselayout/courses", call -> result(OK, "", courses));
        MeasureServer.route("faq/list", Content::faqList);
        MeasureServer.route("feedback", Content::feedback);
        MeasureServer.route("accountapi/avatar/update", Content::updateAvatar);
        MeasureServer.route("accountapi/avatar", Content::avatar);
    }

    /** What the user has sent through feedback/, oldest first. */
    public static synchronized List<String> feedbackFrom(String userId) {
        return new ArrayList<>(feedback.getOrDefault(userId, new ArrayList<>()));
    }

    /** Where the user's picture is handed out; "" while there is none. */
    static String avatarUrl(String userId) {
        byte[] avatar = avatars.get(userId);
        return avatar == null ? "" : AVATAR_URL + userId + "&v=" + Arrays.hashCode(avatar);
    }

    static Object faqList(Call call) {
        List<Map<String, Object>> top = new ArrayList<>();
        List<Map<String, Object>> notTop = new ArrayList<>();
        for (Map<String, Object> q : faq) {
            (Integer.valueOf(1).equals(q.get("top")) ? top : notTop).add(q);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("top", top);
        data.put("not_top", notTop);
        return result(OK, "", data);
    }

    static Object feedback(Call call) {
        if (call.param("content").trim().isEmpty()) {
            return result("10002", "反馈内容为空", null);
        }
        synchronized (Content.class) {
            feedback.computeIfAbsent(call.param("user_id"), k -> new ArrayList<>()).add(call.param("content"));
        }
        return result(OK, "感谢您的反馈", null);
    }

    /** The picture itself (a byte[] answer is sent as it is). */
    static Object avatar(Call call) {
        byte[] avatar = avatars.get(call.param("user_id"));
        return avatar != null ? avatar : result("10003", "没有头像", null);
    }

    /** Multipart: userId, timestamp, sign and the picture as "file"; the app reads the answer as text. */
    static Object updateAvatar(Call call) {
        Map<String, byte[]> parts = call.parts();
        byte[] file = parts.get("file");
        String userId = parts.containsKey("userId") ? new String(parts.get("userId"), StandardCharsets.UTF_8) : "";
        if (userId.isEmpty() || file == null || file.length == 0) {
            return result("10002", "头像上传失败", null);
        }
        avatars.put(userId, file);
        return result(OK, "头像已更新", avatarUrl(userId));
    }

    private static Map<String, Object> course(String name, String length, String id) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("url", HELP + "courses/" + id + ".html");
        c.put("name", name);
        c.put("timelong", length);
        c.put("pic_url", HELP + "courses/" + id + ".jpg");
        c.put("video_url", HELP + "courses/" + id + ".mp4");
        c.put("isread", 0);
        return c;
    }

    private static Map<String, Object> question(String title, int id, int top) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("title", title);
        q.put("url", "http://help.example/faq/content/?id=" + id);
        q.put("top", top);
        return q;
    }
}
