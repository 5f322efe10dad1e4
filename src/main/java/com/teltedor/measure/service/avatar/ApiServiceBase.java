package com.teltedor.measure.service.avatar;

import com.teltedor.measure.app.FWApplication;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

public class ApiServiceBase {

    protected static RequestQueue requestQueue = Volley.newRequestQueue(FWApplication.getInstance());

    public static Gson gson = new Gson();
}
