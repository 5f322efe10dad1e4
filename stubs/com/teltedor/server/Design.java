/*
 * Stand-in for the maker's server, which can't be had: the design service (设计服务) and the 3D model pack of the
 * flat layout. Per house it keeps the demand the user uploads (designdemand/upload), its reference pictures
 * (designreference/upload, served back by design/picture) and the order made from it; the price is computed from the
 * demand (free / per room / personal, plus the rush fee). The order's state moves only through the app's calls:
 * submit, pay (the F-coins are taken from the balance the coin service keeps, 40002 when it is short) and cancel
 * (paid coins go back). Design pictures exist only once a designer has done the design: no call of the app does that;
 * finishDesign (called by a test, as a designer would) does. download/3dmodel.zip is a small pack of box models.
 */
package com.teltedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.json;
import static com.teltedor.server.MeasureServer.result;

public class Design {
    static final int PER_ROOM = 20;
    static final int PERSONAL = 100;
    static final int URGENT = 30;
    private static final String PICTURE_URL = "http://3d.example/measure/open/design/picture/?name=";
    private static final String[][] STYLES = {{"S01", "现代简约"}, {"S02", "北欧"}, {"S03", "新中式"}, {"S04", "美式"}};
    private static final String[] PACK = {"danrenshafa", "shuangrenshafa", "shuangrenchuang", "yigui"};
    private static final Map<String, Case> cases = new HashMap<>();      // house no -> its design case
    private static final Map<String, byte[]> pictures = new HashMap<>(); // file name -> image
    private static final Map<String, String> evaluations = new HashMap<>(); // design no -> {remarks, rank}
    private static int next = 1;

    /** One house's demand, its pictures and its order. */
    private static class Case {
        String userId;
        JsonObject demand;
        JsonArray references = new JsonArray();
        JsonObject order;
        boolean submitted;
        JsonObject images;
    }

    static void addRoutes() {
        MeasureServer.route("design", Design::orderNumber);
        MeasureServer.route("designdemand/services", call -> result(OK, "", data("styles", json(styles()))));
        MeasureServer.route("designdemand/instruction", call -> result(OK, "", data("instruction", json(instructions()))));
        MeasureServer.route("designdemand/download", Design::demand);
        MeasureServer.route("designdemand/upload", Design::uploadDemand);
        MeasureServer.route("designdemand/urgentUpdate", Design::urgent);
        MeasureServer.route("designreference/upload", Design::uploadReference);
        MeasureServer.route("designreference/delete", Design::deleteReference);
        MeasureServer.route("designorder/submit", Design::submit);
        MeasureServer.route("designorder/detail", Design::detail);
        MeasureServer.route("designorder/pay", Design::pay);
        MeasureServer.route("designorder/cancel", Design::cancel);
        MeasureServer.route("design/review", Design::review);
        MeasureServer.route("designevaluate/download", Design::evaluation);
        MeasureServer.route("designevaluate/upload", Design::evaluate);
        MeasureServer.route("design/picture", call -> picture(call.param("name")));
        MeasureServer.route("download/3dmodel.zip", call -> pack());
    }

    /** A designer has done the design of this order: its pictures are made and the order goes to the user (6). */
    public static synchronized void finishDesign(String orderNo) throws IOException {
        Case c = byOrder(orderNo);
        String designNo = "D" + orderNo.substring(1);
        c.order.getAsJsonObject("design").addProperty("design_no", designNo);
        c.order.addProperty("order_progress", "6");
        c.images = new JsonObject();
        c.images.add("plan", image(designNo + "-plan", 0x8899aa));
        JsonArray hds = new JsonArray();
        hds.add(image(designNo + "-hd1", 0xaa8866));
        hds.add(image(designNo + "-hd2", 0x66aa88));
        c.images.add("hds", hds);
        JsonArray panoramas = new JsonArray();
        JsonObject whole = image(designNo + "-pano", 0x556677);
        whole.addProperty("url", "http://3d.panorama.example/measure/open/panorama/?no=" + designNo);
        panoramas.add(whole);
        c.images.add("panoramas", panoramas);
        c.images.add("room_panoramas", new JsonArray());
    }

