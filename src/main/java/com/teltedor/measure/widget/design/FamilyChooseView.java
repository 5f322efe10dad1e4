/*
 * Builds an editable list of family members. The add button opens a selection dialog, and each
 * chosen member becomes a row with a name, an age and a delete icon. The members list mirrors the
 * rows: addMemberView and each row's delete click change both together. setFamilyMembers replaces
 * both at once, and getFamilyMembers hands out the list itself.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.design.DesignModel.FamilyMember;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.view.quotation.BaseActivity;

import java.util.ArrayList;

public class FamilyChooseView extends LinearLayout implements View.OnClickListener {

    private LayoutInflater inflater;

    private TextView addButton;

    private LinearLayout contentLayout;
    private ArrayList<FamilyMember> members;


    public FamilyChooseView(Context context) {
        this(context,null);
    }

    public FamilyChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamilyChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.layout_design_family_choose, null);
        // The list is created here, so the view must come from XML before any other method runs.
        members = new ArrayList<>();
        addView(rootLayout);
        addButton = (TextView) rootLayout.findViewById(R.id.tv_family_add);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_family_content);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_family_add:
                onAddClicked();
                break;
        }
    }

    private void onAddClicked() {
        // Ten members is the cap. With 10 rows, 10 > 9 shows the toast; with 9, the dialog still
        // opens and allows the tenth.
        if (members.size() > 9) {
            Toast.makeText(FWApplication.getInstance(), "最多添加十位成员",Toast.LENGTH_SHORT).show();
        } else {
            showFamilyDialog();
        }
    }

    private void showFamilyDialog() {
        ChooseFamilyDialog dialog = ChooseFamilyDialog.newInstance();
        // The context has to be a BaseActivity. The listener can be attached after show because
        // the pick arrives from a later user action.
        dialog.show(((BaseActivity)getContext()).getFragmentManager(),"ChooseFamilyDialog");
        dialog.setOnMemberSelectedListener(new ChooseFamilyDialog.OnMemberSelectedListener() {
            @Override
            public void onMemberSelected(FamilyMember member) {
                addMemberView(member);
            }
        });
    }

    private void addMemberView(final FamilyMember member){
        members.add(member);
        final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.layout_family_item, null);
        // Each row is full width and 44 dp tall.
        int h = CommonUtils.dpToPx(44f, getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,h);
        TextView name = (TextView) itemView.findViewById(R.id.tv_family_name);
        TextView age =  (TextView) itemView.findViewById(R.id.tv_family_age);
        age.setText(member.age + "岁");
        name.setText(member.title);
        itemView.setLayoutParams(params);
        contentLayout.addView(itemView);
        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        View deleteView = itemView.findViewById(R.id.img_delete);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                contentLayout.removeView(itemView);
                // Removes the first member equal to this one, keeping the list and rows in step.
                members.remove(member);
            }
        });
    }

    public void setFamilyMembers(ArrayList<FamilyMember> array) {
        if (array != null) {
            // A null array is ignored. Otherwise rows and members are cleared and rebuilt,
            // skipping null entries and without applying the ten-member cap.
            contentLayout.removeAllViews();
            members.clear();
            for (FamilyMember mem : array) {
                if (mem != null) {
                    addMemberView(mem);
                }
            }
        }
    }

    public ArrayList<FamilyMember> getFamilyMembers() {
        // Returns the same list the view edits, so later adds and deletes show through the
        // returned reference.
        return members;
    }


}
