/*
 * Removes ASCII and full-width punctuation and emoji-range characters from an EditText after each
 * edit, then writes the result back with the cursor at its end.
 */
package com.teltedor.measure.crypto;

import android.text.Editable;
import android.widget.EditText;

import com.teltedor.measure.widget.SimpleTextWatcher;

import java.util.regex.Pattern;

/**
 * 输入时去掉特殊字符和表情，光标保持在末尾。
 */
public class InputWatcher extends SimpleTextWatcher {

    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]"
                    + "|[\\x{1F000}-\\x{1FAFF}\\u2600-\\u27BF\\uFE0F]");

    private final EditText editText;

    public InputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        String result = SPECIAL.matcher(str).replaceAll("");
        // When this watcher is attached to the same EditText, setText fires this method again; the
        // cleaned text then matches, so the check ends that second pass.
        if (!result.equals(str)) {
            editText.setText(result);
            editText.setSelection(result.length());
        }
    }
}
