/*
 * Edits one text field of a CadModel and hands the changed model back to the fragment that started
 * it. newInstance packs a field tag (one of CadInfoFragment's TYPE_ constants) and the model into
 * the arguments, and initData unpacks them, fills the EditText and opens the keyboard. The title
 * bar's cancel button leaves without a result. The done button validates, writes the text into the
 * matching model field and returns the model as an OK fragment result under "data".
 */
package com.teltedor.measure.view.cad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.cad.CadModel;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

public class CadInfoEditFragment extends BaseTitleFragment implements View.OnClickListener {
    public static final String KEY_TAG = "tag";
    public static final String KEY_DATA = "data";
    private EditText editText;
    private ImageView deleteButton;
    /**
     * One of the TYPE_ constants from CadInfoFragment; it selects both the field shown by
     * fillField and the field written by applyInputToModel, so the two switches must list the same
     * cases.
     */
    private int fieldType;
    private CadModel cadModel;

    @Override
    protected String getTitle() {
        return "CADInfoEditFragment";
    }

    public static CadInfoEditFragment newInstance(int tag, CadModel model) {

        CadInfoEditFragment fragment = new CadInfoEditFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TAG, tag);
        args.putSerializable(KEY_DATA, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad_edit_info;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments fieldType stays 0 and cadModel stays null, which matches no case,
            // so the editor opens with an empty field.
            fieldType = bundle.getInt(KEY_TAG);
            cadModel = (CadModel) bundle.getSerializable(KEY_DATA);
        }
        fillField(fieldType, cadModel);
        // Moving the cursor after the last character lets typing continue the existing value; for
        // example, a 5-character name puts the caret at index 5.
        editText.setSelection(editText.length());
        editText.requestFocus();
        KeyboardUtil.showKeyboard(_mActivity, editText);
    }

    private void fillField(int type, CadModel model) {
        if (model != null) {
            switch (type) {
                case CadInfoFragment.TYPE_COMPANY_NAME:
                    setTitle("公司名称");
                    editText.setText(model.companyName == null ? "" : model.companyName);
                    break;
                case CadInfoFragment.TYPE_COMPANY_ADDRESS:
                    setTitle("公司地址");
                    editText.setText(model.companyAddress == null ? "" : model.companyAddress);
                    break;
                case CadInfoFragment.TYPE_WEB_SITE:
                    setTitle("公司网址");
                    editText.setText(model.companyWebSite == null ? "" : model.companyWebSite);
                    break;
                case CadInfoFragment.TYPE_COMPANY_PHONE:
                    setTitle("公司电话");
                    editText.setText(model.companyPhone == null ? "" : model.companyPhone);
                    // Phone fields switch the keyboard to a phone pad; the other fields keep the
                    // layout's input type.
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
                case CadInfoFragment.TYPE_PRODUCER_NAME:
                    setTitle("制图人姓名");
                    editText.setText(model.producerName == null ? "" : model.producerName);
                    break;
                case CadInfoFragment.TYPE_PRODUCER_PHONE:
                    setTitle("制图人电话");
                    editText.setText(model.producerPhone == null ? "" : model.producerPhone);
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    break;
            }
        }
    }


    @Override
    protected void initViews() {
        super.initViews();
        // tv_back is reused as a text cancel button, so the arrow icon iv_back is hidden below.
        TextView title = (TextView) contentView.findViewById(R.id.tv_back);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
        title.setText("取消");
        contentView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView submit = (TextView) contentView.findViewById(R.id.tv_right);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(this);
        submit.setText("完成");
        submit.setTextColor(Color.parseColor("#03C77B"));
        editText = (EditText) contentView.findViewById(R.id.et_content);
        deleteButton = (ImageView) contentView.findViewById(R.id.img_delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_delete:
                editText.setText("");
                break;
            case R.id.tv_back:
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                KeyboardUtil.hideKeyboard(_mActivity);
                _mActivity.onBackPressed();
                break;
            case R.id.tv_right:
                submit();
                break;
            default:
                break;

        }
    }

    /**
     * When validation fails nothing is returned and the screen stays open.
     */
    private void submit() {
        if (validateInput()) {
            applyInputToModel();
            Bundle bundle = new Bundle();
            // Key "data" is what CadInfoFragment.onFragmentResult reads; the model goes back with
            // only the one field picked by fieldType changed.
            bundle.putSerializable("data",cadModel);
            setFragmentResult(Activity.RESULT_OK,bundle);
            KeyboardUtil.hideKeyboard(_mActivity);
            _mActivity.onBackPressed();
        }
    }

    private void applyInputToModel() {
        // With a null model the typed text is dropped and the returned bundle holds null, which
        // the caller's fillForm ignores.
        if (cadModel != null) {
            switch (fieldType) {
                case CadInfoFragment.TYPE_COMPANY_NAME:
                    cadModel.companyName = editText.getText().toString();
                    break;
                case CadInfoFragment.TYPE_COMPANY_ADDRESS:
                    cadModel.companyAddress = editText.getText().toString();
                    break;
                case CadInfoFragment.TYPE_WEB_SITE:
                    cadModel.companyWebSite = editText.getText().toString();
                    break;
                case CadInfoFragment.TYPE_COMPANY_PHONE:
                    cadModel.companyPhone = editText.getText().toString();
                    break;
                case CadInfoFragment.TYPE_PRODUCER_NAME:
                    cadModel.producerName = editText.getText().toString();
                    break;
                case CadInfoFragment.TYPE_PRODUCER_PHONE:
                    cadModel.producerPhone = editText.getText().toString();
                    break;
            }
        }
    }

    private boolean validateInput() {
        boolean isOk = true;
        // Only a zero-length string is rejected; the text is not trimmed, so a single space passes
        // and is stored as-is.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            showToast("数据不可以为空");
            isOk = false;
        }
        return isOk;
    }
}
