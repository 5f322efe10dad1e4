/*
 * Base fragment that builds its screen from a layout id given by a subclass, hooks the optional
 * title and back views to its own click handler, and then runs subclass setup. onCreateView keeps
 * the inflated view in contentView. onActivityCreated calls initViews and then initData. setTitle
 * only has an effect once initViews has found the title view, and a click on the back view
 * triggers the activity's back handling.
 */
package com.teltedor.measure.view.quotation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.util.Logger;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseTitleFragment extends SupportFragment
        implements View.OnClickListener {

    private TextView titleView;
    protected View contentView;
    protected LayoutInflater layoutInflater;
    private View backView;

    public void logError(String TAG, String msg) {
        Logger.e(TAG, msg);
    }

    protected abstract String getTitle();

    public void showToast(String msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        View view;
        // When getLayoutId returns zero or less, the superclass builds the view and contentView
        // stays null, so initViews looks up no title or back view.
        if (layoutId <= 0) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            layoutInflater = inflater;
            contentView = inflater.inflate(layoutId, null);
            view = contentView;
        }
        return view;
    }

    /**
     * 得到当前界面的布局文件id，返回值不大于0时使用父类创建的视图
     */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before initData, so data setup in a subclass can rely on views that have
        // already been looked up.
        initViews();
        initData();
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    protected void initViews() {
        if (contentView != null) {
            // Both ids are optional: if the layout lacks one of them, the matching field stays
            // null and gets no listener.
            titleView = (TextView) contentView.findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setOnClickListener(this);
            }
            backView = contentView.findViewById(R.id.iv_back);
            if (backView != null) {
                backView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void onStatusChanged(int status) {

    }

    public void setTitle(String title) {
        // A null title is ignored, and so is any call made before initViews or when the layout has
        // no tv_title.
        if (title != null && titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks on the title also arrive here but fall through to default and do nothing unless a
        // subclass overrides onClick.
        switch (view.getId()) {
            case R.id.iv_back:
                _mActivity.onBackPressed();
                break;
            default:
        }
    }
}
