package com.teltedor.measure.service.avatar;

import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.common.ConfigManager;
import com.teltedor.volley.RequestQueue;
import com.teltedor.volley.toolbox.Volley;
import com.google.gson.Gson;

public class ApiServiceBase {

    protected static RequestQueue requestQueue = Volley.newRequestQueue(FWApplication.getInstance());

    public static Gson gson = new Gson();

    public static ConfigManager configManager = ConfigManager.getInstance();
}
