/*
 * Builds a form for adding a room with a name and three optional areas (bottom, wall and top) and
 * hands it back to the previous fragment as a result. onCreateView inflates the shared quotation
 * layout, sets up the top bar, then appends the form, which is inflated from a second layout. The
 * name field is stripped of punctuation as the user types. On commit, validateInput checks the
 * fields and normalizeArea turns each area into a non-negative one-decimal string. The values then
 * go back through setFragmentResult under the keys room, bottom, top and wall, and the fragment
 * pops itself.
 */
package com.teltedor.measure.view.quotation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.KeyboardUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecialRoomAddFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; the form segment is added into it, so it must be a ViewGroup.
     */
    private ViewGroup rootView;

    private ImageView backButton;
    private TextView titleView5;
    private TextView rightText;
    private EditText nameInput;
    private EditText bottomAreaInput;
    private EditText wallAreaInput;
    private EditText topAreaInput;

    private Button commitButton;

    public static SpecialRoomAddFragment newInstance() {
        return new SpecialRoomAddFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs 200 ms after view creation and switches the window to resize for the soft keyboard;
        // the null check skips this if the fragment has been detached by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) return;
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 200L);
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_quotation, container, false);
        initViews12();
        return rootView;
    }

    /**
     * Both steps read rootView, so this must run after onCreateView assigns it.
     */
    private void initViews12() {
        initTopBar();
        initAddRoomForm();
    }

    private void initTopBar() {
        backButton = (ImageView) rootView.findViewById(R.id.tv_quotation_back);
        titleView5 = (TextView) rootView.findViewById(R.id.quotation_head_title);
        rightText = (TextView) rootView.findViewById(R.id.tv_quotation_right);
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        titleView5.setText("添加空间");
        // The right-hand text is hidden even though it has a click listener; onClick has no case
        // for its id.
        rightText.setVisibility(View.GONE);
    }

    private void initAddRoomForm() {
        // Inflated without a parent, so the form root's layout_ attributes are not applied;
        // addView below gives it rootView's default layout params instead.
        ViewGroup segment = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.fragment_quo_speciall_room_add, null);
        nameInput = (EditText) segment.findViewById(R.id.add_room_name);
        bottomAreaInput = (EditText) segment.findViewById(R.id.add_room_bottom_area);
        wallAreaInput = (EditText) segment.findViewById(R.id.add_room_wall_area);
        topAreaInput = (EditText) segment.findViewById(R.id.add_room_top_area);
        commitButton = (Button) segment.findViewById(R.id.add_quo_commit_btn);

        rootView.addView(segment);

        commitButton.setOnClickListener(this);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s; both hold the same text at this point.
                String editable = nameInput.getText().toString();
                // Character class of ASCII and full-width punctuation removed from room names;
                // letters, digits and inner spaces stay, and trim drops outer whitespace, so
                // "Room#1 " becomes "Room1".
                String str = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(str);
                Matcher m = p.matcher(editable);
                String result = m.replaceAll("").trim();
                // setText re-enters this watcher; on that second pass the text is already clean,
                // so this equality check ends the recursion.
                if (!result.equals(editable)) {
                    nameInput.setText(result);
                    // Puts the cursor at the end, since replacing the text would otherwise move
                    // it.
                    nameInput.setSelection(result.length());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_quotation_back:
                // Hides the keyboard before popping so it does not stay open over the previous
                // screen.
                KeyboardUtil.hideKeyboard(_mActivity);
                _mActivity.onBackPressed();
                break;
            //添加非固定空间
            case R.id.add_quo_commit_btn:
                // Stops at the first invalid field; validateInput has already shown the toast.
                if (!validateInput()) return;
                String roomName = nameInput.getText().toString();
                String bottomArea = bottomAreaInput.getText().toString();
                String topArea = topAreaInput.getText().toString();
                String wallArea = wallAreaInput.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("room", roomName);
                // An empty area makes Float.parseFloat throw inside normalizeArea, so an empty
                // field is sent as "0".
                bundle.putString("bottom", normalizeArea(bottomArea));
                bundle.putString("top", normalizeArea(topArea));
                bundle.putString("wall", normalizeArea(wallArea));
                // Delivers the bundle to the fragment that started this one for a result;
                // onBackPressed then pops this fragment.
                setFragmentResult(Activity.RESULT_OK, bundle);
                _mActivity.onBackPressed();
                break;
        }
    }

    // absolute value rounded to one decimal place; "0" if the input cannot be parsed
    public String normalizeArea(String data) {
        // Example: "-12.34" → abs 12.34 → "#.#" gives "12.3" → parsed to 12.3f → "12.3"; "5" comes
        // back as "5.0" because float-to-string keeps a decimal part. "abc" or "" throws and
        // leaves "0". Locale.US forces a dot separator so the reparse works in any device locale.
        String res = "0";
        try {
            float value = Float.parseFloat(data);
            String formatted = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US)).format(Math.abs(value));
            res = Float.parseFloat(formatted) + "";
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Checks the name, then the top, wall and bottom areas, returning false after a toast at the
     * first failure. Area fields may be empty. A typed area fails only when normalizeArea returns
     * exactly "0", which happens when parsing fails; "0" typed as a number comes back as "0.0" and
     * passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            showToast("请输入房间名称");
            return false;
        } else if (!TextUtils.isEmpty(topAreaInput.getText().toString()) && ("0".equals(normalizeArea(topAreaInput.getText().toString())))) {
            showToast("顶面面积输入有误");
            return false;
        } else if (!TextUtils.isEmpty(wallAreaInput.getText().toString()) && ("0".equals(normalizeArea(wallAreaInput.getText().toString())))) {
            showToast("墙面面积必输入有误");
            return false;
        } else if (!TextUtils.isEmpty(bottomAreaInput.getText().toString()) && ("0".equals((normalizeArea(bottomAreaInput.getText().toString()))))) {
            showToast("地面面积输入有误");
            return false;
        }
        return true;
    }

    @Override
    protected String getTitle() {
        // Fixed string handed to BaseTitleFragment as this fragment's title.
        return "SpecialRoomAddFragment";
    }

}
