/*
 * Stand-in for the maker's server, which can't be had: the quotation data (报价). It holds a base price library
 * (收费项, with the formula codes the app's QuoCalculatePresenter reads) and base room templates (空间模板: the
 * charge numbers each room type starts with), for city 1211. A user who uploads a library or templates
 * (new-quotation/.../syncdata, with the token of his login) gets his own back from then on; the others get the base.
 * modifytime answers when the library the user gets last changed; checkcity answers the library of a city the
 * server has one for. The package_type of chargelist/download is not told apart: both answer the user's library.
 */
package com.teltedor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.json;
import static com.teltedor.server.MeasureServer.result;

class Quotation {
    private static final String BASE_CITY = "1211";
    private static final long BASE_TIME = 1483228800L; // when the base library was made (s)
    // no, name, formula code, trade, unit, price, lowest, highest
    private static final String[][] BASE_ITEMS = {
            {"SD01", "强弱电改造（按建筑面积）", "TN2", "水电", "平米", "45", "40", "60"},
            {"SD02", "厨卫水路改造", "TN5", "水电", "间", "800", "600", "1000"},
            {"MG01", "石膏板吊顶", "顶面", "木工", "平米", "120", "100", "150"},
            {"MG02", "安装石膏线（60mm-100mm素线）", "顶面F1", "木工", "米", "25", "20", "30"},
            {"WG01", "铺地砖（300mm×300mm≦规格≤800mm×800mm）", "地面", "瓦工", "平米", "55", "45", "65"},
            {"WG02", "贴墙砖（窄边≥300mm）", "墙面F1", "瓦工", "平米", "60", "50", "70"},
            {"WG03", "墙地面防水处理", "地面F1", "瓦工", "平米", "40", "35", "50"},
            {"WG04", "瓷砖、大理石踢脚板安装", "地面F3", "瓦工", "米", "15", "10", "20"},
            {"WG05", "安装大理石过门石", "其它F2", "瓦工", "块", "80", "60", "100"},
            {"YG01", "涂刷界面剂", "墙面F1", "油工", "平米", "6", "5", "8"},
            {"YG02", "墙顶面批挂腻子", "墙顶面F1", "油工", "平米", "18", "15", "22"},
            {"YG03", "墙顶面刷漆人工费", "墙顶面F1", "油工", "平米", "12", "10", "15"},
            {"CJ01", "拆除墙体", "其它", "拆建", "平米", "45", "40", "60"},
            {"CJ02", "厨卫粉砌管道（周长≦100cm)", "其它F1", "拆建", "米", "90", "80", "120"},
            {"AZ01", "安装洁具", "TN4", "安装", "套", "300", "200", "400"},
            {"AZ02", "安装厨房水槽", "TN3", "安装", "套", "150", "100", "200"},
            {"QT01", "垃圾清运", "TN2", "其它", "平米", "8", "5", "10"},
            {"QT02", "材料搬运", "其它", "其它", "项", "500", "300", "800"},
    };
    // room type, charge numbers
    private static final String[][] BASE_SUITS = {
            {"客厅", "MG02", "WG01", "WG04", "YG01", "YG02", "YG03"},
            {"餐厅", "WG01", "WG04", "YG02", "YG03"},
            {"主卧", "MG02", "WG04", "YG01", "YG02", "YG03"},
            {"次卧", "WG04", "YG02", "YG03"},
            {"厨房", "MG01", "WG01", "WG02", "WG03", "WG05"},
            {"主卫", "MG01", "WG01", "WG02", "WG03", "WG05"},
            {"阳台", "WG01", "YG02"},
            {"水电", "SD01", "SD02"},
            {"拆建", "CJ01", "CJ02"},
            {"安装", "AZ01", "AZ02"},
            {"其它", "QT01", "QT02"},
    };
    private static final Map<String, JsonArray> libraries = new HashMap<>(); // user id -> service_package
    private static final Map<String, Long> libraryTimes = new HashMap<>();   // user id -> upload time (s)
    private static final Map<String, JsonArray> suits = new HashMap<>();     // user id -> templates

