/*
 * Lets the user view, replace and submit a road transport certificate photo. initData takes a
 * QualificationInfoModel handed over through Hawk under "qualificationKey", removes it, and calls
 * refreshView, which draws either an editable state or the stored image with a watermark. A picked
 * photo comes back through onActivityResult, which compresses it into a cache file and asks
 * CertificatePresenter to upload it. The presenter then calls onImageUploaded, which stores the
 * returned URL. Confirm submits the model only when uploadState is STATE_UPLOADED and the model
 * holds a non-empty image URL.
 */
package com.meltenex.minemodule.view;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.RoadPermitContract;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.CertificatePresenter;

import java.io.File;
import java.util.ArrayList;

public class RoadTransportPermitActivity extends BaseActivity<CertificatePresenter> implements View.OnClickListener, RoadPermitContract.CertificateView {
    private QualificationInfoModel qualificationInfo;
    private ImageView licenseImage;
    private ImageView deleteImage;
    private TextView contactUsText;
    private RelativeLayout confirmLayout;
    private TextView tipText;
    private Button confirmButton;
    /**
     * When true the screen is editable: the tip and confirm area are shown, the delete icon can
     * appear, and tapping an empty image opens the picker. It is set from status "-1" or by the
     * toolbar edit action.
     */
    private boolean isNew = false;
    /**
     * The compressed copy is written here under one fixed cache file name, so each new pick
     * overwrites the previous file.
     */
    private String licensePhotoPath;
    /**
     * "-1" means no record (initData also sets it when no model was passed); only "2" makes the
     * toolbar edit action visible.
     */
    private String roadLicenseStatus;
    /**
     * Supplies the image for preview and the local path shown after an upload; null after a
     * delete.
     */
    private ImageBean licenseBean;
    /**
     * Gates confirm together with the URL check in onClick.
     */
    private int uploadState = STATE_NONE;
    private static final int STATE_NONE = 0; //初始状态
    private static final int STATE_SELECTING = 1;
    private static final int STATE_UPLOADED = 2; //已上传
    public static final String SERVER_ROAD_LICENSE_KEY = "SERVER_ROAD_LICENSE";

    @Override
    protected void initView() {
        confirmButton = findViewById(R.id.btn_confirm);
        licenseImage = findViewById(R.id.iv_road_license);
        deleteImage = findViewById(R.id.iv_road_license_delete);
        tipText = findViewById(R.id.tv_tip);
        confirmLayout = findViewById(R.id.rl_confirm);
        contactUsText = findViewById(R.id.tv_contact_us);

        licenseImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_road_trans_permit;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig.setTitle(getString(R.string.road_trans_certification));
    }

    @Override
    protected void initData() {
        mPresenter = new CertificatePresenter(this);
        // Reading and then deleting the key makes the handoff one-shot, so a later launch without
        // a fresh put starts from the empty model below.
        qualificationInfo = Hawk.get("qualificationKey");
        Hawk.delete("qualificationKey");

        // With nothing handed over, status "-1" forces new mode with no image.
        if (qualificationInfo == null) {
            qualificationInfo = new QualificationInfoModel();
            qualificationInfo.setRoadLicenseStatus("-1");
        }

        roadLicenseStatus = qualificationInfo.getRoadLicenseStatus();
        if ("-1".equals(roadLicenseStatus)) {
            isNew = true;
        } else {
            isNew = false;
        }

        refreshView();
    }

