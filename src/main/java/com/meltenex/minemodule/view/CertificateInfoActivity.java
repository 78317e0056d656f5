/*
 * Shows two qualification cards, one for the basic audit status and one for the road licence
 * status. Each card's colour, text and icon follow the numeric status codes from the presenter.
 * Data loads once in `initData` and again whenever an RxBus `TagEvent` with key "104" arrives; the
 * subscription is disposed in `onDestroy`. Before navigating from a card, the current model, or a
 * stub built from the status fields, is stored in Hawk under "qualificationKey".
 */
package com.meltenex.minemodule.view;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.QualificationInfoContract;
import com.meltenex.minemodule.presenter.QualificationInfoPresenter;

import io.reactivex.disposables.Disposable;

public class CertificateInfoActivity extends BaseActivity<QualificationInfoPresenter> implements View.OnClickListener, QualificationInfoContract.QualificationInfoView {
   private CardView baseCard;
   private CardView transCard;
   private ImageView baseStateIcon;
   private ImageView transStateIcon;
   private TextView baseStateText;
   private TextView transStateText;

   /**
    * Kept so `onDestroy` can dispose the event subscription.
    */
   private Disposable subscription;
   /**
    * Both status fields hold 0 until `showQualificationInfo` parses real values. `updateStateView`
    * maps -1, 0, 1 and 2 to the none, waiting, pass and reject displays.
    */
   private int auditStatus;
   private int roadLicenseStatus;

   /**
    * Null until the presenter delivers data; `onClick` builds a stub in that case.
    */
   private QualificationInfoModel qualificationInfo;

   @Override
   protected void initView() {
      baseCard = findViewById(R.id.cv_base);
      transCard = findViewById(R.id.cv_trans);
      baseStateText = findViewById(R.id.tv_base_state);
      transStateText = findViewById(R.id.tv_trans_state);
      transStateIcon = findViewById(R.id.iv_trans_state_icon);
      baseStateIcon = findViewById(R.id.iv__base_state_icon);

      baseCard.setOnClickListener(this);
      transCard.setOnClickListener(this);
   }

   @Override
   protected void initData() {
      mPresenter = new QualificationInfoPresenter(this);
      mPresenter.loadQualificationInfo();

      // Events with other keys are ignored, and stream errors are only logged.
      subscription = RxBus.getInstance().subscribeEvent(TagEvent.class, (event) -> onRefreshEvent(event), throwable -> onEventError(throwable));
   }


   /**
    * The key is compared as the string "104". A match reloads, and the presenter then calls
    * `showQualificationInfo` again.
    */
   private void onRefreshEvent(TagEvent event) throws Exception {
      if ("104".equals(event.getKey())) {
         mPresenter.loadQualificationInfo();
      }
   }

   private static void onEventError(Throwable throwable) throws Exception {
      Logger.e(throwable.toString());
   }

   @Override
   public int getContentView() {
      return R.layout.activity_certificate_info;
   }

   @Override
   public void configToolbar(com.meltenex.basemodule.base.ToolbarConfig config) {
      config.setTitle(getString(R.string.title_certificate_info));
   }

   @Override
   public void showQualificationInfo(QualificationInfoModel model) {
      qualificationInfo = model;
      // Both statuses arrive as strings and are parsed with `Integer.valueOf`, which throws on
      // null or non-numeric text.
      auditStatus = Integer.valueOf(model.getAuditStatus());
      roadLicenseStatus = Integer.valueOf(model.getRoadLicenseStatus());
      updateStateView(baseStateIcon, baseCard, baseStateText, auditStatus);
      updateStateView(transStateIcon, transCard, transStateText, roadLicenseStatus);
   }

   /**
    * Any status outside -1 to 2 falls to the default case and leaves the card's colour, text and
    * icon unchanged.
    */
   private void updateStateView(ImageView imageView, CardView cardView, TextView tv, int status) {
      switch (status) {
         case -1:
            cardView.setCardBackgroundColor(getmColor(R.color.card_orange));
            tv.setText(getString(R.string.qualification_state_none));
            imageView.setImageDrawable(getmDrawable(R.drawable.certificate_none));
            break;
         case 0:
            cardView.setCardBackgroundColor(getmColor(R.color.card_purple));
            tv.setText(getString(R.string.qualification_state_waiting));
            imageView.setImageDrawable(getmDrawable(R.drawable.certificate_verifing));
            break;
         case 1:
            cardView.setCardBackgroundColor(getmColor(R.color.card_green));
            tv.setText(getString(R.string.qualification_state_pass));
            imageView.setImageDrawable(getmDrawable(R.drawable.certificate_passed));
            break;
         case 2:
            cardView.setCardBackgroundColor(getmColor(R.color.card_red));
            tv.setText(getString(R.string.qualification_state_reject));
            imageView.setImageDrawable(getmDrawable(R.drawable.certificate_rejected));
            break;
         default:
            break;
      }
   }

   @Override
   public void onClick(View v) {
      int id = v.getId();

      // Stub for a tap before data arrives: the int fields are turned back into strings, so the
      // default 0 becomes "0".
      if (qualificationInfo == null) {
         qualificationInfo = new QualificationInfoModel();
         qualificationInfo.setAuditStatus(auditStatus + "");
         qualificationInfo.setRoadLicenseStatus(roadLicenseStatus + "");
      }
      // Deleting before putting makes the stored entry always reflect the model being opened.
      Hawk.delete("qualificationKey");
      Hawk.put("qualificationKey", qualificationInfo);

      if (id == R.id.cv_base) {
         // Any other status, whether waiting, passed or rejected, opens the detail screen instead
         // of the form.
         if (auditStatus == -1) {// 信息未填写
            Hawk.put("qualificationKey", qualificationInfo);
            navigationTo(BasicAuthActivity.class);
         } else {
            navigationTo(BasicAuthDetailActivity.class);
         }

      } else if (id == R.id.cv_trans) {
         // The transport card opens the permit screen whatever its status.
         navigationTo(RoadTransportPermitActivity.class);
      }
   }

   @Override
   protected void onDestroy() {
      // The null check covers an activity destroyed before `initData` subscribed.
      if (subscription != null) {
         subscription.dispose();
      }
      super.onDestroy();
   }
}
