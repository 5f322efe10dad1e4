/*
 * Shows one drawable full-screen in a ZoomImageView under a title bar. newInstance stores the
 * drawable id in the arguments, initViews inflates the image layout into the shared CAD stub, and
 * initData reads the id back and sets it on the view.
 */
package com.teltedor.measure.view.cad;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.ViewStub;

import com.teltedor.measure.R;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.ZoomImageView;

public class BigImageFragment extends BaseTitleFragment {
    private ZoomImageView image;

    @Override
    protected String getTitle() {
        return "BigImgShowFragment";
    }

    public static BigImageFragment newInstance(@DrawableRes int imgId) {
        BigImageFragment fragment = new BigImageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("imgId", imgId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.cad_content_stub);
        stub.setLayoutResource(R.layout.layout_big_img_show);
        stub.inflate();
        image = (ZoomImageView) contentView.findViewById(R.id.zoom_img_view);
        setTitle("图框预览");
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle arg = getArguments();
        if (arg != null){
            int imgId = arg.getInt("imgId");
            // getInt yields 0 when the key is missing, so a fragment built without newInstance
            // leaves the image empty rather than loading resource 0.
            if (imgId > 0){
                image.setImageResource(imgId);
            }
        }
    }
}
