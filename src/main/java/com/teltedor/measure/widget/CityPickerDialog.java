/*
 * Builds a three-wheel province, city and area picker from a GBK-encoded JSON asset and reports
 * the chosen names and city id to CitySelectListener on confirm. buildDialog must run before show.
 * It loads and parses the JSON into lookup maps keyed by province name and by city name, wires the
 * wheels and seeds the first selection. Moving the province wheel rebuilds the city wheel at index
 * 0, and that in turn rebuilds the area wheel. This keeps the selected fields and cityCode in step
 * with the wheels.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.widget.wheel.OnWheelChangedListener;
import com.teltedor.measure.widget.wheel.WheelView;
import com.teltedor.measure.widget.wheel.adapters.ArrayWheelAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerDialog {
    public Context context;
    private JSONObject cityData;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private String[] provinceNames;
    private int provinceIds[];
    private int cityIds[];
    private String[] cityNames;
    /**
     * Maps a province name to the ids of its cities, in the same order as cityNamesByProvince, so
     * a city wheel index picks its id from here.
     */
    private Map<String, int[]> cityIdsByProvince = new HashMap<>();
    private Map<String, String[]> cityNamesByProvince = new HashMap<>();
    private Map<String, String> cityCodeByName = new HashMap<>();
    /**
     * Maps a city name to its area names, and a city without an "areas" array has no entry. Keys
     * are bare city names, so two same-named cities in different provinces share one entry, and
     * the one parsed later wins.
     */
    private Map<String, String[]> areaNamesByCity = new HashMap<>();
    private Map<String, String> areaCodeByName = new HashMap<>();
    private String selectedProvince;
    private String selectedArea;
    private String selectedCity;

    String cityId;
    String areaId;

    /**
     * Reported on confirm only while no selected province has yielded city ids; onCityChanged
     * overwrites it whenever ids exist.
     */
    private int cityCode = 3511;
    private CitySelectListener listener;

    private TextView cancelButton;
    private TextView confirmButton;

    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    public CityPickerDialog() {
    }

    public CityPickerDialog(Context context) {
        this.context = context;
    }

    /**
     * Order matters here: the JSON must be loaded before parseCityData fills provinceNames, and
     * provinceNames must exist before the province adapter is set.
     */
    public void buildDialog() {
        loadCityData();
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.detail_citys, null);
        dialogBuilder.setView(layout);

        TextView cHoose = (TextView) layout.findViewById(R.id.choose_city);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView ensure = (TextView) layout.findViewById(R.id.ensure);
        CommonUtils.scaleTextSize(cHoose, context);
        CommonUtils.scaleTextSize(cancel, context);
        CommonUtils.scaleTextSize(ensure, context);

        dialog = dialogBuilder.create();

        cancelButton = (TextView) layout.findViewById(R.id.cancel);
        confirmButton = (TextView) layout.findViewById(R.id.ensure);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports the values last set by the wheel handlers. Without a listener, confirm
                // only closes the dialog.
                if (listener != null) {
                    listener.onCitySelected(cityCode, selectedCity, selectedProvince, selectedArea);
                }
                dialog.dismiss();
            }
        });

        provinceWheel = (WheelView) layout.findViewById(R.id.id_province);
        cityWheel = (WheelView) layout.findViewById(R.id.id_city);
        areaWheel = (WheelView) layout.findViewById(R.id.id_area);

        parseCityData();

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(
                context, provinceNames));
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == provinceWheel) {
                    onProvinceChanged();
                } else if (wheel == cityWheel) {
                    onCityChanged();
                } else if (wheel == areaWheel) {
                    selectedArea = areaNamesByCity.get(selectedCity)[newValue];
                }
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == provinceWheel) {
                    onProvinceChanged();
                } else if (wheel == cityWheel) {
                    onCityChanged();
                } else if (wheel == areaWheel) {
                    selectedArea = areaNamesByCity.get(selectedCity)[newValue];
                }

            }
        });

        areaWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (wheel == provinceWheel) {
                    onProvinceChanged();
                } else if (wheel == cityWheel) {
                    onCityChanged();
                } else if (wheel == areaWheel) {
                    String[] areas = areaNamesByCity.get(selectedCity);
                    if (areas != null) {
                        selectedArea = areas[newValue];
                    }
                }

            }
        });

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        areaWheel.setVisibleItems(5);

        // Seeds the selected province, city, area and cityCode from the wheels' starting
        // positions, so confirm gives usable values before any scrolling.
        onProvinceChanged();
        onCityChanged();

    }

    /**
     * A province without a "cities" array gets one blank city row, so the wheel is never empty.
     * Resetting to index 0 keeps cCurrent inside the new list when onCityChanged reads it.
     */
    private void onProvinceChanged() {
        int pCurrent = provinceWheel.getCurrentItem();
        selectedProvince = provinceNames[pCurrent];
        String[] cities = cityNamesByProvince.get(selectedProvince);
        String[] actualCities = cities == null ? new String[]{""} : cities;
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(
                context, actualCities));
        cityWheel.setCurrentItem(0);
        onCityChanged();
    }

    private void onCityChanged() {
        int cCurrent = cityWheel.getCurrentItem();
        String[] cities = cityNamesByProvince.get(selectedProvince);
        // cCurrent is a valid index because the city wheel was just rebuilt from this same array.
        // With no cities, the selected city is the empty string.
        selectedCity = cities == null ? "" : cities[cCurrent];
        int[] ids = cityIdsByProvince.get(selectedProvince);
        if (ids != null) {
            cityCode = ids[cCurrent];
        }
        // Looks up areas by city name. A blank or unknown city yields null, and the area wheel
        // then shows a single blank row.
        String[] areas = areaNamesByCity.get(selectedCity);
        String[] actualAreas = areas == null ? new String[]{""} : areas;
        areaWheel.setViewAdapter(new ArrayWheelAdapter<>(
                context, actualAreas));
        areaWheel.setCurrentItem(0);

        // get area
        if (areas != null && areas.length > 0) {
            selectedArea = areas[0];
        } else
            selectedArea = "afw";
    }

    /**
     * New cityNames and cityIds arrays are allocated for each province before its cities are read,
     * so arrays already stored in the maps for earlier provinces stay intact. A province without
     * "cities" or a city without "areas" is skipped by continue and gets no map entry. For a
     * province, this also skips storing its city arrays. Any other JSONException ends parsing and
     * keeps the entries read so far. cityData is released afterwards because only the maps are
     * needed.
     */
    private void parseCityData() {
        try {
            /* 解析数据 */
            JSONArray provinceList = cityData.getJSONArray("provinces");
            this.provinceNames = new String[provinceList.length()];
            this.provinceIds = new int[provinceList.length()];
            for (int i = 0; i < provinceList.length(); i++) {
                JSONObject province = provinceList.getJSONObject(i);
                String provinceName = province.getString("name");
                int provinceId = province.getInt("id");
                provinceNames[i] = provinceName;
                provinceIds[i] = provinceId;
                JSONArray cityList = null;
                try {
                    cityList = province.getJSONArray("cities");
                } catch (Exception e1) {
                    continue;
                }
                cityNames = new String[cityList.length()];
                this.cityIds = new int[cityList.length()];
                for (int j = 0; j < cityList.length(); j++) {

                    JSONObject city = cityList.getJSONObject(j);
                    String cityName = city.getString("name");
                    cityId = city.getString("id");
                    cityCodeByName.put(cityName, cityId);
                    cityNames[j] = cityName;
                    // Ids arrive as JSON strings and are parsed to int here. A non-numeric id
                    // throws NumberFormatException, which the JSONException handler does not
                    // catch.
                    cityIds[j] = Integer.parseInt(cityId);
                    JSONArray districtList = null;
                    try {
                        districtList = city.getJSONArray("areas");
                    } catch (Exception e) {
                        continue;
                    }

                    String[] areaList = new String[districtList.length()];
                    for (int k = 0; k < districtList.length(); k++) {
                        // set areaId
                        String d = districtList.getJSONObject(k).getString(
                                "name");
                        areaId = districtList.getJSONObject(k).getString("id");

                        areaList[k] = d;
                        // put by areaId
                        areaCodeByName.put(d, areaId);
                    }
                    areaNamesByCity.put(cityName, areaList);
                }
                cityNamesByProvince.put(provinceName, cityNames);
                cityIdsByProvince.put(provinceName, cityIds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cityData = null;
    }

    /**
     * On an I/O or JSON error, the exception is only printed and cityData is left unchanged.
     */
    private void loadCityData() {
        try {
            // 先读完全部字节再按gbk解码，避免多字节字符被缓冲区截断
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream is = context.getAssets().open("city_test.json");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            is.close();
            cityData = new JSONObject(new String(out.toByteArray(), "gbk"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires buildDialog to have run first, since that is where dialog is created.
     */
    public void show() {
        dialog.show();
    }

    public void setListener(CitySelectListener listener) {
        this.listener = listener;
    }

    public interface CitySelectListener {

        void onCitySelected(int cityCode, String cityName, String provinceName, String areaName);
    }
}
