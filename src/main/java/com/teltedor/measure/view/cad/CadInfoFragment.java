/*
 * Form for the CAD title-block settings: company name, address, phone and website, plus the
 * drawer's name and phone. initData creates a CadRepository, registers this fragment as its
 * callback and requests the saved data, and onCadLoaded keeps the model and copies it into the six
 * text views. Tapping a row opens CadInfoEditFragment for that field, and its returned model
 * refills the views. Save copies the trimmed view text back into the model and uploads it, and the
 * preview button shows the current model in CadPreviewFragment.
 */
package com.teltedor.measure.view.cad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.cad.CadModel;
import com.teltedor.measure.service.cad.CadRepository;
import com.teltedor.measure.view.quotation.BaseTitleFragment;

public class CadInfoFragment extends BaseTitleFragment implements View.OnClickListener, CadRepository.CadCallback {
    /**
     * Field tags shared with CadInfoEditFragment, which switches on them to pick the title, input
     * type and model field; values 1 to 6 must stay distinct.
     */
    public static final int TYPE_COMPANY_NAME = 1;
    /**
     * Request code passed to startForResult and checked in onFragmentResult to recognise results
     * from the field editor.
     */
    private static final int REQUEST_EDIT = 0x111;
    public static final int TYPE_COMPANY_ADDRESS = 2;
    public static final int TYPE_WEB_SITE = 3;
    public static final int TYPE_COMPANY_PHONE = 4;
    public static final int TYPE_PRODUCER_NAME = 5;
    public static final int TYPE_PRODUCER_PHONE = 6;
    private TextView companyNameView;
    private TextView companyAddressView;
    private TextView companyPhoneView;
    private TextView companyWebSiteView;
    private TextView producerNameView;
    private TextView producerPhoneView;
    /**
     * Set by onCadLoaded and null until then; save, preview and every editor launch pass this
     * object on.
     */
    private CadModel cadModel;
    private CadRepository presenter;
    private TextView saveButton;
    private Button previewButton;

    @Override
    protected String getTitle() {
        return "CADInfoFragment";
    }

    public static CadInfoFragment newInstance() {
        return new CadInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("CAD图框设置");
        // The callback is registered before fetchCadInfo so that onCadLoaded or onError can reach
        // this fragment.
        presenter = new CadRepository(getContext());
        presenter.setCallback(this);
        presenter.fetchCadInfo();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.cad_content_stub);
        stub.setLayoutResource(R.layout.layout_cad_info);
        stub.inflate();
        previewButton = (Button) contentView.findViewById(R.id.btn_cad_preview);
        companyNameView = (TextView) contentView.findViewById(R.id.tv_cad_company_name);
        companyAddressView = (TextView) contentView.findViewById(R.id.tv_cad_company_address);
        companyPhoneView = (TextView) contentView.findViewById(R.id.tv_cad_company_phone_number);
        companyWebSiteView = (TextView) contentView.findViewById(R.id.tv_cad_company_net_address);
        producerNameView = (TextView) contentView.findViewById(R.id.tv_cad_user_name);
        producerPhoneView = (TextView) contentView.findViewById(R.id.tv_cad_user_phone);
        companyNameView.setOnClickListener(this);
        companyAddressView.setOnClickListener(this);
        companyPhoneView.setOnClickListener(this);
        companyWebSiteView.setOnClickListener(this);
        producerNameView.setOnClickListener(this);
        producerPhoneView.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // tv_right belongs to the shared title bar and is turned into the save button here.
        saveButton = (TextView) contentView.findViewById(R.id.tv_right);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(Color.parseColor("#03C77B"));
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_cad_company_name:
                openFieldEditor(TYPE_COMPANY_NAME);
                break;
            case R.id.tv_cad_company_address:
                openFieldEditor(TYPE_COMPANY_ADDRESS);
                break;
            case R.id.tv_cad_company_phone_number:
                openFieldEditor(TYPE_COMPANY_PHONE);
                break;
            case R.id.tv_cad_company_net_address:
                openFieldEditor(TYPE_WEB_SITE);
                break;
            case R.id.tv_cad_user_name:
                openFieldEditor(TYPE_PRODUCER_NAME);
                break;
            case R.id.tv_cad_user_phone:
                openFieldEditor(TYPE_PRODUCER_PHONE);
                break;
            case R.id.btn_cad_preview:
                openPreview();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    private void save() {
        if (validateInput()) {
            presenter.uploadCadModel(cadModel);
        }
    }