    static Object orderNumber(Call call) {
        Case c = cases.get(call.param("no"));
        Map<String, Object> data = data("demand_no", c == null || c.demand == null ? "" : c.demand.get("demand_no").getAsString());
        data.put("order_no", c != null && c.submitted ? c.order.get("order_no").getAsString() : "");
        return result(OK, "", data);
    }

    static Object demand(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || c.demand == null || !c.demand.get("demand_no").getAsString().equals(call.param("demand_no"))) {
            return result("10003", "需求不存在", null);
        }
        return result(OK, "", data("design_demand", json(withReferences(c))));
    }

    /** A new demand (no demand_no yet) or a change of the open one; the order is priced from it. */
    static Object uploadDemand(Call call) {
        JsonObject demand = JsonParser.parseString(call.param("design_demand")).getAsJsonObject();
        String category = text(demand, "category");
        if (text(demand, "style_no").isEmpty() || !category.matches("[012]") || rooms(demand) == 0 && category.equals("1")
                || !demand.has("family_members") || demand.getAsJsonArray("family_members").size() == 0) {
            return result("10002", "需求信息不完整", null);
        }
        Case c = cases.get(call.param("no"));
        if (c != null && c.submitted) {
            return result("40001", "订单已提交, 需求不能修改", null);
        }
        if (c == null) {
            c = new Case();
            cases.put(call.param("no"), c);
        }
        c.userId = call.param("userId");
        demand.addProperty("demand_no", c.demand == null ? "R" + String.format("%06d", next++) : text(c.demand, "demand_no"));
        demand.remove("reference_image_urls");
        c.demand = demand;
        if (c.order == null) {
            c.order = new JsonObject();
            c.order.addProperty("order_no", "O" + text(demand, "demand_no").substring(1));
            c.order.addProperty("order_progress", "0");
            c.order.addProperty("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            c.order.add("design", new JsonObject());
        }
        price(c);
        Map<String, Object> data = data("design_order", json(c.order));
        data.put("demand_no", text(demand, "demand_no"));
        return result(OK, "", data);
    }

    static Object urgent(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || c.demand == null || !text(c.demand, "demand_no").equals(call.param("demand_no"))) {
            return result("10003", "需求不存在", null);
        }
        if (!text(c.order, "order_progress").equals("0")) {
            return result("40001", "订单已支付", null);
        }
        c.demand.addProperty("urgent", call.param("urgent").equals("1") ? "1" : "0");
        price(c);
        return result(OK, "", data("design_order", json(c.order)));
    }

    /** Multipart no, demand_no, file; the app reads the answer as text holding a ResultMsg with the picture's url. */
    static Object uploadReference(Call call) {
        Map<String, byte[]> parts = call.parts();
        Case c = cases.get(text(parts, "no"));
        if (c == null || c.demand == null || !text(c.demand, "demand_no").equals(text(parts, "demand_no")) || !parts.containsKey("file")) {
            return result("10003", "需求不存在", null);
        }
        String name = text(c.demand, "demand_no") + "-" + next++ + ".jpg";
        pictures.put(name, parts.get("file"));
        JsonObject reference = new JsonObject();
        reference.addProperty("state", 1);
        reference.addProperty("url", PICTURE_URL + name);
        c.references.add(reference);
        return result(OK, "", data("url", PICTURE_URL + name));
    }

    static Object deleteReference(Call call) {
        Case c = cases.get(call.param("no"));
        for (int i = 0; c != null && i < c.references.size(); i++) {
            if (text(c.references.get(i).getAsJsonObject(), "url").equals(call.param("image_url"))) {
                c.references.remove(i);
                return result(OK, "删除成功", null);
            }
        }
        return result("10003", "图片不存在", null);
    }

    static Object submit(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || c.order == null || !text(c.order, "order_no").equals(call.param("order_no"))
                || !text(c.demand, "demand_no").equals(call.param("demand_no"))) {
            return result("10003", "订单不存在", null);
        }
        c.submitted = true;
        return result(OK, "提交成功", null);
    }

    static Object detail(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || !c.submitted || !text(c.order, "order_no").equals(call.param("order_no"))) {
            return result("10003", "订单不存在", null);
        }
        JsonObject order = c.order.deepCopy();
        order.add("design_demand", withReferences(c));
        return result(OK, "", data("design_order", json(order)));
    }

    /** Pays a submitted, unpaid order with the account's F-coins; 40002 when the balance is short. */
    static Object pay(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || !c.submitted || !text(c.order, "order_no").equals(call.param("order_no"))) {
            return result("10003", "订单不存在", null);
        }
        if (!text(c.order, "order_progress").equals("0")) {
            return result("40001", "订单已支付", null);
        }
        int cost = c.order.getAsJsonObject("fcoin").get("cost_total").getAsInt();
        Map<String, Integer> balances = Coins.balances;
        int balance = balances.getOrDefault(call.param("userId"), 0);
        if (balance < cost) {
            return result("40002", "福币余额不足", null);
        }
        balances.put(call.param("userId"), balance - cost);
        c.order.addProperty("order_progress", "1");
        return result(OK, "支付成功", null);
    }

    /** Cancels an order not yet taken by a designer (0 ordered, 1 paid, 3 failed review); paid coins go back. */
    static Object cancel(Call call) {
        Case c = cases.get(call.param("no"));
        if (c == null || !c.submitted || !text(c.order, "order_no").equals(call.param("order_no"))) {
            return result("10003", "订单不存在", null);
        }
        String progress = text(c.order, "order_progress");
        if (!progress.matches("[013]")) {
            return result("40003", "订单不可以取消", null);
        }
        if (!progress.equals("0")) {
            Coins.balances.merge(c.userId, c.order.getAsJsonObject("fcoin").get("cost_total").getAsInt(), Integer::sum);
        }
        c.order.addProperty("order_progress", "9");
        cases.remove(call.param("no"));
        return result(OK, "订单取消成功", null);
    }

    static Object review(Call call) {
        JsonObject images = review(call.param("design_no"));
        return images == null ? result("10003", "设计不存在", null) : result(OK, "", data("images", json(images)));
    }

    static Object evaluation(Call call) {
        String evaluation = evaluations.get(call.param("no"));
        return evaluation == null ? result("10003", "尚未评价", null) : result(OK, "", data("designevaluate", evaluation));
    }

    static Object evaluate(Call call) {
        JsonObject evaluation = JsonParser.parseString(call.param("designevaluate")).getAsJsonObject();
        if (review(call.param("no")) == null || evaluation.get("rank").getAsInt() < 1) {
            return result("10003", "设计不存在", null);
        }
        evaluations.put(call.param("no"), json(evaluation));
        return result(OK, "评价成功", null);
    }

    static Object picture(String name) {
        byte[] image = pictures.get(name.replaceFirst("@!.*$", ""));
        return image != null ? image : result("10003", "图片不存在", null);
    }

    /** The 3D model pack: obj/ with a box model (and its material) for each furniture kind it holds. */
    static Object pack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("obj/"));
            for (String model : PACK) {
                zip.putNextEntry(new ZipEntry("obj/" + model + ".obj"));
                StringBuilder obj = new StringBuilder("mtllib " + model + ".mtl\nusemtl box\n");
                for (int i = 0; i < 8; i++) {
                    obj.append("v ").append(i & 1).append(' ').append(i >> 1 & 1).append(' ').append(i >> 2 & 1).append('\n');
                }
                obj.append("f 1 2 4 3\nf 5 6 8 7\nf 1 2 6 5\nf 3 4 8 7\nf 1 3 7 5\nf 2 4 8 6\n");
                zip.write(obj.toString().getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("obj/" + model + ".mtl"));
                zip.write("newmtl box\nKd 0.8 0.8 0.8\n".getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** Design fee from the kind of design (free, per room, personal) plus the rush fee (category "0"). */
    private static void price(Case c) {
        String category = text(c.demand, "category");
        JsonArray detail = new JsonArray();
        int fee = category.equals("1") ? PER_ROOM * rooms(c.demand) : category.equals("2") ? PERSONAL : 0;
        detail.add(item(fee, "1", category.equals("1") ? "多空间设计" : category.equals("2") ? "个性化设计" : "免费设计"));
        if (text(c.demand, "urgent").equals("1")) {
            detail.add(item(URGENT, "0", "加急设计"));
            fee += URGENT;
        }
        JsonObject fcoin = new JsonObject();
        fcoin.addProperty("cost_total", fee);
        fcoin.add("detail", detail);
        c.order.add("fcoin", fcoin);
        c.order.addProperty("modify_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.order.add("design_demand", c.demand);
    }

    private static JsonObject item(int fcost, String category, String title) {
        JsonObject item = new JsonObject();
        item.addProperty("fcost", fcost);
        item.addProperty("category", category);
        item.addProperty("title", title);
        return item;
    }

    private static JsonObject withReferences(Case c) {
        JsonObject demand = c.demand.deepCopy();
        demand.add("reference_image_urls", c.references);
        return demand;
    }

    private static Object[] styles() throws IOException {
        Object[] styles = new Object[STYLES.length];
        for (int i = 0; i < STYLES.length; i++) {
            Map<String, Object> style = data("style_no", STYLES[i][0]);
            style.put("name", STYLES[i][1]);
            style.put("image_url", text(image("style-" + STYLES[i][0], 0x334455 * (i + 1)), "url"));
            style.put("url", "http://3d.panorama.example/measure/open/panorama/?style=" + STYLES[i][0]);
            styles[i] = style;
        }
        return styles;
    }

    private static Object[] instructions() {
        return new Object[]{
                instruction("免费设计", "一个空间的平面布局方案, 不收福币", "3个工作日内完成"),
                instruction("多空间设计", "所选空间的效果图与全景图, 每个空间" + PER_ROOM + "福币", "1~3个工作日内完成"),
                instruction("个性化设计", "整屋的个性化方案, " + PERSONAL + "福币", "1个工作日内完成"),
                instruction("加急设计", "加急费" + URGENT + "福币, 1个工作日内完成", "多空间与个性化设计不可加急")};
    }

    private static Map<String, Object> instruction(String category, String... desc) {
        Map<String, Object> instruction = data("category", category);
        instruction.put("desc", desc);
        return instruction;
    }

    /** A picture kept under this name (made once), as {thumbnail, url}. */
    private static JsonObject image(String name, int rgb) throws IOException {
        name = name + ".png";
        if (!pictures.containsKey(name)) {
            BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 9; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            pictures.put(name, png.toByteArray());
        }
        JsonObject data = new JsonObject();
        data.addProperty("thumbnail", PICTURE_URL + name);
        data.addProperty("url", PICTURE_URL + name);
        return data;
    }

    private static JsonObject review(String designNo) {
        for (Case c : cases.values()) {
            if (c.images != null && text(c.order.getAsJsonObject("design"), "design_no").equals(designNo)) {
                return c.images;
            }
        }
        return null;
    }

    private static Case byOrder(String orderNo) {
        for (Case c : cases.values()) {
            if (c.submitted && text(c.order, "order_no").equals(orderNo)) {
                return c;
            }
        }
        throw new IllegalArgumentException("no submitted order " + orderNo);
    }

    private static int rooms(JsonObject demand) {
        return demand.has("design_spaces") && demand.get("design_spaces").isJsonArray() ? demand.getAsJsonArray("design_spaces").size() : 0;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : "";
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }
}
