/*
 * Lets the user choose one of three design types (free, multi-room or personal) through three rows
 * of radio buttons. For multi-room it shows a three-column grid of room checkboxes. Room names
 * come from the application's DrawModel when the view finishes inflating, and checked names are
 * collected in selectedRooms and returned as DesignSpace objects. designType holds the current
 * choice and decides whether the room grid must be added to or removed from the layout when
 * another row is clicked. The grid stays outside the layout until needed and is then inserted at
 * child index 4.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.model.design.DesignModel.DesignSpace;
import com.teltedor.measure.model.design.DesignType;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.view.design.DesignInstructionFragment;
import com.teltedor.measure.view.quotation.BaseActivity;
import com.teltedor.measure.view.quotation.adapter.GenericListAdapter;
import com.teltedor.measure.widget.ExpandedGridView;

import java.util.ArrayList;

public class DesignTypeChooseView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    private RelativeLayout freeLayout, multiRoomLayout, personalLayout;

    /**
     * Starts as DESIGN_FREE; getChooseStyle reports its type value.
     */
    private DesignType designType = DesignType.DESIGN_FREE;

    private DrawModel drawModel;

    private ViewGroup rootLayout;

    private TextView introText;

    private ExpandedGridView roomGrid;

    private ArrayList<String> roomNames;
    /**
     * Names of checked rooms, filled by checkbox clicks and by setChooseSpace, and read by
     * getChooseSpaces.
     */
    private ArrayList<String> selectedRooms;

    private GenericListAdapter roomAdapter;

    public DesignTypeChooseView(Context context) {
        this(context,null);
    }

    public DesignTypeChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignTypeChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // DrawModel has to be available from the application at this point, because getRoomNames
        // reads its rooms immediately.
        drawModel = FWApplication.getInstance().getDrawModel();
        getRoomNames();
        rootLayout = (ViewGroup) inflater.inflate(R.layout.layout_design_type_select, null);
        // LayoutTransition type 1 is CHANGE_DISAPPEARING, and it gets a 20 ms start delay. The
        // inflated root must carry a layout transition, or this call fails on null.
        rootLayout.getLayoutTransition().setStartDelay(1, 20);
        addView(rootLayout);
        introText = (TextView) rootLayout.findViewById(R.id.tv_design_type_introduce);
        freeLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_design_type_free);
        multiRoomLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_design_type_multi_rooms);
        personalLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_design_type_personal_style);

        roomGrid = new ExpandedGridView(getContext());
        LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int leftMargin = CommonUtils.dpToPx(14f, getContext().getApplicationContext());
        int rightMargin = CommonUtils.dpToPx(40f, getContext().getApplicationContext());
        int bottomMargin =  CommonUtils.dpToPx(22f, getContext().getApplicationContext());
        int spacing = CommonUtils.dpToPx(15f, getContext().getApplicationContext());
        // In setMargins order the grid gets 40 dp left, 14 dp top, 0 right and 22 dp bottom.
        param.setMargins(rightMargin,leftMargin,0,bottomMargin);
        roomGrid.setLayoutParams(param);
        roomGrid.setVerticalSpacing(spacing);
        roomGrid.setNumColumns(3);
        // The grid is configured here but not attached; addRoomGrid inserts it only when
        // multi-room is chosen.
        initRoomGrid();

        introText.setOnClickListener(this);
        freeLayout.setOnClickListener(this);
        multiRoomLayout.setOnClickListener(this);
        personalLayout.setOnClickListener(this);
    }



    private void getRoomNames() {
        roomNames = new ArrayList<>();
        ArrayList<RoomModel> rooms = drawModel.getRooms();
        // One name per room in the model's order, duplicates included. With no rooms the grid
        // stays empty.
        if (rooms != null && rooms.size() > 0) {
            for (RoomModel room : rooms) {
                roomNames.add(room.funcName);
            }
        }
    }

    private void initRoomGrid() {
        selectedRooms = new ArrayList<>();
        roomAdapter = new GenericListAdapter(getContext(), roomNames) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                RoomViewHolder holder;
                if (convertView == null) {
                    holder = new RoomViewHolder();
                    convertView = View.inflate(DesignTypeChooseView.this.getContext(), R.layout.item_grid_design_multiroom, null);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.radiobutton);
                    holder.roomName = (TextView) convertView.findViewById(R.id.tv_room_name);
                    convertView.setTag(holder);
                } else {
                    holder = (RoomViewHolder) convertView.getTag();
                }
                // The checkbox listener is set again on every bind, so it captures this row's name
                // even when the row view is reused.
                final String roomName = roomNames.get(position);
                holder.roomName.setText(roomName);
                if (selectedRooms != null && selectedRooms.size() > 0) {
                    if (selectedRooms.contains(roomName)) {
                        holder.checkBox.setChecked(true);
                    }
                }
                final RoomViewHolder clickHolder = holder;
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox has already toggled when onClick runs, so its new state
                        // decides whether the name is added or removed.
                        if (clickHolder.checkBox.isChecked()) {
                           selectedRooms.add(roomName);
                        } else {
                           selectedRooms.remove(roomName);
                        }
                    }
                });
                return convertView;
            }
        };
        roomGrid.setAdapter(roomAdapter);
    }


    public void setChooseSpace(ArrayList<DesignSpace> rooms) {
        if (rooms != null && rooms.size() > 0) {
            for (int i = 0; i < rooms.size(); i ++) {
                String roomName = rooms.get(i).name;
                // Only names that exist among the drawn rooms are taken; others are dropped.
                if (roomNames.contains(roomName)) {
                    selectedRooms.add(roomName);
                }
            }
            addRoomGrid();
            // The type becomes multi-room here without changing the radio buttons.
            designType = DesignType.DESIGN_MULI_ROOM;
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_design_type_introduce:
                openIntroduction();
                break;
            case R.id.rl_design_type_free:
                // Leaving multi-room detaches the grid. removeView on a grid that is not attached
                // does nothing.
                if (designType == DesignType.DESIGN_MULI_ROOM) {
                    removeRoomGrid();
                }
                selectType(DesignType.DESIGN_FREE,R.id.checkbox_design_free);
                break;
            case R.id.rl_design_type_multi_rooms:
                // This guard keeps the grid from being added twice, since adding a view that
                // already has a parent throws IllegalStateException.
                if (designType != DesignType.DESIGN_MULI_ROOM) {
                    selectType(DesignType.DESIGN_MULI_ROOM,R.id.checkbox_design_fmulti_rooms);
                    addRoomGrid();
                }
                break;
            case R.id.rl_design_type_personal_style:
                if (designType == DesignType.DESIGN_MULI_ROOM) {
                    removeRoomGrid();
                }
                selectType(DesignType.DESIGN_PERSONAL,R.id.checkbox_design_personal_style);
                break;
        }
    }

    private void removeRoomGrid() {
        rootLayout.removeView(roomGrid);
    }

    private void addRoomGrid() {
        // Index 4 places the grid after the fourth child of the inflated layout, which must
        // already hold at least four children.
        rootLayout.addView(roomGrid,4);
    }


    private void selectType(DesignType type, int id) {
        designType = type;
        // All three buttons are cleared first, so only the chosen one ends up checked.
        clearTypeChecks();
        RadioButton check = (RadioButton)rootLayout.findViewById(id);
        check.setChecked(true);
        // Visibility is set here, but the grid is not attached; callers add it.
        if (DesignType.DESIGN_MULI_ROOM.equals(type)) {
            roomGrid.setVisibility(View.VISIBLE);
        }
    }

    class RoomViewHolder {
        CheckBox checkBox;
        TextView roomName;
    }

    private void clearTypeChecks() {
        RadioButton check2 = (RadioButton)rootLayout.findViewById(R.id.checkbox_design_personal_style);
        check2.setChecked(false);
        RadioButton check3 = (RadioButton)rootLayout.findViewById(R.id.checkbox_design_fmulti_rooms);
        check3.setChecked(false);
        RadioButton check1 = (RadioButton)rootLayout.findViewById(R.id.checkbox_design_free);
        check1.setChecked(false);
    }


    /**
     * The context has to be a BaseActivity, which shows the instruction fragment.
     */
    private void openIntroduction() {
        DesignInstructionFragment fragment = DesignInstructionFragment.newInstance();
        ((BaseActivity)getContext()).showFragment(fragment);
    }

    public int getChooseStyle() {
        return designType.type ;
    }

    public void setChooseStyle(String style) {
        // Style codes "0", "1" and "2" map to free, multi-room and personal. Any other value,
        // including null, leaves the choice unchanged.
        if ("0".equals(style)) {
            selectType(DesignType.DESIGN_FREE,R.id.checkbox_design_free);
        } else if ("1".equals(style)) {
            selectType(DesignType.DESIGN_MULI_ROOM,R.id.checkbox_design_fmulti_rooms);
        } else if ("2".equals(style)) {
            selectType(DesignType.DESIGN_PERSONAL,R.id.checkbox_design_personal_style);
        }
    }

    public ArrayList<DesignSpace> getChooseSpaces() {
        // Returns null, not an empty list, when no room is checked. Each DesignSpace carries only
        // its name.
        ArrayList<DesignSpace> designSpaces = null;
        if (selectedRooms != null && selectedRooms.size() > 0) {
            designSpaces = new ArrayList<>();
            for (String space : selectedRooms) {
                DesignSpace cSpace = new DesignSpace();
                cSpace.name = space;
                designSpaces.add(cSpace);
            }
        }
        return designSpaces;
    }

}
