/*
 * A dialog fragment that inflates a layout holding three PickerView wheels and fills them from the
 * province string-array resource. After the setup all three pickers hold the same list object, so
 * they show identical entries. The select listeners are attached with empty bodies, so picking an
 * entry runs no code in this class.
 */
package com.teltedor.measure.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltedor.measure.R;

import java.util.ArrayList;

public class AreaPickerFragment extends android.support.v4.app.DialogFragment {

    private ArrayList<String> provinces;
    private ArrayList<String> cities;
    private ArrayList<String> areas;
    private PickerView provincePicker;
    private  PickerView cityPicker;
    private  PickerView areaPicker;

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because a DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.dialog_pick_area, container, false);
        initPickers(view);
        return view;
    }

    private void initPickers(View view) {
        provincePicker = (PickerView) view.findViewById(R.id.picker_province);
        cityPicker = (PickerView) view.findViewById(R.id.picker_city);
        areaPicker = (PickerView) view.findViewById(R.id.picker_area);

        provinces = new ArrayList<>();
        // The resource array is copied entry by entry, so the list keeps the resource order.
        String[] strings = getResources().getStringArray(R.array.province);
        for (int i = 0; i < strings.length; i++) {
            provinces.add(strings[i]);
        }
        cities = new ArrayList<>();
        areas = new ArrayList<>();
        // These assignments replace the two new lists just created, so cities, areas and provinces
        // all refer to one list and any change to it would show in every picker.
        cities = provinces;
        areas = provinces;
        provincePicker.setData(provinces);
        cityPicker.setData(cities);
        areaPicker.setData(areas);

        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(int pos, String text) {

            }
        });

        cityPicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(int pos, String text) {


            }
        });

        provincePicker.setOnSelectListener(new PickerView.OnSelectListener() {
            @Override
            public void onSelect(int pos, String text) {


            }
        });
    }
}
