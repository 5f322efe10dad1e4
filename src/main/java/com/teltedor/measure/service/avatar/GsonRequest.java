/*
 * A Volley request that sends a UTF-8 form body, adds an app-type header and a JSESSIONID cookie
 * to every request, and parses the reply body with Gson into T. Session state passes through
 * PreferenceHelper: parseNetworkResponse stores the session id from a Set-Cookie reply header, and
 * getHeaders reads it back. Any request issued after a reply that set the cookie therefore carries
 * it.
 */
package com.teltedor.measure.service.avatar;

import com.teltedor.measure.config.AppFlavor;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.util.PreferenceHelper;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    protected static final String DEFAULT_ENCODING = "utf-8";
    private static final String SET_COOKIE_HEADER = "Set-Cookie";
    private static final String COOKIE_HEADER = "Cookie";
    private static final String SESSION_ID_KEY = "JSESSIONID";
    private static final String CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", DEFAULT_ENCODING);
    private final Response.Listener<T> listener;
    Gson gson = new Gson();
    private final String requestBody;



    public GsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.requestBody = requestBody;

    }

    public GsonRequest(String url, String requestBody, Response.Listener<T> listener, Response.ErrorListener
            errorListener) {
        // Method -1 is Volley's deprecated GET-or-POST mode, in which the stack calls getPostBody
        // and sends a POST when that body is non-null, otherwise a GET; that is why getPostBody
        // and getPostBodyContentType delegate below.
        this(-1, url, requestBody, listener, errorListener);
    }



    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    public Type getResponseType() {
        return new TypeToken<T>() {
        }.getType();
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {


        try {

            // The cookie is saved before the body is parsed, so a session id is kept even when the
            // JSON fails to parse. The charset comes from Content-Type, and any failure, including
            // a Gson error, becomes a ParseError for the error listener.
            saveSessionCookie(response.headers);
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Logger.e("response", "json数据是" + json);
            return Response.success(gson.fromJson(json, getResponseType()),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }


    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body sends no bytes; otherwise the text is encoded as UTF-8, matching the
            // charset declared in CONTENT_TYPE.
            return requestBody == null ? null : requestBody.getBytes(DEFAULT_ENCODING);
        } catch (UnsupportedEncodingException e) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, DEFAULT_ENCODING);
            return null;
        }
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = super.getHeaders();

        // Volley's default headers are the immutable empty map, so it is replaced with a HashMap
        // before anything is put into it.
        if (headers == null
                || headers.equals(Collections.emptyMap())) {
            headers = new HashMap<String, String>();
        }

        attachSessionCookie(headers);

        headers.put("app-type", AppFlavor.getFlavorCode());

        return headers;
    }

    /**
     * Checks the response headers for session cookie and saves it
     * if it finds it.
     * @param headers Response Headers.
     */
    public final void saveSessionCookie(Map<String, String> headers) {
        // Only a Set-Cookie value that starts with JSESSIONID is used. Example: "JSESSIONID=ab12;
        // Path=/" splits on ";" to "JSESSIONID=ab12", then on "=" to keep "ab12", which is stored
        // under the key JSESSIONID.
        if (headers.containsKey(SET_COOKIE_HEADER)
                && headers.get(SET_COOKIE_HEADER).startsWith(SESSION_ID_KEY)) {
            String cookie = headers.get(SET_COOKIE_HEADER);
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=");
                cookie = splitSessionId[1];
                PreferenceHelper.getInstance().putString(SESSION_ID_KEY, cookie);
            }
        }
    }

    /**
     * Adds session cookie to headers if exists.
     */
    public final void attachSessionCookie(Map<String, String> headers) {
        String sessionId = PreferenceHelper.getInstance().getString(SESSION_ID_KEY, "");
        // An empty stored id, the default when none was saved, leaves the headers untouched.
        // Otherwise the session cookie goes first and any existing Cookie value follows: with id
        // ab12 and Cookie "lang=en" the result is "JSESSIONID=ab12; lang=en".
        if (sessionId.length() > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(SESSION_ID_KEY);
            builder.append("=");
            builder.append(sessionId);
            if (headers.containsKey(COOKIE_HEADER)) {
                builder.append("; ");
                builder.append(headers.get(COOKIE_HEADER));
            }
            headers.put(COOKIE_HEADER, builder.toString());
        }
    }
}
