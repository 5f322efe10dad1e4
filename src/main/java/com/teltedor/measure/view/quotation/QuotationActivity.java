/*
 * Hosts the quotation editor for one house: it sets the status bar color and, on first creation
 * only, loads QuotationFragment for the house number from the extra "no" as the root page.
 */
package com.teltedor.measure.view.quotation;

import android.graphics.Color;
import android.os.Bundle;

import com.teltedor.measure.R;

/**
 * 一键报价：编辑一套房屋(extra "no")的报价
 */
public class QuotationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation);
        onPageSelected(Color.parseColor("#40000000"));
        // When the activity is recreated, the fragment manager restores the pages, so loading the
        // root again would stack a second copy.
        if (savedInstanceState == null) {
            String no = getIntent().getStringExtra("no");
            addFragment(R.id.quotation_container, QuotationFragment.newInstanceWithNo(no));
        }
    }
}
