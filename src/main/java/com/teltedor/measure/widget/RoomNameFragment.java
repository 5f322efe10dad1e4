/*
 * Shows a dialog that lets the user pick a room name from a fixed grid of 28 labels and reports
 * the choice to a caller-supplied listener. The dialog view is inflated when the dialog is
 * created, and each label is then given its text from ROOM_NAMES and a click handler. A tap
 * dismisses the dialog and passes that label's name to the listener. The listener is also told
 * when the fragment is destroyed, so it hears onClosed after a selection as well as after the
 * dialog is closed without one.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;

public class RoomNameFragment extends DialogFragment {

    /**
     * Array order decides the label each name goes to: index 0 fills tv01, index 27 fills tv28.
     * The array must not hold more than 28 entries, or setupLabels indexes past the end of its
     * views array and throws ArrayIndexOutOfBoundsException.
     */
    public static String[] ROOM_NAMES = {"门厅", "客厅", "餐厅", "客餐厅", "走廊", "主卧", "次卧", "客卧", "书房", "儿童房", "老人房", "阳台", "露台", "主卫", "次卫", "客卫", "厨房", "中厨", "西厨", "玄关", "储物间", "保姆间", "衣帽间", "影音室", "多功能室", "入室花园", "步入室衣柜", "其他"};

    private LinearLayout  containerLayout;
    /**
     * Set only through setListener and not saved to any Bundle, so a recreated instance has none
     * until the caller sets it again.
     */
    private RoomSelectionListener  listener;
    /**
     * Holds the inflated dialog layout; setupLabels reads from it, so it must be assigned first.
     */
    private View  rootView;
    private TextView  roomLabel01;
    private TextView  roomLabel02;
    private TextView  roomLabel03;
    private TextView  roomLabel04;
    private TextView  roomLabel05;
    private TextView  roomLabel06;
    private TextView  roomLabel07;
    private TextView  roomLabel08;
    private TextView  roomLabel09;
    private TextView  roomLabel10;
    private TextView  roomLabel11;
    private TextView  roomLabel12;
    private TextView  roomLabel13;
    private TextView  roomLabel14;
    private TextView  roomLabel15;
    private TextView  roomLabel16;
    private TextView  roomLabel17;
    private TextView  roomLabel18;
    private TextView  roomLabel19;
    private TextView  roomLabel20;
    private TextView  roomLabel21;
    private TextView  roomLabel22;
    private TextView  roomLabel23;
    private TextView  roomLabel24;
    private TextView  roomLabel25;
    private TextView  roomLabel26;
    private TextView  roomLabel27;
    private TextView  roomLabel28;

    public void setListener(RoomSelectionListener listener) {
        this.listener = listener;
    }

    public RoomNameFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Inflated with a null parent because AlertDialog.Builder attaches the view itself in
        // setView.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_keyboard_room, null);
        // Must run after rootView is set, since every label is looked up in it.
        setupLabels();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(rootView);
        return builder.create();
    }

    private void setupLabels()
    {
        roomLabel01 = (TextView) rootView.findViewById(R.id.tv01);
        roomLabel02 = (TextView) rootView.findViewById(R.id.tv02);
        roomLabel03 = (TextView) rootView.findViewById(R.id.tv03);
        roomLabel04 = (TextView) rootView.findViewById(R.id.tv04);
        roomLabel05 = (TextView) rootView.findViewById(R.id.tv05);
        roomLabel06 = (TextView) rootView.findViewById(R.id.tv06);
        roomLabel07 = (TextView) rootView.findViewById(R.id.tv07);
        roomLabel08 = (TextView) rootView.findViewById(R.id.tv08);
        roomLabel09 = (TextView) rootView.findViewById(R.id.tv09);
        roomLabel10 = (TextView) rootView.findViewById(R.id.tv10);
        roomLabel11 = (TextView) rootView.findViewById(R.id.tv11);
        roomLabel12 = (TextView) rootView.findViewById(R.id.tv12);
        roomLabel13 = (TextView) rootView.findViewById(R.id.tv13);
        roomLabel14 = (TextView) rootView.findViewById(R.id.tv14);
        roomLabel15 = (TextView) rootView.findViewById(R.id.tv15);
        roomLabel16 = (TextView) rootView.findViewById(R.id.tv16);
        roomLabel17 = (TextView) rootView.findViewById(R.id.tv17);
        roomLabel18 = (TextView) rootView.findViewById(R.id.tv18);
        roomLabel19 = (TextView) rootView.findViewById(R.id.tv19);
        roomLabel20 = (TextView) rootView.findViewById(R.id.tv20);
        roomLabel21 = (TextView) rootView.findViewById(R.id.tv21);
        roomLabel22 = (TextView) rootView.findViewById(R.id.tv22);
        roomLabel23 = (TextView) rootView.findViewById(R.id.tv23);
        roomLabel24 = (TextView) rootView.findViewById(R.id.tv24);
        roomLabel25 = (TextView) rootView.findViewById(R.id.tv25);
        roomLabel26 = (TextView) rootView.findViewById(R.id.tv26);
        roomLabel27 = (TextView) rootView.findViewById(R.id.tv27);
        roomLabel28 = (TextView) rootView.findViewById(R.id.tv28);

        // Collects the labels in tv01..tv28 order so the loop below can pair each one with
        // ROOM_NAMES by index.
        TextView[] views = {
                roomLabel01,
                roomLabel02,
                roomLabel03,
                roomLabel04,
                roomLabel05,
                roomLabel06,
                roomLabel07,
                roomLabel08,
                roomLabel09,
                roomLabel10,
                roomLabel11,
                roomLabel12,
                roomLabel13,
                roomLabel14,
                roomLabel15,
                roomLabel16,
                roomLabel17,
                roomLabel18,
                roomLabel19,
                roomLabel20,
                roomLabel21,
                roomLabel22,
                roomLabel23,
                roomLabel24,
                roomLabel25,
                roomLabel26,
                roomLabel27,
                roomLabel28,
        };

        // Bounded by ROOM_NAMES.length rather than views.length; with 28 names, every label gets
        // text and a handler.
        for(int ii=0; ii < ROOM_NAMES.length; ii++)
        {
            // Copied into a final local so each anonymous click handler keeps its own name; for ii
            // = 4 the handler on tv05 always reports ROOM_NAMES[4].
            final String roomName = ROOM_NAMES[ii];
            views[ii].setText(roomName);

            views[ii].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap neither dismisses the dialog nor reports
                    // anything.
                    if(listener != null)
                    {
                        // The dialog is dismissed before the listener runs, so the listener sees
                        // the selection after the dismissal has been requested.
                        dismiss();
                        listener.onRoomSelected(roomName);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {

        // Runs on every destruction, with or without a prior selection, so onClosed is the one
        // callback the listener always gets if it is still set.
        if(listener != null)
        {
            listener.onClosed();
        }

        super.onDestroy();
    }

    public interface RoomSelectionListener
    {
        void onClosed();
        void onRoomSelected(String room);
    }
}
