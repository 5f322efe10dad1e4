/*
 * Shows floor area, wall area, floor perimeter and top perimeter for every room in the
 * application's shared DrawModel, plus a totals row, as a vertical list of AreaItemView rows.
 * onCreateView loads the model, and buildRoomViews creates one row per room plus one. showTotals
 * then fills row 0 and updateRoomViews fills the rest, so row i+1 belongs to room i. While
 * attached, the fragment listens for event type 26; on that event it rereads the model and
 * rebuilds every row through its Handler.
 */
package com.teltedor.measure.view.draw;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.LayoutUtils;
import com.teltedor.measure.model.DrawModel;
import com.teltedor.measure.model.RoomModel;
import com.teltedor.measure.widget.AreaItemView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 户型面积界面
 */

public class HouseAreaFragment extends BaseFragment implements EventBus.EventListener {

    private String houseNo,houseTag;
    private View rootView;
    /**
     * Created with the fragment, so posted work runs on the looper of the thread that built it.
     */
    private Handler handler = new Handler();
    private DrawModel drawModel;

    private LinearLayout rootLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_area, container, false);
        houseNo = getArguments().getString("no");
        loadModel(rootView);
        return rootView;
    }


    private void loadModel(View rootView) {
        drawModel = FWApplication.getInstance().getDrawModel();
        // With no model yet, the layout stays as inflated until event 26 triggers a rebuild.
        if(drawModel != null){
            buildRoomViews();
        }
    }


    private void buildRoomViews() {
        if (drawModel.getRooms().size() > 0) {
            rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root_area);
            int rs = drawModel.getRooms().size();
            // 1# 创建房间面积子节点
            rootLayout.removeAllViews();
            // One extra row holds the totals: three rooms give four rows, with index 0 for the
            // totals and 1 to 3 for the rooms.
            for (int i = 0; i < (rs + 1); i++) {
                AreaItemView itemView = new AreaItemView(getContext());
                rootLayout.addView(itemView);
            }

            float scale = CommonUtils.getScreenScale(getContext());
            LayoutUtils.scale(rootView.findViewById(R.id.ll_root_area), scale, 0);

            showTotals();

            updateRoomViews();
        } else {
            // The clearing above is skipped on this path, so rows from an earlier build stay on
            // screen.
            Toast.makeText(getContext(), "没有成型的房间", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected String getPageName() {
        return "HouseAreaFragment";
    }

    /**
     * 根据房间更新面积面板信息
     */
    private void updateRoomViews() {
        ArrayList<RoomModel> rooms = drawModel.getRooms();
        for (int i = 0; i < rooms.size(); i++) {
            RoomModel roomModel = rooms.get(i);
            float area = drawModel.getRoomArea(roomModel);
            float walLArea = drawModel.getRoomWallArea(roomModel);
            float floorLength = drawModel.getRoomLength(roomModel);
            float topLength = drawModel.getRoomTopLength(roomModel);
            // Locale.US pins the decimal separator to a dot so that Float.parseFloat can read the
            // text back. "#.##" keeps at most two decimals and drops trailing zeros, so 12.3456
            // becomes "12.35" and then 12.35f. Math.abs shows a negative value such as -8.5 as
            // 8.5.
            DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
            float a = Float.parseFloat(df.format(Math.abs(area)));
            float wa = Float.parseFloat(df.format(Math.abs(walLArea)));
            float fl = Float.parseFloat(df.format(Math.abs(floorLength)));
            float tl = Float.parseFloat(df.format(Math.abs(topLength)));
            // Offset by one because child 0 is the totals row.
            AreaItemView itemView = (AreaItemView) rootLayout.getChildAt(i + 1);
            itemView.getmAreaTitle().setText(roomModel.funcName);
            setColoredText(itemView.getmAreaView(), "地面面积: " + a + "㎡");
            setColoredText(itemView.getmWallAreaView(), "墙面面积: " + wa + "㎡");
            setColoredText(itemView.getmWallLengthView(), "地面周长: " + fl + "m");
            setColoredText(itemView.getmWallTopLengthView(), "顶面周长: " + tl + "m");
        }
    }

    /**
     * 汇总面积信息
     */
    private void showTotals() {
        float totalArea = 0;
        float totalWallArea = 0;
        float totalFloorLength = 0;
        float totalTopLength = 0;
        for (RoomModel roomModel : drawModel.getRooms()) {
            // Totals add the raw signed values and apply the absolute value and rounding once at
            // the end, so they can differ from the shown room rows. For example, rooms of 2.004
            // and 3.004 display as 2 and 3, but the total displays as 5.01.
            totalArea += drawModel.getRoomArea(roomModel);
            totalWallArea += drawModel.getRoomWallArea(roomModel);
            totalFloorLength += drawModel.getRoomLength(roomModel);
            totalTopLength += drawModel.getRoomTopLength(roomModel);
        }
        DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
        float a = Float.parseFloat(df.format(Math.abs(totalArea)));
        float wa = Float.parseFloat(df.format(Math.abs(totalWallArea)));
        float fl = Float.parseFloat(df.format(Math.abs(totalFloorLength)));
        float tl = Float.parseFloat(df.format(Math.abs(totalTopLength)));
        AreaItemView totalItemView = (AreaItemView) rootLayout.getChildAt(0);
        totalItemView.getmAreaTitle().setText("总面积");
        setColoredText(totalItemView.getmAreaView(), "地面面积: " + a + "㎡");
        setColoredText(totalItemView.getmWallAreaView(), "墙面面积: " + wa + "㎡");
        setColoredText(totalItemView.getmWallLengthView(), "地面周长: " + fl + "m");
        setColoredText(totalItemView.getmWallTopLengthView(), "顶面周长: " + tl + "m");
    }

    private void setColoredText(TextView textView, String src) {
        SpannableStringBuilder style = new SpannableStringBuilder(src);
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#03c77b"));
        // Colouring starts at index 6, just past the four-character label, colon and space, so in
        // "地面面积: 12.5㎡" only "12.5㎡" takes the colour. Every caller passes a label of that length.
        style.setSpan(span1, 6, src.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

    @Override
    public void onEvent(int type, EventBus.EventData data) {
        if (type == 26) {
            // Posted rather than run inline, so the rebuild touches views on the Handler's thread
            // whichever thread posted the event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    drawModel = FWApplication.getInstance().getDrawModel();
                    buildRoomViews();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the bus drops this fragment once it leaves
        // its activity.
        EventBus.register(26, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(26, this);
    }
}
