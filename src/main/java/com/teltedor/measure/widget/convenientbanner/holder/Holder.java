package com.teltedor.measure.widget.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * 为不同类型的数据提供UI
 */
public interface Holder<T> {
    /**
     * 创建View
     */
    public View createView(Context context);

    /**
     * 更新UI
     */
    public void updateUI(Context context, int position, T data);
}
