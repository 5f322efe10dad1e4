/*
 * RecyclerView adapter for the recent houses on the home screen and for the house library. Each
 * row is wrapped in a SlideLayout that reveals a delete button when swiped. Row taps and the
 * sketch button go to an OnItemActionListener, sync goes straight to the hosting activity's
 * syncHouse, and delete asks for confirmation, calls ModelSyncManager.deleteRecord and removes the
 * row only when that succeeds. The list passed in is kept rather than copied, so the caller and
 * the adapter share it.
 */
package com.teltedor.measure.view.main;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.layout.GenericDao;
import com.teltedor.measure.layout.HouseLayout;
import com.teltedor.measure.service.member.ModelSyncManager;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.widget.ConfirmDialogFragment;
import com.teltedor.measure.widget.OnItemActionListener;
import com.teltedor.measure.widget.SlideLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 户型列表(首页最近户型 / 户型库)。
 * 点击进入户型管理, "草图"直接打开草图, "同步"上传到云端, 左滑删除。
 */
public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.HouseHolder> {

    /**
     * Must be an Activity for the delete dialog, and HomeActivityN or HouseListActivity for the
     * sync button to do anything.
     */
    private Context context;
    private ArrayList<HouseLayout> data;
    private OnItemActionListener onItemActionListener;
    /**
     * Read once at construction; sample detection uses this value even if the login changes later.
     */
    private String userId;

    public HouseListAdapter(Context context, ArrayList<HouseLayout> data) {
        this.context = context;
        // A null list becomes an empty one, so size and iteration never see null.
        this.data = data == null ? new ArrayList<HouseLayout>() : data;
        this.userId = new UserManager(context).getUserId();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    public ArrayList<HouseLayout> getData() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public void setData(ArrayList<HouseLayout> houses) {
        // Keeps the caller's list itself, so later changes the caller makes show on the next
        // refresh.
        data = houses == null ? new ArrayList<HouseLayout>() : houses;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<HouseLayout> houses) {
        if (houses != null) {
            data.addAll(houses);
        }
        // Redraws every row even when nothing was added.
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Sets each loaded house's flag to 1 and redraws every row.
     */
    public void markAllSynced() {
        for (HouseLayout house : data) {
            house.setYunFlag(1);
        }
        notifyDataSetChanged();
    }

    /**
     * 户型保存或同步后刷新对应条目
     *
     * @param no       户型编号
     * @param yunFlag  1 已同步, 0 本地有改动
     */
    public void updateItem(String no, int yunFlag) {
        for (int i = 0; i < data.size(); i++) {
            // Only the first house with this number is updated.
            if (data.get(i).getNo().equals(no)) {
                // Reloaded from the database by the "no" column so the row shows the saved fields;
                // if nothing is found the old object stays.
                List<HouseLayout> saved = new GenericDao<HouseLayout>().queryByEq(HouseLayout.class, "no", no);
                if (saved != null && saved.size() > 0) {
                    data.set(i, saved.get(0));
                }
                // Set after the reload, so the flag passed in wins over the stored one.
                data.get(i).setYunFlag(yunFlag);
                // Only this row is rebound, not the whole list.
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public HouseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is a SlideLayout holding the inflated item as its content.
        SlideLayout slideLayout = new SlideLayout(context);
        slideLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View content = LayoutInflater.from(context).inflate(R.layout.item_house_list, slideLayout, false);
        slideLayout.setContentView(content);
        return new HouseHolder(slideLayout);
    }

    @Override
    public void onBindViewHolder(final HouseHolder holder, int position) {
        final HouseLayout house = data.get(position);
        // A recycled holder may still be slid open from another house, so it is closed before new
        // data is shown.
        holder.slideLayout.closeMenu();
        // Building name then cell name with a space: "B2" and "301" give "B2 301"; cell name alone
        // gives " 301", trimmed to "301"; both empty gives the unnamed placeholder.
        String title = (TextUtils.isEmpty(house.getLouName()) ? "" : house.getLouName())
                + (TextUtils.isEmpty(house.getCellName()) ? "" : " " + house.getCellName());
        holder.nameText.setText(TextUtils.isEmpty(title.trim()) ? "未命名户型" : title.trim());
        holder.ownerText.setText(TextUtils.isEmpty(house.getName()) ? "" : house.getName());
        holder.timeText.setText(formatTime(house.getModifyTime()));
        // A flag of 1 counts as synced; any other value shows the unsynced icon and text.
        boolean synced = house.getYunFlag() == 1;
        holder.syncIcon.setImageResource(synced ? R.drawable.icon_tongbu : R.drawable.icon_tongbu_pre);
        holder.syncButton.setText(synced ? "已同步" : "同步");
        // 样板间不需要同步
        holder.syncButton.setVisibility(isSample(house) ? View.INVISIBLE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除按钮滑出时, 点击只收起
                if (holder.slideLayout.getScrollX() != 0) {
                    holder.slideLayout.closeMenu();
                } else if (onItemActionListener != null) {
                    // getAdapterPosition gives the row's current place after moves or removals;
                    // the position bound at bind time could be stale.
                    onItemActionListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.sketchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemActionListener != null) {
                    // The sketch button reports through onItemLongClick, which is how the listener
                    // tells it apart from a row tap.
                    onItemActionListener.onItemLongClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Sync goes to whichever of the two activities hosts the list; any other host
                // ignores the tap.
                if (context instanceof HomeActivityN) {
                    ((HomeActivityN) context).syncHouse(data.get(pos), pos);
                } else if (context instanceof HouseListActivity) {
                    ((HouseListActivity) context).syncHouse(data.get(pos), pos);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.slideLayout.closeMenu();
                // The house captured at bind time is the one deleted, whatever its position is by
                // then.
                confirmDelete(house);
            }
        });
    }

    private void confirmDelete(final HouseLayout house) {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance("确定删除该户型吗？删除后不可恢复", "温馨提示", "删除", "取消");
        dialog.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                new ModelSyncManager(context).deleteRecord(house, new ModelSyncManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object message) {
                        // The callback message is cast to String for the toast.
                        Toast.makeText(context, (String) message, Toast.LENGTH_SHORT).show();
                        // Looked up again because the list may have changed while the dialog or
                        // the request was pending; if the house is already gone nothing is
                        // removed.
                        int index = data.indexOf(house);
                        if (index >= 0) {
                            data.remove(index);
                            notifyItemRemoved(index);
                        }
                    }

                    @Override
                    public void onFailure(Object message) {
                        Toast.makeText(context, (String) message, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        // Uses the framework FragmentManager of the Activity the adapter was built with.
        dialog.show(((Activity) context).getFragmentManager(), "deleteHouse");
    }

    private boolean isSample(HouseLayout house) {
        // A sample's number starts with "sample" and ends with the current user id: "sample01u42"
        // matches user "u42" but not user "u7"; a null user id never matches.
        return userId != null && house.getNo() != null && house.getNo().startsWith("sample") && house.getNo().endsWith(userId);
    }

    // yyyyMMddHHmmss -> yyyy-MM-dd HH:mm
    private String formatTime(String time) {
        // Text shorter than 12 characters is shown unchanged, and null shows as empty.
        if (time == null || time.length() < 12) {
            return time == null ? "" : time;
        }
        // Characters 0-3 become the year, 4-5 the month, 6-7 the day, 8-9 the hour and 10-11 the
        // minute; seconds and anything after them are dropped.
        return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8)
                + " " + time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    /**
     * Looks up the row's views once, so binding doesn't search the tree again.
     */
    static class HouseHolder extends RecyclerView.ViewHolder {
        SlideLayout slideLayout;
        TextView nameText;
        TextView ownerText;
        TextView timeText;
        ImageView syncIcon;
        TextView sketchButton;
        TextView syncButton;
        View deleteButton;

        HouseHolder(SlideLayout itemView) {
            super(itemView);
            slideLayout = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_house_name);
            ownerText = (TextView) itemView.findViewById(R.id.tv_house_owner);
            timeText = (TextView) itemView.findViewById(R.id.tv_house_time);
            syncIcon = (ImageView) itemView.findViewById(R.id.iv_yun_flag);
            sketchButton = (TextView) itemView.findViewById(R.id.tv_sketch);
            syncButton = (TextView) itemView.findViewById(R.id.tv_sync);
            // The delete button is the view with id holder.
            deleteButton = itemView.findViewById(R.id.holder);
        }
    }
}
