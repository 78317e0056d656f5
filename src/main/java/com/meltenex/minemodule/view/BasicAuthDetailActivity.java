/*
 * Shows the submitted certification read-only: the company name, user name, ID number and four
 * watermarked photos. The model comes from the Hawk cache, or from the presenter when there is no
 * cache or the screen was opened from a push. A progress dialog stays up until all four photo
 * loads report back. Tapping a photo previews the model's whole image list, starting at the tapped
 * one. When the audit status is 2, a toolbar edit button re-caches the model and switches to
 * BasicAuthActivity.
 */
package com.meltenex.minemodule.view;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.QualificationInfoContract;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.QualificationInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class BasicAuthDetailActivity extends BaseActivity<QualificationInfoPresenter>
        implements View.OnClickListener, QualificationInfoContract.QualificationInfoView {


    private QualificationInfoModel qualificationInfo;

    private TextView companyNameText;
    private TextView stateTipText;
    private TextView idNumText;
    private TextView nameText;
    private ImageView companyLicenseImage;
    private ImageView idFrontImage;
    private ImageView idBackImage;
    private ImageView authBookImage;
    /**
     * These are the model's image URLs, used to find the tapped photo's position for the preview.
     */
    private List<String> imageList;

    private Integer auditStatus = -1;
    /**
     * The count starts at 4 to match the four photo loads started in showQualificationInfo.
     */
    private int pendingLoads = 4;
    /**
     * This is true only when a cached model existed and the intent carries "jpushcome" as true.
     */
    boolean fromPush;

    @Override
    protected void initView() {
        companyNameText = findViewById(R.id.et_company_name);
        companyLicenseImage = findViewById(R.id.iv_company_license);
        idFrontImage = findViewById(R.id.iv_id_front);
        idBackImage = findViewById(R.id.iv_id_back);
        authBookImage = findViewById(R.id.iv_auth_book);
        stateTipText = findViewById(R.id.tv_detail_state_tip);
        idNumText = findViewById(R.id.tv_id_num);
        nameText = findViewById(R.id.tv_name);
        companyLicenseImage.setOnClickListener(this);
        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        authBookImage.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_basic_auth_detail;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        qualificationInfo= Hawk.get("qualificationKey");
        toolbarConfig.setTitle(getString(R.string.basic_auth));
        // Without a cached model, fromPush stays false and initData loads the papers.
        if (qualificationInfo == null) {
            return;
        }
        Hawk.delete("qualificationKey");
        fromPush = getIntent().getBooleanExtra("jpushcome", false);
    }

    /**
     * Adds a blue "edit" text on the right of the toolbar that calls onEditClick.
     */
    private void setupEditButton() {
        mCustomToolbar.setRightText(getString(R.string.edit)).setRightTextColor(getmColor(R.color.text_blue))
                .setOnRightTextClickListener(this::onEditClick);
    }

    private void onEditClick(View v) {
        // The model is re-cached under the key that BasicAuthActivity.configToolbar reads, after
        // "show exit" is cleared (the cache keeps a copy). The delete comes first, so only this
        // model is left there.
        if (qualificationInfo != null) {
            qualificationInfo.setShowExit(false);
            Hawk.delete("qualificationKey");
            Hawk.put("qualificationKey", qualificationInfo);
        }
        // The activity finishes after navigating, so going back does not return to this read-only
        // view.
        navigationTo(BasicAuthActivity.class);
        this.finish();
    }

    @Override
    protected void initData() {
        mPresenter = new QualificationInfoPresenter(this);
        // A push forces a fresh load even when a cached model exists. Otherwise the cached model
        // is shown directly.
        if (fromPush || qualificationInfo == null) {
            mPresenter.loadQualificationInfo();
        } else {
            showQualificationInfo(qualificationInfo);
        }
    }

    @Override
    public void showQualificationInfo(QualificationInfoModel qualificationInfo) {
        this.qualificationInfo = qualificationInfo;
        imageList = this.qualificationInfo.getImageList();

        companyNameText.setText(this.qualificationInfo.getCarrierCompanyName());
        nameText.setText(this.qualificationInfo.getUserName());
        idNumText.setText(this.qualificationInfo.getIdentityNumber());

        // The status string is parsed to an Integer, and only the value 2 adds the edit button.
        auditStatus = Integer.valueOf(this.qualificationInfo.getAuditStatus());

        if (auditStatus == 2) {
            setupEditButton();
        }

        // The contact text includes the service phone number as a link span. LinkMovementMethod is
        // needed so taps on the link are handled.
        SpannableString spanStr = FormatUtils.buildLinkSpan(this,
                getString(R.string.contact_us, AppConfig.getServicePhone()));
        stateTipText.setText(spanStr);
        stateTipText.setMovementMethod(LinkMovementMethod.getInstance());

        // The progress dialog is shown before the four loads, and each listener callback counts
        // one of them finished.
        showProgress();
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getIdentityFrontFile(), idFrontImage, new WatermarkImageListener(mContext, idFrontImage, this::onIdFrontLoaded));
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getIdentityBackFile(), idBackImage, new WatermarkImageListener(mContext, idBackImage, this::onIdBackLoaded));
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getTradingCertificateImage(), companyLicenseImage, new WatermarkImageListener(mContext, companyLicenseImage, this::onLicenseLoaded));
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getCompanyAuthorizationFile(), authBookImage, new WatermarkImageListener(mContext, authBookImage, this::onAuthBookLoaded));
    }

    /**
     * The success flag is ignored, so a failed load counts the same as a successful one and the
     * dialog still closes.
     */
    private void onIdFrontLoaded(boolean succeed) {
        countLoadFinished();
    }

    private void onIdBackLoaded(boolean succeed) {
        countLoadFinished();
    }

    private void onLicenseLoaded(boolean succeed) {
        countLoadFinished();
    }

    private void onAuthBookLoaded(boolean succeed) {
        countLoadFinished();
    }

    private void countLoadFinished() {
        pendingLoads--;
        if (pendingLoads == 0) {
            dismissProgress();
        }
    }

    @Override
    public void onClick(View v) {
        int index;
        // The URL starts as "", so a view with no matching id falls into the no-image message.
        String url = "";
        int id = v.getId();
        if (id == R.id.iv_company_license) {
            url = qualificationInfo.getTradingCertificateImage();
        } else if (id == R.id.iv_id_front) {
            url = qualificationInfo.getIdentityFrontFile();
        } else if (id == R.id.iv_id_back) {
            url = qualificationInfo.getIdentityBackFile();
        } else if (id == R.id.iv_auth_book) {
            url = qualificationInfo.getCompanyAuthorizationFile();
        }
        if (url.isEmpty()) {
            showMessage("无可预览图片");
        } else {
            // The preview opens at the first position of the tapped URL in imageList.
            index = imageList.indexOf(url);
            previewImages(index);
        }
    }

    public void previewImages(int index) {
        // One bean is built for every URL, so the preview lets the user move through all the
        // papers. An empty list opens nothing.
        ArrayList<ImageBean> images = new ArrayList<>();
        List<String> imageList = qualificationInfo.getImageList();
        if (imageList.size() > 0) {
            for (String item : imageList) {
                images.add(new ImageBean(2, null, null, item));
            }
            ImagePreview.newBuilder().setImages(images).setCurrentIndex(index).setWatermark(getString(R.string.watermark_hint)).start(this);
        }
    }
}
