/*
 * Shows the read-only details of a design demand: the style name, family members, special habits
 * and demands, reference pictures and rooms. Either constructor inflates the layout once.
 * setDesignDemand stores the demand and calls bindData, which looks up the child views and refills
 * each section, so it can be called again with a new demand. Tapping a reference picture opens a
 * full-screen viewer at that picture. The owner can call releaseBitmaps to clear the thumbnail
 * images.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignModel;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.service.design.DesignService;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.util.Logger;
import com.teltedor.measure.view.design.DesignPicDetailFragment;

import java.util.ArrayList;
import java.util.Iterator;

public class OrderDetailBottomView extends LinearLayout {

	private LayoutInflater inflater;
	private LinearLayout rootView;
	private LinearLayout familyContainer;
	private RoomsShowView roomShowView;
	private LinearLayout picsContainer;
	private TextView styleText;
	private DesignModel.DesignDemand demand;

	public OrderDetailBottomView(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, so its root layout params are not applied; the
		// result becomes this view's child.
		rootView = (LinearLayout) inflater.inflate(R.layout.layout_order_detail_view, null);
		addView(rootView);
	}

	public OrderDetailBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		rootView = (LinearLayout) inflater.inflate(R.layout.layout_order_detail_view, null);
		addView(rootView);
	}

	private void bindData() {

		// The child views are looked up again on every bind; this is only valid because a
		// constructor has already inflated rootView.
		picsContainer = (LinearLayout) rootView.findViewById(R.id.ll_pics_content);
		styleText = (TextView) rootView.findViewById(R.id.design_style);
		roomShowView = (RoomsShowView) rootView.findViewById(R.id.roomshowview);
		familyContainer = (LinearLayout) rootView.findViewById(R.id.ll_family_content);

		if (demand != null) {
			// 风格数据 取名称 

			ArrayList<DesignModel.DesignStyle> styles = new DesignService().getCachedDesignStyles();
			// The demand's style number is turned into a display name through the cached style
			// list. If the cache is null or no style matches, the style text keeps whatever it
			// showed before.
			if (styles != null) {
				for (DesignModel.DesignStyle st : styles) {
					if (st.style_no != null && demand.style_no != null && st.style_no.equals(demand.style_no)) {
						styleText.setText(st.name);
						break;
					}
				}

			}


			// --2, 家庭
			if (demand.family_members != null && demand.family_members.size() > 0) {
				// Children are removed from the end down to index 1, keeping the first child, so a
				// rebind replaces the member rows instead of adding duplicates. Rows are only
				// redrawn when the member list is non-empty; an empty list leaves the old rows in
				// place.
				for (int i = familyContainer.getChildCount() - 1; i >= 1; i--) {
					familyContainer.removeViewAt(i);
				}
				for (DesignModel.FamilyMember member : this.demand.family_members)
					addFamilyMember(member);
			}

			// --4, 特殊习惯、爱好
			if (!TextUtils.isEmpty(demand.special_habit)) {
				TextView txt = (TextView) rootView.findViewById(R.id.tv_habbit);
				txt.setText(demand.special_habit);
			}
			if (!TextUtils.isEmpty(demand.special_demand)) {
				TextView txt = (TextView) rootView.findViewById(R.id.tv_design_special);
				txt.setText(demand.special_demand);
			}

			// --5, 参考图片  urls
			if (demand.reference_image_urls != null) {
				picsContainer.removeAllViews();

				// Only non-empty entries containing "http" are shown. The index passed is the
				// child count before the add, which is the picture's position among the shown
				// ones. For example, urls [bad, a, b] give a index 0 and b index 1, matching
				// getPicUrls, which applies the same filter.
				for (int i = 0; i < demand.reference_image_urls.size(); i++) {

					// 只显示有效的网络图片地址
					if (!TextUtils.isEmpty(demand.reference_image_urls.get(i).url) && demand.reference_image_urls.get(i).url.contains("http"))
						addReferencePic(demand.reference_image_urls.get(i).url, picsContainer.getChildCount());
				}


				// If every entry was filtered out, the placeholder text fills the empty strip,
				// just as it does when the list is null.
				if (picsContainer.getChildCount() == 0) {
					addEmptyPlaceholder();
				}
			} else {

				picsContainer.removeAllViews();
				addEmptyPlaceholder();

			}

			// --6, 房间数据
			roomShowView.setDatas(demand.design_spaces);
		}
	}

	private void addEmptyPlaceholder() {

		// 无参考图时显示占位文字
		picsContainer.getLayoutParams();
		TextView tv = new TextView(getContext());


		tv.setText("无");
		tv.setTextColor(Color.parseColor("#666666"));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		picsContainer.addView(tv);
	}

	private void addReferencePic(String url, final int index) {
		if (url != null) {
			ViewGroup group = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_pic_add_item, null);
			picsContainer.addView(group);

			ImageView img = (ImageView) group.findViewById(R.id.img_show);
			View deleteImg = group.findViewById(R.id.img_delete_pic);

			deleteImg.setVisibility(GONE);

			// Thumbnails are requested at 66dp square, converted to pixels. The add-picture
			// drawable is used both while loading and on error.
			final int size = CommonUtils.dpToPx(66.f, getContext());
			ImageLoader2.loadImage(
					img, url, R.drawable.ic_addpic, R.drawable.ic_addpic, size, size);

			// Opens the picture viewer at this picture's index over the list from getPicUrls. The
			// context must be the app's BaseActivity, or the cast throws ClassCastException.
			group.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {


					DesignPicDetailFragment detailFragment;

					detailFragment = DesignPicDetailFragment.newInstance(getPicUrls(), "参考图片", index);
					((com.teltedor.measure.view.quotation.BaseActivity) getContext()).showFragment(detailFragment);

				}
			});
		}
	}


	/**
	 * Detaches each thumbnail bitmap from its ImageView so it can be collected. Children without
	 * an img_show view, such as the placeholder text, are skipped. Any drawable found is assumed
	 * to be a BitmapDrawable.
	 */
	public void releaseBitmaps() {
		if (picsContainer != null && picsContainer.getChildCount() > 0) {
			Logger.e("view", "free bitmap");
			for (int i = 0; i < picsContainer.getChildCount(); i++) {

				View group = picsContainer.getChildAt(i);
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
	 * Builds the viewer's list with the same "http" filter used when adding thumbnails, so viewer
	 * indices match thumbnail order. Taps only exist when reference_image_urls was non-null at
	 * bind time.
	 */
	private ArrayList<String> getPicUrls() {

		ArrayList<String> list = new ArrayList<>();

		for (int i = 0; i < demand.reference_image_urls.size(); i++) {
			String s = demand.reference_image_urls.get(i).url;
			if (s != null && s.contains("http"))
				list.add(demand.reference_image_urls.get(i).url);
		}

		return list;
	}

	/**
	 * Each member row hides its delete button, shows the title and the age with its suffix in
	 * grey, and gets a 10dp bottom margin.
	 */
	private void addFamilyMember(DesignModel.FamilyMember member) {

		LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.layout_family_item, null);
		itemView.findViewById(R.id.img_delete).setVisibility(GONE);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.bottomMargin = CommonUtils.dpToPx(10, getContext());

		TextView nameTxt = (TextView) itemView.findViewById(R.id.tv_family_name);
		TextView ageTxt = (TextView) itemView.findViewById(R.id.tv_family_age);

		ageTxt.setText(member.age + "岁");
		nameTxt.setText(member.title);

		ageTxt.setTextColor(Color.parseColor("#666666"));
		nameTxt.setTextColor(Color.parseColor("#666666"));

		itemView.setLayoutParams(params);

		familyContainer.addView(itemView);
	}

	/**
	 * Replaces the demand and rebinds every section in one step.
	 */
	public void setDesignDemand(DesignModel.DesignDemand demand) {
		this.demand = demand;
		bindData();
	}
}
