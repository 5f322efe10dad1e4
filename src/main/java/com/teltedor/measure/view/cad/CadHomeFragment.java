/*
 * Entry screen of the CAD section: it fills the shared CAD stub with the home layout and routes
 * taps on its three targets to other screens. The thumbnail opens BigImageFragment with the large
 * CAD drawable, and the download row opens the web instructions. The info row opens the frame
 * settings when the UserManager check allows it, and a not-active dialog otherwise.
 */
package com.teltedor.measure.view.cad;

import android.view.View;
import android.view.ViewStub;

import com.teltedor.measure.R;
import com.teltedor.measure.service.member.UserManager;
import com.teltedor.measure.view.quotation.BaseTitleFragment;
import com.teltedor.measure.widget.NotActiveDialogFragment;

public class CadHomeFragment extends BaseTitleFragment implements View.OnClickListener {

    @Override
    protected String getTitle() {
        return "CADHomeFragment";
    }

    public static CadHomeFragment newInstance() {
        return new CadHomeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cad;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ViewStub stub = (ViewStub) contentView.findViewById(R.id.cad_content_stub);
        stub.setLayoutResource(R.layout.layout_cad);
        // The views wired below exist only after inflation, so the listeners must be set after
        // this call.
        stub.inflate();
        contentView.findViewById(R.id.ll_download_cad_illustration).setOnClickListener(this);
        contentView.findViewById(R.id.ll_cad_info).setOnClickListener(this);
        contentView.findViewById(R.id.cad_thumb_img).setOnClickListener(this);
        setTitle("我的CAD");
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cad_thumb_img:
                openBigImage();
                break;
            case R.id.ll_download_cad_illustration:
                openDownloadIllustration();
                break;
            case R.id.ll_cad_info:
                openCadInfo();
                break;
        }
    }

    protected void openDownloadIllustration() {
        start(CadIllustrationFragment.newInstance());
    }

    protected void openCadInfo() {
        UserManager manager = new UserManager(getActivity());
        // The dialog appears only when the user is neither a member nor expired; every other
        // combination goes on to CadInfoFragment.
        if (!manager.isMemberUser() && !manager.isUserExpired()) {
            new NotActiveDialogFragment().show(getFragmentManager(), "UserActiveFragment");
        } else {
            start(CadInfoFragment.newInstance());
        }
    }

    public void openBigImage() {
        start(BigImageFragment.newInstance(R.drawable.pic_big_cad));
    }


}
