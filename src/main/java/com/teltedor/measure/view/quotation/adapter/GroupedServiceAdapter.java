/*
 * Expands room groups into quotation service rows. groupNames and childItems are parallel: the
 * name at index i labels the list at index i. In each group the last child position is drawn as an
 * add row, and every earlier child as a service row with name, unit price, edit and delete. Edit
 * and add open AddCustomQuotationFragment for a result on the host, so context must be a
 * SupportActivity. Delete asks for confirmation, collapses the row, then calls
 * removeFundamentalItem on the QuotationSettingFragment and refreshes.
 */
package com.teltedor.measure.view.quotation.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.config.Analytics;
import com.teltedor.measure.model.quotation.ServiceModel;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.crypto.IdGenerator;
import com.teltedor.measure.view.quotation.AddCustomQuotationFragment;
import com.teltedor.measure.view.quotation.QuotationSettingFragment;
import com.teltedor.measure.widget.ConfirmDialogFragment;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportActivity;

public class GroupedServiceAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> groupNames;
    private ArrayList<ArrayList<ServiceModel>> childItems;
    /**
     * Receives confirmed deletions; the entry is removed from the data there, not by this adapter.
     */
    private QuotationSettingFragment listener;

    public GroupedServiceAdapter(Context context, ArrayList<String> groupNames, ArrayList<ArrayList<ServiceModel>> childItems, QuotationSettingFragment listener) {
        this.context = context;
        this.listener = listener;
        this.groupNames = groupNames;
        this.childItems = childItems;
    }

    @Override
    public int getGroupCount() {
        return groupNames == null ? 0 : groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Indexes childItems directly, so every group position must also exist in childItems.
        return childItems == null ? 0 : childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames == null ? null : groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems == null ? null : childItems.get(groupPosition).get(childPosition);
    }

    //子项渲染类型为2：一种是子项，一种是全部收费项添加item子项
    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The last entry of a group's list becomes the add row: with 3 entries, positions 0 and 1
        // give type 0 and position 2 gives type 1.
        boolean isLast = childPosition >= childItems.get(groupPosition).size() - 1;
        return isLast ? 1 : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            holder = new GroupHolder();
            // Inflated with a null parent; the holder is cached in the tag so recycled headers
            // skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.quo_add_item_head_layout, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.add_item_head_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.open_close_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        String name = (String) getGroup(groupPosition);
        holder.nameView.setText(name);

        // The arrow drawable is reset on every bind so recycled headers match the current expanded
        // state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.up_arrow);
        } else {
            holder.arrowView.setImageResource(R.drawable.down_arrow);
        }
        return convertView;
    }

    @TargetApi(17)
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        final View tempConvertView;
        final ItemHolder tempItemHolder;
        // Captured here so the edit callback can pass the model at this position.
        final ServiceModel service = (ServiceModel) getChild(groupPosition, childPosition);

        int type = getChildType(groupPosition, childPosition);
        //正常的子项
        if (type == 0) {
            if (convertView == null) {
                tempItemHolder = new ItemHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.quo_add_subitem_content_layout, null);
                tempItemHolder.nameView = (TextView) convertView.findViewById(R.id.sub_item_name_view);
                tempItemHolder.priceView = (TextView) convertView.findViewById(R.id.sub_item_price_unit_view);
                tempItemHolder.editView = convertView.findViewById(R.id.sub_item_edit_view);
                tempItemHolder.deleteView = convertView.findViewById(R.id.sub_item_delete_view);
                convertView.setTag(tempItemHolder);
            } else {
                tempItemHolder = (ItemHolder) convertView.getTag();
            }
            //添加item项
        } else {
            // The add row is inflated fresh on each call rather than reusing convertView, and it
            // has no holder.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.add_quotation_item_view, parent, false);
            tempItemHolder = null;
        }

        // For a group with n entries, isLastChild is true at position n-1, the same position
        // getChildType marks as type 1, so this branch matches the layout chosen above.
        if (!isLastChild) {
            ServiceModel service2 = childItems.get(groupPosition).get(childPosition);
            String name = service2.name;
            if (name != null) {
                // Full-width parentheses become ASCII ones and ideographic and ASCII spaces are
                // removed, so "Wall（A） 1" shows as "Wall(A)1".
                name = name.replace("（", "(").replace("）", ")").replace("\u3000", "").replace(" ", "").replace("\u3000", "");
                tempItemHolder.nameView.setText(name);
            }
            String one_price = IdGenerator.formatPrice(service2.price);
            // The text is the price formatted by IdGenerator, a fixed suffix, then the unit.
            tempItemHolder.priceView.setText(one_price + "元/" + service2.unit);

            tempConvertView = convertView;
            // Listeners are set again on each bind so a recycled row acts on its latest group and
            // child positions.
            tempItemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs an analytics event before asking for confirmation.
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz_bjxsc");
                    confirmDelete(tempConvertView, groupPosition, childPosition);
                }
            });
            tempItemHolder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz_bjxxg");
                    String roomName = groupNames.get(groupPosition);
                    //跳转到包含item属性更改的报价界面
                    AddCustomQuotationFragment quoSettingFragment = AddCustomQuotationFragment.newInstanceWithModel(roomName, groupPosition, childPosition, service);
                    ((SupportActivity) context).startForResult(quoSettingFragment, 1000);
                }
            });
        } else {
            // The click target is a view inside the add row, not the whole row.
            View view = convertView.findViewById(R.id.ll_add_quote_item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz_tjbjx");
                    String roomName = groupNames.get(groupPosition);
                    //跳转到添加报价项的界面
                    AddCustomQuotationFragment quoSettingFragment = AddCustomQuotationFragment.newInstance(roomName, groupPosition, 1);
                    ((SupportActivity) context).startForResult(quoSettingFragment, 1001);
                }
            });
        }
        return convertView;
    }

    private void confirmDelete(final View tempConvertView, final int groupPosition, final int childPosition) {
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("确定要删除吗?");
        // Uses the platform fragment manager, not the support one; the listener is attached after
        // show.
        confirmDialogFragment.show(((SupportActivity) context).getFragmentManager(), "ConfirmFragment");
        confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Saved so the row's height can be put back after the collapse.
                final int originalHeight = tempConvertView.getLayoutParams().height;
                // Animates the row's height from its current measured height down to zero.
                ValueAnimator animator = CollapseAnimator.createCollapse(tempConvertView, tempConvertView.getHeight(), 0);
                animator.addListener(new CollapseAnimator.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animator handle) {
                        ViewGroup.LayoutParams params = tempConvertView.getLayoutParams();
                        // Restores the saved height before the row is recycled for another
                        // position.
                        params.height = originalHeight;
                        tempConvertView.setLayoutParams(params);
                        // Data is removed only when the animation ends, using the positions
                        // captured at bind; notifyDataSetChanged then redraws from the updated
                        // lists.
                        listener.removeFundamentalItem(groupPosition, childPosition);
                        notifyDataSetChanged();
                    }
                });
                animator.start();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; interaction goes through the edit, delete and add views.
        return false;
    }

    private class GroupHolder {
        TextView nameView;
        ImageView arrowView;
    }

    private class ItemHolder {
        TextView nameView;
        TextView priceView;
        View editView;
        View deleteView;
    }

    /**
     * Replaces both lists together so they stay parallel, then redraws.
     */
    public void updateData(ArrayList<String> groupNames, ArrayList<ArrayList<ServiceModel>> childItems) {
        this.groupNames = groupNames;
        this.childItems = childItems;
        notifyDataSetChanged();
    }
}
