/*
 * Runs the basic-certification form, which covers a company name, a user name, an ID number and
 * three photos: a license and the front and back of an ID. The model comes from the Hawk cache or
 * the presenter and fills the form in showQualificationInfo. Tapping an empty photo slot opens the
 * picker. onActivityResult compresses the pick and uploads it, and onImageUploaded stores the
 * returned URL in the shared model. Tapping a filled slot previews it with a watermark. Confirm
 * validates the text fields and submits the model once all three photos are uploaded or the audit
 * status is "2".
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.orhanobut.hawk.Hawk;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.event.NumberMaskTransformation;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.EditTextUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.QualificationContract;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.QualificationPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BasicAuthActivity extends BaseActivity<QualificationPresenter> implements View.OnClickListener
        , QualificationContract.QualificationView {

    /**
     * Per-slot states. A slot is EMPTY after a clear or a new pick and becomes UPLOADED once it
     * has a server URL, either from onImageUploaded or from a successful load in
     * showQualificationInfo.
     */
    private static final int STATUS_EMPTY = 0;
    private static final int STATUS_LOCAL = 1;
    private static final int STATUS_UPLOADED = 2;

    /**
     * Slot ids are stored in photoType, passed to uploadPhoto, returned as the type in
     * onImageUploaded and taken by clearImage. They also form the cache file name, so
     * PHOTO_ID_BACK gives id_2.jpg.
     */
    private static final int PHOTO_LICENSE = 0;
    private static final int PHOTO_ID_FRONT = 1;
    private static final int PHOTO_ID_BACK = 2;

    /**
     * The same model is read and written throughout. Upload callbacks store URLs in it, clearImage
     * blanks them, and confirm copies the text fields in and then submits the whole model.
     */
    private QualificationInfoModel qualificationInfo;

    private EditText companyNameEdit;
    private ImageView companyLicenseImage;
    private EditText userNameEdit;
    private EditText idNumberEdit;
    private ImageView idFrontImage;
    private ImageView idBackImage;
    private Button confirmButton;

    private ImageView idFrontDeleteImage;
    private ImageView idBackDeleteImage;
    private ImageView drivingDeleteButton;

    /**
     * Each bean is either the picked local image or one built from the server URL. When it is
     * non-null and the model URL for its slot is non-empty, a tap previews the image instead of
     * opening the picker.
     */
    private ImageBean companyLicenseBean;
    private ImageBean idFrontBean;
    private ImageBean idBackBean;

    /**
     * These are set on each slot tap before the picker starts and read later in onActivityResult,
     * because the picker result arrives in a separate callback. They always describe the most
     * recent tap.
     */
    private int photoType;
    private String photoPath;

    private int licenseState = STATUS_EMPTY;
    private int idBackState = STATUS_EMPTY;
    private int idFrontState = STATUS_EMPTY;
    // images still loading before the progress dialog is dismissed
    private int pendingCount = 3;


    @Override
    protected void initView() {
        companyNameEdit = findViewById(R.id.et_company_name);
        companyLicenseImage = findViewById(R.id.iv_company_license);
        confirmButton = findViewById(R.id.btn_confirm);
        drivingDeleteButton = findViewById(R.id.driving_delete);

        idNumberEdit = findViewById(R.id.et_id_no);
        idNumberEdit.setTransformationMethod(new NumberMaskTransformation());
        userNameEdit = findViewById(R.id.et_user_name);
        idFrontImage = findViewById(R.id.iv_id_front);
        idBackImage = findViewById(R.id.iv_id_back);

        idBackDeleteImage = findViewById(R.id.iv_id_back_delete);
        idFrontDeleteImage = findViewById(R.id.iv_id_front_delete);

        FormatUtils.setCompanyNameFilter(companyNameEdit);
        FormatUtils.setUserNameFilter(userNameEdit);

        // The five image views and the confirm button share this activity as their listener, and
        // onClick tells them apart by view id.
        idBackDeleteImage.setOnClickListener(this);
        idFrontDeleteImage.setOnClickListener(this);

        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        companyLicenseImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        drivingDeleteButton.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_basic_auth;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // The cached model is read and then deleted, so it is used only once. If nothing was put
        // under the key, the field stays null.
        qualificationInfo = Hawk.get("qualificationKey");
        Hawk.delete("qualificationKey");
        toolbarConfig.setTitle(getString(R.string.basic_certification));
    }

    @Override
    protected void initData() {
        mPresenter = new QualificationPresenter(this);
        // The progress dialog is dismissed by onImageLoadFinished after the three image loads in
        // showQualificationInfo have each finished.
        showProgress();
        // A cached model is shown straight away. Without one, the presenter is asked to load it.
        if (qualificationInfo == null) {
            mPresenter.loadQualificationInfo();
        } else {
            showQualificationInfo(qualificationInfo);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_id_front) {
            // The picker opens when the slot has no server URL or no bean. After clearImage the
            // URL is "" and the bean is null, so the next tap picks a new photo.
            if (TextUtils.isEmpty(qualificationInfo.getIdentityFrontFile()) || idFrontBean == null) {
                idFrontState = STATUS_EMPTY;
                photoType = PHOTO_ID_FRONT;
                // The file name is fixed per slot, so each pick overwrites the last compressed
                // copy. For example, ID front gives <cacheDir>/id_1.jpg.
                photoPath = FileUtils.getCacheDirectory() + File.separator + "id_" + photoType + ".jpg";
                // Only one image can be picked, and the camera can be offered. The choice comes
                // back through onActivityResult with PhotoPicker.REQUEST_CODE.
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).start(this);
            } else {
                ArrayList<ImageBean> idFront = new ArrayList<>();
                idFront.add(idFrontBean);
                // The preview shows this slot's single image with the watermark text over it.
                ImagePreview.newBuilder().setImages(idFront).setWatermark(getString(R.string.watermark_hint)).start(this);
            }
        } else if (id == R.id.iv_id_back) {
            if (TextUtils.isEmpty(qualificationInfo.getIdentityBackFile()) || idBackBean == null) {
                idBackState = STATUS_EMPTY;
                photoType = PHOTO_ID_BACK;
                photoPath = FileUtils.getCacheDirectory() + File.separator + "id_" + photoType + ".jpg";
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).start(this);
            } else {
                ArrayList<ImageBean> idBack = new ArrayList<>();
                idBack.add(idBackBean);
                ImagePreview.newBuilder().setImages(idBack).setWatermark(getString(R.string.watermark_hint)).start(this);
            }
        } else if (id == R.id.iv_company_license) {
            if (TextUtils.isEmpty(qualificationInfo.getTradingCertificateImage()) || companyLicenseBean == null) {
                photoType = PHOTO_LICENSE;
                // Gives <cacheDir>/enterPriseLicence0.jpg for the license slot.
                photoPath = FileUtils.getCacheDirectory() + File.separator + "enterPriseLicence" + photoType + ".jpg";
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).start(this);
            } else {
                ArrayList<ImageBean> companyLicense = new ArrayList<>();
                companyLicense.add(companyLicenseBean);
                ImagePreview.newBuilder().setImages(companyLicense).setWatermark(getString(R.string.watermark_hint)).start(this);
            }
        } else if (id == R.id.btn_confirm) {
            // Checks run in this order, and the first one to fail shows its tip and returns. The
            // user therefore sees one problem at a time and nothing is submitted.
            String companyName = companyNameEdit.getText().toString();
            // checkCompanyName returns a tip to show, and an empty result means the name passed.
            String companyNameTip = FormatUtils.checkCompanyName(companyName);
            if (!TextUtils.isEmpty(companyNameTip)) {
                showMessage(companyNameTip);
                return;
            }
            if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                showMessage(getString(R.string.tips_user_name_empty));
                return;
            }
            if (!FormatUtils.isValidUserName(userNameEdit.getText().toString())) {
                showMessage(getString(R.string.tips_user_name_error));
                return;
            }
            String idNo = idNumberEdit.getText().toString();
            if (StringUtils.isEmpty(idNo) || !FormatUtils.isValidIdNumber(idNo)) {
                showMessage(getString(R.string.tips_id_num_error));
                return;
            }
            // && binds tighter than ||, so either audit status "2" alone allows submission or all
            // three slots must be UPLOADED. For example, with the license and ID front uploaded,
            // the back EMPTY and a status of "1", the upload-certificate tip is shown.
            if (TextUtils.equals("2", qualificationInfo.getAuditStatus()) ||
                    licenseState == STATUS_UPLOADED && idFrontState == STATUS_UPLOADED && idBackState == STATUS_UPLOADED) {
                // Only the text fields are copied here. The image URLs were already written into
                // the model by onImageUploaded or came with the loaded model.
                qualificationInfo.setCarrierCompanyName(companyName);
                qualificationInfo.setUserName(userNameEdit.getText().toString());
                qualificationInfo.setIdentityNumber(idNo);
                mPresenter.submitQualificationInfo(qualificationInfo);
            }else{
                showMessage(getString(R.string.tips_qualification_upload_certificate));
            }
        } else if (id == R.id.driving_delete) {
            // driving_delete is the license slot's delete button. It is the one shown when the
            // license loads and the one passed with companyLicenseImage.
            clearImage(PHOTO_LICENSE);
        } else if (id == R.id.iv_id_back_delete) {
            clearImage(PHOTO_ID_BACK);
        } else if (id == R.id.iv_id_front_delete) {
            clearImage(PHOTO_ID_FRONT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from the photo picker are handled. Any other request code or a
        // cancel leaves the slots unchanged.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<ImageBean> imageList = null;
            if (data != null)
                imageList = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            // A missing or empty selection shows a message and returns before any upload, so the
            // slot stays as it was.
            if (imageList == null || imageList.size() <= 0) {
                showMessage("获取图片失败，请重试！");
                return;
            }
            // Because the picker allows one image, the first entry is the pick. It is compressed
            // from its local path into photoPath, and the slot animates until onImageUploaded or
            // clearImage runs.
            switch (photoType) {
                case PHOTO_LICENSE:
                    companyLicenseBean = imageList.get(0);
                    BitmapUtils.compressImage(companyLicenseBean.getLocalPath(), photoPath);
                    ImageViewUtils.startLoadingAnimation(companyLicenseImage);
                    break;
                case PHOTO_ID_FRONT:
                    idFrontBean = imageList.get(0);
                    BitmapUtils.compressImage(idFrontBean.getLocalPath(), photoPath);
                    ImageViewUtils.startLoadingAnimation(idFrontImage);
                    break;
                case PHOTO_ID_BACK:
                    idBackBean = imageList.get(0);
                    BitmapUtils.compressImage(idBackBean.getLocalPath(), photoPath);
                    ImageViewUtils.startLoadingAnimation(idBackImage);
                    break;
            }
            // The compressed file is uploaded, not the original. The type tells onImageUploaded
            // which slot the returned URL belongs to.
            mPresenter.uploadPhoto(photoType, photoPath);
        }
    }

    @Override
    public void onImageUploaded(int type, String url) {
        switch (type) {
            case PHOTO_LICENSE:
                if (!StringUtils.isEmpty(url)) {
                    qualificationInfo.setTradingCertificateImage(url);
                    licenseState = STATUS_UPLOADED;
                }
                // A bean cleared in the meantime gives an empty path here instead of a null
                // dereference.
                ImageLoader.loadWithListener(this, companyLicenseBean == null ? "" : companyLicenseBean.getLocalPath(), companyLicenseImage,
                        new WatermarkImageListener(mContext, companyLicenseImage, drivingDeleteButton));
                break;
            case PHOTO_ID_FRONT:
                if (!StringUtils.isEmpty(url)) {
                    qualificationInfo.setIdentityFrontFile(url);
                    idFrontState = STATUS_UPLOADED;
                }
                ImageLoader.loadWithListener(this, idFrontBean == null ? "" : idFrontBean.getLocalPath(), idFrontImage,
                        new WatermarkImageListener(mContext, idFrontImage, idFrontDeleteImage));
                break;
            case PHOTO_ID_BACK:
                if (!StringUtils.isEmpty(url)) {
                    qualificationInfo.setIdentityBackFile(url);
                    idBackState = STATUS_UPLOADED;
                }
                ImageLoader.loadWithListener(this, idBackBean == null ? "" : idBackBean.getLocalPath(), idBackImage,
                        new WatermarkImageListener(mContext, idBackImage, idBackDeleteImage));
                break;
        }
    }

    @Override
    public void clearImage(int id) {
        switch (id) {
            case PHOTO_LICENSE:
                companyLicenseBean = null;
                licenseState = STATUS_EMPTY;
                drivingDeleteButton.setVisibility(View.GONE);
                qualificationInfo.setTradingCertificateImage("");
                companyLicenseImage.clearAnimation();
                companyLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                break;
            case PHOTO_ID_FRONT:
                idFrontBean = null;
                idFrontState = STATUS_EMPTY;
                idFrontDeleteImage.setVisibility(View.GONE);
                qualificationInfo.setIdentityFrontFile("");
                idFrontImage.clearAnimation();
                idFrontImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                break;
            case PHOTO_ID_BACK:
                idBackBean = null;
                idBackState = STATUS_EMPTY;
                idBackDeleteImage.setVisibility(View.GONE);
                qualificationInfo.setIdentityBackFile("");
                idBackImage.clearAnimation();
                idBackImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                break;
        }
    }

    @Override
    public void showQualificationInfo(QualificationInfoModel qualificationInfo) {
        this.qualificationInfo = qualificationInfo;
        companyNameEdit.setText(this.qualificationInfo.getCarrierCompanyName());
        userNameEdit.setText(this.qualificationInfo.getUserName());
        idNumberEdit.setText(this.qualificationInfo.getIdentityNumber());

        EditTextUtils.moveCursorToEnd(companyNameEdit);

        // On failure the add icon is set and true is returned, which tells Glide the listener
        // handled it so nothing else is drawn over the placeholder.
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getTradingCertificateImage(), companyLicenseImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                onImageLoadFinished();
                companyLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // On success the slot counts as uploaded and gets a bean built from its URL, so
                // later taps preview it. A tiled watermark copy is set on the target's view, and
                // returning true stops Glide from replacing it with the unmarked image. A null
                // bitmap returns false and lets Glide show the resource as it is.
                onImageLoadFinished();
                drivingDeleteButton.setVisibility(View.VISIBLE);
                licenseState = STATUS_UPLOADED;
                companyLicenseBean = new ImageBean(2, null, null, BasicAuthActivity.this.qualificationInfo.getTradingCertificateImage());
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                if (bitmap != null) {
                    Bitmap watermarkBitmap = BitmapUtils.tileWatermark(mContext, bitmap, mContext.getResources().getString(R.string.watermark_hint),
                            mContext.getResources().getDimension(R.dimen.watermark_small_size), mContext.getResources().getColor(R.color.text_watermark),
                            -30f, 20f);
                    ((ImageView) ((ViewTarget) target).getView()).setImageBitmap(watermarkBitmap);
                    return true;
                }
                return false;
            }
        });
        // The ID back slot follows the same failure and success handling as the license listener
        // above.
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getIdentityBackFile(), idBackImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                onImageLoadFinished();
                idBackImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                onImageLoadFinished();
                idBackDeleteImage.setVisibility(View.VISIBLE);
                idBackState = STATUS_UPLOADED;
                idBackBean = new ImageBean(2, null, null, BasicAuthActivity.this.qualificationInfo.getIdentityBackFile());
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                if (bitmap != null) {
                    Bitmap watermarkBitmap = BitmapUtils.tileWatermark(mContext, bitmap, mContext.getResources().getString(R.string.watermark_hint),
                            mContext.getResources().getDimension(R.dimen.watermark_small_size), mContext.getResources().getColor(R.color.text_watermark),
                            -30f, 20f);
                    ((ImageView) ((ViewTarget) target).getView()).setImageBitmap(watermarkBitmap);
                    return true;
                }
                return false;
            }
        });
        // The ID front slot follows the same failure and success handling as the license listener
        // above.
        ImageLoader.loadCenterCropWithListener(this, this.qualificationInfo.getIdentityFrontFile(), idFrontImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                onImageLoadFinished();
                idFrontImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                onImageLoadFinished();
                idFrontDeleteImage.setVisibility(View.VISIBLE);
                idFrontState = STATUS_UPLOADED;
                idFrontBean = new ImageBean(2, null, null, BasicAuthActivity.this.qualificationInfo.getIdentityFrontFile());
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                if (bitmap != null) {
                    Bitmap watermarkBitmap = BitmapUtils.tileWatermark(mContext, bitmap, mContext.getResources().getString(R.string.watermark_hint),
                            mContext.getResources().getDimension(R.dimen.watermark_small_size), mContext.getResources().getColor(R.color.text_watermark),
                            -30f, 20f);
                    ((ImageView) ((ViewTarget) target).getView()).setImageBitmap(watermarkBitmap);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Each finished load lowers the count by one, and the dialog closes when it reaches zero. For
     * example, two successes and one failure take it from 3 to 0.
     */
    private void onImageLoadFinished() {
        pendingCount--;
        if (pendingCount == 0) {
            dismissProgress();
        }
    }
}
