/*
 * Lets a user add a new driver or edit an existing one, by filling in name, phone and ID number,
 * picking a driver and/or escort role, and attaching up to five certificate photos. The model
 * comes from the launching intent (or is created empty) and is edited in place; onClick copies the
 * text fields into it, validates them and hands it to the presenter. For a photo, a tap records
 * which slot is pending in shared fields, the picker result is compressed and uploaded under that
 * slot's request code, and onImagePathReady stores the returned path and redraws the slot. Images
 * loaded from the server get a tiled watermark through WatermarkLoadListener.
 */
package com.meltenex.minemodule.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.event.NumberMaskTransformation;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.EditTextUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.DriverInfoContract;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.DriverInfoPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加/编辑司机
 */
public class AddDriverActivity extends BaseActivity<DriverInfoPresenter> implements View.OnClickListener,
        DriverInfoContract.DriverEditView{

    private EditText phoneEditText;
    private EditText nameEditText;
    private EditText idNumberEditText;
    /**
     * Role string from the launching intent; it is only consulted when the model's role is "3",
     * where "1" shows the driver side and any other value, including null, shows the escort side.
     */
    private String driverRole;
    private TextView guarderRoleView;
    private TextView driverRoleView;
    private Button confirmButton;
    private ImageView idFrontImage;
    private ImageView idBackImage;
    private ImageView drivingLicenseImage;
    private ImageView workLicenceImage;
    private ImageView guarderLicenseImage;

    /**
     * Null from the intent means add mode; initData then replaces it with an empty model, so every
     * later setter call has a target.
     */
    private DriverInfoModel driverInfo;

    private View guarderThingsLayout;
    private View guarderThingsBottomLayout;
    private View driverThingsLayout;
    private View driverThingsBottomLayout;
    private View certificationLayout;
    /**
     * The two toggles are combined in onClick into the submitted role code: driver only gives "1",
     * escort only "2", both "3", neither "" (which fails validation).
     */
    private boolean driverSelected = false;
    private boolean guarderSelected = false;


    private static final int REQUEST_DRIVING_LICENSE = 0;//驾驶证
    private static final int REQUEST_WORK_LICENCE = 1;//从业资格证
    private static final int REQUEST_ID_FRONT = 2;//身份证正面
    private static final int REQUEST_ID_BACK = 3;//身份证反面
    private static final int REQUEST_GUARDER_LICENSE = 4;//押运证
    /**
     * Shared between onClick and onActivityResult: the slot chosen by the last image tap decides
     * which bean, view and model field the picker result goes to, so only one pick can be pending
     * at a time.
     */
    private int pendingRequestCode;

    /**
     * Rebuilt on each image tap from the cache directory and the slot code, so each slot has its
     * own file, e.g. the work licence slot (code 1) writes to "<cache>/DriverAuth1.jpg".
     */
    private String imagePath; // 选中照片压缩后的保存路径
    /**
     * Each bean holds the picked photo for its slot, or one built lazily from the model's stored
     * image; its local path is what is shown after upload, and clearImage sets it back to null.
     */
    private ImageBean drivingLicenseBean;
    private ImageBean workLicenceBean;
    private ImageBean idFrontBean;
    private ImageBean idBackBean;
    private ImageBean guarderLicenceBean;

    /**
     * Phone editing is allowed only when this intent flag and the model's own update permission
     * are both true.
     */
    private boolean canModifyPhone;

    private ImageView drivingDeleteView;
    private ImageView workLicenceDeleteView;
    private ImageView guarderDeleteView;
    private ImageView idBackDeleteView;
    private ImageView idFrontDeleteView;

    @Override
    public int getContentView() {
        return R.layout.activity_add_driver;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // initView and initData both read driverInfo set here, to choose button text and to fill
        // the form.
        driverInfo = getIntent().getParcelableExtra("INTENT_TO_DETAIL_DRIVER");
        canModifyPhone = getIntent().getBooleanExtra("canModifyPhone", false);
        if (driverInfo != null) {
            toolbarConfig.setTitle(getString(R.string.title_edit_driver));
        } else {
            toolbarConfig.setTitle(getString(R.string.title_add_driver));
        }
    }

    @Override
    protected void initView() {

        driverRole = getIntent().getStringExtra("driverRole");

        nameEditText = findViewById(R.id.et_driver_name);
        phoneEditText = findViewById(R.id.et_driver_phone);
        idNumberEditText = findViewById(R.id.et_driver_id);
        // Masks the ID number on screen; getText still returns the full digits that onClick
        // submits.
        idNumberEditText.setTransformationMethod(new NumberMaskTransformation());

        driverRoleView = findViewById(R.id.tv_role_driver);
        guarderRoleView = findViewById(R.id.tv_role_guarder);

        idFrontImage = findViewById(R.id.iv_id_front);
        idBackImage = findViewById(R.id.iv_id_back);
        drivingLicenseImage = findViewById(R.id.iv_driving_license);
        workLicenceImage = findViewById(R.id.iv_driver_work_licence);
        guarderLicenseImage = findViewById(R.id.iv_guarder_license);

        confirmButton = findViewById(R.id.btn_confirm);

        driverThingsLayout = findViewById(R.id.ll_driver_things);
        driverThingsBottomLayout = findViewById(R.id.ll_driver_things_bottom);
        guarderThingsLayout = findViewById(R.id.ll_guarder_things);
        guarderThingsBottomLayout = findViewById(R.id.ll_guarder_things_bottom);
        certificationLayout = findViewById(R.id.ll_certification);

        drivingDeleteView = findViewById(R.id.driving_delete);
        workLicenceDeleteView = findViewById(R.id.driver_work_delete);
        guarderDeleteView = findViewById(R.id.guarder_delete);
        idBackDeleteView = findViewById(R.id.iv_back_delete);
        idFrontDeleteView = findViewById(R.id.iv_front_delete);

        guarderRoleView.setOnClickListener(this);
        driverRoleView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        workLicenceImage.setOnClickListener(this);
        drivingLicenseImage.setOnClickListener(this);
        guarderLicenseImage.setOnClickListener(this);

        certificationLayout.setOnClickListener(this);
        drivingDeleteView.setOnClickListener(this);
        workLicenceDeleteView.setOnClickListener(this);
        guarderDeleteView.setOnClickListener(this);
        idBackDeleteView.setOnClickListener(this);
        idFrontDeleteView.setOnClickListener(this);

        if (driverInfo != null) {
            confirmButton.setText(getString(R.string.btn_edit_and_submit));
        } else {
            confirmButton.setText(getString(R.string.btn_save_and_submit));
        }

    }

    @Override
    protected void initData() {
        // The presenter must exist before any click, since onClick and onActivityResult call it
        // directly.
        mPresenter = new DriverInfoPresenter(this);
        if (driverInfo == null) {
            driverInfo = new DriverInfoModel();
        } else {
            idNumberEditText.setText(driverInfo.getDrivingIdentityNumber());
            nameEditText.setText(driverInfo.getDriverName());
            phoneEditText.setText(driverInfo.getDriverPhone());

            // Only the name and ID fields get the cursor moved; the phone field may be disabled
            // just below.
            EditTextUtils.moveCursorToEnd(nameEditText);
            EditTextUtils.moveCursorToEnd(idNumberEditText);

            // Either condition alone locks the phone: a model that disallows updates, or a launch
            // without the canModifyPhone flag.
            if (!driverInfo.isAllowUpdate() || !canModifyPhone) {
                phoneEditText.setTextColor(getmColor(R.color.text_deep_gray));
                phoneEditText.setEnabled(false);
            }
            certificationLayout.setVisibility(View.VISIBLE);

            // Delete buttons start visible only for slots whose model already reports an image, so
            // an empty slot offers nothing to delete.
            idFrontDeleteView.setVisibility(driverInfo.hasIdFrontImg() ? View.VISIBLE : View.GONE);
            idBackDeleteView.setVisibility(driverInfo.hasIDBackImg() ? View.VISIBLE : View.GONE);
            workLicenceDeleteView.setVisibility(driverInfo.hasQualiCertificateImg() ? View.VISIBLE : View.GONE);
            drivingDeleteView.setVisibility(driverInfo.hasDrivingLicenseImg() ? View.VISIBLE : View.GONE);
            guarderDeleteView.setVisibility(driverInfo.hasFollowVehicleImg() ? View.VISIBLE : View.GONE);

            ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                    driverInfo.getDrivingIdentityFrontFile(), idFrontImage, new WatermarkLoadListener(idFrontImage));



            ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                    driverInfo.getDrivingIdentityBackFile(), idBackImage, new WatermarkLoadListener(idBackImage));

            //人员角色（1、司机，2、押运员，3、司机兼押运员
            switch (driverInfo.getRole()) {
                case "1": // 司机
                    // When updates are not allowed the driver toggle is disabled, so the existing
                    // driver role cannot be unselected, while the escort role can still be added.
                    if (driverInfo.isAllowUpdate()) {
                        driverRoleView.setEnabled(true);
                    } else {
                        driverRoleView.setEnabled(false);
                    }
                    guarderRoleView.setEnabled(true);
                    driverThingsLayout.setVisibility(View.VISIBLE);
                    driverThingsBottomLayout.setVisibility(View.VISIBLE);
                    driverSelected = true;
                    driverRoleView.setSelected(true);
                    guarderRoleView.setSelected(false);
                    ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                            driverInfo.getQualificationCertificateImage(), workLicenceImage, new WatermarkLoadListener(workLicenceImage));

                    ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                            driverInfo.getDrivingLicenseImage(), drivingLicenseImage, new WatermarkLoadListener(drivingLicenseImage));
                    break;
                case "2": // 押运员
                    if (driverInfo.isAllowUpdate()) {
                        guarderRoleView.setEnabled(true);
                    } else {
                        guarderRoleView.setEnabled(false);
                    }
                    driverRoleView.setEnabled(true);
                    guarderThingsLayout.setVisibility(View.VISIBLE);
                    guarderThingsBottomLayout.setVisibility(View.VISIBLE);
                    guarderSelected = true;
                    guarderRoleView.setSelected(true);
                    driverRoleView.setSelected(false);
                    ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                            driverInfo.getFollowVehiclesImage(), guarderLicenseImage, new WatermarkLoadListener(guarderLicenseImage));
                    break;
                case "3": // 司机兼押运员
                    // For a combined role only one side is edited: the launching role "1" hides
                    // the escort toggle and section, any other value hides the driver ones.
                    if (driverRole != null && driverRole.equals("1")) {
                        guarderRoleView.setVisibility(View.GONE);
                        driverRoleView.setEnabled(false);
                        driverThingsLayout.setVisibility(View.VISIBLE);
                        driverThingsBottomLayout.setVisibility(View.VISIBLE);
                        guarderThingsLayout.setVisibility(View.GONE);
                        guarderThingsBottomLayout.setVisibility(View.GONE);
                        driverSelected = true;
                        ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                                driverInfo.getQualificationCertificateImage(), workLicenceImage, new WatermarkLoadListener(workLicenceImage));
                        ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                                driverInfo.getDrivingLicenseImage(), drivingLicenseImage, new WatermarkLoadListener(drivingLicenseImage));
                    } else {
                        guarderRoleView.setEnabled(false);
                        driverRoleView.setVisibility(View.GONE);
                        driverThingsLayout.setVisibility(View.GONE);
                        driverThingsBottomLayout.setVisibility(View.GONE);
                        guarderThingsLayout.setVisibility(View.VISIBLE);
                        guarderThingsBottomLayout.setVisibility(View.VISIBLE);
                        guarderSelected = true;
                        ImageLoader.loadWithPlaceholderListener(this, R.drawable.icon_add,
                                driverInfo.getFollowVehiclesImage(), guarderLicenseImage, new WatermarkLoadListener(guarderLicenseImage));
                    }
                    // Only one side is shown, but the role can't be changed here: both stay selected.
                    driverSelected = guarderSelected = true;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // The form values are copied into the model before validation, so a failed check still
            // leaves the edited text in driverInfo.
            driverInfo.setDriverName(nameEditText.getText().toString());
            driverInfo.setDriverPhone(phoneEditText.getText().toString());
            driverInfo.setDrivingIdentityNumber(idNumberEditText.getText().toString());
            // The three assignments build the role code in order, each overriding the last; e.g.
            // both toggles on gives "1", then "2", then "3".
            String role = driverSelected ? "1" : "";
            role = guarderSelected ? "2" : role;
            role = driverSelected && guarderSelected ? "3" : role;
            driverInfo.setRole(role);
            String errorMessage = null;
            // Checks run in order name, phone, ID number, role; only the first failure is shown
            // and nothing is sent to the presenter.
            if (!FormatUtils.isValidUserName(driverInfo.getDriverName())) {
                errorMessage = getString(R.string.tips_user_name_error);
            } else if (!PhoneUtils.isMobileNumber(driverInfo.getDriverPhone())) {
                errorMessage = "请输入11位手机号";
            } else if (!FormatUtils.isValidIdNumber(driverInfo.getDrivingIdentityNumber())) {
                errorMessage = "请输入有效身份证号码";
            } else if (TextUtils.isEmpty(driverInfo.getRole())) {
                errorMessage = "请选择人员角色";
            } else {
                // The audit status is cleared on every submit, so saved data is sent without the
                // previous status.
                driverInfo.setAuditStatus(null);
                mPresenter.saveDriverInfo(driverInfo);
            }
            if (errorMessage != null) {
                showMessage(errorMessage);
            }
        } else if (id == R.id.iv_guarder_license) {// 押运证
            pendingRequestCode = REQUEST_GUARDER_LICENSE;
            // The pending slot and its target file are set before opening the picker, because
            // onActivityResult reads both when the result arrives.
            imagePath = FileUtils.getCacheDirectory() + File.separator + "DriverAuth" + pendingRequestCode + ".jpg";
            // Built lazily from the URL stored in the model, so a preview can show the server
            // image before anything was picked locally.
            if (guarderLicenceBean == null) {
                guarderLicenceBean = new ImageBean(2,null,null,driverInfo.getFollowVehiclesImage());
            }
            showImageOrPicker(driverInfo.hasFollowVehicleImg(), guarderLicenceBean);
        } else if (id == R.id.iv_driver_work_licence) {// 从业资格证
            pendingRequestCode = REQUEST_WORK_LICENCE;
            imagePath = FileUtils.getCacheDirectory() + File.separator + "DriverAuth" + pendingRequestCode + ".jpg";
            if (workLicenceBean == null) {
                workLicenceBean = new ImageBean(2,null,null,driverInfo.getQualificationCertificateImage());
            }
            showImageOrPicker(driverInfo.hasQualiCertificateImg(), workLicenceBean);
        } else if (id == R.id.iv_driving_license) { // 驾驶证
            pendingRequestCode = REQUEST_DRIVING_LICENSE;
            imagePath = FileUtils.getCacheDirectory() + File.separator + "DriverAuth" + pendingRequestCode + ".jpg";
            if (drivingLicenseBean == null) {
                drivingLicenseBean = new ImageBean(2,null,null,driverInfo.getDrivingLicenseImage());
            }
            showImageOrPicker(driverInfo.hasDrivingLicenseImg(), drivingLicenseBean);
        } else if (id == R.id.iv_id_front) {// 身份证正面
            pendingRequestCode = REQUEST_ID_FRONT;
            imagePath = FileUtils.getCacheDirectory() + File.separator + "DriverAuth" + pendingRequestCode + ".jpg";
            if (idFrontBean == null) {
                idFrontBean = new ImageBean(2, null, null, driverInfo.getDrivingIdentityFrontFile());
            }
            showImageOrPicker(driverInfo.hasIdFrontImg(), idFrontBean);
        } else if (id == R.id.iv_id_back) {// 身份证反面
            pendingRequestCode = REQUEST_ID_BACK;
            imagePath = FileUtils.getCacheDirectory() + File.separator + "DriverAuth" + pendingRequestCode + ".jpg";
            if (idBackBean == null) {
                idBackBean = new ImageBean(2, null, null, driverInfo.getDrivingIdentityBackFile());
            }
            showImageOrPicker(driverInfo.hasIDBackImg(), idBackBean);
        } else if (id == R.id.tv_role_driver) {
            // Toggling a role shows or hides its certificate sections, and the shared
            // certification area stays visible while at least one role is on.
            driverSelected = !driverSelected;
            driverRoleView.setSelected(driverSelected);
            driverThingsLayout.setVisibility(driverSelected ? View.VISIBLE : View.GONE);
            driverThingsBottomLayout.setVisibility(driverSelected ? View.VISIBLE : View.GONE);
            certificationLayout.setVisibility(driverSelected || guarderSelected ? View.VISIBLE : View.GONE);
        } else if (id == R.id.tv_role_guarder) {
            guarderSelected = !guarderSelected;
            guarderRoleView.setSelected(guarderSelected);
            guarderThingsLayout.setVisibility(guarderSelected ? View.VISIBLE : View.GONE);
            guarderThingsBottomLayout.setVisibility(guarderSelected ? View.VISIBLE : View.GONE);
            certificationLayout.setVisibility(driverSelected || guarderSelected ? View.VISIBLE : View.GONE);
        } else if (id == R.id.driving_delete) { // 删除驾驶证
            // Each delete button maps to its slot's request code; clearImage does the actual
            // reset.
            clearImage(REQUEST_DRIVING_LICENSE);
        } else if (id == R.id.driver_work_delete) { // 删除从业资格证
            clearImage(REQUEST_WORK_LICENCE);
        } else if (id == R.id.guarder_delete) { // 删除押运证
            clearImage(REQUEST_GUARDER_LICENSE);
        } else if (id == R.id.iv_back_delete) { // 身份证照片背面
            clearImage(REQUEST_ID_BACK);
        } else if (id == R.id.iv_front_delete) { // 身份证照片正面
            clearImage(REQUEST_ID_FRONT);
        }
    }

    // 已有图片时预览，否则打开图片选择
    private void showImageOrPicker(boolean hasImage, ImageBean bean) {
        if (hasImage) {
            // The preview gets a one-item list holding only this slot's bean, shown with the same
            // watermark text used on the thumbnails.
            ArrayList<ImageBean> imageList = new ArrayList<>();
            imageList.add(bean);
            ImagePreview.newBuilder()
                    .setImages(imageList)
                    .setWatermark(getResources().getString(R.string.watermark_hint))
                    .start(this);
        } else {
            // The picker is limited to one photo with the camera offered; its result returns
            // through onActivityResult.
            PhotoPicker.newBuilder()
                    .setMaxCount(1)
                    .setShowCamera(true)
                    .start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233：图片选择返回
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            // Cancelled picks (any result other than RESULT_OK) are ignored and leave the slot
            // untouched; a null intent or empty list falls through to the error message.
            List<ImageBean> photos = null;
            if (data != null) {
                photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null && photos.size() > 0) {
                switch (pendingRequestCode) {
                    case REQUEST_DRIVING_LICENSE: // 驾驶证
                        // Only the first selected photo is used; its original path is compressed
                        // into the slot's cache file, and the view shows a loading animation until
                        // the upload finishes.
                        drivingLicenseBean = photos.get(0);
                        BitmapUtils.compressImage(drivingLicenseBean.getLocalPath(), imagePath);
                        ImageViewUtils.startLoadingAnimation(drivingLicenseImage);
                        break;
                    case REQUEST_WORK_LICENCE: // 从业资格证
                        workLicenceBean = photos.get(0);
                        BitmapUtils.compressImage(workLicenceBean.getLocalPath(), imagePath);
                        ImageViewUtils.startLoadingAnimation(workLicenceImage);
                        break;
                    case REQUEST_ID_FRONT:
                        idFrontBean = photos.get(0);
                        BitmapUtils.compressImage(idFrontBean.getLocalPath(), imagePath);
                        ImageViewUtils.startLoadingAnimation(idFrontImage);
                        break;
                    case REQUEST_ID_BACK:
                        idBackBean = photos.get(0);
                        BitmapUtils.compressImage(idBackBean.getLocalPath(), imagePath);
                        ImageViewUtils.startLoadingAnimation(idBackImage);
                        break;
                    case REQUEST_GUARDER_LICENSE: // 押运证
                        guarderLicenceBean = photos.get(0);
                        BitmapUtils.compressImage(guarderLicenceBean.getLocalPath(), imagePath);
                        ImageViewUtils.startLoadingAnimation(guarderLicenseImage);
                        break;
                }
                // The compressed file, not the original photo, is uploaded, tagged with the
                // pending slot code so the result can be routed back to the same slot.
                mPresenter.uploadPhoto(pendingRequestCode, imagePath);
            } else {
                showMessage("获取图片失败，请重试！");
            }
        }
    }

    /**
     * For each slot, a non-empty uploaded path replaces the model's image field, while an empty
     * one keeps the previous value; the view is then reloaded from the bean's local file, or from
     * "" if the bean was cleared meanwhile.
     */
    @Override
    public void onImagePathReady(int requestCode, String imagePath) {
        switch (requestCode) {
            case REQUEST_DRIVING_LICENSE: // 驾驶证
                if (!StringUtils.isEmpty(imagePath)) {
                    driverInfo.setDrivingLicenseImage(imagePath);
                }
                // WatermarkImageListener also gets the slot's delete button so it can update it
                // once the local image loads.
                ImageLoader.loadWithListener(this, drivingLicenseBean == null ? "" : drivingLicenseBean.getLocalPath(), drivingLicenseImage
                        , new WatermarkImageListener(mContext, drivingLicenseImage, drivingDeleteView));
                break;
            case REQUEST_WORK_LICENCE: // 从业资格证
                if (!StringUtils.isEmpty(imagePath)) {
                    driverInfo.setQualificationCertificateImage(imagePath);
                }
                ImageLoader.loadWithListener(this,
                        workLicenceBean == null ? "" : workLicenceBean.getLocalPath(),
                        workLicenceImage,
                        new WatermarkImageListener(mContext, workLicenceImage, workLicenceDeleteView)
                );
                break;
            case REQUEST_ID_FRONT: // 身份证正面
                if (!StringUtils.isEmpty(imagePath)) {
                    driverInfo.setDrivingIdentityFrontFile(imagePath);
                }
                ImageLoader.loadWithListener(this,
                        idFrontBean == null ? "" : idFrontBean.getLocalPath(),
                        idFrontImage,
                        new WatermarkImageListener(mContext, idFrontImage, idFrontDeleteView)
                );
                break;
            case REQUEST_ID_BACK: // 身份证反面
                if (!StringUtils.isEmpty(imagePath)) {
                    driverInfo.setDrivingIdentityBackFile(imagePath);
                }
                ImageLoader.loadWithListener(this,
                        idBackBean == null ? "" : idBackBean.getLocalPath(),
                        idBackImage,
                        new WatermarkImageListener(mContext, idBackImage, idBackDeleteView)
                );
                break;
            case REQUEST_GUARDER_LICENSE: // 押运证
                if (!StringUtils.isEmpty(imagePath)) {
                    driverInfo.setFollowVehiclesImage(imagePath);
                }
                ImageLoader.loadWithListener(this,
                        guarderLicenceBean == null ? "" : guarderLicenceBean.getLocalPath(),
                        guarderLicenseImage,
                        new WatermarkImageListener(mContext, guarderLicenseImage, guarderDeleteView)
                );
                break;
        }
    }

    /**
     * Resetting a slot stores "" rather than null in the model, drops the bean so the next tap
     * rebuilds it from that empty value, hides the delete button and restores the add icon.
     */
    @Override
    public void clearImage(int requestCode) {
        switch (requestCode) {
            case REQUEST_DRIVING_LICENSE: // 驾驶证
                drivingLicenseBean = null;
                drivingDeleteView.setVisibility(View.GONE);
                driverInfo.setDrivingLicenseImage("");
                resetImageView(drivingLicenseImage);
                break;
            case REQUEST_WORK_LICENCE: // 从业资格证
                workLicenceBean = null;
                workLicenceDeleteView.setVisibility(View.GONE);
                driverInfo.setQualificationCertificateImage("");
                resetImageView(workLicenceImage);
                break;
            case REQUEST_ID_FRONT: // 身份证正面
                idFrontBean = null;
                idFrontDeleteView.setVisibility(View.GONE);
                driverInfo.setDrivingIdentityFrontFile("");
                resetImageView(idFrontImage);
                break;
            case REQUEST_ID_BACK: // 身份证反面
                idBackBean = null;
                idBackDeleteView.setVisibility(View.GONE);
                driverInfo.setDrivingIdentityBackFile("");
                resetImageView(idBackImage);
                break;
            case REQUEST_GUARDER_LICENSE: // 押运证
                guarderLicenceBean = null;
                guarderDeleteView.setVisibility(View.GONE);
                driverInfo.setFollowVehiclesImage("");
                resetImageView(guarderLicenseImage);
                break;
        }
    }

    public void resetImageView(ImageView imageView) {
        // Clears any view animation, such as the loading one started after a pick, before the add
        // icon is shown again.
        imageView.clearAnimation();
        imageView.setImageDrawable(getmDrawable(R.drawable.icon_add));
    }

    // 图片加载完成后叠加水印
    class WatermarkLoadListener implements RequestListener {
        private final ImageView imageView;

        public WatermarkLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

            // The loaded resource is cast to BitmapDrawable, so this listener relies on Glide
            // delivering a bitmap-backed drawable.
            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
            if (bitmap != null) {
                // Tiles the watermark text over a copy of the image using the small watermark size
                // and colour from resources, with the two fixed numeric arguments passed through
                // to BitmapUtils.tileWatermark.
                Bitmap watermarkBmp = BitmapUtils.tileWatermark(mContext,
                        bitmap,
                        getResources().getString(R.string.watermark_hint),
                        getResources().getDimension(R.dimen.watermark_small_size),
                        getResources().getColor(R.color.text_watermark),
                        -30,
                        20);
                imageView.setImageBitmap(watermarkBmp);
            }
            // Returning true tells Glide the listener has handled the resource, so Glide does not
            // set it on the target itself; that is why the view is set by hand above, and a null
            // bitmap leaves the view as it was.
            return true;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide handle the failure its normal way, so the view keeps the
            // placeholder or error drawable without a watermark.
            return false;
        }
    }
}
