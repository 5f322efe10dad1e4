/*
 * Expands custom spaces into their item rows. groupNames labels childItems by index. In each group
 * the last child position is an add row, and earlier ones show the item name with a delete control
 * and a hidden edit control. The add row opens AddItemFragment for a result with the room name and
 * the names already in that group. Delete confirms, collapses the row, then calls removeSpaceItem
 * on the QuotationSettingFragment and refreshes. The constructor loads a city id from preferences
 * keyed by the user id.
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
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.PreferenceHelper;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.view.quotation.AddItemFragment;
import com.teltedor.measure.view.quotation.QuotationSettingFragment;
import com.teltedor.measure.widget.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class SpaceGroupedAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<String> groupNames;
    private ArrayList<ArrayList<ServiceModel>> childItems;
    /**
     * Holds the default until the constructor replaces it with the stored value.
     */
    private String cityId = "1211";
    private QuotationSettingFragment dataHandler;

    public SpaceGroupedAdapter(Context context, ArrayList<String> groupNames, ArrayList<ArrayList<ServiceModel>> res, QuotationSettingFragment dataHandler) {
        this.context = context;
        this.dataHandler = dataHandler;
        this.groupNames = groupNames;
        this.childItems = res;
        // With no stored userId this is null, and string concatenation then makes the key start
        // with "null".
        String userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", null);
        // Key is the user id followed by "quo_city_id"; the default is returned when nothing is
        // stored.
        this.cityId = PreferenceHelper.getInstance().getString(userId + "quo_city_id", "1211");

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
        // The last entry becomes the add row: with 3 entries, positions 0 and 1 give type 0 and
        // position 2 gives type 1.
        boolean isLast = childPosition >= childItems.get(groupPosition).size() - 1;
        return isLast ? 1 : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions and hasStableIds is false, so rows are not tracked across data
        // changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // Inflated with a null parent; the holder is kept in the tag so recycled headers skip
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.quo_add_item_head_layout, null);
            groupHolder.nameView = (TextView) convertView.findViewById(R.id.add_item_head_name);
            groupHolder.arrowView = (ImageView) convertView.findViewById(R.id.open_close_img);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        String name = (String) getGroup(groupPosition);
        groupHolder.nameView.setText(name);

        // The arrow is reset on every bind so recycled headers match the expanded state.
        if (isExpanded) {
            groupHolder.arrowView.setImageResource(R.drawable.up_arrow);
        } else {
            groupHolder.arrowView.setImageResource(R.drawable.down_arrow);
        }
        return convertView;
    }

    @TargetApi(17)
    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        final View tempConvertView;
        final SpaceItemHolder spaceItemHolder;

        int type = getChildType(groupPosition, childPosition);
        //正常的子项
        if (type == 0) {
            if (convertView == null) {
                spaceItemHolder = new SpaceItemHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.quo_add_subitem_content_layout, null);
                spaceItemHolder.nameView = (TextView) convertView.findViewById(R.id.sub_item_name_view);
                spaceItemHolder.editView = convertView.findViewById(R.id.sub_item_edit_view);
                spaceItemHolder.deleteView = convertView.findViewById(R.id.sub_item_delete_view);
                convertView.setTag(spaceItemHolder);
            } else {
                spaceItemHolder = (SpaceItemHolder) convertView.getTag();
            }
            //添加item项
        } else {
            // The add row is inflated fresh on each call and has no holder.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.add_quotation_item_view_for_space, parent, false);
            spaceItemHolder = null;
        }

        // For a group with n entries, isLastChild is true at position n-1, where getChildType
        // returns 1, so a holder exists whenever this branch runs.
        if (!isLastChild) {
            String name = childItems.get(groupPosition).get(childPosition).name;
            if (name != null) {
                // Full-width parentheses become ASCII ones and ideographic and ASCII spaces are
                // removed.
                name = name.replace("（", "(").replace("）", ")").replace("\u3000", "").replace(" ", "").replace("\u3000", "");
                spaceItemHolder.nameView.setText(name);
            }
            // INVISIBLE rather than GONE keeps the edit control's space in the row.
            spaceItemHolder.editView.setVisibility(View.INVISIBLE);

            tempConvertView = convertView;
            // Listeners are set again on each bind so a recycled row uses its latest positions.
            spaceItemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz_kjbjx_sc");
                    confirmDelete(tempConvertView, groupPosition, childPosition);
                }
            });
        } else {
            View addQuotationItem = convertView.findViewById(R.id.ll_add_quote_item);
            addQuotationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.getInstance(FWApplication.getInstance()).onEvent("bjsz_kjbj_tj");
                    String roomName = groupNames.get(groupPosition);
                    //用户添加自定义空间中的项目
                    ArrayList<String> childNames = getChildNames(groupPosition);
                    // The request code identifies this result to the host.
                    AddItemFragment addItemFragment = AddItemFragment.newInstanceWithData(null, roomName, childNames, false);
                    ((SupportActivity) context).startForResult(addItemFragment, 1002);
                }
            });
        }
        return convertView;
    }

    //获取该分组下所有子项名称
    public ArrayList<String> getChildNames(int groupPosition) {
        // Includes every entry in the group's list, the last one behind the add row too; null
        // names are added as null.
        List<ServiceModel> childList = childItems.get(groupPosition);
        ArrayList<String> names = new ArrayList<>();
        if (childList != null) {
            for (ServiceModel model : childList) {
                names.add(model.name);
            }
        }
        return names;
    }

    private void confirmDelete(final View tempConvertView, final int groupPosition, final int childPosition) {
        ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance("确定要删除吗?");
        // Uses the platform fragment manager; the listener is attached after show.
        confirmDialogFragment.show(((SupportActivity) context).getFragmentManager(), "ConfirmFragment");
        confirmDialogFragment.setListener(new ConfirmDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Saved so the row's height can be restored after the collapse.
                final int originalHeight = tempConvertView.getLayoutParams().height;
                // Animates the row's height from its measured height down to zero.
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
                        // captured at bind; the redraw then reads the updated lists.
                        dataHandler.removeSpaceItem(groupPosition, childPosition);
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
        // Children are not selectable; interaction goes through the delete and add views.
        return false;
    }

    class GroupHolder {
        TextView nameView;
        ImageView arrowView;
    }

    class SpaceItemHolder {
        TextView nameView;
        TextView priceView;
        View editView;
        View deleteView;
    }

    /**
     * Callback slot filled through setListener.
     */
    private OnDataChangedListener listener;

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Replaces both lists together so they stay aligned by index, then redraws.
     */
    public void updateData(ArrayList<String> groupNames, ArrayList<ArrayList<ServiceModel>> res) {
        this.groupNames = groupNames;
        this.childItems = res;
        notifyDataSetChanged();
    }
}
