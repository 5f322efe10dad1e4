/*
 * Dialog for lowering a quoted price, either by a fixed price or by a discount figure. newInstance
 * stores the original price in the fragment arguments, and onCreate reads it back as the ceiling
 * for a fixed price. Two radio buttons switch which input and unit label are visible. The confirm
 * button validates only the active mode's input, reports one value and a mode code to the
 * listener, and dismisses only on success. The dialog cannot be cancelled by back or outside
 * touch, so closing goes through the close icon or a valid confirm.
 */
package com.teltedor.measure.view.quotation.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;

public class DiscountDialog extends DialogFragment implements View.OnClickListener{
    /**
     * Mode codes passed as the third argument of DiscountListener.onConfirm.
     */
    private static final int MODE_DISCOUNT = 0;
    private static final int MODE_PRICE = 1;

    private View contentView;
    private ImageView closeButton;
    private Button confirmButton;
    private RadioButton fixedPriceRadio;
    private RadioButton discountRadio;
    private EditText priceInput;
    private EditText discountInput;
    private TextView discountLabel;
    private TextView yuanLabel;

    /**
     * Upper limit for a fixed price. It stays 0 when the fragment was created without arguments.
     */
    private float oldPrice;
    private Dialog dialog;
    private DiscountListener listener;

    public void setListener(DiscountListener listener) {
        this.listener = listener;
    }

    /**
     * Passing the price through arguments rather than a field lets onCreate read it back when the
     * fragment is recreated.
     */
    public static DiscountDialog newInstance(float oldExpense) {
        DiscountDialog discountDialog = new DiscountDialog();
        Bundle args = new Bundle();
        args.putFloat("oldExpense", oldExpense);
        discountDialog.setArguments(args);
        return discountDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            oldPrice = args.getFloat("oldExpense");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        contentView = getActivity().getLayoutInflater().inflate(R.layout.layout_quo_discount, null);
        initViews();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);
        dialog = builder.create();
        // Not cancelable, so no close path skips the listener's onClose or onConfirm.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private void initViews() {
        closeButton = (ImageView) contentView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        fixedPriceRadio = (RadioButton) contentView.findViewById(R.id.radio_btn1);
        discountRadio = (RadioButton) contentView.findViewById(R.id.radio_btn2);
        fixedPriceRadio.setOnClickListener(this);
        discountRadio.setOnClickListener(this);
        priceInput = (EditText) contentView.findViewById(R.id.et_input_discount1);
        discountInput = (EditText) contentView.findViewById(R.id.et_input_discount2);
        discountLabel = (TextView) contentView.findViewById(R.id.tv_zhe);
        yuanLabel = (TextView) contentView.findViewById(R.id.tv_yuan);

        // Opens in fixed-price mode, with the discount field and its label hidden.
        fixedPriceRadio.setChecked(true);
        discountInput.setVisibility(View.INVISIBLE);
        discountLabel.setVisibility(View.INVISIBLE);
        // Puts the cursor after any existing text.
        priceInput.setSelection(priceInput.getText().toString().length());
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

            case R.id.radio_btn1:
                // Each radio clears the other by hand so that only one mode is checked at a time.
                if (discountRadio.isChecked()) {
                    discountRadio.setChecked(false);
                }
                priceInput.setVisibility(View.VISIBLE);
                yuanLabel.setVisibility(View.VISIBLE);
                discountLabel.setVisibility(View.INVISIBLE);
                discountInput.setVisibility(View.INVISIBLE);
                // Re-enables focus on the field being shown and moves the cursor to the end of its
                // text.
                priceInput.setEnabled(true);
                priceInput.setFocusable(true);
                priceInput.setFocusableInTouchMode(true);
                priceInput.requestFocus();
                priceInput.setSelection(priceInput.getText().toString().length());
                break;

            case R.id.radio_btn2:
                if (fixedPriceRadio.isChecked()) {
                    fixedPriceRadio.setChecked(false);
                }
                discountInput.setVisibility(View.VISIBLE);
                priceInput.setVisibility(View.INVISIBLE);
                yuanLabel.setVisibility(View.INVISIBLE);
                discountLabel.setVisibility(View.VISIBLE);
                discountInput.setEnabled(true);
                discountInput.setFocusable(true);
                discountInput.setFocusableInTouchMode(true);
                discountInput.requestFocus();
                discountInput.setSelection(discountInput.getText().toString().length());
                break;

            case R.id.btn_confirm:
                // On a validation failure, a toast is shown and the dialog stays open for
                // correction.
                if (validateAndSubmit()) {
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Checks only the input of the checked mode. A discount must be a number strictly between 0
     * and 10: "8.5" passes, while "0" and "10" fail. A fixed price must not exceed oldPrice: with
     * 1000, "1000" passes and "1200" fails. Unparsable text shows the "输入有误！" toast.
     */
    private boolean validateAndSubmit() {
        String discountTxt = discountInput.getText().toString();
        String priceTxt = priceInput.getText().toString();


        float discount = 0;
        if (discountRadio.isChecked()) {
            if ("".equals(discountTxt)) {
                Toast.makeText(FWApplication.getInstance(), "请输入折扣！", Toast.LENGTH_SHORT).show();
                return false;
            }

            try {
                discount = Float.parseFloat(discountTxt);
            } catch (Exception e) {
                Toast.makeText(FWApplication.getInstance(), "输入有误！", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (discount <= 0 || discount >= 10) {
                Toast.makeText(FWApplication.getInstance(), "您输入的折扣有误！", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        float price = 0;
        if (fixedPriceRadio.isChecked()) {
            if ("".equals(priceTxt)) {
                Toast.makeText(FWApplication.getInstance(), "请输入一口价！", Toast.LENGTH_SHORT).show();
                return false;
            }

            try {
                price = Float.parseFloat(priceTxt);
            } catch (Exception e) {
                Toast.makeText(FWApplication.getInstance(), "输入有误！", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (price > oldPrice) {
                Toast.makeText(FWApplication.getInstance(), "超出原价，请重设！", Toast.LENGTH_SHORT).show();
                return false;
            }

        }

        // The unused value of the other mode is sent as 0. Example: a 9 discount calls
        // onConfirm(9, 0, MODE_DISCOUNT).
        if (listener != null) {
            if (fixedPriceRadio.isChecked()) {
                listener.onConfirm(0, price, MODE_PRICE);
            } else if (discountRadio.isChecked()) {
                listener.onConfirm(discount, 0, MODE_DISCOUNT);
            } else {
                // When neither radio is checked, no value is reported and the listener is told the
                // dialog closed. It still returns true, so the dialog is dismissed.
                listener.onClose();
            }
        }
        return true;
    }

    public interface DiscountListener {
        /**
         * 点击关闭按钮
         */
        void onClose();

        /**
         * 点击“确定”按钮
         *
         * @param discount 折扣数
         * @param price    一口价
         * @param mode     提交参数模式
         */
        void onConfirm(float discount, float price, int mode);
    }
}
