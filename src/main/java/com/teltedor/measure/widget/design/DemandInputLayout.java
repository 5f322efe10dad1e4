/*
 * Form section with two free-text fields. It inflates its own layout once XML inflation finishes,
 * then exposes the field texts through getters and fills them through setters that ignore null.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.teltedor.measure.R;

public class DemandInputLayout extends LinearLayout {

    private LayoutInflater inflater;

    private EditText designDemandEdit, lifeDemandEdit;


    public DemandInputLayout(Context context) {
        this(context, null);
    }

    public DemandInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemandInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the inflater is prepared here and the child layout is added in onFinishInflate. The
        // view must therefore come from XML before the getters or setters are used.
        initInflater();
    }

    private void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.layout_design_demand_input, null);
        addView(rootLayout);
        lifeDemandEdit = (EditText) rootLayout.findViewById(R.id.et_life_deman);
        designDemandEdit = (EditText) rootLayout.findViewById(R.id.et_design_deman);
    }


    public String getLifeDemandInput() {
        return lifeDemandEdit.getText().toString();
    }

    public String getDesignDemandInput() {
        return designDemandEdit.getText().toString();
    }

    public boolean isValid() {
        // Always reports valid; no field content is checked.
        return true;
    }

    public void setDesignDemand(String demand) {
        if (demand != null) {
            designDemandEdit.setText(demand);
        }
    }

    /**
     * Fills the life-demand field, the same one getLifeDemandInput reads.
     */
    public void setHabbitDemand(String habbitDemand) {
        if (habbitDemand != null) {
            lifeDemandEdit.setText(habbitDemand);
        }
    }
}
