/*
 * Base fragment that reports page start and end to MobclickAgent under the name each subclass
 * supplies, and offers toast and reward shortcuts.
 */
package com.teltedor.measure.app;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.teltedor.measure.service.member.RewardNotifier;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment {

    // 页面统计用的页面名
    protected abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause form a pair, so getPageName should return the
        // same name both times.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    // 完成任务, 领取福币奖励
    public void onRefreshRequested(int rewardType) {
        RewardNotifier.grantReward(getContext(), rewardType);
    }
}
