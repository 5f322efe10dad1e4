/*
 * Shows a static about screen: onCreate sets the layout and status bar color, then initView sets
 * the title, makes the back icon finish the activity and shows a bitmap decoded from a drawable
 * resource. onDestroy recycles that bitmap.
 */
package com.teltedor.measure.view.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.util.CommonUtils;

/**
 * 此类用于关于界面
 */
public class AboutFuwoActivity extends BaseActivity implements View.OnClickListener {
	private boolean initialized = false;
	private RelativeLayout rootLayout = null;
	private ImageView iv_back = null; //头部返回按钮
	private ImageView introImage = null; //关于界面图片
	private Bitmap introBitmap; //关于界面Bitmap

	/**
	 * 初始化函数
	 */
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		//关于界面图片
		introImage = (ImageView) findViewById(R.id.introduce_me);
		// Kept in a field so onDestroy can recycle it; the log line below needs a non-null result.
		introBitmap = CommonUtils.loadBitmapResource(this, R.drawable.about_img);
		Log.d("bitmap",introBitmap.getWidth()+";"+introBitmap.getHeight());
		introImage.setImageBitmap(introBitmap);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		//状态栏颜色
		setStatusBarColorLegacy(Color.parseColor("#40000000"));
		//加载关于界面
		initView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			default:
				break;
		}
		
	}

	@Override
	protected boolean isOverlayAllowed() {
		return false;
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Recycling frees the pixel memory once the screen is gone, and clearing the field
		// prevents a second recycle.
		if(introBitmap!=null){
			introBitmap.recycle();
			introBitmap=null;
		}
		System.gc();
	}
}
