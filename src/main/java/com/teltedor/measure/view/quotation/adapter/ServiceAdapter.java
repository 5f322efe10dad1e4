/*
 * Renders each ServiceModel as a row with a check box bound to its isChecked flag, its name, and a
 * price text made of the formatted price, "元/" and the unit. The adapter keeps no selection state
 * of its own, so toggling a service means changing the model and redrawing the list.
 */
package com.teltedor.measure.view.quotation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.model.quotation.ServiceModel;

/**
 * 多选的收费项列表(添加工项页右栏)，勾选状态记在 ServiceModel.isChecked
 */
public class ServiceAdapter extends GenericListAdapter<ServiceModel> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quo_service_check, parent, false);
        }
        // Recycled rows are rebound in full, so every widget is set again on each call.
        ServiceModel service = items.get(position);
        ((CheckBox) convertView.findViewById(R.id.iv_check)).setChecked(service.isChecked);
        ((TextView) convertView.findViewById(R.id.tv_service_name)).setText(service.name);
        ((TextView) convertView.findViewById(R.id.tv_service_price))
                .setText(IdGenerator.formatPrice(service.price) + "元/" + service.unit);
        return convertView;
    }
}
