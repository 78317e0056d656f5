/*
 * Shows one driver's audit state, contact fields, role badges and a two-column grid of certificate
 * photos. The data comes either as a parcelable model in the intent or, when that is absent, from
 * the presenter by driver id; both paths end in `showDriverInfo`. Photos load through
 * `ImageLoader` with a listener that counts down `pendingImages`, hiding the progress dialog once
 * each photo has finished, loaded or failed. The same listener tiles a watermark over each loaded
 * bitmap. A rejected audit adds an edit action that passes the model, role and phone flag to
 * `AddDriverActivity`.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.DriverInfoContract;
import com.meltenex.minemodule.presenter.DriverDetailPresenter;

import java.util.ArrayList;

public class DriverDetailActivity extends BaseActivity<DriverDetailPresenter> implements DriverInfoContract.DriverInfoView {
   private TextView stateText;
   private TextView stateTipsText;
   private TextView driverNameText;

   private TextView driverPhoneText;
   private TextView driverIdText;
   private TextView driverRoleText;
   private TextView guarderRoleText;

   /**
    * The model currently on screen, handed to the edit screen.
    */
   private DriverInfoModel driverDetail;
   private String driverId;
   /**
    * Model passed in the intent; when it is null the presenter fetches the driver by `driverId`
    * instead.
    */
   private DriverInfoModel driverModel;
   /**
    * Role from the intent, used only to choose which badge shows for a role "3" driver.
    */
   private String driverRole;
   private boolean canModifyPhone;
   private String auditStatus;

   /**
    * Number of photo loads still outstanding. It is decremented only inside the synchronized
    * `onPhotoLoaded`, and `showDriverInfo` sets it to `photos.size()` at its end.
    */
   private volatile int pendingImages;  // 认证照片加载中的数量

   private RecyclerView photoList;
   private CommonAdapter photoAdapter;
   /**
    * Backs the grid adapter and is also given to `ImagePreview`, so a grid position is a valid
    * preview index.
    */
   private ArrayList<ImageBean> photos = new ArrayList<>();

   @Override
   protected void initView() {
      stateText = findViewById(R.id.tv_state);
      stateTipsText = findViewById(R.id.tv_state_tips);
      driverNameText = findViewById(R.id.tv_driver_name);
      driverPhoneText = findViewById(R.id.tv_driver_phone);
      driverIdText = findViewById(R.id.tv_driver_id);
      driverRoleText = findViewById(R.id.tv_role_driver);
      guarderRoleText = findViewById(R.id.tv_role_guarder);

      // 图片list
      photoList = findViewById(R.id.rv_photos);
      // Two columns; nested scrolling is turned off for the grid.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
      photoList.setLayoutManager(gridLayoutManager);
      photoList.setNestedScrollingEnabled(false);
      photoAdapter = new CommonAdapter<ImageBean>(this, R.layout.item_certification, photos) {
         @Override
         public void convert(ViewHolder holder, ImageBean bean, int position) {
            TextView tv = holder.itemView.findViewById(R.id.tv);
            final ImageView iv = holder.itemView.findViewById(R.id.iv);

            tv.setText(bean.getLabel());
            // Each bind starts a load with a new listener on this row's `ImageView`; that listener
            // reports completion to `onPhotoLoaded` and draws the watermark.
            ImageLoader.loadCenterCropWithListener(DriverDetailActivity.this, bean.getNetPath(), iv, new WatermarkImageListener(iv));
            iv.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  // The preview opens on the tapped position within the full photo list,
                  // watermarked with the same hint text.
                  ImagePreview.newBuilder().setImages(photos).setCurrentIndex(position).setWatermark(getResources().getString(R.string.watermark_hint)).start(DriverDetailActivity.this);
               }
            });
         }
      };
      photoList.setAdapter(photoAdapter);
   }

   @Override
   public int getContentView() {
      return R.layout.activity_driver_detail;
   }

   @Override
   public void configToolbar(ToolbarConfig config) {
      config.setTitle(getString(R.string.title_driver));
   }

   /**
    * 如果审核状态为拒绝，添加编辑按钮
    */
   public void setupEditAction() {
      // Only audit status "2" adds the edit action; this runs each time `showDriverInfo` runs.
      if ("2".equals(auditStatus)) {
         mCustomToolbar.setRightText(getString(R.string.edit)).setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The edit screen receives the shown model, the intent's role and the
               // `canModifyPhone` flag unchanged.
               Intent data = new Intent(DriverDetailActivity.this, AddDriverActivity.class);
               data.putExtra("INTENT_TO_DETAIL_DRIVER", driverDetail);
               data.putExtra("driverRole",driverRole);
               data.putExtra("canModifyPhone",canModifyPhone);
               navigationTo(data);
            }
         });
      }
   }

   @Override
   protected void initData() {
      // `canModifyPhone` defaults to false when the extra is missing.
      driverId = getIntent().getStringExtra("driverId");
      driverModel = getIntent().getParcelableExtra("driverModel");
      driverRole=getIntent().getStringExtra("driverRole");
      canModifyPhone=getIntent().getBooleanExtra("canModifyPhone",false);
      mPresenter = new DriverDetailPresenter(this);
      if (driverModel == null) {
         mPresenter.loadDriverInfo(driverId);
      } else {
         showDriverInfo(driverModel);
      }
   }

   @Override
   public void showDriverInfo(DriverInfoModel model) {
      auditStatus = model.getAuditStatus();
      setupEditAction();

      // These stay 0 and null unless the status is "0", "1" or "2". Switching on a `String` throws
      // `NullPointerException` if `auditStatus` is null.
      int colorId = 0;
      int stringId = 0;
      SpannableString spanString = null;

      // Status "0" and "1" format the same tip text with the service phone number, while "2" uses
      // the reject tip; each gets its own colour and state text.
      switch (auditStatus) {
         case "0":
            colorId = R.color.text_yellow;
            stringId = R.string.car_state_ing;
            spanString = FormatUtils.buildLinkSpan(this, getString(R.string.audits_state_pass_or_ing_tips, AppConfig.getServicePhone()));
            break;
         case "1":
            colorId = R.color.text_green;
            stringId = R.string.car_state_pass;
            spanString = FormatUtils.buildLinkSpan(this, getString(R.string.audits_state_pass_or_ing_tips, AppConfig.getServicePhone()));
            break;
         case "2":
            colorId = R.color.text_red;
            stringId = R.string.car_state_reject;
            spanString = FormatUtils.buildLinkSpan(this, getString(R.string.car_state_reject_tip));
            break;
      }
      stateText.setTextColor(getmColor(colorId));
      stateTipsText.setTextColor(getmColor(colorId));
      stateText.setText(stringId);
      stateTipsText.setText(spanString);
      // `LinkMovementMethod` makes the link spans built into the tip clickable.
      stateTipsText.setMovementMethod(LinkMovementMethod.getInstance());

      driverDetail = model;
      driverNameText.setText(model.getDriverName());
      driverPhoneText.setText(model.getDriverPhone());
      driverIdText.setText(model.getDrivingIdentityNumber());

      // The progress dialog stays up until either no photos are found, or the last photo callback
      // arrives.
      showProgress();
      // Photos with an empty path are skipped, so the grid lists only files the model actually
      // carries.
      if(!TextUtils.isEmpty(driverDetail.getDrivingIdentityFrontFile())) {
         photos.add(new ImageBean(2, getResources().getString(R.string.id_front), "", driverDetail.getDrivingIdentityFrontFile()));
      }
      if(!TextUtils.isEmpty(driverDetail.getDrivingIdentityBackFile())) {
         photos.add(new ImageBean(2, getResources().getString(R.string.id_back), "", driverDetail.getDrivingIdentityBackFile()));
      }
      // The role decides which certificate photos are added and which badges are shown. A null
      // role would throw `NullPointerException` in this string switch.
      switch (model.getRole()) {
         case "1":
            //司机
            pendingImages=4;
            driverRoleText.setSelected(true);
            guarderRoleText.setVisibility(View.GONE);
            driverRoleText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(driverDetail.getDrivingLicenseImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.driving_licence), "", driverDetail.getDrivingLicenseImage()));
            }
            if(!TextUtils.isEmpty(driverDetail.getQualificationCertificateImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.driver_work_licence), "", driverDetail.getQualificationCertificateImage()));
            }
            break;
         case "2":
            //押运员
            pendingImages=3;
            guarderRoleText.setSelected(true);
            driverRoleText.setVisibility(View.GONE);
            guarderRoleText.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(driverDetail.getFollowVehiclesImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.guarder_work_licence), "", driverDetail.getFollowVehiclesImage()));
            }
            break;
         case "3":
            //司机/押运员
            pendingImages=5;
            driverRoleText.setSelected(true);
            guarderRoleText.setSelected(true);
            // For a driver holding both roles, an intent role of "1" or "2" leaves only that badge
            // visible; anything else, including null, shows both.
            if(driverRole!= null&&driverRole.equals("1")){
               guarderRoleText.setVisibility(View.GONE);
               driverRoleText.setVisibility(View.VISIBLE);
            }else  if(driverRole!= null&&driverRole.equals("2")){
               guarderRoleText.setVisibility(View.VISIBLE);
               driverRoleText.setVisibility(View.GONE);
            }else{
               guarderRoleText.setVisibility(View.VISIBLE);
               driverRoleText.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(driverDetail.getDrivingLicenseImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.driving_licence), "", driverDetail.getDrivingLicenseImage()));
            }
            if(!TextUtils.isEmpty(driverDetail.getQualificationCertificateImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.driver_work_licence), "", driverDetail.getQualificationCertificateImage()));
            }
            if(!TextUtils.isEmpty(driverDetail.getFollowVehiclesImage())) {
               photos.add(new ImageBean(2, getResources().getString(R.string.guarder_work_licence), "", driverDetail.getFollowVehiclesImage()));
            }
            break;
      }
      // Replaces the per-role count with the photos actually added. Example: role "1" with front,
      // back and licence images but no qualification image gives 3, not 4.
      pendingImages = photos.size();

      // With no photos, no load callback will ever arrive, so the progress dialog is dismissed
      // here; otherwise the certification label is shown.
      if (pendingImages > 0) {
         findViewById(R.id.ll_certification_label).setVisibility(View.VISIBLE);
      } else {
         dismissProgress();
      }

      // Notifying the adapter binds the rows, which starts the photo loads counted above.
      photoAdapter.notifyDataSetChanged();
   }


   /**
    * Synchronized so concurrent callbacks decrement one at a time. With 3 photos, the third
    * callback brings the count to 0 and dismisses the progress dialog.
    */
   private synchronized void onPhotoLoaded() {
      pendingImages--;
      if (pendingImages == 0) {
         dismissProgress();
      }
   }

   /**
    * One listener per `ImageView`, so the watermarked bitmap is set on the view that requested it.
    */
   class WatermarkImageListener implements RequestListener {
      private final ImageView imageView;

      public WatermarkImageListener(ImageView imageView) {
         this.imageView = imageView;
      }

      @Override
      public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
         // A failure still counts as finished so the progress dialog can close. Returning false
         // leaves failure handling to Glide.
         onPhotoLoaded();
         return false;
      }

      @Override
      public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
         // The photo is counted as finished before watermarking, so the progress dialog does not
         // wait on the bitmap work.
         onPhotoLoaded();
         // The cast assumes Glide delivered a `BitmapDrawable`.
         Bitmap bitmapRaw = ((BitmapDrawable) resource).getBitmap();
         if (bitmapRaw != null) {
            // Tiles the watermark hint text at the small watermark size and colour over a new
            // bitmap built from the loaded one.
            Bitmap bitmap = BitmapUtils.tileWatermark(mContext, bitmapRaw,
                    getResources().getString(R.string.watermark_hint),
                    getResources().getDimension(R.dimen.watermark_small_size),
                    getResources().getColor(R.color.text_watermark),
                    -30f, 20f);
            imageView.setImageBitmap(bitmap);
         }
         // Returning true tells Glide not to set the resource on the target itself, so the
         // watermarked bitmap set above is what stays visible.
         return true;
      }
   }
}
