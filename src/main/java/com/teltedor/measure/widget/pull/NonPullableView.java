/*
 * A plain view whose Pullable answers are both false, so PullRefreshLayout never marks a drag over
 * it as a pull.
 */
package com.teltedor.measure.widget.pull;

import android.content.Context;
import android.view.View;

/**
 * 不可Pull View类
 */
public class NonPullableView extends View implements Pullable {
    public NonPullableView(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        return false;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }
}
