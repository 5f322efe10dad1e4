/*
 * Stand-in for the maker's server, which can't be had: the accounts. It keeps the accounts registered through it
 * (in memory) and checks the password given against them. The verification code it "sends" goes to its log (no
 * SMS) and stays readable through MeasureServer.lastCode. Login opens a session (JSESSIONID cookie) and a token;
 * a newer login replaces both (single login: the old ones answer 11111). The member-code activation is a licence
 * check and always refuses; expire_popups answers from the registration date and the trial length.
 * The paths that carry a password (register, login, reset, modify) answer over HTTPS only.
 */
package com.teltedor.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import static com.teltedor.server.MeasureServer.OK;
import static com.teltedor.server.MeasureServer.log;
import static com.teltedor.server.MeasureServer.result;

class Accounts {
    static final int TRIAL_DAYS = 30; // the app counts the same 30 days (HomeActivityN)
    private static final long CODE_RESEND_MS = 60 * 1000L;
    private static final long CODE_VALID_MS = 10 * 60 * 1000L;
    private static final Pattern MOBILE = Pattern.compile("^1[1-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Account> byName = new HashMap<>();
    private static final Map<String, Account> byId = new HashMap<>();
    private static final Map<String, Account> bySession = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>();
    private static final Map<String, SentCode> codes = new HashMap<>();
    private static int nextId = 100001;

    static class Account {
        String userId;
        String username;
        String passwordHash;
        long registerDate; // seconds
        String firstName = "";
        String sex = "N";
        String cityId = "-1";
        String company = "";
        String job = "";
        int seniorityId;
        String session;
        String token;
    }

    private static class SentCode {
        String code;
        long sentAt;
    }

    static void addRoutes() {
        MeasureServer.route("accountapi/check/mobile", Accounts::checkMobile);
        MeasureServer.route("sendmessage/validate/code", Accounts::sendCode);
        MeasureServer.secureRoute("accountapi/register", Accounts::register);
        MeasureServer.secureRoute("accountapi/new-login", Accounts::login);
        MeasureServer.secureRoute("accountapi/reset/password", Accounts::resetPassword);
        MeasureServer.secureRoute("accountapi/modify/password", Accounts::modifyPassword);
        MeasureServer.route("accountapi/userInfo/update", Accounts::updateUserInfo);
        MeasureServer.route("accountapi/muser/active", Accounts::activate);
        MeasureServer.route("expire_popups", Accounts::expirePopups);
    }

    /** The account logged in with this token; null when the token is unknown or was replaced by a newer login. */
    static Account byToken(String token) {
        return byToken.get(token);
    }

    static String pendingCode(String user) {
        SentCode sent = codes.get(user);
        return sent == null || System.currentTimeMillis() - sent.sentAt > CODE_VALID_MS ? null : sent.code;
    }

    static Object checkMobile(Call call) {
        if (byName.containsKey(call.param("user"))) {
            return result("11011", "手机号已注册", null);
        }
        return result(OK, "手机号未注册", null);
    }

    static Object sendCode(Call call) {
        String user = call.param("user");
        if (!validUsername(user)) {
            return result("10002", "手机号格式错误", null);
        }
        SentCode last = codes.get(user);
        if (last != null && System.currentTimeMillis() - last.sentAt < CODE_RESEND_MS) {
            return result("25004", "发送过于频繁，请稍后再试", null);
        }
        SentCode sent = new SentCode();
        sent.code = String.format("%06d", random.nextInt(1000000));
        sent.sentAt = System.currentTimeMillis();
        codes.put(user, sent);
        log("verification code for " + user + ": " + sent.code);
        return result(OK, "验证码已发送", null);
    }

    static Object register(Call call) {
        String username = call.param("username");
        String password = call.param("password");
        if (!validUsername(username) || password.length() < 6) {
            return result("10002", "请核准各项信息", null);
        }
        if (byName.containsKey(username)) {
            return result("11001", "账户已存在", null);
        }
        if (!takeCode(username, call.param("verifyCode"))) {
            return result("10012", "验证码错误", null);
        }
        Account account = new Account();
        account.userId = String.valueOf(nextId++);
        account.username = username;
        account.passwordHash = hash(account, password);
        account.registerDate = System.currentTimeMillis() / 1000;
        byName.put(username, account);
        byId.put(account.userId, account);
        log("registered " + username + " as user " + account.userId);
        return result(OK, "注册成功", null);
    }

    static Object login(Call call) {
        String username = call.param("username");
        String password = call.param("userpass");
        if (username.isEmpty() || password.isEmpty()) {
            return result("10002", "请输入账号和密码", null);
        }
        Account account = byName.get(username);
        if (account == null || !account.passwordHash.equals(hash(account, password))) {
            return result("70001", "用户名或密码错误", null);
        }
        bySession.remove(account.session);
        byToken.remove(account.token);
        account.session = randomHex();
        account.token = randomHex();
        bySession.put(account.session, account);
        byToken.put(account.token, account);
        call.setSession(account.session);
        return result(OK, "登录成功", userInfo(account));
    }

    static Object resetPassword(Call call) {
        String username = call.param("username");
        String password = call.param("password");
        Account account = byName.get(username);
        if (account == null) {
            return result("11000", "账户不存在", null);
        }
        if (password.length() < 6) {
            return result("10002", "密码至少为六位", null);
        }
        if (!takeCode(username, call.param("verifyCode"))) {
            return result("10012", "验证码错误", null);
        }
        account.passwordHash = hash(account, password);
        return result(OK, "密码已重置", null);
    }

    static Object modifyPassword(Call call) {
        Account account = sessionAccount(call, call.param("user_id"));
        if (account == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        if (!account.passwordHash.equals(hash(account, call.param("old_pwd")))) {
            return result("70001", "原密码错误", null);
        }
        if (call.param("new_pwd").length() < 6) {
            return result("10002", "新密码至少为六位", null);
        }
        account.passwordHash = hash(account, call.param("new_pwd"));
        return result(OK, "密码修改成功", null);
    }

    static Object updateUserInfo(Call call) {
        Account account = sessionAccount(call, call.param("userId"));
        if (account == null) {
            return result("11111", "登录已失效，请重新登录", null);
        }
        account.firstName = call.param("firstName");
        account.sex = call.param("sex");
        account.cityId = call.param("city");
        account.company = call.param("company");
        account.job = call.param("job");
        account.seniorityId = Integer.parseInt(call.param("seniority_id"));
        return result(OK, "修改成功", userInfo(account));
    }

    /** A licence check: there are no member codes here, so every code is refused. */
    static Object activate(Call call) {
        log("member code '" + call.param("active_code") + "' of user " + call.param("user_id") + " refused");
        return result("11026", "会员码不存在", null);
    }

    static Object expirePopups(Call call) {
        Account account = byId.get(call.param("user_id"));
        if (account == null) {
            return result("10003", "用户不存在", null);
        }
        long now = System.currentTimeMillis() / 1000;
        int trialDays = Integer.getInteger("measure.server.trialDays", TRIAL_DAYS); // a shorter trial can be configured
        long daysLeft = (account.registerDate + trialDays * 24 * 3600L - now + 24 * 3600L - 1) / (24 * 3600L);
        boolean expired = daysLeft <= 0;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("is_expire", expired ? "YES" : "NO");
        info.put("is_popups", expired ? "YES" : "NO");
        info.put("is_user_active", 0);
        info.put("usertype", expired ? 0 : 1); // 0 basic, 1 trial; never a member
        info.put("register_date", account.registerDate);
        info.put("current_state", expired ? 0 : 1);
        info.put("state_message", expired ? "试用期已到期，请设置会员码" : "试用期还有" + daysLeft + "天");
        return result(OK, "", info);
    }

    private static Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", account.userId);
        info.put("first_name", account.firstName);
        info.put("mobile", MOBILE.matcher(account.username).matches() ? account.username : "");
        info.put("email", EMAIL.matcher(account.username).matches() ? account.username : "");
        info.put("sex", account.sex);
        info.put("city", "");
        info.put("city_id", account.cityId);
        info.put("province_id", "");
        info.put("province_name", "");
        info.put("avatar_url", Content.avatarUrl(account.userId));
        info.put("if_active", 0);
        info.put("token", account.token);
        info.put("company", account.company);
        info.put("job", account.job);
        info.put("seniority_id", account.seniorityId);
        return info;
    }

    /** The account of the session cookie, when it is the one named by userId. */
    private static Account sessionAccount(Call call, String userId) {
        Account account = bySession.get(call.session());
        return account != null && account.userId.equals(userId) ? account : null;
    }

    private static boolean takeCode(String user, String code) {
        if (code.isEmpty() || !code.equals(pendingCode(user))) {
            return false;
        }
        codes.remove(user);
        return true;
    }

    private static boolean validUsername(String username) {
        return MOBILE.matcher(username).matches() || EMAIL.matcher(username).matches();
    }

    private static String hash(Account account, String password) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] digest = sha.digest((account.userId + ":" + password).getBytes(StandardCharsets.UTF_8));
            return toHex(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return toHex(bytes);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
