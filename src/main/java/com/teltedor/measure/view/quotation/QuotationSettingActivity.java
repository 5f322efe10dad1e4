/*
 * Hosts the quotation settings screen: it sets the status bar color and loads
 * QuotationSettingFragment as the root page on first creation only, while a restored state reuses
 * the recreated fragment.
 */
package com.teltedor.measure.view.quotation;

import android.graphics.Color;
import android.os.Bundle;

import com.teltedor.measure.R;

/**
 * 报价设置：收费项价格库与空间报价模板
 */
public class QuotationSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        onPageSelected(Color.parseColor("#40000000"));
        if (savedInstanceState == null) {
            addFragment(R.id.quotation_container, QuotationSettingFragment.newInstance());
        }
    }
}
