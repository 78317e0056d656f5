/*
 * Shows one vehicle's details, which CarDetailPresenter loads for the VEHICLE_ID extra, together
 * with up to two certificate images carrying a tiled watermark. initData creates the presenter and
 * asks for the data, and the presenter answers through showCarInfo. showCarInfo stores the model
 * in carInfo, fills the texts by vehicle type and audit status, and loads each certificate that
 * has a URL. The toolbar edit action and onClick then read carInfo; onClick opens a full-screen,
 * watermarked preview of the tapped certificate. The edit action appears only for audit status "2"
 * and hands the whole model to AddCarActivity.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltenex.basemodule.ClientCommon;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.CarDetailContract;
import com.meltenex.minemodule.presenter.CarDetailPresenter;

import java.util.ArrayList;

public class CarDetailActivity extends BaseActivity<CarDetailPresenter> implements View.OnClickListener, CarDetailContract.CarDetailView {
    private ImageView driverLicenseImage, transportLicenseImage;
    private LinearLayout semitrailerLayout;
    private TextView stateText, stateTipsText, carTypeText, plateNumText, semitrailerNumText,
        tonnageNumText;
    /**
     * Null until showCarInfo runs; read by onClick and by the toolbar edit listener.
     */
    private CarInfoModel carInfo;
    @Override
    public int getContentView() {
        return R.layout.activity_car_detail;
    }

    public void configToolbar(ToolbarConfig config) {
        config.setTitle(getString(R.string.car));
    }

    @Override
    protected void initView() {
        stateText = findViewById(R.id.tv_state);
        stateTipsText = findViewById(R.id.tv_state_tips);
        carTypeText = findViewById(R.id.tv_car_type);
        plateNumText = findViewById(R.id.tv_plate_num);
        semitrailerNumText = findViewById(R.id.tv_semitrailer_num);
        semitrailerLayout = findViewById(R.id.ll_semitrailer);
        tonnageNumText = findViewById(R.id.tv_tonnage_num);
        driverLicenseImage = findViewById(R.id.iv_driver_license);
        transportLicenseImage = findViewById(R.id.iv_transportation_license);

        driverLicenseImage.setOnClickListener(this);
        transportLicenseImage.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mPresenter = new CarDetailPresenter(this);
        // getStringExtra returns null when the extra is absent, and that null is passed on to the
        // presenter as is.
        String vehicleId = getIntent().getStringExtra("VEHICLE_ID");
        mPresenter.loadCarInfo(vehicleId);
    }

    private void setupEditButton(String auditStatus) {
        // Only status "2", the rejected case in the switch of showCarInfo, gets the right-hand
        // toolbar text; other statuses leave the toolbar unchanged.
        if ("2".equals(auditStatus)) {
            mCustomToolbar.setRightText("修改")
                .setOnRightTextClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(CarDetailActivity.this, AddCarActivity.class);
                        // The model is put into the Intent whole, so CarInfoModel must be
                        // Serializable or Parcelable for this putExtra overload to compile.
                        intent.putExtra("INTENT_TO_ADD_CAR", carInfo);
                        navigationTo(intent);
                    }
                });
        }
    }

    @Override
    public void showCarInfo(CarInfoModel carInfo) {
        this.carInfo = carInfo;
        // Called on every showCarInfo, after carInfo is stored, because the edit listener reads
        // the field when tapped.
        setupEditButton(carInfo.getAuditStatus());
        // This shared label row is made visible if either certificate URL is present, and is
        // otherwise left as the layout sets it.
        View licenseLabelLayout = this.findViewById(R.id.ll_license_label);
        if (!TextUtils.isEmpty(carInfo.getDriveCertificateImage())) {
            licenseLabelLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_driver_license).setVisibility(View.VISIBLE);
            // The listener takes over the loaded drawable so that a watermarked copy is shown in
            // place of the raw image.
            ImageLoader.loadCenterCropWithListener(this, carInfo.getDriveCertificateImage(), driverLicenseImage, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                    //加载完成后添加水印
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    // The cast above requires Glide to deliver a BitmapDrawable. If it holds no
                    // bitmap, nothing is set on the view.
                    if (bitmap != null) {
                        // tileWatermark builds a new bitmap with the watermark_hint text repeated
                        // across it, in the small watermark size and colour; the last two
                        // arguments are passed exactly as written.
                        Bitmap newbitmap = BitmapUtils.tileWatermark(mContext, bitmap,
                            getResources().getString(R.string.watermark_hint),
                            getResources().getDimension(R.dimen.watermark_small_size),
                            getResources().getColor(R.color.text_watermark), -30f, 20f);
                        driverLicenseImage.setImageBitmap(newbitmap);
                    }
                    // Returning true tells Glide the resource was handled, so Glide does not put
                    // the unwatermarked image on the target itself.
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                    boolean isFirstResource) {
                    // Returning false leaves failures to Glide's normal handling of the target.
                    return false;
                }
            });
        }
        // Same flow as the driving certificate, for the road transport certificate and its own
        // row.
        if (!TextUtils.isEmpty(carInfo.getRoadTransportCertificateImage())) {
            licenseLabelLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_transportation_license).setVisibility(View.VISIBLE);
            ImageLoader.loadCenterCropWithListener(this, carInfo.getRoadTransportCertificateImage(), transportLicenseImage, new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                    boolean isFirstResource) {
                    Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                    if (bitmap != null) {
                        Bitmap newbitmap = BitmapUtils.tileWatermark(mContext, bitmap,
                            getResources().getString(R.string.watermark_hint),
                            getResources().getDimension(R.dimen.watermark_small_size),
                            getResources().getColor(R.color.text_watermark), -30f, 20f);
                        transportLicenseImage.setImageBitmap(newbitmap);
                    }
                    // As above, true keeps Glide from showing the raw image.
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                    boolean isFirstResource) {
                    return false;
                }
            });
        }
        //车辆类型 0整车 1半挂
        if (carInfo.getVehicle_type().equals("1")) {
            // Only "1" reveals the trailer row; any other value, "0" included, is shown as a whole
            // vehicle.
            semitrailerLayout.setVisibility(View.VISIBLE);
            semitrailerNumText.setText(carInfo.getTrailerNumber());
            carTypeText.setText(R.string.car_type_semitrailer);
        } else {
            carTypeText.setText(R.string.car_type_whole);
        }
        carTypeText.setVisibility(View.VISIBLE);
        // Tonnage and plate number are copied as they come, for every vehicle type.
        tonnageNumText.setText(carInfo.getLoadingTonnage());
        plateNumText.setText(carInfo.getVehicleNumber());
        // Statuses other than "0", "1" and "2" leave the state texts as the layout sets them.
        switch (carInfo.getAuditStatus()) {
            //待认证
            case "0":
                stateText.setText(R.string.car_state_ing);
                stateText.setTextColor(getmColor(R.color.text_yellow));
                stateTipsText.setTextColor(getmColor(R.color.text_yellow));
                // The tip is formatted with the service phone number and turned into link spans;
                // setMovementMethod below is what makes those spans respond to taps.
                SpannableString content = FormatUtils.buildLinkSpan(this, getString(R.string.audits_state_pass_or_ing_tips, ClientCommon.getServicePhone()));
                stateTipsText.setText(content);
                stateTipsText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            //已认证
            case "1":
                // Same tip and link handling as the pending case, but in the accent colour.
                stateText.setText(R.string.car_state_pass);
                stateText.setTextColor(getmColor(R.color.colorAccent));
                stateTipsText.setTextColor(getmColor(R.color.colorAccent));
                SpannableString spannableString = FormatUtils.buildLinkSpan(this, getString(R.string.audits_state_pass_or_ing_tips, ClientCommon.getServicePhone()));
                stateTipsText.setText(spannableString);
                stateTipsText.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            //已驳回:重新提交 编辑
            case "2":
                stateText.setText(R.string.car_state_reject);
                stateText.setTextColor(getmColor(R.color.text_deep_red));
                stateTipsText.setTextColor(getmColor(R.color.text_deep_red));
                // The rejected case shows a plain tip with no link; editing is reached through the
                // toolbar action from setupEditButton.
                stateTipsText.setText(R.string.car_state_reject_tip);
                break;
        }
    }

    /**
     * A preview opens only when the tapped image's model reports it has that image; every other
     * tap shows a message and returns.
     */
    public void onClick(View v) {
        String url;
        int id = v.getId();
        if (id == R.id.iv_transportation_license && carInfo.hasTransImage()) {
            url = carInfo.getRoadTransportCertificateImage();
        } else if (id == R.id.iv_driver_license && carInfo.hasDrivingImg()) {
            url = carInfo.getDriveCertificateImage();
        } else {
            showMessage("无可预览图片");
            return;
        }
        previewImage(url);
    }

    public void previewImage(String url) {
        ArrayList<ImageBean> items = new ArrayList();
        // A single-item list; the preview starts at index 0 and lays the same watermark text as
        // the thumbnails over the image.
        items.add(new ImageBean(2, null, null, url));
        ImagePreview.newBuilder().setImages(items).setCurrentIndex(0).setWatermark(getResources().getString(R.string.watermark_hint)).start(this);
    }
}
