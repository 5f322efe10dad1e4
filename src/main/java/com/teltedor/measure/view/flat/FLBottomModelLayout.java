/*
 * Bottom furniture picker: a ViewPager with one GridView page per row of PAGE_TYPES, each cell
 * showing the name FurnitureModel gives for its type code. Tapping a cell sends the cell's
 * TextView and the type code to the selection listener, then asks the fragment to close the panel.
 * Both the fragment and the listener come through setters after inflation, and each is
 * null-checked, so taps before they are set do nothing.
 */
package com.teltedor.measure.view.flat;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.FurnitureModel;

/**
 * 底部家具面板：四页(家具 / 厨卫 / 电器 / 其他)，点选一个家具后在画布上按下放置
 */
public class FLBottomModelLayout extends LinearLayout {

    // 每页的家具类型(FurnitureModel 的类型码)，页序与 FlatFragment 的标签一致
    private static final Integer[][] PAGE_TYPES = {
            {10001, 10002, 10003, 10004, 10005, 10006, 10007, 10008, 10009, 10010, 10011, 10012,
                    10013, 10014, 10016, 10017, 10018, 10020, 10101, 10102, 10103, 10104, 10116},
            {10105, 10106, 10107, 10108, 10117, 10111, 10112, 10113, 10114, 10115},
            {10015, 10109, 10301, 10110, 10201, 10202},
            {10019, 10203, 10204, 10205, 10206},
    };

    /**
     * Public so the fragment can switch pages to follow its tabs.
     */
    public ViewPager pager;
    private FlatFragment fragment;
    private ModelSelectListener listener;

    /**
     * Receives the tapped cell view along with the type code.
     */
    public interface ModelSelectListener {
        void onModelSelected(TextView tvModelImage, int type);
    }

    public FLBottomModelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_fl_bottom_models, this);
        pager = (ViewPager) findViewById(R.id.vp_fl_models);
        pager.setAdapter(new ModelPagerAdapter());
    }

    public void setFragment(FlatFragment fragment) {
        this.fragment = fragment;
    }

    public void setHandleAddModelListener(ModelSelectListener listener) {
        this.listener = listener;
    }

    private class ModelPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per row of PAGE_TYPES, so four pages.
            return PAGE_TYPES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its GridView, so a view matches only itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final so the grid adapter and click listener can read it; for page 2, cell 1 maps to
            // type 10109.
            final Integer[] types = PAGE_TYPES[position];
            GridView grid = (GridView) LayoutInflater.from(getContext())
                    .inflate(R.layout.layout_fl_model_page, container, false);
            // ArrayAdapter built with only a layout resource requires item_fl_model to be a bare
            // TextView, which the cast below also depends on.
            grid.setAdapter(new ArrayAdapter<Integer>(getContext(), R.layout.item_fl_model, types) {
                @Override
                public View getView(int index, View convertView, ViewGroup parent) {
                    TextView tv = (TextView) super.getView(index, convertView, parent);
                    // The cell shows the model name instead of the Integer's default text.
                    tv.setText(FurnitureModel.getModelName(types[index]));
                    return tv;
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    if (listener != null) {
                        // The tapped cell is the TextView from getView, so the cast holds.
                        listener.onModelSelected((TextView) view, types[index]);
                    }
                    // 收起面板，下一次按下画布即放置家具
                    if (fragment != null) {
                        fragment.togglePanel(false);
                    }
                }
            });
            // The grid must be added to the container and returned as the key object for
            // isViewFromObject to match it.
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages taken off are dropped; revisiting one builds a new grid and adapter.
            container.removeView((View) object);
        }
    }
}
