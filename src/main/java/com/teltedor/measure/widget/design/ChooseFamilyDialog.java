/*
 * Builds an AlertDialog with two number pickers: one over the family_member_titles strings, and
 * one for ages 1 to 100 starting at 30. The positive button packs both choices into a new
 * FamilyMember and hands it to the listener; the negative button only dismisses the dialog.
 */
package com.teltedor.measure.widget.design;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignModel.FamilyMember;

/**
 * 添加家庭成员：选择成员称谓与年龄
 */
public class ChooseFamilyDialog extends DialogFragment {

    private static final int DEFAULT_AGE = 30;

    /**
     * Set by the caller after creation; it is a plain field and is not kept in arguments or saved
     * state.
     */
    private OnMemberSelectedListener listener;

    public interface OnMemberSelectedListener {
        void onMemberSelected(FamilyMember member);
    }

    public static ChooseFamilyDialog newInstance() {
        return new ChooseFamilyDialog();
    }

    public void setOnMemberSelectedListener(OnMemberSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_choose_family, null);
        final String[] titles = getResources().getStringArray(R.array.family_member_titles);
        final NumberPicker titlePicker = (NumberPicker) view.findViewById(R.id.np_family_title);
        titlePicker.setMinValue(0);
        // Values 0 to length-1 show the matching title through setDisplayedValues, so getValue
        // later indexes titles directly.
        titlePicker.setMaxValue(titles.length - 1);
        titlePicker.setDisplayedValues(titles);
        final NumberPicker agePicker = (NumberPicker) view.findViewById(R.id.np_family_age);
        agePicker.setMinValue(1);
        agePicker.setMaxValue(100);
        agePicker.setValue(DEFAULT_AGE);
        return new AlertDialog.Builder(getActivity())
                .setTitle("添加家庭成员")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, confirming just closes the dialog and no member is
                        // built.
                        if (listener != null) {
                            FamilyMember member = new FamilyMember();
                            member.title = titles[titlePicker.getValue()];
                            member.age = agePicker.getValue();
                            listener.onMemberSelected(member);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
