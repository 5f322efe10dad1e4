/*
 * Shows a design screen with a title, a back icon, a hidden reload label and a code image.
 * Long-pressing the image saves a bundled drawable through ImageLoader2 as design.jpg and shows a
 * toast. isGpsEnabled chooses the image source by network state: with a connection
 * downloadCodeImage fetches an image, shows it and saves it on a worker thread, and without one
 * showCachedCodeImage loads a stored file.
 */
package com.teltedor.measure.view.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.FileUtils;
import com.teltedor.measure.util.NetworkUtils;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * 此类用于显示设计体验页面
 */
public class DShowActivity extends BaseActivity implements View.OnClickListener {
	private boolean initialized = false;
	private RelativeLayout rootLayout = null;
	private ImageView iv_upgrade_back; //返回按钮
	private TextView tv_reload; //刷新按钮


	private ImageView codeImage,secondImage; //生成二维码图案
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_show_design);
		//设置状态栏颜色
		setStatusBarColorLegacy(Color.parseColor("#40000000"));
		// Despite its name, this binds the views and listeners; no dialog is shown.
		showGpsDialog();
	}

	private void showGpsDialog() {
		((TextView) findViewById(R.id.tv_title)).setText("VR设计体验");
		iv_upgrade_back = (ImageView) findViewById(R.id.iv_back);
		iv_upgrade_back.setOnClickListener(this);
		tv_reload=(TextView) findViewById(R.id.reload_textview);
		tv_reload.setOnClickListener(this);
		tv_reload.setVisibility(View.INVISIBLE);
		//二维码显示控件,长按保存到本地
		codeImage=(ImageView) findViewById(R.id.code_img);
		secondImage=(ImageView) findViewById(R.id.iv02);
		// The drawable is decoded again on every long press.
		codeImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				//保存二维码图片到手机本地
				Bitmap bitmap = BitmapFactory.decodeResource(DShowActivity.this.getResources(), R.drawable.vr);
				ImageLoader2.saveBitmap(FWApplication.getInstance(), "", "design.jpg", bitmap, true);
				showToast("保存成功");
				// Returning false leaves the long press unconsumed, so the view may still handle
				// the release as a click.
				return false;
			}
		});
	}

	/**
	 * 加载图片
	 */
	private void isGpsEnabled() {
		//网络不可用
		if(!NetworkUtils.isNetworkAvailable(getApplicationContext())){
			showToast("网络未连接,请检查网络");
			showCachedCodeImage();
		}else{
			downloadCodeImage();
		}
	}

	/**
	 * 从网络加载图片
	 */
	private void downloadCodeImage(){
		String url="http://img3.redocn.com/tupian/20150403/shengdanjielvsesongzhibiankuangshiliangbeijing_4038920.jpg";
		ImageLoader2.downloadAndSaveWithListener(url, "code_img", getApplicationContext(), new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer container, boolean b) {
				// A missing container or bitmap shows the placeholder, as does a request error
				// below.
				if(container!=null&&container.getBitmap()!=null){
					// One bitmap goes to the view and the other to the background save.
					Bitmap bitmap = Bitmap.createBitmap(container.getBitmap());
					//长按保存保存到本地的bitmap
					Bitmap bitmap2 = Bitmap.createBitmap(container.getBitmap());

					codeImage.setImageBitmap(bitmap);
					saveCodeImage(url,bitmap2);
				}else{
					codeImage.setImageResource(R.drawable.iv_zhanwei);
				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				codeImage.setImageResource(R.drawable.iv_zhanwei);
			}
		});
	}

	/**
	 * 保存图片
	 */
	private void saveCodeImage(final String url, final Bitmap bitmap){
		// The save runs off the UI thread because it writes to storage.
		new Thread(new Runnable() {
				@Override
				public void run() {
				ImageLoader2.saveBitmap(getApplicationContext(), url, "code_img", bitmap,false);
				}
		}).start();

	}

	/**
	 * 从缓存目录中加载图片
	 */
	private void showCachedCodeImage(){
		// Path under the directory FileUtils.getStorageDir returns; if the file is missing, the
		// image view keeps its current content.
		File file=new File(FileUtils.getStorageDir(getApplicationContext())+"/img/code_img.jpg");
		if(file!=null&&file.exists()){
			Bitmap bitmap=CommonUtils.loadBitmapFile(file,FWApplication.getInstance());
			codeImage.setImageBitmap(bitmap);
		}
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
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
