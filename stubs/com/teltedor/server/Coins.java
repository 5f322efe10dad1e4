/*
 * Stand-in for the maker's server, which can't be had: the coins (福币). A user's coin account opens with the first
 * reward: behavior/sync adds the reward of the behavior to the balance (register and profile only once) and writes
 * it into the account's records. fcoin/remain answers the balance (10003 while there is no account), fcoin/records
 * the records newest first, paged and held to the query_time of the first page. A recharge order (fcoin/order) is
 * kept unpaid: no payment service reaches this server, so nothing here ever marks an order paid or adds its coins.
 */
package com.teltedor.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.json;
import static com.teltedor.server.MeasureServer.result;

class Coins {
    private static final Map<Integer, String> behaviors = new HashMap<>();
    private static final Map<Integer, Integer> rewards = new HashMap<>();
    private static final List<Integer> ONCE = Arrays.asList(2, 3);
    private static final List<String> INSTRUCTIONS = Arrays.asList(
            "福币是量房宝内的虚拟货币, 可用于设计、报价等增值服务",
            "注册、完善个人信息、同步户型、分享、邀请好友等均可获得福币奖励",
            "充值比例: 1元 = 10福币, 充值的福币不可提现");
    static final Map<String, Integer> balances = new HashMap<>();                          // user id -> coins
    private static final Map<String, List<Map<String, Object>>> records = new HashMap<>(); // user id -> newest first
    private static final Map<String, Map<String, String>> orders = new HashMap<>();         // order no -> order
    private static int nextOrder = 1;

    static {
        behavior(2, "注册成功", 20);
        behavior(3, "完善个人信息", 10);
        behavior(8, "分享户型", 2);
        behavior(10, "同步户型", 2);
        behavior(11, "案场记录", 2);
        behavior(12, "邀请好友", 5);
        behavior(14, "设置日程", 2);
    }

    static void addRoutes() {
        MeasureServer.route("behavior/sync", Coins::syncBehavior);
        MeasureServer.route("fcoin/remain", Coins::remain);
        MeasureServer.route("fcoin/records", Coins::records);
        MeasureServer.route("fcoin/instruction", call -> result(OK, "", data("instruction", json(INSTRUCTIONS))));
        MeasureServer.route("fcoin/order", Coins::order);
        MeasureServer.route("fcoin/order/status", Coins::orderStatus);
    }

    static Object syncBehavior(Call call) {
        String userId = call.param("user_id");
        int behavior = call.param("behavior_id").matches("\\d+") ? Integer.parseInt(call.param("behavior_id")) : -1;
        if (userId.isEmpty() || !behaviors.containsKey(behavior)) {
            return result("10002", "无此行为", null);
        }
        List<Map<String, Object>> mine = records.computeIfAbsent(userId, k -> new ArrayList<>());
        if (ONCE.contains(behavior)) {
            for (Map<String, Object> r : mine) {
                if (behaviors.get(behavior).equals(r.get("title"))) {
                    return result("10003", "奖励已领取", null);
                }
            }
        }
        int amount = rewards.get(behavior);
        balances.merge(userId, amount, Integer::sum);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("title", behaviors.get(behavior));
        record.put("fcost", amount);
        record.put("type", "2"); // 奖励 (0 充值, 1 消费)
        record.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        record.put("query_time", System.currentTimeMillis());
        mine.add(0, record);
        Map<String, Object> integrate = data("behavior_id", behavior);
        integrate.put("amount", amount);
        return result(OK, "", integrate);
    }

    static Object remain(Call call) {
        Integer balance = balances.get(call.param("userId"));
        if (balance == null) {
            return result("10003", "暂无福币账户", null);
        }
        return result(OK, "", data("account", json(data("fcoin_remain", balance))));
    }

    /** start/length page the records that existed at query_time (-1: now, for the first page). */
    static Object records(Call call) {
        long queryTime = call.param("query_time").matches("\\d+") ? Long.parseLong(call.param("query_time")) : -1;
        if (queryTime < 0) {
            queryTime = System.currentTimeMillis();
        }
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> r : records.getOrDefault(call.param("userId"), new ArrayList<>())) {
            if ((Long) r.get("query_time") <= queryTime) {
                page.add(r);
            }
        }
        int start = Math.min(Integer.parseInt(call.param("start")), page.size());
        int end = Math.min(start + Integer.parseInt(call.param("length")), page.size());
        Map<String, Object> data = data("records", json(page.subList(start, end)));
        data.put("query_time", String.valueOf(queryTime));
        return result(OK, "", data);
    }

    /** order_request {count, method "0" WeChat / "1" Alipay}: a new unpaid order with what each pay service needs. */
    static Object order(Call call) {
        JsonObject request = JsonParser.parseString(call.param("order_request")).getAsJsonObject();
        String count = request.has("count") ? request.get("count").getAsString() : "";
        String method = request.has("method") ? request.get("method").getAsString() : "";
        if (call.param("userId").isEmpty() || !count.matches("[1-9]\\d{0,6}") || !method.matches("[01]")) {
            return result("10002", "订单信息有误", null);
        }
        String orderNo = "FC" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        Map<String, String> order = new HashMap<>();
        order.put("userId", call.param("userId"));
        order.put("count", count);
        order.put("status", "0");
        orders.put(orderNo, order);
        String money = String.format("%.2f", Integer.parseInt(count) / 10.0);
        Map<String, Object> wechat = data("appid", "YOUR_WECHAT_APP_ID");
        wechat.put("partnerid", "0000000000");
        wechat.put("prepayid", "wx" + orderNo);
        wechat.put("noncestr", Integer.toHexString(orderNo.hashCode()));
        wechat.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        wechat.put("sign", Integer.toHexString((orderNo + money).hashCode()).toUpperCase());
        wechat.put("pkg", "Sign=WXPay");
        Map<String, Object> data = data("order_no", orderNo);
        data.put("method", method);
        data.put("order_alipay", "biz_content={\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + money
                + "\",\"subject\":\"福币充值" + count + "\"}&method=alipay.trade.app.pay");
        data.put("order_wechat", json(wechat));
        return result(OK, "", data);
    }

    /** "0" not paid (no order is ever paid here: see above). */
    static Object orderStatus(Call call) {
        Map<String, String> order = orders.get(call.param("order_no"));
        if (order == null || !order.get("userId").equals(call.param("userId"))) {
            return result("10003", "订单不存在", null);
        }
        Map<String, Object> data = data("order_no", call.param("order_no"));
        data.put("status", order.get("status"));
        return result(OK, "", data);
    }

    private static void behavior(int id, String name, int reward) {
        behaviors.put(id, name);
        rewards.put(id, reward);
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }
}
