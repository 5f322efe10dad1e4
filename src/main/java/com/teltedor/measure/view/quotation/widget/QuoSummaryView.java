/*
 * Builds a vertical, read-only summary of one room's quotation. setData supplies the room.
 * getAddedDataView then appends a header row with the room's category, one row per service with
 * one-pixel dividers between them and one after the last, and writes the summed total into the
 * header. createItemView both fills a row and adds unit price times count to running totals that
 * are never reset, so a second getAddedDataView call appends the rows again and adds to the same
 * sums. Prices show two decimals, with a trailing ".00" dropped.
 */
package com.teltedor.measure.view.quotation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.model.quotation.MaterialModel;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class QuoSummaryView extends LinearLayout {

    private LayoutInflater inflater;
    private View rowView;
    private TextView roomPriceView, servicePriceView;
    private Context context;
    private float materialExpense;
    private float serviceExpense;
    private float totalExpense;
    private QuoDataModel.QuotationModel room;
    private String typeCode = "1211";

    public QuoSummaryView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public QuoSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public QuoSummaryView(Context context, String typeCode) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.typeCode = typeCode;
    }

    public void setData(QuoDataModel.QuotationModel room) {
        this.room = room;
    }

    /**
     * Requires setData first, since room is read directly. When the services list is null, only
     * the header and one divider are added, and the total is whatever the running sums already
     * hold.
     */
    public QuoSummaryView getAddedDataView() {
        addRoomHeader();
        ArrayList<ServiceModel> items = room.services;
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {

                View serviceRow = createItemView(items.get(i), 0);
                this.addView(serviceRow);

                if (i != items.size() - 1) {
                    View divider = createDividerView(Color.parseColor("#d9d9d9"));
                    this.addView(divider);
                }
            }
        }
        View divider = createDividerView(Color.parseColor("#d9d9d9"));
        this.addView(divider);
        // The total is the material sum plus the service sum, e.g. service rows adding 125 and 40
        // give "165元"; roomPriceView was set by addRoomHeader at the start of this method.
        totalExpense = materialExpense + serviceExpense;

        roomPriceView.setText(formatPrice(totalExpense) + "元");


        return this;
    }

    public View createDividerView(int color) {
        View lineView = new View(context);
        // One pixel high and full width.
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineView.setLayoutParams(lineParam);
        lineView.setBackgroundColor(color);

        return lineView;
    }

    public void addRoomHeader() {
        rowView = inflater.inflate(R.layout.item2_quotation_list, null);
        TextView service = (TextView) rowView.findViewById(R.id.tv_roomname);
        roomPriceView = (TextView) rowView.findViewById(R.id.tv_room_price);

        service.setText(room.category);
        this.addView(rowView);
    }

    public void addServiceRow(String serviceName) {
        rowView = inflater.inflate(R.layout.item3_quotation_list, null);

        servicePriceView = (TextView) rowView.findViewById(R.id.tv_service_price);
        TextView service = (TextView) rowView.findViewById(R.id.tv_service);
        service.setText(serviceName);
        this.addView(rowView);
    }

    /**
     * A typeCode of 0 casts data to ServiceModel and any other value casts it to MaterialModel;
     * this parameter, not the field of the same name, picks the branch. Each call replaces rowView
     * with the new row.
     */
    public View createItemView(Object data, int typeCode) {
        rowView = inflater.inflate(R.layout.item1_quotation_list, null);

        TextView titleView = (TextView) rowView.findViewById(R.id.tv_title);
        TextView detailView = (TextView) rowView.findViewById(R.id.tv_detail);
        TextView priceView = (TextView) rowView.findViewById(R.id.tv_price);
        TextView areaView = (TextView) rowView.findViewById(R.id.tv_area);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailView.getLayoutParams();
        // The detail view's left margin is zeroed and the title hidden in both branches.
        layoutParams.leftMargin = 0;

        switch (typeCode) {
            case 0:
                ServiceModel serviceData = (ServiceModel) data;
                titleView.setVisibility(GONE);
                detailView.setLayoutParams(layoutParams);
                // Full-width parentheses become ASCII ones, and ideographic and ordinary spaces
                // are removed.
                detailView.setText(serviceData.name.replace("\uff08", "(").replace("\uff09", ")").replace("\u3000", "").replace(" ", "").replace("\u3000",""));
                // Integer units truncate the count, e.g. 2.0 shows as "2" plus the unit. For other
                // units zero shows as "0", and any other count shows with exactly two decimals
                // rounded half up, e.g. 12.5 as "12.50".
                if (AppConfig.INTEGER_UNITS.contains(serviceData.unit)) {
                    areaView.setText((int) serviceData.count + serviceData.unit);
                } else {
                    if (serviceData.count == 0) {
                        areaView.setText("0" + serviceData.unit);
                    } else {
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMaximumFractionDigits(2);
                        nf.setMinimumFractionDigits(2);
                        nf.setRoundingMode(RoundingMode.HALF_UP);
                        nf.setGroupingUsed(false);//以逗号分隔，例如 1,000.00
                        areaView.setText(nf.format(serviceData.count) + serviceData.unit);
                    }
                }
                // The shown unit price is labour plus material: price 30 and material_price 20
                // show "50元", and with a count of 2.5 the service sum grows by 125.
                float price = serviceData.price + serviceData.material_price;
                priceView.setText(formatPrice(price) + "元");
                serviceExpense += price * serviceData.count;
                break;
            default:
                MaterialModel materialData = (MaterialModel) data;
                titleView.setVisibility(GONE);
                detailView.setLayoutParams(layoutParams);
                detailView.setText(materialData.name);
                areaView.setText(materialData.count + materialData.unit);
                float price2 = materialData.price;
                priceView.setText(formatPrice(price2) + "元");
                // Material rows add price times count to materialExpense.
                materialExpense += price2 * materialData.count;
                break;
        }

        return rowView;
    }

    /**
     * Uses the default locale, two fraction digits rounded half up and no grouping, then drops a
     * trailing ".00": 125.0 gives "125", while 12.5 gives "12.50".
     */
    public String formatPrice(float price) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        nf.setRoundingMode(RoundingMode.HALF_UP);
        nf.setGroupingUsed(false);//以逗号分隔，例如 1,000.00
        String formatPrice = nf.format(price);
        if (formatPrice.endsWith(".00")) {
            formatPrice = formatPrice.replace(".00", "");
        }

        return formatPrice;
    }

    /**
     * Stays zero until getAddedDataView has run.
     */
    public float getTotalExpense() {
        return totalExpense;
    }


}
