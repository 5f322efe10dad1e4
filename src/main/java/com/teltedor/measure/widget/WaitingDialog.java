/*
 * A loading dialog showing a rotating image above a message, placed near the top of the screen
 * with sizes computed through CommonUtils.scaleInt. Only the activity constructor creates the
 * dialog. After the no-argument constructor, show and dismiss do nothing. Each show call sets the
 * window attributes and child layout params again, loads the rotation animation again and starts
 * it.
 */
package com.teltedor.measure.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.util.CommonUtils;

/**
 * 弹出等待对话框
 * 
 */
public class WaitingDialog {

	/**
	 * Used for inflation, for scaling sizes, and for loading the animation.
	 */
	private android.support.v4.app.FragmentActivity context;
	private Dialog dialog;
	private View contentView;
	private Animation rotateAnimation;
	private View loadingImage;

	/**
	 * Leaves dialog null, so show and dismiss on such an instance do nothing.
	 */
	public WaitingDialog() {

	}

	/**
	 * 初始化控件
	 * 
	 * @param context
	 *            Activity的context
	 */
	public WaitingDialog(android.support.v4.app.FragmentActivity context) {
		this.context = context;
		// Inflated once and reused by every show call.
		contentView = context.getLayoutInflater().inflate(R.layout.http_waiting, null);
		dialog = new AlertDialog.Builder(context).create();
	}

	public void show(String loadFinishText) {
		if (dialog != null) {
			dialog.show();
            // This is set after show, so the AlertDialog's own layout, installed on first show, is
            // replaced by contentView.
            dialog.getWindow().setContentView(contentView);
            // Outside touches do not cancel the dialog, but cancelable is left unchanged, so the
            // back key can still close it.
            dialog.setCanceledOnTouchOutside(false);
            //改变对话框的位置
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP);
            int statusBarHeight = CommonUtils.getStatusBarHeight(context);
            // A zero dim amount leaves the screen behind undimmed, while alpha 0.8 makes the
            // dialog itself translucent.
            lp.dimAmount = 0f;
            lp.x = 0; // 新位置X坐标
            // With TOP gravity, y is the distance from the top, and the scaled status bar height
            // is subtracted from the scaled 530.
            lp.y = CommonUtils.scaleInt(530,context) - CommonUtils.scaleInt(statusBarHeight,context); // 新位置Y坐标
            lp. width = CommonUtils.scaleInt(208,context); // 宽度
            lp. height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            lp. alpha = 0.8f; // 透明度
            
            dialogWindow.setAttributes(lp);
            
            // The container, image and text get their layout params in code on every show: the
            // container 160 square and the image 48 square, 30 below the top, with the text 16
            // below the image, all scaled.
            RelativeLayout rlytTrendsItemPhotoContainer = (RelativeLayout) contentView.findViewById(R.id.wait_loading_rl);
			// 图片容器适配
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(CommonUtils.scaleInt(160,context),CommonUtils.scaleInt(160,context));
			l.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlytTrendsItemPhotoContainer.setLayoutParams(l);
			// loadingImage is only assigned here, so startRotation depends on running after this
			// line.
			loadingImage = (ImageView) contentView.findViewById(R.id.wait_loading);
			RelativeLayout.LayoutParams l2 = new RelativeLayout.LayoutParams(CommonUtils.scaleInt(48,context),CommonUtils.scaleInt(48,context));
			l2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			l2.topMargin=CommonUtils.scaleInt(30,context);
			l2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			loadingImage.setLayoutParams(l2);
			
			TextView txt = (TextView) contentView.findViewById(R.id.wait_txt);
			RelativeLayout.LayoutParams l3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			l3.addRule(RelativeLayout.BELOW, R.id.wait_loading);
			l3.topMargin=CommonUtils.scaleInt(16,context);
			l3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			txt.setLayoutParams(l3);
			CommonUtils.scaleTextSize(txt, context);
			txt.setText(loadFinishText);
			
			startRotation();
		}
	}

	/**
	 * 开始旋转动画
	 */
	private void startRotation() {
		// The animation is loaded fresh on each show, and the linear interpolator keeps the spin
		// at a constant speed.
		rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.roudani);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		loadingImage.startAnimation(rotateAnimation);
	}

	/**
	 * 对话框消失
	 */
	public void dismiss() {
		// Does nothing when the instance was built with the no-argument constructor.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
