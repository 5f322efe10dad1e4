/*
 * Shared base for the API services: one Volley request queue built from the application instance
 * at class load, one shared Gson, and a form-value encoder.
 */
package com.teltedor.measure.service.avatar;

import com.teltedor.measure.app.FWApplication;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiServiceBase {

    protected static RequestQueue requestQueue = Volley.newRequestQueue(FWApplication.getInstance());

    public static Gson gson = new Gson();

    /** A value as a form body carries it: URL-encoded in UTF-8. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            // Example: "a b&c" becomes "a+b%26c"; Java always supports UTF-8, so the catch that
            // returns the raw value is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