    private void refreshView() {
        // The edit action is set up only in view mode; onEditClick switches to new mode and then
        // hides the action itself.
        if (isNew == false) {
            mCustomToolbar.setRightTextVisible("2".equals(roadLicenseStatus))
                    .setRightText(getString(R.string.edit))
                    .setRightTextColor(getmColor(R.color.text_blue))
                    .setOnRightTextClickListener(v -> onEditClick(v));
        }

        // The add icon appears only in new mode with no URL. In every other case the stored URL is
        // loaded and uploadState becomes STATE_UPLOADED, so an existing image passes confirm
        // without another upload.
        if (isNew && TextUtils.isEmpty(qualificationInfo.getRoadTransportCertificateImage())) {
            licenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
        } else {
            uploadState = STATE_UPLOADED;
            licenseBean = new ImageBean(2, null, null,
                    qualificationInfo.getRoadTransportCertificateImage());
            // The delete icon is decided in the load callback, through updateDeleteVisibility,
            // rather than here.
            ImageLoader.loadWithPlaceholderListener(this, R.drawable.wutu,
                    qualificationInfo.getRoadTransportCertificateImage(), licenseImage, new WatermarkImageListener(mContext,
                            licenseImage, loaded -> updateDeleteVisibility(loaded)));
        }

        SpannableString spannableContactUs = FormatUtils.buildLinkSpan(RoadTransportPermitActivity.this,
                getString(R.string.contact_us, AppConfig.getServicePhone()));
        contactUsText.setText(spannableContactUs);
        contactUsText.setMovementMethod(LinkMovementMethod.getInstance());

        // These three visibilities are what switch the layout between edit mode and view mode.
        tipText.setVisibility(isNew ? View.VISIBLE : View.GONE);
        contactUsText.setVisibility(isNew ? View.GONE : View.VISIBLE);
        confirmLayout.setVisibility(isNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Rerunning refreshView in new mode reloads an existing image, so this time the load callback
     * shows the delete icon.
     */
    private void onEditClick(View view) {
        isNew = true;
        refreshView();
        mCustomToolbar.setRightTextVisible(false);
    }

    private void updateDeleteVisibility(boolean loaded) {
        // A failed load leaves the delete icon as it was.
        if (loaded) {
            deleteImage.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onImageUploaded(String imageUrl) {
        // An empty URL leaves the model and uploadState unchanged, so confirm stays blocked. The
        // local file is shown either way; when licenseBean is null, an empty path is passed.
        if (!StringUtils.isEmpty(imageUrl)) {
            qualificationInfo.setRoadTransportCertificateImage(imageUrl);
            uploadState = STATE_UPLOADED;
        }

        ImageLoader.loadWithListener(this, licenseBean == null ? "" : licenseBean.getLocalPath(), licenseImage,
                new WatermarkImageListener(mContext, licenseImage, deleteImage));
    }

    @Override
    public void onImageDeleted() {
        // Clearing the URL sends the next image tap back to the picker branch and makes confirm
        // fail its URL check; clearAnimation stops the loading animation started for an upload.
        licenseBean = null;
        deleteImage.setVisibility(View.GONE);
        qualificationInfo.setRoadTransportCertificateImage("");
        licenseImage.clearAnimation();
        licenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_road_license) {
            // With no image, a tap opens the picker only in new mode. With an image, it previews
            // licenseBean with a watermark in either mode.
            if (TextUtils.isEmpty(qualificationInfo.getRoadTransportCertificateImage())) {
                if (isNew) {
                    licensePhotoPath = FileUtils.getCacheDirectory() + File.separator + "roadLicense.jpg";
                    // Resetting before picking keeps confirm blocked until onImageUploaded
                    // receives a non-empty URL.
                    uploadState = STATE_NONE;
                    PhotoPicker.newBuilder()
                            .setMaxCount(1)
                            .setShowCamera(true)
                            .start(RoadTransportPermitActivity.this);
                }
            } else {
                ArrayList<ImageBean> urls = new ArrayList<>();
                urls.add(licenseBean);
                ImagePreview.newBuilder()
                        .setImages(urls)
                        .setWatermark(getString(R.string.watermark_hint))
                        .start(RoadTransportPermitActivity.this);
            }
        } else if (id == R.id.btn_confirm) {
            // Both checks are needed: a delete clears the URL but leaves uploadState as it was,
            // and a fresh pick resets uploadState until the upload returns a URL.
            if (uploadState != STATE_UPLOADED || TextUtils.isEmpty(qualificationInfo.getRoadTransportCertificateImage())) {
                showMessage(getString(R.string.tips_qualification_upload_certificate));
                return;
            }
            mPresenter.submitAuthentication(qualificationInfo);
        } else if (id == R.id.iv_road_license_delete) {
            onImageDeleted();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current image and state untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // request code of the photo picker
        if (requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<ImageBean> photoList = null;
            if (data != null) {
                photoList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            }

            // An empty or missing result shows a retry message and keeps the previous licenseBean.
            if (photoList == null || photoList.size() <= 0) {
                showMessage("获取图片失败，请重试！");
                return;
            }

            // Only the first photo is used, matching the picker's max count of 1. The compressed
            // file at licensePhotoPath is what gets uploaded, while licenseBean keeps the original
            // path for display and preview.
            licenseBean = photoList.get(0);
            BitmapUtils.compressImage(licenseBean.getLocalPath(), licensePhotoPath);
            ImageViewUtils.startLoadingAnimation(licenseImage);
            mPresenter.uploadCertificate(licensePhotoPath);
        }
    }
}
