/*
 * Stand-in for the unserved Fragmentation library (me.yokeyword.fragmentation): SupportActivity, the host of
 * SupportFragment pages. Pages stack on the support FragmentManager (add + hide, back stack); back goes to the
 * top page first, then pops it and hands its result to the page that started it for a result.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.List;

public class SupportActivity extends FragmentActivity {

    /** 在容器中放入第一页 */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    /** 在栈顶页之上打开新页 */
    public void start(SupportFragment toFragment) {
        push(getTopFragment(), toFragment);
    }

    /** 打开新页，它出栈时把结果交给当前栈顶页的 onFragmentResult */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        SupportFragment from = getTopFragment();
        toFragment.setTargetFragment(from, requestCode);
        push(from, toFragment);
    }

    void push(SupportFragment from, SupportFragment to) {
        String tag = to.getClass().getName();
        getSupportFragmentManager().beginTransaction()
                .add(from.getId(), to, tag)
                .hide(from)
                .addToBackStack(tag)
                .commit();
    }

    /** 栈顶页出栈，若它是 startForResult 打开的，把结果交给请求页 */
    public void pop() {
        SupportFragment top = getTopFragment();
        if (getSupportFragmentManager().popBackStackImmediate()
                && top != null && top.getTargetFragment() instanceof SupportFragment) {
            ((SupportFragment) top.getTargetFragment())
                    .onFragmentResult(top.getTargetRequestCode(), top.resultCode, top.resultData);
        }
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            pop();
        } else {
            super.onBackPressed();
        }
    }

    /** 最后加入且未隐藏的页 */
    SupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof SupportFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (SupportFragment) fragment;
            }
        }
        return null;
    }
}
