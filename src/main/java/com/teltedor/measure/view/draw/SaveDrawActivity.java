/*
 * Hosts a HouseDetailFragment in the save_framelayout container under a titled header. It passes
 * the house number and a flag from the launching intent to the fragment as arguments. The back
 * icon and the back key both finish the activity. TouchListener objects can be added to and
 * removed from a list held by the activity.
 */
package com.teltedor.measure.view.draw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.util.Logger;

import java.util.ArrayList;

public class SaveDrawActivity extends BaseActivity implements View.OnClickListener{
    private ArrayList<TouchListener> listeners = new ArrayList<>();

    public interface TouchListener{
        void onTouch(MotionEvent ev);
    }

    /** 标题 */
    private ImageView backView;
    private String houseNo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_draw);
        initViews();

        Intent i = getIntent();
        if (i != null) {
            // houseNo stays null when there is no intent, and the fragment then receives a null
            // "no".
            houseNo = i.getStringExtra("no");
        }

        HouseDetailFragment fragment = new HouseDetailFragment();
        Bundle args = new Bundle();
        args.putString("no", houseNo);
        args.putString("flag", getIntent().getStringExtra("flag"));
        fragment.setArguments(args);

        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever is already in the container. The tag lets other code find
        // this fragment with findFragmentByTag.
        fm.replace(R.id.save_framelayout, fragment, "houseDetailFragment");
        fm.commit();
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);

        TextView titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("户型详情");

        backView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                closeActivity();
                break;
            default:
                break;
        }
    }

    private void closeActivity() {
        Logger.e("onback", "dofinish---------");
        finish();
    }
    public void addListener(TouchListener listener) {
        // The ArrayList accepts the same listener twice, and each removeListener call drops only
        // one occurrence.
        listeners.add(listener);
    }

    public void removeListener(TouchListener listener){
        listeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
