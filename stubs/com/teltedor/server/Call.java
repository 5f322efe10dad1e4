/*
 * Stand-in for the maker's server, which can't be had: one request as the app sends it. The app builds its query
 * strings and form bodies by concatenation, some values URL-encoded and some raw (JSON values may hold &, = and +),
 * so the parameters are split on & and the first =, a value that opens with { or [ runs to its closing bracket,
 * and each name and value is URL-decoded as a form body is (a raw one that is no valid encoding stays as sent).
 * The session is the JSESSIONID cookie, set on login and sent back by the app.
 */
package com.teltedor.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Call {
    private static final String SESSION_ID_KEY = "JSESSIONID";
    final HttpExchange exchange;
    final Map<String, String> params = new HashMap<>();
    final byte[] body; // as sent (multipart uploads are read from it)

    Call(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        body = exchange.getRequestBody().readAllBytes();
        parseForm(new String(body, StandardCharsets.UTF_8), params);
    }

    /** The parameter as sent, "" when absent. */
    String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    /** The JSESSIONID the app sent back, null when none. */
    String session() {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith(SESSION_ID_KEY + "=")) {
                    return cookie.substring(SESSION_ID_KEY.length() + 1);
                }
            }
        }
        return null;
    }

    void setSession(String sessionId) {
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_ID_KEY + "=" + sessionId + "; Path=/");
    }

    static void parseForm(String form, Map<String, String> into) {
        int i = 0;
        while (i < form.length()) {
            int eq = form.indexOf('=', i);
            int amp = form.indexOf('&', i);
            if (eq < 0 || (amp >= 0 && amp < eq)) {
                int end = amp < 0 ? form.length() : amp;
                if (end > i) {
                    into.put(decode(form.substring(i, end)), "");
                }
                i = end + 1;
                continue;
            }
            int end = endOfValue(form, eq + 1);
            into.put(decode(form.substring(i, eq)), decode(form.substring(eq + 1, end)));
            i = end + 1;
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /** Where the value starting at from ends: the next &, after the closing bracket when it is JSON. */
    private static int endOfValue(String form, int from) {
        int searchFrom = from;
        if (from < form.length() && (form.charAt(from) == '{' || form.charAt(from) == '[')) {
            int depth = 0;
            boolean inString = false;
            for (int j = from; j < form.length(); j++) {
                char c = form.charAt(j);
                if (inString) {
                    if (c == '\\') {
                        j++;
                    } else if (c == '"') {
                        inString = false;
                    }
                } else if (c == '"') {
                    inString = true;
                } else if (c == '{' || c == '[') {
                    depth++;
                } else if ((c == '}' || c == ']') && --depth == 0) {
                    searchFrom = j;
                    break;
                }
            }
        }
        int amp = form.indexOf('&', searchFrom);
        return amp < 0 ? form.length() : amp;
    }

    /** The parts of a multipart/form-data body by name (text fields and files alike). */
    Map<String, byte[]> parts() {
        Map<String, byte[]> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headersEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            String headers = text.substring(at, headersEnd);
            int name = headers.indexOf("name=\"") + 6;
            parts.put(headers.substring(name, headers.indexOf('"', name)),
                    text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            at = next + 2;
        }
        return parts;
    }
}
