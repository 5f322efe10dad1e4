/*
 * Dialog fragment that edits one quotation line's quantity, labour price and material price.
 * newInstance puts the starting values into the arguments. onCreateDialog inflates the layout and
 * has bindViews wire the fields. onActivityCreated then reads the arguments, fills the three
 * fields and raises the soft keyboard on the quantity field. Text watchers keep each field to six
 * integer digits and two decimals, the plus and minus buttons step a field by one within 0 to
 * 999999, and OK sends the parsed values to the QuoEditListener set through setOnEditListener,
 * then hides the keyboard and dismisses.
 */
package com.teltedor.measure.view.quotation.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.config.AppConfig;
import com.teltedor.measure.util.KeyboardUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class QuoEditDialog extends DialogFragment implements View.OnClickListener {

    private View dialogView;
    private TextView materialOkButton, materialCancelButton;
    private EditText quoCountEdit;
    private TextView quoMinus, quoAdd;
    private TextView unitView, materialMinus, materialAdd, peoplePriceMinus, peoplePriceAdd;
    private EditText peoplePriceEdit, materialEdit;
    private Context context;
    private QuoEditListener listener;
    /**
     * Quantity taken from the arguments; onUnitChanged reformats the quantity field from this
     * value, not from the text the user has typed.
     */
    private float count;
    /**
     * Unit taken from the arguments or from onUnitChanged; it decides whether the quantity is
     * shown and stepped as a whole number.
     */
    private String unit;
    private float peoplePrice;
    private float materialPrice;
    /**
     * Matches up to six digits, a required dot and up to two digits, for example "123.45" or ".5".
     */
    String numberRegex = "([0-9]{0,6})\\.([0-9]{0,2})";
    Pattern numberPattern = Pattern.compile(numberRegex);

    /**
     * Creates the dialog without arguments, so count, unit and both prices keep their default zero
     * or null values.
     */
    static public QuoEditDialog newInstance() {
        QuoEditDialog fragment = new QuoEditDialog();
        return fragment;
    }

    /**
     * Stores the starting values in the arguments bundle so they survive fragment recreation;
     * onActivityCreated reads them back under the same keys.
     */
    static public QuoEditDialog newInstance(float count, String unit, float peoplePrice, float materialPrice) {
        QuoEditDialog fragment = new QuoEditDialog();
        Bundle bundle = new Bundle();
        bundle.putFloat("count", count);
        bundle.putString("unit", unit);
        bundle.putFloat("peoplePrice", peoplePrice);
        bundle.putFloat("materialPrice", materialPrice);
        fragment.setArguments(bundle);
        return fragment;
    }

    @android.support.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_quo_edit, null);
        Dialog dialog = new Dialog(getActivity(), R.style.RoundDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // Tapping outside cancels without calling listener.onCancel, since only the cancel button
        // calls it.
        dialog.setCanceledOnTouchOutside(true);
        // bindViews runs here, before onActivityCreated, so the fields exist when
        // onActivityCreated fills them.
        bindViews();
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getContext();
        Bundle bundle = getArguments();
        // Without arguments the fields are filled from the zero and null defaults.
        if (bundle != null) {
            count = bundle.getFloat("count");
            unit = bundle.getString("unit");
            peoplePrice = bundle.getFloat("peoplePrice");
            materialPrice = bundle.getFloat("materialPrice");
        }

        // Focus and the forced keyboard are applied 30 ms later rather than at once; SHOW_FORCED
        // keeps the keyboard up until it is hidden explicitly, which is why cancel and confirm
        // call KeyboardUtil.hideKeyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                quoCountEdit.setFocusable(true);
                quoCountEdit.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 30);

        //控制整数
        if (AppConfig.DECIMAL_UNITS.contains(unit)) {
            // Decimal units show two decimals, e.g. a count of 2.5 shows "2.50".
            quoCountEdit.setText(String.format(Locale.US, "%.2f", count));
        } else {
            // Any other unit switches the field to digit-only input and truncates the value, e.g.
            // 2.5 shows "2".
            quoCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            quoCountEdit.setText("" + (int) count);
        }


        unitView.setText(unit);
        // Prices always show two decimals, formatted with Locale.US so the separator is a dot,
        // which the watchers and Float.parseFloat expect.
        peoplePriceEdit.setText(String.format(Locale.US, "%.2f", peoplePrice));
        materialEdit.setText(String.format(Locale.US, "%.2f", materialPrice));
    }

    /**
     * Looks up every widget in dialogView, so it must run after dialogView is inflated; the
     * fragment itself handles clicks on the six step buttons and the OK and cancel buttons through
     * onClick.
     */
    public void bindViews() {
        materialCancelButton = (TextView) dialogView.findViewById(R.id.tv_material_cancel);
        materialOkButton = (TextView) dialogView.findViewById(R.id.tv_material_ok);

        quoCountEdit = (EditText) dialogView.findViewById(R.id.et_quo_count);
        unitView = (TextView) dialogView.findViewById(R.id.tv_quo_unit);
        quoMinus = (TextView) dialogView.findViewById(R.id.tv_quo_minus);
        quoAdd = (TextView) dialogView.findViewById(R.id.tv_quo_add);

        peoplePriceEdit = (EditText) dialogView.findViewById(R.id.et_people_price_count);
        peoplePriceMinus = (TextView) dialogView.findViewById(R.id.tv_people_price_minus);
        peoplePriceAdd = (TextView) dialogView.findViewById(R.id.tv_people_price_add);

        materialEdit = (EditText) dialogView.findViewById(R.id.et_material_count);
        materialMinus = (TextView) dialogView.findViewById(R.id.tv_material_minus);
        materialAdd = (TextView) dialogView.findViewById(R.id.tv_material_add);

        quoAdd.setOnClickListener(this);
        quoMinus.setOnClickListener(this);
        peoplePriceAdd.setOnClickListener(this);
        peoplePriceMinus.setOnClickListener(this);
        materialAdd.setOnClickListener(this);
        materialMinus.setOnClickListener(this);
        materialCancelButton.setOnClickListener(this);
        materialOkButton.setOnClickListener(this);

        // Touch and click both refocus the field and move the caret to the end of its text;
        // returning false leaves the touch to the EditText's own handling.
        quoCountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                quoCountEdit.requestFocus();
                quoCountEdit.setSelection(quoCountEdit.getText().length());
                return false;
            }
        });
        quoCountEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quoCountEdit.requestFocus();
                quoCountEdit.setSelection(quoCountEdit.getText().length());
            }
        });

        // Same caret-to-end behaviour for the material price field.
        materialEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                materialEdit.requestFocus();
                materialEdit.setSelection(materialEdit.getText().length());
                return false;
            }
        });
        materialEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialEdit.requestFocus();
                materialEdit.setSelection(materialEdit.getText().length());
            }
        });

        // Same caret-to-end behaviour for the labour price field.
        peoplePriceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                peoplePriceEdit.requestFocus();
                peoplePriceEdit.setSelection(peoplePriceEdit.getText().length());
                return false;
            }
        });
        peoplePriceEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                peoplePriceEdit.requestFocus();
                peoplePriceEdit.setSelection(peoplePriceEdit.getText().length());
            }
        });

        //长度限制
        quoCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each setText below calls this method again with the corrected text, so the rules
            // apply in turn until none matches. Text without a dot that is longer than six
            // characters is cut to six, e.g. "1234567" becomes "123456"; text containing a dot is
            // not cut by this rule.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 6 && !s.toString().contains(".")) {
                    quoCountEdit.setText(s.toString().substring(0, 6));
                    quoCountEdit.setSelection(6);
                }
                // More than two digits after the dot are cut to two: for "12.345" the dot is at
                // index 2 and 6 - 1 - 2 = 3 digits follow, so the text becomes its first 5
                // characters, "12.34".
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    quoCountEdit.setText(s);
                    quoCountEdit.setSelection(s.length());
                }
                // A lone dot becomes "0." with the caret after it.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    quoCountEdit.setText(s);
                    quoCountEdit.setSelection(2);
                }
                // A leading zero followed by anything but a dot resets the text to "0", e.g. "05"
                // becomes "0", so whole numbers cannot carry leading zeros.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        quoCountEdit.setText(s.subSequence(0, 1));
                        quoCountEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Applies the same four rules as the quantity watcher to the material price: six
        // characters when there is no dot, two decimals, a lone dot to "0.", and no leading zero
        // before a digit.
        materialEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 6 && !s.toString().contains(".")) {
                    materialEdit.setText(s.toString().substring(0, 6));
                    materialEdit.setSelection(6);
                }
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    materialEdit.setText(s);
                    materialEdit.setSelection(s.length());
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    materialEdit.setText(s);
                    materialEdit.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        materialEdit.setText(s.subSequence(0, 1));
                        materialEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the same four rules to the labour price field.
        peoplePriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().length() > 6 && !s.toString().contains(".")) {
                    peoplePriceEdit.setText(s.toString().substring(0, 6));
                    peoplePriceEdit.setSelection(6);
                }
                if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    peoplePriceEdit.setText(s);
                    peoplePriceEdit.setSelection(s.length());
                }
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    peoplePriceEdit.setText(s);
                    peoplePriceEdit.setSelection(2);
                }
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        peoplePriceEdit.setText(s.subSequence(0, 1));
                        peoplePriceEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });





    }


    /**
     * Each time the dialog resumes, focus returns to the quantity field with the caret at the end.
     */
    @Override
    public void onResume() {
        super.onResume();
        quoCountEdit.requestFocus();
        quoCountEdit.setSelection(quoCountEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the buttons registered in bindViews.
        switch (v.getId()) {
            // Cancel tells the listener, if one is set, hides the keyboard forced open in
            // onActivityCreated, and dismisses.
            case R.id.tv_material_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                KeyboardUtil.hideKeyboard(getActivity());
                dismiss();
                break;
            case R.id.tv_material_ok:

                // The && chain stops at the first empty field, so only one toast shows; confirm
                // runs only when all three fields hold text.
                if (validateInput(quoCountEdit) != -1 && validateInput(materialEdit) != -1 && validateInput(peoplePriceEdit) != -1) {
                    confirm();
                }
                break;
            case R.id.tv_quo_minus:
                decrease(quoCountEdit);
                break;
            case R.id.tv_quo_add:
                increase(quoCountEdit);
                break;
            case R.id.tv_people_price_minus:
                decrease(peoplePriceEdit);
                break;
            case R.id.tv_people_price_add:
                increase(peoplePriceEdit);
                break;
            case R.id.tv_material_minus:
                decrease(materialEdit);
                break;
            case R.id.tv_material_add:
                increase(materialEdit);
                break;
            default:
                break;
        }
    }

    /**
     * Adds one to the field's value, treating empty text as 0; a result above 999999 is ignored
     * and the field keeps its text.
     */
    private void increase(EditText et) {
        if (et == null) {
            return;
        }
        String num = et.getText().toString();
        if (num.isEmpty()) {
            num = "0";
        }
        float value = Float.parseFloat(num);
        value += 1;
        if (value > 999999) {
            return;
        }
        // Only the quantity field with a unit in AppConfig.INTEGER_UNITS is written as a whole
        // number; every other case gets two decimals, e.g. "2.5" becomes "3.50".
        if (AppConfig.INTEGER_UNITS.contains(unit) && et == quoCountEdit) {
            et.setText("" + (int) value);
        } else {
            et.setText(String.format(Locale.US, "%.2f", value));
        }
        // Focus and caret are set after writing so typing continues at the end of the new text.
        et.requestFocus();
        et.setSelection(et.getText().length());
    }

    /**
     * Subtracts one from the field's value, treating empty text as 0.
     */
    private void decrease(EditText et) {
        if (et == null) {
            return;
        }
        String num = et.getText().toString();
        if (num.isEmpty()) {
            num = "0";
        }
        float value = Float.parseFloat(num);
        // Values above 999999 are first set to 1000000, so one step down gives exactly 999999,
        // e.g. "1500000.00" becomes "999999.00".
        value = value > 999999 ? 999999.0f + 1 : value;
        value -= 1;
        // A result below zero is ignored, e.g. "0.50" would give -0.5, so the text stays "0.50".
        if (value < 0) {
            return;
        }
        if (AppConfig.INTEGER_UNITS.contains(unit) && et == quoCountEdit) {
            et.setText("" + (int) value);
        } else {
            et.setText(String.format(Locale.US, "%.2f", value));
        }

        et.requestFocus();
        et.setSelection(et.getText().length());
    }

    /**
     * Does nothing, and leaves the dialog open, when no listener is set. Each field is parsed
     * after validateInput has rejected empty text, and each value is capped at 999999 before
     * onConfirm.
     */
    private void confirm() {
        if (listener != null) {
            float count = Float.parseFloat(quoCountEdit.getText().toString());
            count = count > 999999 ? 999999.0f : count;
            float peoplePrice = Float.parseFloat(peoplePriceEdit.getText().toString());
            peoplePrice = peoplePrice > 999999 ? 999999.0f : peoplePrice;
            float materialPrice = Float.parseFloat(materialEdit.getText().toString());
            materialPrice = materialPrice > 999999 ? 999999.0f : materialPrice;
            listener.onConfirm(count, peoplePrice, materialPrice);
            KeyboardUtil.hideKeyboard(getActivity());
            dismiss();
        }
    }

    /**
     * Checks only for empty text, showing a short toast and returning -1; any other text returns
     * 0, and parsing its number is left to Float.parseFloat in confirm.
     */
    private float validateInput(EditText et) {
        if ("".equals(et.getText().toString())) {
            Toast.makeText(getContext(), "请输入数据", Toast.LENGTH_SHORT).show();
            return -1;
        }

        return 0;
    }

    /**
     * 修改单位
     *
     * @param unit
     */
    public void onUnitChanged(String unit) {
        // Must run after bindViews, since it writes to quoCountEdit. Integer units switch the
        // quantity field to digit-only input and reset its text from the count argument, e.g. 3.75
        // shows "3". Decimal units allow a decimal point but leave the text as is. A unit in
        // neither set changes only the stored unit.
        this.unit = unit;
        if (AppConfig.INTEGER_UNITS.contains(unit)) {
            quoCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            quoCountEdit.setText("" + (int) count);
        } else if (AppConfig.DECIMAL_UNITS.contains(unit)) {
            quoCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
    }

    public void setOnEditListener(QuoEditListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the dialog's result: onCancel from the cancel button only, and onConfirm with the
     * three values, each capped at 999999.
     */
    public interface QuoEditListener {
        void onCancel();

        void onConfirm(float count, float peoplePrice, float materialPrice);
    }
}
