package com.teltedor.measure.crypto;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入时去掉特殊字符和表情，光标保持在末尾。
 */
public class InputWatcher implements TextWatcher {

    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
                    + "|[\\x{1F000}-\\x{1FAFF}\\u2600-\\u27BF\\uFE0F]");

    private final EditText editText;

    public InputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        String result = SPECIAL.matcher(str).replaceAll("");
        if (!result.equals(str)) {
            editText.setText(result);
            editText.setSelection(result.length());
        }
    }
}
