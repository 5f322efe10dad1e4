/*
 * Shows a label with the chosen name, six text options and a confirm button, all inflated from one
 * layout. The attribute constructor inflates the layout, binds the views into an ordered list and
 * then attaches the click handlers; the one-argument constructor does none of this. Tapping an
 * option makes its text the current name, updates the label and tells the pillar listener whether
 * that text matches one fixed literal. The confirm button hands the current name to the confirm
 * listener.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;

import java.util.ArrayList;

public class BoxToolView extends LinearLayout {
    private View contentView;

    private TextView currentNameView;
    private TextView option1View;
    private TextView option2View;
    private TextView option3View;
    private TextView option4View;
    private TextView option5View;
    private TextView option6View;
    private Button confirmButton;

    /**
     * Holds the six options in layout order; the option at index 0 supplies the starting name in
     * initListeners.
     */
    private ArrayList<TextView> optionViews;
    private String currentName;
    private OnConfirmListener confirmListener;
    private OnSelectPillarListener pillarListener;

    /**
     * Null is allowed; option clicks then skip the pillar callback.
     */
    public void setOnSelectPillarListner(OnSelectPillarListener pillarListener) {
        this.pillarListener = pillarListener;
    }
    public interface OnSelectPillarListener{
        void onPillarSelected(boolean pillar);
    }

    public BoxToolView(Context context) {
        super(context);
    }

    public BoxToolView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as root attaches the layout to it. bindViews must run before
        // initListeners, because initListeners reads optionViews and the label.
        this.contentView = LayoutInflater.from(context).inflate(R.layout.layout_boxtools, this);
        bindViews();
        initListeners();
    }

    public String getCurrentName() {
        return currentName;
    }

    /**
     * An empty or null name is still stored, but the label keeps its previous text.
     */
    public void setCurrentName(String name) {
        this.currentName = name;
        if (!TextUtils.isEmpty(name))
            currentNameView.setText(name);
    }

    private void initListeners() {
        // currentName is always null during construction, so the first option's text becomes the
        // default name shown in the label and passed on confirm.
        if (currentName == null)
            currentName = optionViews.get(0).getText().toString();
        currentNameView.setText(currentName);

        for (int i = 0; i < optionViews.size(); ++i) {
            final TextView option = optionViews.get(i);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentName = option.getText().toString();
                    currentNameView.setText(currentName);
                    setCurrentName(currentName);

                    // Runs on every option tap, including a repeat tap on the same option. It
                    // reports true only when the text equals this literal exactly, and false for
                    // any other option.
                    if ("柱子".equals(currentName)) {
                        if (pillarListener != null) {
                            pillarListener.onPillarSelected(true);
                        }
                    } else {
                        if (pillarListener != null) {
                            pillarListener.onPillarSelected(false);
                        }
                    }
                }
            });
        }
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever name is current, which is the default if no option was tapped;
                // nothing happens when no listener is set.
                if (confirmListener != null)
                    confirmListener.onConfirm(currentName);
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm(String boxToolName);
    }

    private void bindViews() {
        currentNameView = (TextView) contentView.findViewById(R.id.tv_show);

        option1View = (TextView) contentView.findViewById(R.id.tv_01);
        option2View = (TextView) contentView.findViewById(R.id.tv_02);
        option3View = (TextView) contentView.findViewById(R.id.tv_03);
        option4View = (TextView) contentView.findViewById(R.id.tv_04);
        option5View = (TextView) contentView.findViewById(R.id.tv_05);
        option6View = (TextView) contentView.findViewById(R.id.tv_06);

        confirmButton = (Button) contentView.findViewById(R.id.btn_ok);

        // The order of adds fixes the indices, so option1View becomes the default name source.
        optionViews = new ArrayList<>();
        optionViews.add(option1View);
        optionViews.add(option2View);
        optionViews.add(option3View);
        optionViews.add(option4View);
        optionViews.add(option5View);
        optionViews.add(option6View);
    }
}
