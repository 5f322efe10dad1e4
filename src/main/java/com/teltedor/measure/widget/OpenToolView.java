/*
 * Lets the user pick one name from a string-array resource and confirm it. The constructor
 * inflates one clickable option per entry, and setCurrentName keeps the stored name, the display
 * text and the option colours in step. Tapping an option selects it and reports onNameChanged; the
 * OK button reports onConfirm with the current selection. Subclasses pass a different array
 * through the protected constructor to reuse the same layout and behaviour.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;

import java.util.ArrayList;

/**
 * 墙面设施命名选择 (强电箱、水表、燃气表、开关、插座等), 与 BoxToolView 同样的用法
 */
public class OpenToolView extends LinearLayout {
    private TextView currentNameView;
    /**
     * Holds the options in the order of the array resource; used to recolour them whenever the
     * selection changes.
     */
    private ArrayList<TextView> optionViews = new ArrayList<>();
    private String currentName;
    private OnConfirmListener confirmListener;

    public OpenToolView(Context context, AttributeSet attrs) {
        this(context, attrs, R.array.open_names);
    }

    /**
     * The array must contain at least one entry, because the first option is read at the end of
     * the constructor to set the default selection.
     */
    protected OpenToolView(Context context, AttributeSet attrs, int namesResId) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_name_tools, this);
        currentNameView = (TextView) findViewById(R.id.tv_show);
        LinearLayout namesLayout = (LinearLayout) findViewById(R.id.ll_names);
        for (String name : getResources().getStringArray(namesResId)) {
            final TextView option = (TextView) LayoutInflater.from(context)
                    .inflate(R.layout.layout_name_tools_item, namesLayout, false);
            option.setText(name);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The option's own text is read back, so the reported name is exactly the
                    // array entry.
                    setCurrentName(option.getText().toString());
                    if (confirmListener != null) {
                        confirmListener.onNameChanged(currentName);
                    }
                }
            });
            namesLayout.addView(option);
            optionViews.add(option);
        }
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm(currentName);
                }
            }
        });
        // Preselects the first entry so that currentName holds a value before any tap.
        setCurrentName(optionViews.get(0).getText().toString());
    }

    public String getCurrentName() {
        return currentName;
    }

    public void setCurrentName(String name) {
        // Null or empty names are ignored, and the previous selection stays.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        this.currentName = name;
        currentNameView.setText(name);
        for (TextView option : optionViews) {
            // Only options whose text equals the name get the highlight colour; a name that is not
            // in the list still updates the display but highlights nothing.
            option.setTextColor(name.equals(option.getText().toString())
                    ? Color.parseColor("#03c77b") : Color.parseColor("#333333"));
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String openName);

        void onNameChanged(String openName);
    }
}
