/*
 * Shows a compass needle that can be set to an angle from code or turned in 15 degree steps with
 * two buttons, while tapping the compass body toggles the button row. The angle field holds the
 * current direction, and lastAngle holds the value already known outside. Because of that,
 * notifyAngleChanged posts an angle event only for button steps and not for values given to
 * setAngle. rotateFinger animates the needle image around its center and updates the degree label.
 */
package com.teltedor.measure.view.draw;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;

public class HouseCompassView extends LinearLayout implements View.OnClickListener {

	private static final String TAG = "HouseCompassView";


	private View rootView;
	private ImageView imgCompassFinger;
	private ImageButton btnShunRotate;
	private ImageButton btnNiRotate;
	private int angle = 0; // 标记方向的角度
	private int lastAngle;// 获取最后的角度

	private TextView tvCompassDegree;
	private LinearLayout llButton;
	private RelativeLayout rlCompass;

	public HouseCompassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	public HouseCompassView(Context context) {
		this(context, null);
	}

	public HouseCompassView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initViews() {
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_house_compass, this);
		imgCompassFinger = (ImageView) rootView.findViewById(R.id.img_compass_finger);
		btnShunRotate = (ImageButton) rootView.findViewById(R.id.btn_shun_rotate);
		btnNiRotate = (ImageButton) rootView.findViewById(R.id.btn_ni_rotate);
		tvCompassDegree = (TextView) rootView.findViewById(R.id.tv_compass_degree);
		llButton = (LinearLayout) rootView.findViewById(R.id.ll_button);
		rlCompass = (RelativeLayout) rootView.findViewById(R.id.rl_compass);

		btnShunRotate.setOnClickListener(this);
		btnNiRotate.setOnClickListener(this);
		rlCompass.setOnClickListener(this);
	}

	/**
	 * Negative angles are ignored. Setting lastAngle to the same value keeps notifyAngleChanged
	 * from reposting it, and the needle always animates from 0, not from its previous position.
	 */
	public void setAngle(int newAngle) {
		if (newAngle >= 0) {
			angle = newAngle;
			lastAngle = angle;
			Logger.e(TAG, "angle is " + newAngle);
			rotateFinger(0, newAngle, 300);
		}
	}

	private void rotateFinger(int fromAngle, int toAngle, int durMillis) {
		Logger.e(TAG, "changeCompassFingerViewPosition--- fromAngle is " + fromAngle + " , toAngle is " + toAngle);
		RotateAnimation ra = new RotateAnimation(fromAngle, toAngle,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(durMillis);
		// Keeps the needle at its end rotation once the animation finishes.
		ra.setFillAfter(true);
		imgCompassFinger.startAnimation(ra);

		// The label is hidden when the target is 0 and otherwise shows the angle field, not
		// toAngle: after a counterclockwise wrap, toAngle is -15 but the label reads 345°.
		if (toAngle == 0) {
			tvCompassDegree.setVisibility(INVISIBLE);
		} else {
			tvCompassDegree.setVisibility(VISIBLE);
			tvCompassDegree.setText(angle + "°");
		}
	}

	protected void showButtons() {
		llButton.setVisibility(VISIBLE);
	}

	public void hideButtons() {
		llButton.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_shun_rotate) {
			// shun rotate
			int fromAngle = angle;
			// Adding 360 before the modulo keeps the result in 0 to 359; from 345 this gives (345
			// + 15 + 360) % 360 = 0.
			angle = (angle + 15 + 360) % 360;
			int toAngle;
			// 兼容当从345度转到360度时，或者0度的时候，数字变化大
			if (fromAngle == 345 && angle == 0) {
				// Starting at -15 makes the step from 345 to 0 a short 15 degree turn instead of a
				// sweep back through 345 degrees.
				fromAngle = -15;
				toAngle = angle;
			} else {
				toAngle = angle;
			}
			rotateFinger(fromAngle, toAngle, 20);
			notifyAngleChanged();
		} else if (v.getId() == R.id.btn_ni_rotate) {
			// ni rotate
			int fromAngle = angle;
			// From 0 this gives (0 - 15 + 360) % 360 = 345.
			angle = (angle - 15 + 360) % 360;
			int toAngle;
			if (fromAngle == 0 && angle == 345) {
				// Animating from 0 to -15 gives the same short step for the reverse wrap; the next
				// step then starts from 345, which is the same needle position.
				toAngle = -15;
			} else {
				toAngle = angle;
			}
			rotateFinger(fromAngle, toAngle, 20);
			notifyAngleChanged();
		} else if (v.getId() == R.id.rl_compass) {
			if (llButton.getVisibility() == VISIBLE) {
				hideButtons();
			} else {
				showButtons();
			}
		}
	}

	private void notifyAngleChanged() {
		if (lastAngle != angle) {
			EventBus.post(53, new EventBus.AngleEvent(angle));
			lastAngle = angle;
		}
	}
}
