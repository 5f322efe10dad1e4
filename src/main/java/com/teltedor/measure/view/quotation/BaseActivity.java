/*
 * Base activity for screens built as a stack of Fragmentation pages. Its helpers load the root
 * page, replace a container's page, push a page on top of the stack, and set the status bar color.
 */
package com.teltedor.measure.view.quotation;

import android.view.Window;
import android.view.WindowManager;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 以 Fragment 页面栈组织界面的 Activity 基类(报价、设计、福币、CAD)
 */
public class BaseActivity extends SupportActivity {

    /**
     * 在容器中放入第一页
     */
    public void addFragment(int containerId, SupportFragment fragment) {
        loadRootFragment(containerId, fragment);
    }

    /**
     * 用新页替换容器中的页，不入返回栈
     */
    public void replaceFragment(int containerId, SupportFragment fragment) {
        // The transaction is tagged with the fragment's class name and never added to the back
        // stack, so Back does not bring back the page it replaced.
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * 在栈顶页之上打开新页
     */
    public void showFragment(SupportFragment fragment) {
        start(fragment);
    }

    /**
     * 设置状态栏颜色
     */
    public void onPageSelected(int color) {
        // The translucent-status flag is cleared and the flag for drawing system bar backgrounds
        // is added, because setStatusBarColor takes effect only in that window state.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
