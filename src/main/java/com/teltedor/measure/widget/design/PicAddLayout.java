/*
 * Manages a strip of design reference pictures (an add button, newly picked images and already
 * uploaded ones) and uploads the new images one after another. The urls list and the strip's
 * children stay aligned by index, with index 0 holding the add-button entry marked by
 * EMPTY_ADD_URL. New picks arrive as bus event 30 while the view is attached. startUpload walks
 * the list from index 1, each upload result starting the next upload. The walk ends by posting bus
 * event 31 with status 1 for success or 2 for failure. setUploadIds supplies the design and style
 * numbers that uploads and server deletions carry.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltedor.measure.R;
import com.teltedor.measure.app.FWApplication;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.avatar.FileUploadService;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.EventBus;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.quotation.BaseActivity;
import com.teltedor.measure.widget.RectProgressView;
import com.teltedor.measure.widget.WaitingDialog;
import com.teltedor.volley.ext.HttpCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PicAddLayout extends LinearLayout implements AdapterView.OnItemClickListener, EventBus.EventListener {


	/**
	 * Marker stored in localPath of the entry that stands for the add button rather than a
	 * picture.
	 */
	public static final String EMPTY_ADD_URL = "test://empty_add";

	private LayoutInflater inflater;
	/**
	 * Entry i describes strip child i. Uploaded entries have url set; local picks only have
	 * localPath.
	 */
	public ArrayList<DesignModel.ImageUrl> urls;

	private WaitingDialog progressDialog;
	public DesignService designService;

	private Object lock = new Object();
	private String userId;

	private int count = 0;
	private boolean hasFailure;

	/**
	 * startUpload only uploads while this equals 2; each newly picked image sets it to 2.
	 */
	private int type = 2;
	private String designNo = "";
	private String styleNo = "";
	/**
	 * Changes from -1 to 0 after the first upload result, whether success or failure.
	 */
	private int uploadType = -1;

	private LinearLayout picsLayout;

	/**
	 * Created on the constructing thread. The progress simulation posts its UI updates through it.
	 */
	public Handler handler = new Handler();

	public PicAddLayout(Context context) {
		super(context);

	}

	public PicAddLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initData();
	}

	public PicAddLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Builds a fresh list holding only the add-button entry; reset and resetImages call this again
	 * to discard all entries.
	 */
	private void initData() {

		inflater = LayoutInflater.from(getContext());
		designService = new DesignService();

		urls = new ArrayList<>();

		DesignModel.ImageUrl emptyItem = new DesignModel.ImageUrl();
		emptyItem.localPath = EMPTY_ADD_URL;
		urls.add(emptyItem);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ViewGroup picsContent = (ViewGroup) inflater.inflate(R.layout.layout_design_pic_adds, null);
		addView(picsContent);

		picsLayout = (LinearLayout) picsContent.findViewById(R.id.ll_pics_content);

		// Draws the add button as the first strip child, matching urls index 0.
		DesignModel.ImageUrl url = urls.get(0);
		addImageItem(url);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


	}

	@Override
	public void onEvent(int code, EventBus.EventData data) {
		switch (code) {

			case 30:

				onUploadEvent(data);
				break;

			default:

				break;
		}
	}

	private void onUploadEvent(EventBus.EventData data) {

		if (data != null) {

			// The data is cast to ImageEvent, so code 30 must carry that type. The entry is
			// appended to urls and to the strip together, keeping their indices aligned.
			DesignModel.ImageUrl event = ((EventBus.ImageEvent) data).imageUrl;
			urls.add(event);

			type = 2;
			addImageItem(event);
		}
	}

	private void addImageItem(final DesignModel.ImageUrl url) {
		ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_pic_add_item, null);

		picsLayout.addView(group);

		ImageView img = (ImageView) group.findViewById(R.id.img_show);
		ImageView deleteImg = (ImageView) group.findViewById(R.id.img_delete_pic);

		final ViewGroup itemView = group;

		// The add button gets no delete icon and no loaded image. Other entries load localPath,
		// which after addImageUrls holds a remote url.
		if (EMPTY_ADD_URL.equals(url.localPath)) {
			deleteImg.setVisibility(GONE);
		} else {
			final int size = CommonUtils.dpToPx(66.f, getContext());
			ImageLoader2.loadImage(
					img, url.localPath, R.drawable.ic_addpic, R.drawable.ic_addpic, size, size);
		}

		img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the add button reacts to taps, by opening the picker.
				if (EMPTY_ADD_URL.equals(url.localPath))
					pickImage();
			}
		});

		deleteImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// An entry with a url is already on the server. It is deleted there first and
				// removed from the list and the strip only in onSuccess; on failure a toast shows
				// and the entry stays. Local entries are removed at once, from both places, so
				// alignment holds.
				if (!TextUtils.isEmpty(url.url)) {
					// 删除 已经上传的照片，有url

					designService.deleteReference(designNo, styleNo, url.url, new DesignService.Callback() {

						@Override
						public void onSuccess(Object res) {

							// 1 , 删除对应的item
							removeItem((String) res);
						}

						private void removeItem(String res) {

							PicAddLayout.this.urls.remove(url);
							picsLayout.removeView(itemView);
						}

						@Override
						public void onFailure(Object desc) {

							// 2 , 失败提示
							showDeleteError((String) desc);
						}

						private void showDeleteError(String desc) {

							Toast.makeText(getContext(), "删除失败,检查网络", Toast.LENGTH_SHORT).show();
						}
					});

				} else {
					// 删除 未上传的图片
					PicAddLayout.this.urls.remove(url);
					picsLayout.removeView(itemView);
				}
			}
		});
	}


	private void startProgressSimulation(final int position) {

		// 模拟进度
		new Thread(new Runnable() {
			@Override
			public void run() {

				// A background thread posts 10, 20 … 100 to setUploadProgress every 400 ms, going
				// through handler so the view is touched on the handler's thread.
				for (int i = 0; i < 100; ) {
					try {
						Thread.sleep(400);
						i += 10;
						final int j = i;
						handler.post(new Runnable() {
							@Override
							public void run() {

								setUploadProgress(j, position);
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void pickImage() {

		// urls includes the add entry, so size 10 means nine pictures and further picks are
		// refused. For example, with 8 pictures the size is 9 and the picker opens with request
		// code 110.
		if (urls.size() > (10 - 1)) {
			Toast.makeText(getContext(), "最多可以选9张哦", Toast.LENGTH_SHORT).show();
		} else {
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((BaseActivity) getContext()).startActivityForResult(pickIntent, 110);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Listening only while attached means picks posted while the view is detached are not
		// added.
		EventBus.unregister(30, this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register(30, this);
	}

	public void addImageUrls(ArrayList<DesignModel.ImageUrl> data) {

		if (data != null) {

			for (int i = 0; i < data.size(); i++) {
				// Copying url into localPath lets the loader show the remote image, and the
				// non-empty url makes uploadAt skip the entry. The item is drawn, then appended;
				// both go at the end, so indices stay aligned.
				data.get(i).localPath = data.get(i).url;
				addImageItem(data.get(i));
				urls.add(data.get(i));
			}
		}
	}

	public void startUpload() {

		// More than one entry means at least one picture besides the add button. When there is
		// nothing to upload, status 1 is still posted so listeners can go on.
		if (urls.size() > 1 && type == 2) {

			// 启动上传
			if (userId == null) {
				userId = CommonUtils.getConfigString(FWApplication.getInstance(), "userId", "");
			}

			// 遍历检测，未上传的启动上传

			progressDialog = new WaitingDialog((FragmentActivity) getContext());
			progressDialog.show("图片上传中");

			hasFailure = false;

			// Starts at 1 to skip the add entry; uploadAt then chains itself through the list.
			uploadAt(1);

		} else {

			// 没有需要上传的图片，直接通知
			EventBus.post(31, new EventBus.StatusEvent(1));

		}
	}

	/**
	 * Uploads the entry at this position if it has a local path but no server url; otherwise it
	 * moves to the next entry. Success and failure both continue at position + 1, so uploads run
	 * one at a time in list order. The summary toast and event 31 come from here when the last
	 * entry needed no upload. When the last entry was uploaded, they come from showUploadedUrl or
	 * markUploadFailed.
	 */
	public void uploadAt(final int position) {

		final DesignModel.ImageUrl url = urls.get(position);

		String path = url.localPath;

		if (!TextUtils.isEmpty(path) && TextUtils.isEmpty(url.url)) {

			FileUploadService.uploadDesignReference(path, userId,
					styleNo,
					designNo, new HttpCallback() {


						@Override
						public void onStart() {

							setUploadProgress(15, position);
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onResult(String result) {

							// 处理结果
							if (TextUtils.isEmpty(result) || !result.contains("10000")) {
								markUploadFailed(position);
								if (position + 1 < urls.size())
									uploadAt(position + 1);
							} else {

								Gson gson = new Gson();
								ResultMsg<DesignModel.ImageUrl> msg = gson.fromJson(result, new TypeToken<ResultMsg<DesignModel.ImageUrl>>() {}.getType());
								if (msg != null) {
									showUploadedUrl(msg.getdata().url, position);
									if ((position + 1) < urls.size())
										uploadAt(position + 1);
								}
							}
						}

						@Override
						public void onError(Exception e) {

							markUploadFailed(position);
							if (position + 1 < urls.size())
								uploadAt(position + 1);
						}

						@Override
						public void onCancelled() {


						}

						@Override
						public void onLoading(long total, long current) {

							// 上传进度
							if (total == 0) {
								// A total of 0 is reported as 0 percent instead of being divided
								// by.
								setUploadProgress(0, position);
							} else {
								int percentage = (int) ((current / total) * 100);
								setUploadProgress(percentage, position);

							}
						}
					});

		} else {

			// 不用上传， 的item， 去下一个
			if ((position + 1) < urls.size()) {
				uploadAt(position + 1);
			} else {

				if (progressDialog != null)
					progressDialog.dismiss();

				// hasFailure, collected across the whole chain, decides the toast text and the
				// status posted.
				if (!hasFailure) {
					// 上传完毕 -- check 失败标志 ： false -- success
					showToast("图片上传成功");
					EventBus.post(31, new EventBus.StatusEvent(1));
				} else {
					showToast("有图片上传失败,检测网络,重新提交");
					EventBus.post(31, new EventBus.StatusEvent(2));
				}
			}
		}
	}

	/**
	 * Hides the progress bar, shows the success icon on strip child position, and records the url
	 * with state 1 so a later startUpload skips this entry. The completion toast and event fire
	 * here only when position is the last index.
	 */
	private void showUploadedUrl(String url, int position) {
		Log.d("uploadUrl", url);

		// 1.0,  rectProgress 
		// 2.0  imageview 成功标志
		RectProgressView progressView = (RectProgressView) picsLayout.getChildAt(position).findViewById(R.id.progress_view);
		progressView.setVisibility(GONE);
		ImageView img = (ImageView) (picsLayout.getChildAt(position).findViewById(R.id.img_upload_result));
		img.setVisibility(VISIBLE);
		img.setImageResource(R.drawable.icon_upload_succed);
		urls.get(position).state = 1;
		urls.get(position).url = url;

		if (progressDialog != null)
			progressDialog.dismiss();

		if (uploadType == -1) {
			uploadType = 0;
		}


		if (position == urls.size() - 1) {
			if (!hasFailure) {
				// 上传完毕 -- check 失败标志 ： false -- success
				showToast("图片上传成功");
				EventBus.post(31, new EventBus.StatusEvent(1));
			} else {
				showToast("有图片上传失败,检测网络,重新提交");
				EventBus.post(31, new EventBus.StatusEvent(2));
			}
		}

	}


	/**
	 * Sets hasFailure so the final report is status 2. When the failing entry is the last one,
	 * that report is posted here.
	 */
	private void markUploadFailed(int position) {

		Log.d("uploadUrl", position + "");

		RectProgressView progressView = (RectProgressView) picsLayout.getChildAt(position).findViewById(R.id.progress_view);
		progressView.setVisibility(GONE);
		ImageView img = (ImageView) (picsLayout.getChildAt(position).findViewById(R.id.img_upload_result));
		img.setVisibility(VISIBLE);
		img.setImageResource(R.drawable.icon_upload_fail);

		hasFailure = true;

		if (progressDialog != null)
			progressDialog.dismiss();

		if (uploadType == -1) {
			uploadType = 0;
		}

		if (position == urls.size() - 1) {

			// 上传完毕 -- check 失败标志 ： ture -- error
			showToast("有图片上传失败,检测网络,重新提交");
			EventBus.post(31, new EventBus.StatusEvent(2));
		}
	}


	private void showToast(String txt) {

		Toast.makeText(getContext(), txt, Toast.LENGTH_SHORT).show();
	}


	public void setUploadProgress(int percent, int position) {
		RectProgressView progressView = (RectProgressView) picsLayout.getChildAt(position).findViewById(R.id.progress_view);
		progressView.setVisibility(VISIBLE);
		// Above 30, the value shown is percent minus 30, and the bar is hidden from 30 up. For
		// example, 15 shows 15, while 30 and 60 set a value and then hide the bar.
		progressView.setProgress(percent > 30 ? percent - 30 : percent);
		if (percent >= 30) {
			progressView.setVisibility(GONE);
		}
	}

	/**
	 * These values are sent with every upload and with every server-side delete.
	 */
	public void setUploadIds(String desigNo, String styleNo) {
		this.designNo = desigNo;
		this.styleNo = styleNo;
	}

	/**
	 * Same release as in the detail view. Each strip child is cast to ViewGroup, which holds
	 * because every child is an inflated item layout.
	 */
	public void releaseBitmaps() {
		if (picsLayout != null && picsLayout.getChildCount() > 0) {
			Logger.e("view", "free bitmap");
			for (int i = 0; i < picsLayout.getChildCount(); i++) {

				ViewGroup group = (ViewGroup) picsLayout.getChildAt(i);
				ImageView img = (ImageView) group.findViewById(R.id.img_show);

				if (img != null) {

					Drawable d = img.getDrawable();
					if (d != null) {
						Bitmap b = ((BitmapDrawable) d).getBitmap();
						if (b != null && !b.isRecycled()) {
							img.setImageBitmap(null);
						}
					}
				}
			}

			System.gc();
		}

	}

	/**
	 * 清空所有图片，只留下添加按钮
	 */
	public void reset() {
		// picsLayout is only assigned in onFinishInflate, so this must run after inflation.
		picsLayout.removeAllViews();
		initData();
		addImageItem(urls.get(0));
	}

	public void resetImages(ArrayList<DesignModel.ImageUrl> urls) {

		// The parameter shadows the field. The argument's first element is removed from the
		// caller's list and never shown; the rest are added as uploaded pictures after a fresh add
		// button. A null or empty list, or a call before inflation, does nothing.
		if (picsLayout != null && urls != null && urls.size() > 0) {
			// 清空后重新初始化并加载所有图片
			picsLayout.removeAllViews();
			initData();
			addImageItem(this.urls.get(0));
			urls.remove(0);
			addImageUrls(urls);
		}
	}
}