    static void addRoutes() {
        MeasureServer.route("quotation/chargelist/modifytime", Quotation::modifyTime);
        MeasureServer.route("quotation/chargelist/download", Quotation::download);
        MeasureServer.route("quotation/chargelist/checkcity", Quotation::checkCity);
        MeasureServer.route("quotation/servicesuit/download", Quotation::downloadSuits);
        MeasureServer.route("new-quotation/chargelist/syncdata", Quotation::uploadLibrary);
        MeasureServer.route("new-quotation/servicesuit/syncdata", Quotation::uploadSuits);
    }

    static Object modifyTime(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("timestamp", String.valueOf(libraryTimes.getOrDefault(call.param("userId"), BASE_TIME)));
        return result(OK, "", data);
    }

    static Object download(Call call) {
        JsonArray library = libraries.get(call.param("userId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("package_type", call.param("package_type"));
        data.put("chargelist_data", chargeList(library != null ? library : baseLibrary()));
        return result(OK, "", data);
    }

    /** Only the base city has a library of its own. */
    static Object checkCity(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        boolean known = BASE_CITY.equals(call.param("city_id"));
        data.put("available", known ? "1" : "0");
        if (known) {
            data.put("chargelist_data", chargeList(baseLibrary()));
        }
        return result(OK, "", data);
    }

    static Object downloadSuits(Call call) {
        JsonArray mine = suits.get(call.param("userId"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("servicesuit", json(mine != null ? mine : baseSuits()));
        return result(OK, "", data);
    }

    static Object uploadLibrary(Call call) {
        if (account(call) == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        JsonElement sent = JsonParser.parseString(call.param("chargelist_data")).getAsJsonObject().get("service_package");
        if (sent == null || !sent.isJsonArray()) {
            return result("10002", "收费项数据有误", null);
        }
        libraries.put(call.param("userId"), sent.getAsJsonArray());
        libraryTimes.put(call.param("userId"), System.currentTimeMillis() / 1000);
        return result(OK, "同步成功", null);
    }

    static Object uploadSuits(Call call) {
        if (account(call) == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        JsonElement sent = JsonParser.parseString(call.param("servicesuit_data"));
        if (!sent.isJsonArray()) {
            return result("10002", "空间模板数据有误", null);
        }
        suits.put(call.param("userId"), sent.getAsJsonArray());
        return result(OK, "同步成功", null);
    }

    /** The account of the token, when it is the user named; null for a token replaced by a newer login. */
    private static Accounts.Account account(Call call) {
        Accounts.Account account = Accounts.byToken(call.param("token"));
        return account != null && account.userId.equals(call.param("userId")) ? account : null;
    }

    /** ChargeListData as the app parses it, as JSON text. */
    private static String chargeList(JsonArray library) {
        JsonObject discount = new JsonObject();
        discount.addProperty("name", "折扣");
        discount.addProperty("state", "0");
        discount.addProperty("rate", 0.9);
        discount.addProperty("type", 0);
        JsonObject tax = new JsonObject();
        tax.addProperty("name", "税金");
        tax.addProperty("state", "0");
        tax.addProperty("rate", 0.0348);
        tax.addProperty("type", 1);
        JsonObject data = new JsonObject();
        data.addProperty("city_id", BASE_CITY);
        data.add("service_package", library);
        data.add("taxes", array(tax));
        data.add("discounts", array(discount));
        return json(data);
    }

    private static JsonArray baseLibrary() {
        JsonArray library = new JsonArray();
        for (String[] row : BASE_ITEMS) {
            JsonObject item = new JsonObject();
            item.addProperty("no", row[0]);
            item.addProperty("name", row[1]);
            item.addProperty("type", row[2]);
            item.addProperty("subtype", row[3]);
            item.addProperty("unit", row[4]);
            item.addProperty("price", Float.parseFloat(row[5]));
            JsonArray range = new JsonArray();
            range.add(Float.parseFloat(row[6]));
            range.add(Float.parseFloat(row[7]));
            item.add("price_list", range);
            item.addProperty("remarks", "");
            library.add(item);
        }
        return library;
    }

    private static JsonArray baseSuits() {
        JsonArray templates = new JsonArray();
        for (String[] row : BASE_SUITS) {
            JsonObject suit = new JsonObject();
            suit.addProperty("room_type", row[0]);
            JsonArray nos = new JsonArray();
            for (int i = 1; i < row.length; i++) {
                nos.add(row[i]);
            }
            suit.add("services", nos);
            templates.add(suit);
        }
        return templates;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }
}