    /**
     * Checks the six views in a fixed order, stops at the first one that is empty after trimming
     * and shows a toast for it, and writes each field that passes into cadModel at once. For
     * example, with name and address filled but phone blank, cadModel gets the trimmed name and
     * address, the phone toast shows, and false is returned so nothing is uploaded. It returns
     * true only when all six are filled.
     */
    private boolean validateInput() {
        boolean isOk = false;
        if (TextUtils.isEmpty(companyNameView.getText().toString().trim())) {
            showToast("请输入公司名称");

        } else {
            cadModel.setCompanyName(companyNameView.getText().toString().trim());
            if (TextUtils.isEmpty(companyAddressView.getText().toString().trim())) {
                showToast("请输入公司地址");
            } else {
                cadModel.setCompanyAddress(companyAddressView.getText().toString().trim());
                if (TextUtils.isEmpty(companyPhoneView.getText().toString().trim())) {
                    showToast("请输入公司电话");
                } else {
                    cadModel.setCompanyPhone(companyPhoneView.getText().toString().trim());
                    if (TextUtils.isEmpty(companyWebSiteView.getText().toString().trim())) {
                        showToast("请输入公司网址");
                    } else {
                        cadModel.setCompanyWebSite(companyWebSiteView.getText().toString().trim());
                        if (TextUtils.isEmpty(producerNameView.getText().toString().trim())) {
                            showToast("请输入制图人姓名");
                        } else {
                            cadModel.setProducerName(producerNameView.getText().toString().trim());
                            if (TextUtils.isEmpty(producerPhoneView.getText().toString().trim())) {
                                showToast("请输入制图人电话");
                            } else {
                                cadModel.setProducerPhone(producerPhoneView.getText().toString().trim());
                                isOk = true;
                            }
                        }
                    }
                }
            }
        }
        return isOk;
    }

    private void openPreview() {
        start(CadPreviewFragment.newInstance(cadModel));
    }


    private void openFieldEditor(int type) {
        // The editor receives the current cadModel, which is still null if the fetch has not
        // returned; in that case the editor shows an empty field.
        startForResult(CadInfoEditFragment.newInstance(type, cadModel), REQUEST_EDIT);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Results that were cancelled, carry another request code or have no bundle are ignored.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
            CadModel model = (CadModel) data.getSerializable("data");
            // The returned model only refreshes the views and does not replace cadModel; the
            // edited text reaches cadModel when save copies the views back.
            fillForm(model);
        }
    }

    @Override
    public void onCadLoaded(CadModel model) {
        this.cadModel = model;
        fillForm(model);
    }

    @Override
    public void onUploadSuccess() {
        showToast("保存成功");
    }

    @Override
    public void onError(String error) {
        // Empty error messages are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    private void fillForm(CadModel model) {
        // A null model leaves the views unchanged; null fields become empty text.
        if (model != null) {
            companyNameView.setText(model.companyName == null ? "" : model.companyName);
            companyAddressView.setText(model.companyAddress == null ? "" : model.companyAddress);
            companyWebSiteView.setText(model.companyWebSite == null ? "" : model.companyWebSite);
            companyPhoneView.setText(model.companyPhone == null ? "" : model.companyPhone);
            producerNameView.setText(model.producerName == null ? "" : model.producerName);
            producerPhoneView.setText(model.producerPhone == null ? "" : model.producerPhone);
        }
    }
}
