package com.teltedor.measure.view.draw;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.teltedor.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * 草图、户型管理和蓝牙页面的布局能加载, 代码查找的 view 都在
 */
@RunWith(RobolectricTestRunner.class)
public class DrawLayoutsTest {

    private View inflate(int layout) {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    private static void has(View root, int... ids) {
        for (int id : ids) {
            assertNotNull(root.getResources().getResourceEntryName(id), root.findViewById(id));
        }
    }

    @Test
    public void bluetoothLayouts() {
        has(inflate(R.layout.activity_bluetooth), R.id.root_ll, R.id.btn_bluetooth_back, R.id.device_list, R.id.imageView1,
                R.id.imageView2, R.id.iv, R.id.scann, R.id.iv_ble_right, R.id.tv_buy_ble_device);
        has(inflate(R.layout.item_bluetooth_listview), R.id.bluetooth_name, R.id.bluetooth_address, R.id.bluetooth_state);
        has(inflate(R.layout.item_bluetooth_connect), R.id.name_dialog, R.id.cancel_dialog, R.id.connect_dialog);
        has(inflate(R.layout.item_bluetooth_break), R.id.name_dialog, R.id.cancel1_dialog, R.id.break_dialog);
    }

    @Test
    public void houseLayouts() {
        has(inflate(R.layout.activity_house_manager), R.id.titlebar, R.id.iv_back, R.id.tv_title, R.id.iv_right,
                R.id.iv_right_2, R.id.bottom_line, R.id.draw_webview, R.id.ll_sketch_house, R.id.ll_info_house,
                R.id.ll_record_house);
        has(inflate(R.layout.activity_save_draw), R.id.iv_back, R.id.tv_title, R.id.save_framelayout);
        has(inflate(R.layout.fragment_detail), R.id.house_detail_rl_content, R.id.house_detail_scroll_content,
                R.id.btn_save_commit, R.id.et_extra, R.id.tv_life_demand, R.id.house_info, R.id.user_info);
        has(inflate(R.layout.other), R.id.lv);
        has(inflate(R.layout.house_type_item), R.id.house_type_name);
        has(inflate(R.layout.activity_house_pics_manager), R.id.house_pic_recycle, R.id.ll_house_pic_get,
                R.id.ll_house_pic_delete, R.id.ll_house_pics, R.id.tv_right, R.id.tv_right_2);
        has(inflate(R.layout.layout_house_pic_item), R.id.iv_house_pic, R.id.iv_house_pic_check, R.id.tv_house_pic_name);
        has(inflate(R.layout.layout_dialog_pic_edit), R.id.et_pic_name, R.id.tv_sure, R.id.tv_cancel);
        has(inflate(R.layout.fragment_house_area), R.id.ll_root_area);
        has(inflate(R.layout.fragment_design), R.id.design_require_commit_btn, R.id.design_require_name);
    }

    @Test
    public void sketchLayouts() {
        has(inflate(R.layout.activity_sketch), R.id.iv_back, R.id.iv_right, R.id.iv_right_2, R.id.iv_right_3,
                R.id.fl_sketch_content, R.id.shadeView);
        has(inflate(R.layout.fragment_sketch), R.id.sketch_draw_view, R.id.sketch_bottom, R.id.sketch_tools,
                R.id.iv_sketch_tools, R.id.compass_view, R.id.bleStateView, R.id.btn_quick_measure, R.id.btn_measure_end,
                R.id.img_bihe_switch, R.id.draw_root_rl, R.id.sketch_model_property_v, R.id.rl_compass);
        has(inflate(R.layout.layout_dialog_floor_height_edit), R.id.et_floor_height, R.id.tv_floor_measure,
                R.id.tv_sure, R.id.fl_close, R.id.img_btn_close);
        has(inflate(R.layout.fragment_convert_wall), R.id.tv_convert, R.id.tv_not_convert, R.id.tv_message,
                R.id.img_btn_close);
        has(inflate(R.layout.fragment_limian), R.id.facade_draw_view, R.id.side_draw_view, R.id.img_slide_delete,
                R.id.tv_fcade_title);
        has(inflate(R.layout.fragment_pingmian), R.id.facade_draw_view, R.id.tv_fcade_time);
    }
}
