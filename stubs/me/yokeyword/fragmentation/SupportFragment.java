/*
 * Stand-in for the unserved Fragmentation library (me.yokeyword.fragmentation): SupportFragment, a page stacked
 * by SupportActivity (start / startForResult / pop), with fragment results and back-press handling.
 */
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;

/**
 * Holds a page's result in resultCode and resultData until SupportActivity.pop passes them to the
 * target page's onFragmentResult; start and startForResult push through the host set in onAttach,
 * so they need an attached page.
 */
public class SupportFragment extends Fragment {

    protected SupportActivity _mActivity;

    int resultCode = Activity.RESULT_CANCELED;
    Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    public void start(SupportFragment toFragment) {
        _mActivity.push(this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.setTargetFragment(this, requestCode);
        _mActivity.push(this, toFragment);
    }

    /** 用新页替换本页 */
    public void replaceFragment(SupportFragment toFragment, boolean addToBack) {
        String tag = toFragment.getClass().getName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .replace(getId(), toFragment, tag);
        if (addToBack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    public void pop() {
        _mActivity.pop();
    }

    /** 出栈时交给 startForResult 的请求页 */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** 返回键先交给栈顶页，返回 true 表示已处理 */
    public boolean onBackPressedSupport() {
        return false;
    }

    protected void hideSoftInput() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
