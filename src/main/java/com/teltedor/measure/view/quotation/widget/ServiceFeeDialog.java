/*
 * Dialog for entering one service fee, configured by a type code and a starting value passed
 * through newInstance's arguments. The type picks the title and the allowed range. The foreman fee
 * is treated as a percentage below 100, and the other types as an amount up to 1000000. A starting
 * value of 0 or more pre-fills the input, and a negative value leaves it blank with a unit hint.
 * Confirm validates the text and then hands the parsed number to the listener. The dialog cannot
 * be cancelled by back or outside touch.
 */
package com.teltedor.measure.view.quotation.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ServiceFeeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Type codes. applyType and validateInput treat TYPE_FOREMAN differently from the other two.
     */
    public static final int TYPE_SUPERVISION = 1;
    public static final int TYPE_FOREMAN = 2;
    public static final int TYPE_PLATFORM = 3;

    /**
     * Public titles read by applyType when the dialog view is built. Changes must be made before
     * that to show.
     */
    public String foremanFeeLabel = "工长星级服务费";
    public String platformFeeLabel = "平台服务费";
    public String supervisionFeeLabel = "监理服务费";

    private View contentView;
    private ImageView closeButton;
    private Button confirmButton;
    private EditText valueInput;
    private TextView titleText;
    private float value;
    private Dialog dialog;
    private ServiceFeeListener listener;
    /**
     * Used when the fragment has no arguments.
     */
    private int type = TYPE_SUPERVISION;

    public void setListener(ServiceFeeListener listener) {
        this.listener = listener;
    }

    public static ServiceFeeDialog newInstance(int type, float value) {
        ServiceFeeDialog fragment = new ServiceFeeDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putFloat("value", value);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            value = args.getFloat("value");
            type = (Integer) args.get("type");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_quo_tax, null);
        initViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initViews() {
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        titleText = (TextView) contentView.findViewById(R.id.tv_title);
        confirmButton.setOnClickListener(this);
        valueInput = (EditText) contentView.findViewById(R.id.et_input_rate);
        applyType();
    }

    private void applyType() {
        switch (type) {
            case TYPE_FOREMAN:
                titleText.setText(foremanFeeLabel);
                break;
            case TYPE_PLATFORM:
                titleText.setText(platformFeeLabel);
                break;
            case TYPE_SUPERVISION:
                titleText.setText(supervisionFeeLabel);
                break;
        }
        // A negative value means there is nothing to pre-fill. Example: newInstance(TYPE_PLATFORM,
        // -1) shows an empty field with the 元 hint, and TYPE_FOREMAN shows the % hint.
        if (value >= 0) {
            valueInput.setText(String.valueOf(value));
        } else {
            if (type == TYPE_FOREMAN) {
                valueInput.setHint("请输入服务费(%)");
            } else {
                valueInput.setHint("请输入服务费(元)");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                if (listener != null) {
                    listener.onClose();
                }
                dialog.dismiss();
                break;

            case R.id.btn_confirm:
                // The raw text is parsed again after validation, so the listener gets the
                // unrounded number, not the rounded one that was range-checked.
                String curTax = valueInput.getText().toString();
                if (validateInput("", curTax)) {
                    float tax = Float.parseFloat(curTax);
                    if (listener != null) {
                        listener.onConfirm(tax);
                        // The dismiss is inside the listener check, so confirming with no listener
                        // set leaves the dialog open.
                        dialog.dismiss();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decides only from the second argument, tax. It returns false after showing a toast for empty
     * text, text that is not a number, or a value out of range.
     */
    private boolean validateInput(String curTax, String tax) {
        if (TextUtils.isEmpty(tax) || "".equals(tax)) {
            Toast.makeText(FWApplication.getInstance(), "请输入服务费", Toast.LENGTH_SHORT).show();
            return false;
        }
        try {
            float taxVal = Float.parseFloat(tax);
            // Rounds to at most two decimals before the range check. US symbols make the decimal
            // separator '.', so the formatted text can be parsed back. Example: a foreman input of
            // 99.996 becomes "100", which fails the below-100 check.
            float convertedVal = Float.parseFloat(new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US)).format(taxVal));
            if (type == TYPE_FOREMAN) {
                // Foreman range is 0 up to but not including 100. Other types allow 0 through
                // 1000000 inclusive.
                if (convertedVal < 0 || convertedVal >= 100) {
                    Toast.makeText(FWApplication.getInstance(), "输入数值超出范围(0-100)", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                if (convertedVal < 0 || convertedVal > 1000000) {
                    Toast.makeText(FWApplication.getInstance(), "输入数值超出范围(0-1000000)", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Toast.makeText(FWApplication.getInstance(), "输入数值有误！", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public interface ServiceFeeListener {
        /**
         * 点击关闭按钮
         */
        void onClose();

        /**
         * 点击“确定”按钮
         *
         * @param fee 输入的费用
         */
        void onConfirm(float fee);
    }

}
