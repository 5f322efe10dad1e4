/*
 * A Volley request whose reply is parsed as a JSONObject. The four-argument constructor always
 * makes a GET and appends the params, URL-encoded, to the URL. The five-argument constructor keeps
 * the method and URL as given and leaves the params for getParams, which Volley reads for the body
 * of POST and PUT. Both constructors keep the map, so getParams returns it either way. The reply
 * bytes are decoded with the response charset and parsed, and decoding or JSON failures become a
 * ParseError. Success reaches the listener through deliverJsonResponse, which subclasses can
 * override.
 */
package com.teltedor.measure.service.member;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该请求需要外部传入一个查询参数
 */
public class ParamsJsonRequest extends Request<JSONObject> {

    private Map<String, String> params;
    private Response.Listener<JSONObject> listener;

    public ParamsJsonRequest(String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, appendParams(url, params), errorListener);
        this.listener = listener;
        this.params = params;
    }

    /**
     * A null or empty map leaves the URL unchanged.
     */
    private static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is & if the URL already has a query and ? otherwise.
        sb.append(url.contains("?") ? '&' : '?');
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only wraps the checked
            // exception.
            throw new RuntimeException(e);
        }
        // Removes the & left after the last pair; the map is known to be non-empty here.
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }

    public ParamsJsonRequest(int method, String url, Map<String, String> params,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> res;
        try {
            // The bytes are decoded with the charset named in the response headers before JSON
            // parsing.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // The cache entry is built from the response headers so Volley's cache rules apply to
            // the parsed object.
            res = Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            res = Response.error(new ParseError(e));
        } catch (JSONException je) {
            res = Response.error(new ParseError(je));
        }

        return res;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        deliverJsonResponse(response);
    }

    /**
     * Subclasses can override this hook to change delivery; by default it hands the object to the
     * listener given at construction.
     */
    protected void deliverJsonResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
