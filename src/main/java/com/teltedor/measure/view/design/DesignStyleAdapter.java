/*
 * Binds style choices to list rows: each row shows a DesignStyleData's name, and a check icon only
 * while its isChecked flag is set. Rows are recycled through a ViewHolder stored in the view's
 * tag, so each row view is inflated and searched once.
 */
package com.teltedor.measure.view.design;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignStyleModel;
import com.teltedor.measure.view.quotation.adapter.GenericListAdapter;

import java.util.List;

/**
 * 风格选择的列表适配器
 */
public class DesignStyleAdapter extends GenericListAdapter {

    public DesignStyleAdapter(Context context, List items) {
        super(context, items);
    }

    /**
     * Passes no context or items, both of which getView reads from the inherited fields.
     */
    public DesignStyleAdapter() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_design_item, null);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item must be a DesignStyleData, or this cast throws.
        DesignStyleModel.DesignStyleData rowData = (DesignStyleModel.DesignStyleData) items.get(position);
        holder.name.setText(rowData.name);
        // Both branches set visibility because a recycled row may keep the previous state;
        // INVISIBLE keeps the icon's space in the row.
        if (rowData.isChecked) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView checkIcon;
        TextView name;
    }
}
