/*
 * Collects a requirement name and content from two text fields and, when both are filled, leaves
 * the screen through the host activity's back handling. A requirement number can be passed in the
 * arguments under "no". newInstance supplies no arguments, so on that path the number stays null.
 */
package com.teltedor.measure.view.draw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseFragment;

/**
 * Design/设计需求
 */
public class DesignRequireFragment extends BaseFragment implements View.OnClickListener {

    private String requireNo;

    private Button commitButton;
    private EditText nameEdit;
    private EditText contentEdit;

    public static DesignRequireFragment newInstance() {
        return new DesignRequireFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args!=null){
            requireNo = args.getString("no");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.fragment_design, container, false);
        initViews(contentView);
        return contentView;
    }

    @Override
    protected String getPageName() {
        return "DesignFragment";
    }

    private void initViews(View view){
        commitButton = (Button)view.findViewById(R.id.design_require_commit_btn);
        nameEdit = (EditText)view.findViewById(R.id.design_require_name);
        contentEdit = (EditText)view.findViewById(R.id.design_require_content);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.design_require_commit_btn:
                boolean result = validateInput();
                if(result){
                    // On success, control goes to the activity's back handling rather than popping
                    // the fragment directly.
                    getActivity().onBackPressed();
                }
                break;
        }
    }

    /**
     * Checks the name before the content and stops at the first empty field, so with both empty
     * only the name prompt appears. Whitespace-only text counts as filled because
     * TextUtils.isEmpty checks only length.
     */
    private boolean validateInput(){
        boolean valid = false;
        if(TextUtils.isEmpty(nameEdit.getText().toString())){
            showToast("请输入需求名称");
        }else if(TextUtils.isEmpty(contentEdit.getText().toString())){
            showToast("请输入需求内容");
        }else{
            valid = true;
        }
        return valid;
    }
}
