/*
 * Shows the authorization document at full size with a watermark and lets the user download it.
 * The path arrives in the "AuthBookKey" intent extra, which AuthBookActivity sets. A progress
 * indicator stays up until the image listener reports back, and the toolbar's right icon asks the
 * presenter to download the full URL.
 */
package com.meltenex.minemodule.view;

import android.view.View;
import android.widget.ImageView;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.AuthBookDownloadContract.AuthBookDownloadView;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.AuthBookDownloadPresenter;

public class AuthBookPreviewActivity extends BaseActivity<AuthBookDownloadPresenter> implements AuthBookDownloadView {
    private ImageView authBookImage;
    private String authBookUrl;

    @Override
    protected void initView() {
        authBookImage = findViewById(R.id.iv_auth_book);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_auth_bool_prview;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbar) {
        toolbar.setTitle(getString(R.string.title_authbook))
                .setRightIcon(R.drawable.icon_download)
                .setOnRightIconClickListener(this::onDownloadClick);
    }

    private void onDownloadClick(View view){
        // The intent carries a path relative to BASE_IMAGE_URL, so the base is prepended for the
        // download.
        mPresenter.downloadAuthBook(AppConfig.BASE_IMAGE_URL + authBookUrl);
    }

    @Override
    protected void initData() {
        mPresenter = new AuthBookDownloadPresenter(this);
        // authBookUrl is set here, and onDownloadClick later builds the download URL from it.
        authBookUrl = getIntent().getStringExtra("AuthBookKey");
        showProgress();
        ImageLoader.loadFullSize(this, authBookUrl, authBookImage, new WatermarkImageListener(authBookImage, this::onImageLoaded));
    }

    /**
     * Progress is dismissed whether or not the load succeeded, since the flag is not checked.
     */
    private void onImageLoaded(boolean loaded) {
        dismissProgress();
    }
}
