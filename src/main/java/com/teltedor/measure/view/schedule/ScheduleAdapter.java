/*
 * Shows schedule records in a RecyclerView. Each row has a date, time, name, address and an
 * optional remark. In view mode, tapping a row opens NewScheduleActivity with that record. In edit
 * mode, each row shows a checkbox for multi-selection. setEditMode, toggleSelectAll and the
 * per-row checkbox handler all change the shared selection list and the all-selected flag. The
 * checkbox handler also tells the SelectionListener whether every row is now checked.
 * deleteSelected removes the selected records from the shown list and leaves the selection list as
 * it is.
 */
package com.teltedor.measure.view.schedule;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.ScheduleModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ScheduleAdapter extends RecyclerView.Adapter {

    //context 上下文
    private Context context;

    //视图或编辑标志位
    private boolean editMode = false;

    //标志是否全选
    private boolean allSelected = false;

    /**
     * Selected records, matched with contains and remove, so a match depends on ScheduleModel
     * equality. setEditMode and toggleSelectAll both clear it.
     */
    private List<ScheduleModel> selectedItems = new ArrayList<>();

    /**
     * Held by reference, so deleteSelected also removes records from the list the caller passed
     * in.
     */
    private List<ScheduleModel> schedules;

    private SelectionListener selectionListener;

    //标志是否为历史日程界面
    private boolean isHistory;

    //替换日程数据并刷新
    public void setSchedules(List<ScheduleModel> schedules) {
        this.schedules = schedules;
        notifyDataSetChanged();
    }

    ScheduleAdapter(Context context, List<ScheduleModel> schedules, boolean isHistory) {
        this.context = context;
        this.schedules = schedules;
        this.isHistory = isHistory;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindScheduleItem((ScheduleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScheduleViewHolder(parent, viewType);
    }

    public ScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule, parent , false);
        return new ScheduleViewHolder(view);
    }

    public void bindScheduleItem(ScheduleViewHolder holder, int position) {
        final ScheduleModel model = schedules.get(position);
        // schedule_time holds Unix seconds as a decimal string, and multiplying by 1000 gives the
        // milliseconds Date needs. For example, "1500000000" becomes 1500000000000. A non-numeric
        // value throws NumberFormatException.
        Date date = new Date(Long.parseLong(model.schedule_time) * 1000l);
        String mDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // The formatted text is always 16 characters. The first 11 hold the date plus the
        // separating space, and the rest hold HH:mm.
        holder.dateView.setText(mDateTime.substring(0, 11));
        holder.timeView.setText(mDateTime.substring(11));
        holder.nameView.setText("姓名：" + model.client_name);
        holder.addressView.setText("地址：" + model.client_address);
        if (model.remark != null && !"".equals(model.remark)) {
            holder.remarkView.setVisibility(View.VISIBLE);
        } else {
            holder.remarkView.setVisibility(View.GONE);
        }
        // The text is set even when the remark is hidden. With a null remark it would read "null",
        // but the view is then GONE.
        holder.remarkView.setText("备注：" + model.remark);
        if (editMode) {
            holder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            holder.selectLayout.setVisibility(View.GONE);
        }
        // Rows are recycled, so the check state must be restored from selectedItems on every bind.
        holder.checkBox.setChecked(selectedItems.contains(model));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(model)) {
                    selectedItems.remove(model);
                } else {
                    selectedItems.add(model);
                }
                if (selectionListener != null) {
                    // With 4 rows, checking the fourth makes both sizes 4 and reports true.
                    // Unchecking one gives 3 against 4 and reports false. allSelected is only
                    // updated here while a listener is set.
                    if (selectedItems.size() == schedules.size()) {
                        allSelected = true;
                        selectionListener.onSelectionChanged(true);
                    } else {
                        allSelected = false;
                        selectionListener.onSelectionChanged(false);
                    }
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap does nothing, so the checkbox is the only way to select a
                // row.
                if (!editMode) {
                    Intent intent = new Intent(context, NewScheduleActivity.class);
                    intent.putExtra("data", model);
                    intent.putExtra("isHistory", isHistory);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    /**
     * 设置是否属于编辑模式
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.selectedItems.clear();
        this.allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * 视图全选与全不选
     */
    void toggleSelectAll() {
        // This flips the flag rather than reading the checkboxes. If two of four rows were checked
        // by hand and the flag is false, every row becomes selected. If the flag is true, every
        // row is cleared. The listener is not called.
        allSelected = !allSelected;
        selectedItems.clear();
        if (allSelected) {
            selectedItems.addAll(schedules);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选中的对象
     */
    List<ScheduleModel> getSelectedItems() {
        // This is the live list, not a copy, so any change the caller makes alters the adapter's
        // selection.
        return selectedItems;
    }

    /**
     * 删除选中的对象
     */
    public void deleteSelected() {
        // removeAll matches by equals, and selectedItems keeps its entries afterwards.
        schedules.removeAll(selectedItems);
        notifyDataSetChanged();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder{

        View selectLayout;
        AppCompatCheckBox checkBox;
        TextView dateView;
        TextView timeView;
        TextView nameView;
        TextView addressView;
        TextView remarkView;

        ScheduleViewHolder(View view) {
            super(view);
            selectLayout = view.findViewById(R.id.ll_select);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.cb_select);
            dateView = (TextView)view.findViewById(R.id.tv_datetime);
            timeView = (TextView)view.findViewById(R.id.tv_time);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            addressView = (TextView) view.findViewById(R.id.tv_address);
            remarkView = (TextView) view.findViewById(R.id.tv_remarks);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean allSelected);
    }
}
