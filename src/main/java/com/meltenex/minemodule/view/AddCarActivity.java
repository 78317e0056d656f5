/*
 * Lets the user add a vehicle or edit one passed in under the intent extra "INTENT_TO_ADD_CAR",
 * which configToolbar reads into carInfo; initData relies on that, filling the form when the extra
 * was present and otherwise starting from a blank model. Tapping a license image previews it when
 * the model already holds an image, and otherwise opens a one-photo picker. onActivityResult
 * compresses the picked photo into a cache file and hands it to the presenter for upload; the
 * presenter then calls showLicenseImage or clearLicenseImage with the same license index. The
 * confirm button copies the form into carInfo, checks it in a fixed order and asks the presenter
 * to save it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.EditTextUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.CarInfoContract.CarInfoView;
import com.meltenex.minemodule.presenter.CarInfoPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddCarActivity extends BaseActivity<CarInfoPresenter>implements View.OnClickListener, CarInfoView {

    private TextView carTypeText;
    private TextView wholeCarText;
    private EditText authNumberEdit;
    private EditText semitrailerNumberEdit;
    private LinearLayout semitrailerLayout;
    private EditText tonnageEdit;
    private ImageView driverLicenseImage;
    private ImageView transportLicenseImage;
    private Button confirmButton;
    private ImageView transDeleteImage;
    private ImageView drivingDeleteImage;

    /**
     * The model the whole form edits; it is non-null once initData has run, and the click handlers
     * and selectVehicleType depend on that.
     */
    private CarInfoModel carInfo;
    /**
     * Records which license the open picker is for; it is set just before the picker starts and
     * read in onActivityResult, so a second pick replaces the first.
     */
    private int pendingLicenseIndex;
    /**
     * Where the compressed copy goes; index 1 gives "<cache dir>/carAuth1.jpg". Each license
     * reuses one file name, so a later pick overwrites the earlier one.
     */
    private String pendingImagePath;
    /**
     * For the driving license this is either a preview bean built from the stored URL or the photo
     * picked locally; showLicenseImage loads its local path, and clearLicenseImage sets it back to
     * null.
     */
    private ImageBean drivingImageBean;
    private ImageBean transportImageBean;

    /**
     * These indexes pick the license in every switch, are passed to the presenter as the upload
     * tag, and end the cache file name.
     */
    private final static int DRIVING_LICENSE_INDEX = 0;
    private final static int TRANSPORT_LICENSE_INDEX = 1;

    @Override
    public int getContentView() {
        return R.layout.activity_add_car;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // A non-null extra means edit mode and sets the edit title; it also decides which branch
        // initData takes.
        carInfo = getIntent().getParcelableExtra("INTENT_TO_ADD_CAR");
        if (carInfo != null){
            toolbarConfig.setTitle(getString(R.string.edit_car));
        }else{
            toolbarConfig.setTitle(getString(R.string.add_car));
        }
    }

    @Override
    protected void initView() {
        carTypeText = findViewById(R.id.tv_car_type);
        wholeCarText = findViewById(R.id.tv_whole_car);
        authNumberEdit = findViewById(R.id.ed_authentication_num);
        semitrailerNumberEdit = findViewById(R.id.ed_semitrailer_num);
        semitrailerLayout = findViewById(R.id.ll_semitrailer);
        tonnageEdit = findViewById(R.id.ed_tonnage_num);
        driverLicenseImage = findViewById(R.id.iv_driver_license);
        transportLicenseImage = findViewById(R.id.iv_transportation_license);
        confirmButton = findViewById(R.id.btn_confirm);
        transDeleteImage = findViewById(R.id.trans_delete);
        drivingDeleteImage = findViewById(R.id.driving_delete);

        transDeleteImage.setOnClickListener(this);
        drivingDeleteImage.setOnClickListener(this);
        driverLicenseImage.setOnClickListener(this);
        wholeCarText.setOnClickListener(this);
        carTypeText.setOnClickListener(this);
        transportLicenseImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //默认选中带挂车的车辆类型
        carTypeText.setSelected(true);
    }

    @Override
    protected void initData() {
        // The presenter is created here, and both the save and upload paths below go through it.
        mPresenter = new CarInfoPresenter(this);
        if (carInfo == null){
            carInfo = new CarInfoModel();
            // A new vehicle starts as type "1", with the trailer row shown.
            selectVehicleType(true);
            confirmButton.setText(getString(R.string.btn_save_and_submit));
        }else{
            // A delete icon appears only for a license the model already has.
            drivingDeleteImage.setVisibility(carInfo.hasDrivingImg() ? View.VISIBLE : View.GONE);
            transDeleteImage.setVisibility(carInfo.hasTransImage() ? View.VISIBLE : View.GONE);
            authNumberEdit.setText(carInfo.getVehicleNumber());
            EditTextUtils.limitInput(authNumberEdit);
            semitrailerNumberEdit.setText(carInfo.getTrailerNumber());
            tonnageEdit.setText(carInfo.getLoadingTonnage());
            // When updates are not allowed, the plate, the trailer number and both type toggles
            // are locked, but tonnage and the license images stay editable.
            if (!carInfo.isAllowUpdate()){
                authNumberEdit.setTextColor(getmColor(R.color.text_deep_gray));
                semitrailerNumberEdit.setTextColor(getmColor(R.color.text_deep_gray));
                authNumberEdit.setEnabled(false);
                semitrailerNumberEdit.setEnabled(false);
                carTypeText.setEnabled(false);
                wholeCarText.setEnabled(false);
            }
            // The placeholder depends on whether the model has that image: wutu if it does, the
            // add icon if not.
            ImageLoader.loadWithPlaceholder(this, carInfo.hasDrivingImg() ? R.drawable.wutu : R.drawable.icon_add, carInfo.getDriveCertificateImage(), driverLicenseImage);
            ImageLoader.loadWithPlaceholder(this, carInfo.hasTransImage() ? R.drawable.wutu : R.drawable.icon_add, carInfo.getRoadTransportCertificateImage(), transportLicenseImage);
            // Type "1" selects the trailer option; any other value selects whole vehicle.
            if (carInfo.getVehicle_type().equals("1")){
                selectVehicleType(true);
            }else{
                selectVehicleType(false);
            }

            confirmButton.setText(getString(R.string.btn_save_and_submit));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_car_type){
            selectVehicleType(true);
        }else if (id == R.id.tv_whole_car){
            selectVehicleType(false);
        }else if (id == R.id.iv_driver_license){
            // With an existing image the tap opens a watermarked preview; without one it starts
            // the picker.
            if (carInfo.hasDrivingImg()){
                ArrayList<ImageBean> images = new ArrayList<>();
                // The preview bean is built from the stored URL once and then reused.
                if (drivingImageBean == null){
                    drivingImageBean = new ImageBean(2, null, null, carInfo.getDriveCertificateImage());
                }
                images.add(drivingImageBean);
                ImagePreview.newBuilder().setImages(images)
                        .setWatermark(getResources().getString(R.string.watermark_hint)).start(this);
            }else{
                pendingLicenseIndex = DRIVING_LICENSE_INDEX;
                // Example: index 0 gives "<cache dir>/carAuth0.jpg", which is the target file for
                // the compressed copy.
                pendingImagePath = FileUtils.getCacheDirectory() + File.separator + "carAuth" + pendingLicenseIndex + ".jpg";
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).start(this);
            }
        }else if (id == R.id.iv_transportation_license){
            if (carInfo.hasTransImage()){
                ArrayList<ImageBean> images = new ArrayList<>();
                if (transportImageBean == null){
                    transportImageBean = new ImageBean(2, null, null, carInfo.getRoadTransportCertificateImage());
                }
                images.add(transportImageBean);
                ImagePreview.newBuilder().setImages(images)
                        .setWatermark(getResources().getString(R.string.watermark_hint)).start(this);
            }else{
                pendingLicenseIndex = TRANSPORT_LICENSE_INDEX;
                pendingImagePath =  FileUtils.getCacheDirectory() + File.separator + "carAuth" + pendingLicenseIndex + ".jpg";
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).start(this);
            }
        }else if (id == R.id.btn_confirm){
            // A trailer number is kept only while the trailer type is selected, and otherwise it
            // is cleared; the trailer number and the plate are both uppercased.
            carInfo.setTrailerNumber(carTypeText.isSelected()?semitrailerNumberEdit.getText().toString().toUpperCase():"");
            carInfo.setVehicleNumber(authNumberEdit.getText().toString().toUpperCase());
            String message = "";
            // The checks run in order and only the first failure is shown: type, then trailer
            // number for type "1", then plate, then tonnage.
            if (TextUtils.isEmpty(carInfo.getVehicle_type())){
                message = "请选择车辆类型";
            }else if ("1".equals(carInfo.getVehicle_type()) && TextUtils.isEmpty(carInfo.getTrailerNumber())){
                message = "请填写挂车号";
            }else if (TextUtils.isEmpty(carInfo.getVehicleNumber())){
                message = "请填写车牌号";
            }else if (!FormatUtils.isValidTonnage(tonnageEdit.getText().toString())){
                message = "车载吨位错误";
            }else{
                // Only after every check passes is the tonnage normalized, the audit status reset
                // to null and the save requested; the return skips the message below.
                carInfo.setLoadingTonnage(FormatUtils.formatTonnage(tonnageEdit.getText().toString()));
                carInfo.setAuditStatus(null);
                mPresenter.saveCarInfo(carInfo);
                return;
            }
            showMessage(message);
        }else if (id == R.id.driving_delete){
            clearLicenseImage(DRIVING_LICENSE_INDEX);
        }else if (id == R.id.trans_delete){
            clearLicenseImage(TRANSPORT_LICENSE_INDEX);
        }
    }

    /**
     * It first sets type "2" with the trailer row hidden, and overrides both when the first option
     * is chosen. Example: false leaves type "2" and hides the row, while true gives "1" and shows
     * the row.
     */
    private void selectVehicleType(boolean isSelectFirst){
        semitrailerLayout.setVisibility(View.GONE);
        carTypeText.setSelected(isSelectFirst);
        wholeCarText.setSelected(!isSelectFirst);
        carInfo.setVehicle_type("2");
        if (isSelectFirst){
            carInfo.setVehicle_type("1");
            semitrailerLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the photo picker is handled here, and any other result is
        // ignored.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<ImageBean> photos = null;
            if (data != null){
                photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            }
            // Only the first photo is used, because the picker was opened with a maximum of one. A
            // missing or empty list shows an error and uploads nothing.
            if (photos != null && photos.size() > 0){
                switch (pendingLicenseIndex){
                    case DRIVING_LICENSE_INDEX:
                        drivingImageBean = photos.get(0);
                        // Compresses the picked file into pendingImagePath, which is the file that
                        // gets uploaded.
                        BitmapUtils.compressImage(drivingImageBean.getLocalPath(), pendingImagePath);
                        ImageViewUtils.startLoadingAnimation(driverLicenseImage);
                        break;
                    case TRANSPORT_LICENSE_INDEX:
                        transportImageBean = photos.get(0);
                        BitmapUtils.compressImage(transportImageBean.getLocalPath(), pendingImagePath);
                        ImageViewUtils.startLoadingAnimation(transportLicenseImage);
                        break;
                }
                // The upload is tagged with pendingLicenseIndex so that the presenter's callback
                // reaches the right license.
                mPresenter.uploadPhoto(pendingLicenseIndex, pendingImagePath);
            }else{
                showMessage("获取图片失败，请重试！");
            }
        }
    }

    @Override
    public void showLicenseImage(int licenseIndex, String imagePath) {
        switch (licenseIndex){
            case DRIVING_LICENSE_INDEX:
                // For the driving license an empty path leaves the stored URL unchanged.
                if (!StringUtils.isEmpty(imagePath)){
                    carInfo.setDriveCertificateImage(imagePath);
                }
                // Loads the local file of the picked photo rather than imagePath; when the bean is
                // null an empty path is passed.
                ImageLoader.loadWithListener(this, drivingImageBean == null ? "" : drivingImageBean.getLocalPath(), driverLicenseImage, new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        drivingDeleteImage.setVisibility(View.VISIBLE);
                        ImageViewUtils.clearAnimation(driverLicenseImage);
                        Bitmap sourceBitmap = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame()
                                : ((BitmapDrawable) resource).getBitmap();
                        if (sourceBitmap != null) {
                            Bitmap watermarkBitmap = BitmapUtils.tileWatermark(mContext, sourceBitmap,
                                    getResources().getString(R.string.watermark_hint),
                                    getResources().getDimension(R.dimen.watermark_small_size),
                                    getResources().getColor(R.color.text_watermark), -30, 20);
                            driverLicenseImage.setImageBitmap(watermarkBitmap);
                        }
                        // Returning true tells Glide the listener has handled the result, so Glide
                        // does not also put the unwatermarked resource into the view.
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        driverLicenseImage.clearAnimation();
                        driverLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                        return true;
                    }
                });
                break;
            case TRANSPORT_LICENSE_INDEX:
                // Unlike the driving case, the transport path is stored even when it is empty.
                carInfo.setRoadTransportCertificateImage(imagePath);
                transportLicenseImage.clearAnimation();
                ImageLoader.loadWithListener(this, transportImageBean == null ? "" : transportImageBean.getLocalPath(), transportLicenseImage, new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        transDeleteImage.setVisibility(View.VISIBLE);
                        transportLicenseImage.clearAnimation();
                        Bitmap sourceBitmap = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame()
                                : ((BitmapDrawable) resource).getBitmap();
                        if (sourceBitmap != null) {
                            Bitmap watermarkBitmap = BitmapUtils.tileWatermark(mContext, sourceBitmap,
                                    getResources().getString(R.string.watermark_hint),
                                    getResources().getDimension(R.dimen.watermark_small_size),
                                    getResources().getColor(R.color.text_watermark), -30, 20);
                            transportLicenseImage.setImageBitmap(watermarkBitmap);
                        }
                        return true;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        transportLicenseImage.clearAnimation();
                        transportLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                        return true;
                    }
                });
                break;
        }
    }

    @Override
    public void clearLicenseImage(int licenseIndex) {
        switch (licenseIndex){
            case DRIVING_LICENSE_INDEX:
                drivingImageBean = null;
                drivingDeleteImage.setVisibility(View.GONE);
                carInfo.setDriveCertificateImage("");
                driverLicenseImage.clearAnimation();
                driverLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                break;
            case TRANSPORT_LICENSE_INDEX:
                transportImageBean = null;
                transDeleteImage.setVisibility(View.GONE);
                carInfo.setRoadTransportCertificateImage("");
                transportLicenseImage.clearAnimation();
                transportLicenseImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
                break;
        }
    }
}
