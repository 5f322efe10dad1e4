/*
 * Collapsible card for one room in a quotation: a header with the room name and a drop icon, and
 * below it a list of services plus an add button. The caller stores the room's QuotationModel as
 * the view's tag. The add button reads that tag to open AddItemFragment for a result, and getData
 * writes the list's current services back into it. addServices feeds a ServiceListAdapter created
 * on first use; it skips services the adapter already holds and shows at most one toast per batch.
 */
package com.teltedor.measure.view.quotation.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.model.quotation.QuoDataModel;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.service.quotation.QuotationCache;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.view.quotation.AddItemFragment;
import com.teltedor.measure.view.quotation.adapter.ServiceListAdapter;
import com.teltedor.measure.widget.NoScrollListView;

import java.util.ArrayList;

public class RoomItemView extends LinearLayout implements View.OnClickListener {

    private QuotationCache callback;
    private FrameLayout headerView;
    private LinearLayout contentView;
    private Context context;
    private ImageView dropIcon;
    private TextView typeNameView;
    private ServiceListAdapter serviceAdapter;
    private NoScrollListView serviceList;
    /**
     * Counts duplicate toasts in the current addServices batch; it is reset to 0 after each batch
     * so the next batch can toast once again.
     */
    private int duplicateCount = 0;
    private FrameLayout addServiceButton;
    private float width;
    private float length;
    private float area;
    private float extraValue;

    public RoomItemView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RoomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The 5 dp top padding shows the background colour as a gap above each card.
        setPadding(0, CommonUtils.dpToPx(5.0F, getContext()), 0, 0);
        setBackgroundColor(Color.parseColor("#e5e5e5"));

        initViews();
    }

    private void initViews() {
        headerView = (FrameLayout) LayoutInflater.from(context).inflate(
                R.layout.quo_room_item_head, null);
        dropIcon = (ImageView) headerView.findViewById(R.id.quo_room_drop_icon);
        typeNameView = (TextView) headerView
                .findViewById(R.id.quo_room_type_name);
        addView(headerView);

        contentView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.quo_room_service_content, null);
        serviceList = (NoScrollListView) contentView
                .findViewById(R.id.lv_service_content);
        addServiceButton = (FrameLayout) contentView.findViewById(R.id.fl_add_service_quo);
        addServiceButton.setOnClickListener(this);


        dropIcon.setOnClickListener(this);

        addView(contentView);
    }

    /**
     * A null list does nothing and leaves duplicateCount as it is.
     */
    public void addServices(ArrayList<ServiceModel> services, boolean needToast) {
        if (services != null) {
            for (ServiceModel service : services) {
                addService(service, needToast);
            }

            duplicateCount = 0;
        }
    }

    public void setRoomData(String name, float length, float area, float width, float extraValue) {
        // Expects the header's first child to be the name TextView. Of the stored dimensions, only
        // area is read in this class, to enable area calculation when it is above zero.
        TextView tv = (TextView) headerView.getChildAt(0);
        tv.setText(name);
        this.area = area;
        this.width = width;
        this.length = length;
        this.extraValue = extraValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.quo_room_drop_icon:
                toggleList();
                break;
            case R.id.fl_add_service_quo:
                // Nothing opens without a tag. The context must be a SupportActivity from the
                // fragmentation library or the cast throws; 1111 is the request code passed for
                // the result.
                QuoDataModel.QuotationModel data = (QuoDataModel.QuotationModel) getTag();
                if (data == null) return;
                boolean areaCalculationEnabled = area > 0;
                ((me.yokeyword.fragmentation.SupportActivity) context).startForResult(AddItemFragment.newInstanceWithId(data.id, data.category, areaCalculationEnabled), 1111);
                break;
        }
    }

    //切换服务项的折叠状态
    public void toggleList() {
        // Flips between a shown and a hidden list, with the matching open or closed icon.
        if (serviceList.getVisibility() == View.GONE) {
            serviceList.setVisibility(VISIBLE);
            dropIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.drop_open));

        } else {
            serviceList.setVisibility(GONE);
            dropIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.drop_close));
        }
    }

    /**
     * True hides the list and shows the closed icon; false shows the list with the open icon.
     */
    public void setListExpanded(boolean shouldCollapse) {
        if (!shouldCollapse) {
            serviceList.setVisibility(VISIBLE);
            dropIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.drop_open));

        } else {
            serviceList.setVisibility(GONE);
            dropIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.drop_close));
        }
    }

    private void addService(ServiceModel service, boolean needToast) {
        // The adapter is created with no initial items when the first service arrives.
        if (serviceAdapter == null) {
            serviceAdapter = new ServiceListAdapter(context, null);
            serviceList.setAdapter(serviceAdapter);
        }
        // Duplicates are judged by the adapter's containsItem; only the first duplicate in a batch
        // shows a toast.
        if (!serviceAdapter.containsItem(service)) {
            serviceAdapter.addItem(service);
        } else if (duplicateCount < 1) {
            duplicateCount++;
            Toast.makeText(getContext(), "重复添加已过滤", Toast.LENGTH_SHORT).show();
        }

        // A collapsed list opens whenever a service is offered, even a filtered duplicate.
        if (serviceList.getVisibility() == GONE) {
            serviceList.setVisibility(VISIBLE);
        }
    }

    public QuoDataModel.QuotationModel getData() {
        // Returns null when no tag is set. Otherwise it replaces the model's services with the
        // adapter's items, or with null if no service was ever added.
        QuoDataModel.QuotationModel data = (QuoDataModel.QuotationModel) getTag();
        if (data != null) {
            data.services = serviceAdapter == null ? null : serviceAdapter.getItems();
        }
        return data;
    }
}
