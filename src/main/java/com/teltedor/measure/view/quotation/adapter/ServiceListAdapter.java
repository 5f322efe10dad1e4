/*
 * Flat adapter over a list of Objects in which ServiceModel entries are drawn as quotation rows
 * showing name, quantity with unit, and total price. Edit opens AddCustomQuotationFragment in edit
 * mode with this adapter passed in, through QuotationActivity.showFragment, so context must be a
 * QuotationActivity. Delete asks through DeleteConfirmDialog and removes the entry by position.
 * addItem and addItems append, containsItem compares entries by their no field, and getItems
 * exposes the backing list.
 */
package com.teltedor.measure.view.quotation.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.view.quotation.AddCustomQuotationFragment;
import com.teltedor.measure.view.quotation.QuotationActivity;
import com.teltedor.measure.view.quotation.widget.DeleteConfirmDialog;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public class ServiceListAdapter extends BaseAdapter {
    public Context context;
    /**
     * Public and raw-element; callers may read or replace it directly.
     */
    public ArrayList<Object> items;

    public ServiceListAdapter() {

    }

    /**
     * Takes a raw ArrayList and stores the reference as given.
     */
    public ServiceListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View tempConvertView;
        ServiceItemHolder tempHolder;
        // create view or use old view
        if (convertView == null) {
            tempHolder = new ServiceItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.quo_add_subitem_content_layout_for_quick, null);
            tempHolder.nameView = (TextView) convertView.findViewById(R.id.sub_item_name_view);
            tempHolder.priceView = (TextView) convertView.findViewById(R.id.sub_item_price_view);
            tempHolder.countView = (TextView) convertView.findViewById(R.id.sub_item_count_view);
            tempHolder.editView = convertView.findViewById(R.id.sub_item_edit_view);
            tempHolder.deleteView = convertView.findViewById(R.id.sub_item_delete_view);
            convertView.setTag(tempHolder);
        } else {
            tempHolder = (ServiceItemHolder) convertView.getTag();
        }
        // Final copy for the delete callback.
        tempConvertView = convertView;
        tempHolder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the item up at click time by the position captured at this bind.
                Object item = getItem(position);
                AddCustomQuotationFragment f = AddCustomQuotationFragment.newEditInstance(position, (ServiceModel) item, ServiceListAdapter.this);
                ((QuotationActivity) context).showFragment(f);
            }
        });
        tempHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(tempConvertView, position);
            }
        });

        Object obj = getItem(position);
        if (obj instanceof ServiceModel) {
            ServiceModel sub = (ServiceModel) obj;
            String nameStr = sub.name;
            // Full-width parentheses become ASCII ones and ideographic and ASCII spaces are
            // removed; name must be non-null here.
            nameStr = nameStr.replace("（", "(").replace("）", ")").replace("\u3000", "").replace(" ", "").replace("\u3000", "");
            tempHolder.nameView.setText(nameStr);
            String unit = sub.unit;
            float count = sub.count;

            //特殊单位的收费项，以整数计算
            if (AppConfig.INTEGER_UNITS.contains(unit)) {
                tempHolder.countView.setText("x" + (int) count + unit);
                setCountColor(tempHolder.countView, count);
            } else {
                // Zero is written as "x0" directly; other counts go through formatPrice.
                if (count == 0f) {
                    tempHolder.countView.setText("x0" + unit);
                } else {
                    String countStr = IdGenerator.formatPrice(count);
                    tempHolder.countView.setText("x" + countStr + unit);
                }
                setCountColor(tempHolder.countView, count);
            }

            float price = sub.price;
            float material_price = sub.material_price;
            // Total of service and material price: 120 + 30.5 gives "￥150.50", while 100 + 20
            // gives "￥120.00" and then "￥120" once ".00" is removed.
            String priceStr = String.format("￥%.2f", price + material_price).replace(".00", "");
            tempHolder.priceView.setText(priceStr);
        }
        return convertView;
    }

    /**
     * Red marks a zero quantity; any other count is grey.
     */
    private void setCountColor(TextView textView, float count) {
        if (count == 0f) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    class ServiceItemHolder {
        TextView nameView;
        TextView priceView;
        TextView countView;
        View editView;
        View deleteView;
    }

    private void confirmDelete(final View tempConvertView, final int position) {
        DeleteConfirmDialog f = new DeleteConfirmDialog();
        // Uses the support fragment manager, so context must also be a SupportActivity; the
        // listener is attached after show.
        f.show(((SupportActivity) context).getSupportFragmentManager(), "DeleteQuoDialogFragment");
        f.setListener(new DeleteConfirmDialog.DeleteListener() {
            @Override
            public void onConfirm() {
                // Removes by the position captured when the row was bound, then redraws.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    public ArrayList getItems() {
        // A null list yields a new empty list that is not stored, so changes to it do not reach
        // the adapter.
        return items == null ? new ArrayList<>() : items;
    }

    public void addItem(Object service) {
        if (items == null) items = new ArrayList<>();
        items.add(service);
        notifyDataSetChanged();
    }

    public boolean containsItem(Object obj) {
        if (obj == null || items == null) {
            // With a null obj this reports whether the list has any items; with no list it is
            // false.
            return items != null && items.size() != 0;
        }
        for (int i = 0; i < items.size(); i++) {
            // Each entry is cast to ServiceModel and matched on no, so obj must be a ServiceModel
            // for any match.
            if (obj instanceof ServiceModel && ((ServiceModel) items.get(i)).no.equals(((ServiceModel) obj).no)) {
                return true;
            }
        }
        return false;
    }

    public void addItems(ArrayList<ServiceModel> services) {
        if (items == null) items = new ArrayList<>();
        // Appends without notifying; views change only at the next notifyDataSetChanged.
        items.addAll(services);
    }
}
