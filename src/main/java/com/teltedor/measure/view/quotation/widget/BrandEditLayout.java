/*
 * Keeps a vertical, editable list of brand rows and reads the typed brands and the chosen brand
 * back out. Each row is inflated from one layout, and its children are always reached by position,
 * so that layout must keep its child order. Child 0 is shown only on the top row. The last row's
 * icon adds a row, and appending a row turns the previous last row's icon into a remove button.
 * setBrands builds the rows, then appends one empty row, then applies the checked brand. Checkbox
 * and icon clicks all go through the single onClick.
 */
package com.teltedor.measure.view.quotation.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;
import com.teltedor.measure.crypto.CollapseAnimator;
import com.teltedor.measure.crypto.InputWatcher;

import java.util.ArrayList;
import java.util.List;

public class BrandEditLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Icon tags that handleRowAction reads to tell an add click from a remove click, because every
     * icon shares one view id.
     */
    private static final int TAG_ADD = 1;
    private static final int TAG_REMOVE = 2;

    public BrandEditLayout(Context context) {
        this(context, null);
    }

    public BrandEditLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrandEditLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    /**
     * Sets up the container only: horizontal 15dp padding and a divider between rows, but not
     * before the first or after the last.
     */
    private void setupLayout() {
        setOrientation(VERTICAL);
        int padding = KeyboardUtil.dp2px(getContext(), 15.0F);
        setPadding(padding, 0, padding, 0);
        setDividerDrawable(getResources().getDrawable(R.drawable.ll_divider));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    // 每行的子视图：1 为品牌输入框，2 为选择框，3 为增删按钮
    public void addBrandRow(boolean isFirstLine, String brand, boolean isSelected) {
        int childCount = getChildCount();
        if (childCount > 0) {
            // Appending makes the current last row a middle row, so its add icon becomes a remove
            // icon. Its checkbox, hidden while the row was the empty trailing one, is shown.
            ImageView removeIcon = (ImageView) ((LinearLayout) getChildAt(childCount - 1)).getChildAt(3);
            removeIcon.setTag(TAG_REMOVE);
            removeIcon.setImageResource(R.drawable.icon_reduce);
            ((LinearLayout) getChildAt(childCount - 1)).getChildAt(2).setVisibility(VISIBLE);
        }
        LinearLayout brandLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_brand_edit, null);
        // Full width and a fixed 48dp height, the same height animateRowIn expands to.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, KeyboardUtil.dp2px(getContext(), 48.0F));
        brandLayout.setLayoutParams(params);
        // INVISIBLE rather than GONE, so later rows keep the same column alignment as the first.
        brandLayout.getChildAt(0).setVisibility(isFirstLine ? VISIBLE : INVISIBLE);
        brandLayout.getChildAt(3).setOnClickListener(this);
        // A new row is always the last one, so its icon starts as the add button.
        brandLayout.getChildAt(3).setTag(TAG_ADD);

        // Rows created empty, from the add button or setBrands' trailing row, keep their checkbox
        // hidden until another row is appended after them.
        if (!isSelected) {
            brandLayout.getChildAt(2).setVisibility(INVISIBLE);
        } else {
            brandLayout.getChildAt(2).setVisibility(VISIBLE);
        }

        EditText brandEdit = (EditText) brandLayout.getChildAt(1);
        // The watcher is attached before any preset text is set, so it also sees the text from
        // setBrands.
        brandEdit.addTextChangedListener(new InputWatcher(brandEdit));

        if (!TextUtils.isEmpty(brand))
            ((EditText) brandLayout.getChildAt(1)).setText(brand);

        brandLayout.getChildAt(2).setOnClickListener(this);

        addView(brandLayout);
        animateRowIn(brandLayout);
    }

    /**
     * Runs after addView, so the row is expanded from collapsed to its 48dp height.
     */
    private void animateRowIn(View brandRow) {
        int brandHeight = KeyboardUtil.dp2px(getContext(), 48.0F);
        CollapseAnimator.start(CollapseAnimator.createExpandAnimator(brandRow, brandHeight));
    }

    /**
     * Shrinks and fades the row together and only detaches it once the animation ends. Until then,
     * the row still counts in getChildCount.
     */
    private void removeRow(View view) {
        final View brandRow = view;
        CollapseAnimator.playTogether(CollapseAnimator.createShrinkAnimator(brandRow), CollapseAnimator.createFadeAnimator(brandRow))
                .setEndListener(new CollapseAnimator.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                        BrandEditLayout.this.removeView(brandRow);
                        // If the removed row was the top one, the new top row must show child 0,
                        // which addBrandRow hid for non-first rows.
                        if (BrandEditLayout.this.getChildCount() > 0) {
                            ((LinearLayout) BrandEditLayout.this.getChildAt(0)).getChildAt(0).setVisibility(VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_edit:
                handleRowAction(v);
                break;

            case R.id.checkbox_choice:
                selectRow(v);
                break;

            default:
                break;
        }
    }

    /**
     * Makes the checkboxes act like radio buttons. Example: clicking row 2 of 4 checks row 2 and
     * unchecks rows 0, 1 and 3. A click from a view whose parent is not a direct row leaves the
     * index at -1 and changes nothing.
     */
    private void selectRow(View view) {
        View clickedRow = (View) view.getParent();
        int selectedRowIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == clickedRow) {
                selectedRowIndex = i;
                break;
            }
        }

        if (selectedRowIndex >= 0) {
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout row = (LinearLayout) getChildAt(i);
                CheckBox checkBox = (CheckBox) row.getChildAt(2);
                checkBox.setEnabled(true);
                checkBox.setChecked(i == selectedRowIndex);
            }
        }
    }

    /**
     * An add click is refused while the last row is empty, or whitespace only since getBrandText
     * trims, and when there are already 20 rows. Example: with 20 filled rows, the 20-row toast
     * shows and nothing is added. Remove passes the icon's parent row to removeRow.
     */
    private void handleRowAction(View view) {
        int action = (Integer) view.getTag();
        if (action == TAG_ADD) {
            if (TextUtils.isEmpty(getBrandText(getChildCount() - 1))) {
                showToast("新品牌暂未输入内容");
            } else if (getChildCount() == 20) {
                showToast("最多可以添加20个品牌");
            } else {
                addBrandRow(false, null, false);
            }
        } else if (action == TAG_REMOVE) {
            removeRow((View) view.getParent());
        }
    }

    /**
     * Returns the row's trimmed text, or null when the index has no row (for example -1 with no
     * rows), since the resulting exception is caught.
     */
    private String getBrandText(int index) {
        String brandName;
        try {
            brandName = ((EditText) ((LinearLayout) getChildAt(index)).getChildAt(1)).getText().toString().trim();
        } catch (Exception e) {
            brandName = null;
        }
        return brandName;
    }

    /**
     * Collects every row's text untrimmed, in row order. Only exactly empty text is skipped, so
     * whitespace-only text is returned.
     */
    public List<String> getMaterialBrand() {
        List<String> materialBrand = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            String brand = ((EditText) ((LinearLayout) getChildAt(i)).getChildAt(1)).getText().toString();
            if (!brand.equals("")) {
                materialBrand.add(brand);
            }
        }
        return materialBrand;
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Example: {"A", "B"} gives three rows. A shows child 0, A and B have visible checkboxes and
     * remove icons, and the third row is empty with a hidden checkbox and the add icon. With a
     * null or empty array, only one empty first row is created.
     */
    public void setBrands(String brands[], String checkedBrand) {
        if (brands != null) {
            for (int i = 0; i < brands.length; i++) {
                addBrandRow(i == 0, brands[i], true);
            }
        }
        if (getChildCount() == 0) {
            addBrandRow(true, null, false);
        } else {
            addBrandRow(false, null, false);
        }
        setCheckedBrand(checkedBrand);
    }

    /**
     * With a name given, every row whose untrimmed text equals it is checked, and other rows are
     * not unchecked. With no name, only the first row is checked, and only if its text is
     * non-empty.
     */
    public void setCheckedBrand(String checkedBrand) {
        if (!TextUtils.isEmpty(checkedBrand)) {
            for (int i = 0; i < getChildCount(); i++) {
                LinearLayout brandRow1 = (LinearLayout) getChildAt(i);
                String brandName1 = ((EditText) brandRow1.getChildAt(1)).getText().toString();
                if (checkedBrand.equals(brandName1)) {
                    CheckBox editCheckBox1 = (CheckBox) brandRow1.getChildAt(2);
                    editCheckBox1.setChecked(true);
                }
            }
        } else {
            LinearLayout brandRow = (LinearLayout) getChildAt(0);
            String brandName = ((EditText) brandRow.getChildAt(1)).getText().toString();
            if (!TextUtils.isEmpty(brandName)) {
                CheckBox editCheckBox = (CheckBox) brandRow.getChildAt(2);
                editCheckBox.setChecked(true);
            }
        }
    }

    /**
     * Returns the trimmed text of the first checked row, even if empty. If no box is checked, it
     * falls back to the first row's text, and returns null when that is empty or there are no
     * rows.
     */
    public String getCheckedBrand() {
        String brandValue = null;
        for (int i = 0; i < getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) ((LinearLayout) getChildAt(i)).getChildAt(2);
            if (checkBox.isChecked()) {
                brandValue = getBrandText(i);
                return brandValue;
            }
        }
        if (getChildCount() > 0) {
            brandValue = getBrandText(0);
            if (!TextUtils.isEmpty(brandValue)) {
                return brandValue;
            }
        }
        return null;
    }

}
