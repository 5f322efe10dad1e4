/*
 * Lets the user pick one design style from a tag list, shows that style's picture, and opens a
 * panorama for it. setData builds the tags and loads the image for the selected style.
 * setDesignStyle may arrive before or after setData, because a requested style number is
 * remembered and applied when the list comes. selectedIndex is the shared state read by the
 * panorama button and by getStyleNo.
 */
package com.teltedor.measure.widget.design;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.model.design.DesignModel.DesignStyle;
import com.teltedor.measure.service.avatar.ImageLoader2;
import com.teltedor.measure.util.CommonUtils;
import com.teltedor.measure.view.design.DesignActivity;
import com.teltedor.measure.view.design.PanoramaActivity;
import com.teltedor.measure.widget.flowlayout.FlowParent;
import com.teltedor.measure.widget.flowlayout.TagAdapter;
import com.teltedor.measure.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class DesignStyleView extends LinearLayout implements View.OnClickListener {

    private String styleNo;

    private ImageView picView;

    private ImageView playView;

    private View rootView;

    private ArrayList<DesignStyle> styles;
    private TagFlowLayout tagLayout;
    private TagAdapter adapter;
    private int selectedIndex;

    public DesignStyleView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and finds the child views; the other two leave
     * them null. The view therefore has to be created with attributes, as from XML.
     */
    public DesignStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_design_style,this);
        initViews(context);
    }

    private void initViews(Context context) {
        picView = (ImageView) rootView.findViewById(R.id.iv_pic);
        playView = (ImageView) rootView.findViewById(R.id.iv_play);
        playView.setOnClickListener(this);
        tagLayout = (TagFlowLayout) rootView.findViewById(R.id.flow_layout_simple);
    }

    public DesignStyleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_play:
                openPanorama();
                break;
        }
    }

    private void selectStyle(String styleId) {
        styleNo = styleId; // kept until the styles come, setData selects it then
        if (styles != null) {
            for (int i = 0; i < styles.size(); i ++) {
               // The first style with a matching style_no wins. With no match, selectedIndex is
               // left as it was.
               if (styleId.equals(styles.get(i).style_no)) {
                    selectedIndex = i;
                    tagLayout.setDefaultSelectedView(selectedIndex);
                    return;
                }
            }
        }
    }

    private void openPanorama() {
        if (styles != null) {
            DesignStyle chosenStyle = styles.get(selectedIndex);
            // The context has to be a DesignActivity, and the chosen style's url is passed to
            // PanoramaActivity under the key "url".
            Intent intent = new Intent((DesignActivity)getContext(), PanoramaActivity.class);
            intent.putExtra("url",chosenStyle.url);
            ((DesignActivity)getContext()).startActivity(intent);
        }
    }

    public void setDesignStyle(String styleId) {
        if (!TextUtils.isEmpty(styleId)) {
            selectStyle(styleId);
        }
    }

    public String getStyleNo() {
        // Returns an empty string until setData has received a non-empty list.
        return styles == null ? "" :  styles.get(selectedIndex).style_no;
    }

    public void setData(final ArrayList<DesignStyle> styleList) {
        // A null or empty list is ignored, and any earlier styles stay in place.
        if (styleList != null && styleList.size() > 0) {
            this.styles = styleList;
            adapter = new TagAdapter(styleList) {
                @Override
                public View getView(FlowParent parent, int position, Object o) {
                    TextView tv = (TextView)LayoutInflater.from(DesignStyleView.this.getContext().getApplicationContext()).inflate(R.layout.design_style_choose_text, tagLayout, false);
                    tv.setText(styleList.get(position).name);
                    return tv;

                }
            };

            tagLayout.setAdapter(adapter);
            // The image is requested at 328 by 184 dp, converted to pixels for this display.
            final int imageWidth = CommonUtils.dpToPx(328f,getContext());
            final int imageHeight = CommonUtils.dpToPx(184f, getContext());
            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowParent parent) {
                    // A click on the already selected tag does nothing, so the picture is reloaded
                    // only when the choice changes.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        DesignStyle chosen  = styleList.get(position);
                        ImageLoader2.loadImageWithHolder(picView,chosen.image_url, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, imageWidth, imageHeight);
                    }
                    return false;
                }
            });
            // Selection is reset to the first style, then moved if a style number is pending. With
            // styleNo "B" and styles A, B, C, selectStyle sets index 1 and B's image is loaded.
            tagLayout.setDefaultSelectedView(0);
            selectedIndex = 0;
            if (TextUtils.isEmpty(styleNo)) {
                ImageLoader2.loadImageWithHolder(picView,styles.get(0).image_url, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, imageWidth, imageHeight);
            } else {
                selectStyle(styleNo);
                DesignStyle chosen  = styles.get(selectedIndex);
                ImageLoader2.loadImageWithHolder(picView,chosen.image_url, R.drawable.iv_zhanwei, R.drawable.iv_zhanwei, imageWidth, imageHeight);
            }
        }
    }
}
