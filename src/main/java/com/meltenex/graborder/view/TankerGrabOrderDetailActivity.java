/*
 * Shows one bidding order's details and lets the user quote on it, confirm a quote or withdraw it.
 * initData reads the intent extras, creates the presenter and calls loadDetail. The presenter
 * answers through showOrderDetail, which caches the model and its parsed times in fields before
 * every status, countdown, binding and button method reads them. Quote buttons check
 * certification, store the chosen quotedPriceType and open ReportPricesDialogActivity for result.
 * The returned price and time go to submitQuote. Presenter success callbacks and both countdown
 * callbacks hide the quote layouts and call loadDetail, so the next server response decides what
 * is shown.
 */
package com.meltenex.graborder.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderDetModel;
import com.meltenex.basemodule.utils.ClickThrottle;
import com.meltenex.graborder.R;
import com.meltenex.graborder.presenter.impl.OrderDetailPresenter;
import com.meltenex.graborder.presenter.OrderOperateContract;
import com.meltenex.graborder.util.TimeUtils;
import com.meltenex.graborder.util.UiHelper;
import com.meltenex.graborder.util.ValueUtils;
import com.meltenex.graborder.widget.DistanceTimeTextView;
import com.meltenex.graborder.widget.ReportPricesDialogActivity;
import com.meltenex.routermodule.ReflectUtils;

import java.text.ParseException;

/**
 * Implements the presenter view contracts for load and quote results, the timer callbacks of
 * DistanceTimeTextView, and the dialog's SubmitListener, so every asynchronous result comes back
 * through a method of this class.
 */
public class TankerGrabOrderDetailActivity extends BaseActivity<OrderDetailPresenter>
        implements View.OnClickListener, OrderOperateContract.OrderOperateView, OrderDetailPresenter.OrderDetailView,
        DistanceTimeTextView.TimeCallback, ReportPricesDialogActivity.SubmitListener {

    /**
     * Used only when fromJpush is true, to load the detail by enquiry instead of by bidding.
     */
    private String enquiryId;
    private RelativeLayout rlTopBar;
    private DistanceTimeTextView distanceTimeView;
    private Button scheduledVehicleButton;
    private RelativeLayout topCountdownLayout;

    private LinearLayout packagePriceLayout;
    private LinearLayout quotedLayout;
    private TextView startCityNameView;
    private TextView graborderTypeView;
    private TextView endCityNameView;
    private TextView loadingDetailAddressView;
    private TextView unloadingDetailAddressView;
    private TextView goodsNameView;
    private TextView tonnageView;
    private TextView vehiclesView;
    private TextView failTab;
    private TextView reasonDetailView;
    private TextView expectationPriceLabelView;
    private LinearLayout expectationPriceLayout;
    private ImageView includeTaxIcon;
    private ImageView excludingTaxIcon;
    /**
     * Null until the first showOrderDetail call; the toolbar phone handler checks for null and
     * falls back to the service number.
     */
    private BiddingOrderDetModel orderDetModel;
    String unitPricesTypeLabel;
    private RelativeLayout submitLayout;
    private RelativeLayout costLayout;
    private TextView remarkTitleView;
    private View secondLineView;
    String packagePricesTypeLabel;
    protected Button reportPackagePricesButton;
    protected Button reportUnitPricesButton;
    protected ReportPricesDialogActivity reportPricesDialog;
    private String waitGraborderText;
    private String quotedOrderText;
    private String biddingFailText;
    private String biddingSuccessText;
    private String graborderTimeText;
    private String scheduledVehicleText;
    private String tonnagesText;
    private String followVehicleText;
    private String expectationPriceText;
    private String includeTaxText;
    private String quotedText;
    private String orderStatus;
    /**
     * The four times are parsed from the model's strings and only compared with each other or
     * passed to the countdown view, so they must all share one unit.
     */
    private long restrictTime;
    private long currentTime;
    private long biddingTime;
    private long endTime;
    private String loadingTimeText;
    /**
     * Set from the model on each load, but also overwritten with "1" or "2" by the report buttons
     * just before the price dialog opens, so submitQuote sends the type the user picked.
     */
    private String quotedPriceType;
    /**
     * Starts as the intent extra and is replaced by the model's bidding ID on every load; reloads,
     * quote calls and withdrawals all use this value.
     */
    private String biddingId;
    /**
     * Scratch values written by the show*Status methods and applied to graborderTypeView at the
     * end of updateStatusText.
     */
    private String displayText = "";
    private int textColor = 0;
    private String expectationTonnage = "";
    private String invoiceFlag = "";
    private int counter = 0;
    /**
     * Chooses the enquiry-based load in loadDetail; bindBaseInfo clears it after the first
     * response, so later reloads go by biddingId.
     */
    private boolean fromJpush = false;

    @Override
    public int getContentView() {
        return R.layout.activity_graborder_detail;
    }

    @Override
    protected void initView() {
        reportPackagePricesButton = findViewById(R.id.tv_report_package_prices);
        reportUnitPricesButton = findViewById(R.id.tv_report_unit_prices);
        distanceTimeView = findViewById(R.id.tv_distance_time);
        scheduledVehicleButton = findViewById(R.id.tv_scheduledVehicle);
        submitLayout = findViewById(R.id.rl_detail_person_submit);
        topCountdownLayout = findViewById(R.id.rl_top_countdown);
        packagePriceLayout = findViewById(R.id.rl_package_price);
        quotedLayout = findViewById(R.id.rl_quoted);
        startCityNameView = findViewById(R.id.tv_startCityName);
        endCityNameView = findViewById(R.id.tv_endCityName);
        loadingDetailAddressView = findViewById(R.id.tv_loadingDetailAddress);
        unloadingDetailAddressView = findViewById(R.id.tv_unloadingDetailAddress);
        goodsNameView = findViewById(R.id.tv_goodsName);
        tonnageView = findViewById(R.id.tv_tonnage);
        vehiclesView = findViewById(R.id.tv_vehicles);
        expectationPriceLabelView = findViewById(R.id.tv_expectationPrice_label);
        expectationPriceLayout = findViewById(R.id.ll_expectationPrice);
        costLayout = findViewById(R.id.rl_graborder_detail_cost);
        includeTaxIcon = findViewById(R.id.iv_include_tax);
        excludingTaxIcon = findViewById(R.id.iv_excluding_tax);
        failTab = findViewById(R.id.tab_fail);
        reasonDetailView = findViewById(R.id.tv_reason_detail);
        remarkTitleView = findViewById(R.id.tv_remark_title);
        secondLineView = findViewById(R.id.second_line);
        initEvent();
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        toolbarConfig
                .setTitle("")
                .setRightIcon(R.drawable.icon_graborder_call_phone)
                .setOnRightIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String phoneNumber;
                        // Prefers the order's transport phone and uses the configured service
                        // phone when the model is not loaded yet or has no phone.
                        if (orderDetModel != null && !TextUtils.isEmpty(orderDetModel.getTransportPhone())) {
                            phoneNumber = orderDetModel.getTransportPhone();
                        } else {
                            phoneNumber = AppConfig.getServicePhone();
                        }
                        String title = getString(R.string.tv_call_phone_username_str, phoneNumber);
                        String time = "工作时间：" + AppConfig.getWorkTime();
                        // Copy captured by the confirm listener, which builds the tel: URI only
                        // when the user confirms.
                        final String finalPhone = phoneNumber;
                        showPhoneDialog(title, time, new DialogConfirmListener.AlertConfirmListener() {
                            @Override
                            public void onConfirm(DialogConfirmListener dialog) {
                                // ACTION_CALL goes through onCallPermission; the grant result
                                // arrives in onRequestPermissionsResult.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + finalPhone));
                                onCallPermission(intent);
                            }
                        });
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in initData would still return the first intent, and the
        // new extras would be ignored.
        setIntent(intent);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        // 1. 获取传入参数
        biddingId = getIntent().getStringExtra("biddingId");
        fromJpush = getIntent().getBooleanExtra("jpushcome", false);
        enquiryId = getIntent().getStringExtra("enquiryId");

        // A new presenter is created on every initData call, including each onNewIntent, before
        // the load request is sent.
        mPresenter = new OrderDetailPresenter(this, this);
        loadDetail();

        // 2. 字符串资源
        waitGraborderText = ValueUtils.getResString(mContext, R.string.tb_wait_graborder);
        quotedOrderText = ValueUtils.getResString(mContext, R.string.tb_quoted_order);
        biddingFailText = ValueUtils.getResString(mContext, R.string.tv_bidding_fail_order);
        biddingSuccessText = ValueUtils.getResString(mContext, R.string.tb_bidding_success_order);
        graborderTimeText = mContext.getString(R.string.tv_graborder_time_str);
        scheduledVehicleText = mContext.getContext().getString(R.string.scheduled_vehicle);
        tonnagesText = mContext.getString(R.string.tv_tonnages_str);
        followVehicleText = mContext.getString(R.string.followVehicleCar);
        unitPricesTypeLabel = mContext.getString(R.string.tv_unit_prices_type_str);
        packagePricesTypeLabel = mContext.getString(R.string.tv_unit_packageprices_type_str);
        quotedText = mContext.getString(R.string.tv_quoted_str);
        expectationPriceText = mContext.getString(R.string.expectationPrice);
        includeTaxText = mContext.getString(R.string.tv_include_tax_str);
    }

    @Override
    public void onQuoteSubmitted() {
        // Both quote layouts are hidden first so no stale buttons stay visible until the reload
        // decides their state again.
        packagePriceLayout.setVisibility(View.GONE);
        quotedLayout.setVisibility(View.GONE);
        loadDetail();
    }

    @Override
    public void showOrderDetail(BiddingOrderDetModel model) {
        this.orderDetModel = model;

        // bindBaseInfo must run first because the status, countdown, invoice and button steps all
        // read the orderStatus and time fields it fills.
        bindBaseInfo(model);
        // Normalised before updateStatusText and startCountdownIfNeeded, which both compare it
        // with "1" and "2".
        quotedPriceType = ValueUtils.nullToEmpty(model.getQuotedPriceType());
        updateStatusText();
        startCountdownIfNeeded();

        mCustomToolbar.setTitle(ValueUtils.nullToEmpty(model.getEnturstOrderCode()));

        bindLocations(model);
        bindGoodsInfo(model);
        bindPriceAndTime(model);
        bindContacts(model);
        bindInvoiceView(model);
        updateActionButtons();

        // Runs last so it can override visibility set by updateActionButtons. For example, status
        // "1" shows packagePriceLayout, and with currentTime 500 and restrictTime 400 it is hidden
        // again here.
        hideIfExpired(currentTime, restrictTime);
    }

    private void bindBaseInfo(BiddingOrderDetModel model) {
        // Cleared so that countdown or quote callbacks reload by bidding ID rather than enquiry
        // ID.
        fromJpush = false;
        biddingId = ValueUtils.nullToEmpty(model.getBiddingId());
        // Persists the current bidding ID in Hawk storage under a fixed key, replacing any earlier
        // value.
        Hawk.put("successBiddingId", biddingId);
        orderStatus = ValueUtils.nullToEmpty(model.getStatus());

        restrictTime = ValueUtils.parseLong(model.getRestrictTime());
        currentTime = ValueUtils.parseLong(model.getCurrentTime());
        biddingTime = ValueUtils.parseLong(model.getBiddingTime());
        endTime = ValueUtils.parseLong(model.getEndTime());
    }

    /**
     * Only ever hides the view. An empty value leaves the old text in place and makes the view
     * GONE, and a later non-empty value sets text without making it visible again.
     */
    private void setTextOrHide(View view, String text) {
        String value = ValueUtils.nullToEmpty(text);
        if (ValueUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    private void hideIfEmpty(View view, String text) {
        if (ValueUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Counts from currentTime to endTime. Registering this activity as the callback routes the end
     * of the count to onCountdownFinished, which reloads the detail.
     */
    private void setupCountdown() {
        distanceTimeView.setmTimeRemark(graborderTimeText);
        distanceTimeView.startCountdown(currentTime, endTime);
        distanceTimeView.setTimeTvCallBack(this);
    }

    /**
     * Used for status "1". The package price row is made visible directly, and the countdown runs
     * to endTime.
     */
    private void showWaitingStatus() {
        displayText = waitGraborderText;
        findViewById(R.id.rl_package_price).setVisibility(View.VISIBLE);
        textColor = Color.parseColor("#88b349");
        setupCountdown();
    }

    /**
     * Used for status "2". Expiry is currentTime >= restrictTime: with current 1000 and restrict
     * 1000 the quoted label is shown, the view counts elapsed time from biddingTime, and both
     * timers stop. With current 900 the countdown to endTime runs. A restrictTime of 0 with any
     * positive current time also counts as expired here.
     */
    private void showBiddingStatus() {
        textColor = Color.parseColor("#88b349");

        boolean expired = currentTime >= restrictTime;
        displayText = expired ? quotedOrderText : waitGraborderText;

        if (expired) {
            textColor = Color.parseColor("#fbc367");
            distanceTimeView.setmQuotedTimeRemark(quotedOrderText);
            distanceTimeView.startElapsed(currentTime, biddingTime);
            packagePriceLayout.setVisibility(View.GONE);
            quotedLayout.setVisibility(View.GONE);
            distanceTimeView.stopCountdown();
            distanceTimeView.stopPendingCountdown();
        } else {
            setupCountdown();
        }
    }

    /**
     * Used for status "3". The dispatch button replaces the countdown area.
     */
    private void showScheduledStatus() {
        textColor = Color.parseColor("#88b349");
        displayText = scheduledVehicleText;
        scheduledVehicleButton.setVisibility(View.VISIBLE);
        topCountdownLayout.setVisibility(View.GONE);
    }

    /**
     * Used for every status other than "1", "2" and "3", including an empty one.
     */
    private void showFailedStatus() {
        displayText = biddingFailText;
        textColor = Color.parseColor("#8d8d8d");
        graborderTypeView.setText(displayText);
        topCountdownLayout.setVisibility(View.GONE);
    }

    /**
     * The chosen branch only sets displayText and textColor (and timers or visibility); the text
     * and colour are applied once below for all branches.
     */
    private void updateStatusText() {
        if ("1".equals(orderStatus)) {
            showWaitingStatus();
        } else if ("2".equals(orderStatus)) {
            showBiddingStatus();
        } else if ("3".equals(orderStatus)) {
            showScheduledStatus();
        } else {
            showFailedStatus();
        }

        graborderTypeView.setText(displayText);
        graborderTypeView.setTextColor(textColor);
    }

    /**
     * Starts the pending countdown toward restrictTime only for orders already quoted ("1" unit or
     * "2" package) that are not expired. For example, an empty quotedPriceType starts nothing. Its
     * end calls onPendingFinished.
     */
    private void startCountdownIfNeeded() {
        boolean expired = currentTime >= restrictTime;
        if ((("1".equals(quotedPriceType)) || ("2".equals(quotedPriceType))) && !expired) {
            distanceTimeView.startPendingCountdown(currentTime, restrictTime, 0, this);
        }
    }

    /**
     * Unlike the >= check elsewhere, this needs both times to be non-zero. With current 500 and
     * restrict 400 the layouts are hidden, but with restrict 0 nothing changes.
     */
    private void hideIfExpired(long currentTime, long restrictTime) {
        if (restrictTime <= currentTime && (currentTime != 0L && restrictTime != 0L)) {
            packagePriceLayout.setVisibility(View.GONE);
            quotedLayout.setVisibility(View.GONE);
        }
    }

    private void bindLocations(BiddingOrderDetModel model) {
        // 装货地展示
        String startCity = ValueUtils.nullToEmpty(model.getLoadingCityName());
        String startArea = ValueUtils.nullToEmpty(model.getLoadingAreaName());
        String loadingWarehouse = ValueUtils.nullToEmpty(model.getLoadingWareHouse());
        // The "-" joiner means this text is never empty, so setTextOrHide never hides the city
        // views. City "A", empty area and warehouse "W" give "A-【W】".
        String startDisplay = startCity + "-" + startArea;
        if (!ValueUtils.isEmpty(loadingWarehouse)) {
            startDisplay = startDisplay + "【" + loadingWarehouse + "】";
        }
        setTextOrHide(startCityNameView, startDisplay);

        // 卸货地展示
        String endCity = ValueUtils.nullToEmpty(model.getUnloadingCityName());
        String endArea = ValueUtils.nullToEmpty(model.getUnloadingAreaName());
        String unloadingWarehouse = ValueUtils.nullToEmpty(model.getUnloadingWareHouse());
        String endDisplay = endCity + "-" + endArea;
        if (!ValueUtils.isEmpty(unloadingWarehouse)) {
            endDisplay = endDisplay + "【" + unloadingWarehouse + "】";
        }
        setTextOrHide(endCityNameView, endDisplay);

        // 详细地址
        String loadingDetail = ValueUtils.nullToEmpty(model.getLoadingDetailAddress());
        setTextOrHide(loadingDetailAddressView, loadingDetail);
        String unloadingDetail = ValueUtils.nullToEmpty(model.getUnloadingDetailAddress());
        setTextOrHide(unloadingDetailAddressView, unloadingDetail);
    }

    private void bindGoodsInfo(BiddingOrderDetModel model) {
        String goodsName = ValueUtils.nullToEmpty(model.getGoodsName());
        goodsNameView.setText(goodsName);

        // Kept in a field because it is also passed to the price dialog as the default tonnage.
        expectationTonnage = model.getExpectationTonnage();
        String tonnageText = expectationTonnage + tonnagesText;
        tonnageView.setText(tonnageText);

        // Overwrites the cached label. When the flag is not "1" the suffix becomes empty and stays
        // empty until initData reads the string again.
        followVehicleText = "1".equals(ValueUtils.nullToEmpty(model.getIfFollowVehicles())) ? followVehicleText : "";
        String vehiclesCount = model.getVehiclesCount();
        String needText = mContext.getString(R.string.tv_need_str) + vehiclesCount;
        // Built as need label, count, vehicle label and the optional follow-vehicle suffix.
        String vehicleInfo = needText + mContext.getString(R.string.tv_vehicles_car_str) + followVehicleText;
        vehiclesView.setText(vehicleInfo);
    }

    private void bindPriceAndTime(BiddingOrderDetModel model) {
        String expectationPrice = model.getExpectationPrice();
        String expectationPriceType = model.getExpectationPriceType();
        String quotedPrice = model.getQuotedPrice();
        String quotedPriceType = ValueUtils.nullToEmpty(model.getQuotedPriceType());
        // Made visible on every bind; only the expectation-price branch below may hide it again.
        costLayout.setVisibility(View.VISIBLE);
        // Re-read on each bind so the package suffix added in case "2" starts from the base label
        // instead of piling up across reloads.
        quotedText = mContext.getString(R.string.tv_quoted_str);

        // This switch reads the model value (empty when absent), not the field normalised in
        // showOrderDetail.
        switch (quotedPriceType) {
            case "1": // 单位报价
                // For a unit quote, the quoted price replaces the expectation price. For example,
                // "350" becomes "350" followed by the unit price label.
                expectationPrice = quotedPrice + unitPricesTypeLabel;
                expectationPriceLabelView.setText(quotedText);
                break;
            case "2": // 打包报价
                expectationPrice = quotedPrice + packagePricesTypeLabel;

                // Appends the package-price word only if it is not already in the label.
                if (quotedText != null && !quotedText.contains(getString(R.string.package_price))) {
                    quotedText += getString(R.string.package_price);
                }

                expectationPriceLabelView.setText(quotedText);
                break;

            default: { // 期望价
                // With no quote, the label shows the expected price with the tax text, and the
                // cost row is hidden when there is no expected price.
                expectationPriceLabelView.setText(expectationPriceText + includeTaxText);
                if (TextUtils.isEmpty(expectationPrice)) costLayout.setVisibility(View.GONE);

                switch (ValueUtils.nullToEmpty(expectationPriceType)) {
                    case "1": // 单位期望
                        expectationPrice += unitPricesTypeLabel;
                        break;
                    case "2": // 打包期望
                        expectationPrice += packagePricesTypeLabel;
                        break;
                }
                break;
            }
        }


        ((TextView) findViewById(R.id.tv_prices)).setText(expectationPrice);

        ((TextView) findViewById(R.id.tv_other_fee)).setText(model.getOtherFees());

        // 时间展示
        long nowTime = ValueUtils.parseLong(model.getCurrentTime());

        // Planned loading time, shown relative to the server's current time. The fixed-format copy
        // becomes the dialog's default arrival time.
        long loadingTimeMillis = ValueUtils.parseLong(model.getLoadingTime());
        String loadingTimeStr = TimeUtils.formatDateWithDayLabel(mContext, loadingTimeMillis, nowTime);
        loadingTimeText = TimeUtils.formatTimestamp("yyyy-MM-dd HH:mm", loadingTimeMillis);
        // The label's visibility follows the planned time even when the actual loading time
        // replaces the text below.
        hideIfEmpty(findViewById(R.id.tv_loading_time_label), loadingTimeStr);
        ((TextView) findViewById(R.id.tv_loading_time)).setText(loadingTimeStr);

        // For quoted orders the actual loading time replaces both the displayed text and the
        // dialog default.
        if ("1".equals(quotedPriceType) || "2".equals(quotedPriceType)) {
            long actualLoadingTimeMillis = ValueUtils.parseLong(model.getActualLoadingTime());
            loadingTimeStr = TimeUtils.formatDateWithDayLabel(mContext, actualLoadingTimeMillis, nowTime);
            loadingTimeText = TimeUtils.formatTimestamp("yyyy-MM-dd HH:mm", actualLoadingTimeMillis);
            ((TextView) findViewById(R.id.tv_loading_time)).setText(loadingTimeStr);
        }

        String unloadingTimeStr = "";
        // The unloading row is formatted only when the model has a value. Otherwise the label and
        // the whole rl_upload_goods row are hidden.
        if (!TextUtils.isEmpty(model.getUnloadingTime()))
            unloadingTimeStr = TimeUtils.formatDateWithDayLabel(mContext,
                    ValueUtils.parseLong(model.getUnloadingTime()), nowTime);
        hideIfEmpty(findViewById(R.id.tv_unloading_time_label), unloadingTimeStr);
        if (TextUtils.isEmpty(unloadingTimeStr)) {
            findViewById(R.id.rl_upload_goods).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_upload_goods).setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_unloading_time)).setText(unloadingTimeStr);
    }

    /**
     * The remark is always bound. The contact area depends on status: "1" and "2" show a notice
     * instead of contacts, "3" shows the receiver and consigner rows, and any other status
     * switches to the failure-reason pane.
     */
    private void bindContacts(BiddingOrderDetModel model) {
        String remarkText = model.getRemark();
        ((TextView) findViewById(R.id.tv_detail)).setText(remarkText);

        TextView contactsView = findViewById(R.id.tv_Contacts);
        String status = ValueUtils.nullToEmpty(model.getStatus());
        if ("1".equals(status) || "2".equals(status)) {
            contactsView.setText(mContext.getString(R.string.tv_graborder_success_showphonenum_str));
            contactsView.setVisibility(View.VISIBLE);
        } else if ("3".equals(status)) {
            contactsView.setVisibility(View.GONE);
            // Name labels are written only when a name exists, but phone numbers are written
            // unconditionally, and onClick later dials whatever text these views hold.
            if (!TextUtils.isEmpty(model.getReceiverName())) {
                ((TextView) findViewById(R.id.tv_receipt_name)).setText("收货方：" + model.getReceiverName());
            }
            ((TextView) findViewById(R.id.tv_receipt_phone)).setText(model.getReceiverMobilePhone());
            if (!TextUtils.isEmpty(model.getConsignerName())) {
                ((TextView) findViewById(R.id.tv_ship_name)).setText("发货方：" + model.getConsignerName());
            }
            // When neither party has a name, the notice view shows the no-contacts text instead of
            // being hidden.
            if (TextUtils.isEmpty(model.getReceiverName()) && TextUtils.isEmpty(model.getConsignerName())) {
                contactsView.setText(mContext.getString(R.string.tv_graborder_no_contacts_str));
                contactsView.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.tv_ship_phone)).setText(model.getConsignerMobilePhone());
            findViewById(R.id.rl_receipt).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_ship).setVisibility(View.VISIBLE);
        } else {
            contactsView.setText(mContext.getString(R.string.tv_graborder_success_showphonenum_str));
            contactsView.setVisibility(View.VISIBLE);
            reasonDetailView.setText(model.getFailedReason());
            // For failed orders the failure tab is shown and preselected: the reason pane is
            // visible while the remark and contact panes are hidden.
            failTab.setVisibility(View.VISIBLE);
            remarkTitleView.setTextColor(getmColor(R.color.color_555555));
            secondLineView.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
            findViewById(R.id.ll_contacts).setVisibility(View.GONE);
            findViewById(R.id.tv_reason_detail).setVisibility(View.VISIBLE);
        }
    }

    private void bindInvoiceView(BiddingOrderDetModel model) {
        // Both icons are reset first, so an early return below leaves neither shown.
        excludingTaxIcon.setVisibility(View.GONE);
        includeTaxIcon.setVisibility(View.GONE);

        boolean expired = currentTime >= restrictTime;
        String ifInvoiceStr = ValueUtils.nullToEmpty(model.getIfInvoice());
        invoiceFlag = ifInvoiceStr;

        if ("1".equals(orderStatus) && "2".equals(orderStatus) && !expired) return;
        // Tax icons appear only for quoted orders. ifInvoice "1" shows the include icon, "2" shows
        // the excluding icon, and any other value shows neither.
        if (!"1".equals(quotedPriceType) && !"2".equals(quotedPriceType)) return;

        includeTaxIcon.setVisibility("1".equals(ifInvoiceStr) ? View.VISIBLE : View.GONE);
        excludingTaxIcon.setVisibility("2".equals(ifInvoiceStr) ? View.VISIBLE : View.GONE);
    }

    private void updateActionButtons() {
        // Statuses outside "1" to "4" leave the button visibility as it was.
        switch (orderStatus) {
            case "1": // 待抢单
                packagePriceLayout.setVisibility(View.VISIBLE);
                quotedLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.VISIBLE);
                break;

            case "2": // 已报价
                // After a quote, a confirmed price removes the submit area. Otherwise the
                // confirm/requote layout replaces the package price row.
                if (orderDetModel.isConfirmPrice()) {
                    submitLayout.setVisibility(View.GONE);
                } else {
                    packagePriceLayout.setVisibility(View.GONE);
                    quotedLayout.setVisibility(View.VISIBLE);
                    submitLayout.setVisibility(View.VISIBLE);
                }
                break;

            case "3":
                scheduledVehicleButton.setVisibility(View.VISIBLE);
                submitLayout.setVisibility(View.VISIBLE);
                break;

            case "4":
                packagePriceLayout.setVisibility(View.GONE);
                submitLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onCountdownFinished() {
        packagePriceLayout.setVisibility(View.GONE);
        quotedLayout.setVisibility(View.GONE);
        loadDetail();
    }

    @Override
    public void onPendingFinished(int type) {
        packagePriceLayout.setVisibility(View.GONE);
        quotedLayout.setVisibility(View.GONE);
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_report_package_prices) {
            // Price reporting is throttled so a double tap cannot open two price dialogs.
            if (ClickThrottle.isFastClick()) return;
            onReportPackagePrice();
        } else if (viewId == R.id.tv_report_unit_prices) {
            if (ClickThrottle.isFastClick()) return;
            onReportUnitPrice();
        } else if (viewId == R.id.tv_remark_title) {
            // The three tabs are mutually exclusive: each shows its own pane, hides the other two
            // and highlights only its own title.
            findViewById(R.id.tv_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_contacts).setVisibility(View.GONE);
            findViewById(R.id.tv_reason_detail).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_remark_title)).setTextColor(Color.parseColor("#88b349"));
            ((TextView) findViewById(R.id.tv_contacts_title)).setTextColor(Color.parseColor("#555555"));
            failTab.setTextColor(Color.parseColor("#555555"));
        } else if (viewId == R.id.tv_contacts_title) {
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
            findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_reason_detail).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_remark_title)).setTextColor(Color.parseColor("#555555"));
            ((TextView) findViewById(R.id.tv_contacts_title)).setTextColor(Color.parseColor("#88b349"));
            failTab.setTextColor(Color.parseColor("#555555"));
        } else if (viewId == R.id.tab_fail) {
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
            findViewById(R.id.ll_contacts).setVisibility(View.GONE);
            findViewById(R.id.tv_reason_detail).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_remark_title)).setTextColor(Color.parseColor("#555555"));
            ((TextView) findViewById(R.id.tv_contacts_title)).setTextColor(Color.parseColor("#555555"));
            failTab.setTextColor(Color.parseColor("#88b349"));
        } else if (viewId == R.id.rl_receipt) {
            // Dials the number bound by bindContacts, read back from the view text.
            String receiptPhone = ((TextView) findViewById(R.id.tv_receipt_phone)).getText().toString();
            UiHelper.callPhone(mContext, receiptPhone);
        } else if (viewId == R.id.rl_ship) {
            String shipPhone = ((TextView) findViewById(R.id.tv_ship_phone)).getText().toString();
            UiHelper.callPhone(mContext, shipPhone);
        } else if (viewId == R.id.tv_requoted) {
            // The pending countdown is stopped first so its finish callback cannot reload the page
            // while the withdraw request runs.
            distanceTimeView.stopPendingCountdown();
            mPresenter.withdrawQuote(biddingId);
        } else if (viewId == R.id.tv_comfire_quoted) {
            if (ClickThrottle.isFastClick()) return;
            distanceTimeView.stopPendingCountdown();
            mPresenter.confirmQuote(biddingId);
        } else if (viewId == R.id.tv_scheduledVehicle) {
            Intent intent = new Intent(mContext, DispatcherCarActivity.class);
            // Passes the current quotedPriceType, which may be the value chosen by the last
            // report-button tap rather than the loaded one.
            intent.putExtra("quotedPriceType", quotedPriceType);
            startActivity(intent);
        }
    }

    @Override
    public void onQuoteWithdrawn() {
        // After a withdrawal the order can be quoted again, so the package price row comes back
        // before the reload.
        packagePriceLayout.setVisibility(View.VISIBLE);
        quotedLayout.setVisibility(View.GONE);
        distanceTimeView.stopPendingCountdown();
        loadDetail();
    }

    @Override
    public void onQuoteConfirmed() {
        distanceTimeView.stopPendingCountdown();
        loadDetail();
    }

    // 加载详情：推送进入时按询价 ID，否则按竞价 ID
    private void loadDetail() {
        // fromJpush is true only until the first detail arrives.
        if (fromJpush) {
            mPresenter.loadEnquiryDetail(enquiryId);
        } else {
            mPresenter.loadBiddingDetail(biddingId);
        }
    }

    // 打包报价
    private void onReportPackagePrice() {
        if (!checkCertified()) return;
        // Set before the dialog opens because onActivityResult and onSubmit send this field with
        // the price.
        quotedPriceType = "2";
        openReportPricesDialog(getString(R.string.tv_submit_package_price_str),
                getString(R.string.tv_unit_packageprices_type_str), ReportPricesDialogActivity.PACKAGE_PRICE, expectationTonnage, invoiceFlag, loadingTimeText);
    }

    private boolean checkCertified() {
        // Only audit status "1" may quote. Any other status shows an alert whose confirm button
        // opens the certificate screen, and no dialog is opened.
        if (!"1".equals(TankerApp.getInstance().getUserManager().getUser().getAuditStatus())) {
            showAlertDialog("您未完成资质认证，暂无法抢单", R.drawable.warning, new DialogConfirmListener.AlertConfirmListener() {
                @Override
                public void onConfirm(DialogConfirmListener dialog) {
                    openCertificateInfo(dialog);
                }
            });
            return false;
        }
        return true;
    }

    private void openCertificateInfo(DialogConfirmListener dialog) {
        // Opens the screen by class name through ReflectUtils, so this module does not reference
        // that activity class directly.
        ReflectUtils.startActivityWithName(this,
                "com.meltenex.minemodule.view.CertificateInfoActivity");
    }

    /**
     * 构建认证确认弹窗参数
     */
    public Bundle buildAuthDialogArgs(String message) {
        // Packs the confirm text, message and icon under the string keys a confirm dialog reads
        // from its arguments.
        Bundle args = new Bundle();
        args.putString("dialog_confirm",
                getString(R.string.dialog_commit_to_auth));
        args.putInt("messageType", 2);
        args.putInt("dialog_height", 296);
        args.putString("dialog_content", message);
        args.putInt("image_res_id", R.drawable.warning);
        return args;
    }

    // 单位报价
    private void onReportUnitPrice() {
        if (!checkCertified()) return;
        // Unit pricing uses type "1", matching the values checked in bindPriceAndTime.
        quotedPriceType = "1";
        openReportPricesDialog(getString(R.string.tv_submit_prices_str),
                getString(R.string.tv_unit_prices_type_str), ReportPricesDialogActivity.UNIT_PRICE, expectationTonnage, invoiceFlag, loadingTimeText);
    }

    /**
     * Passes the labels, price type, default tonnage, invoice flag and arrival time in one nested
     * Bundle under "ReportParam". Request code 100 is the one matched in onActivityResult.
     */
    private void openReportPricesDialog(String submittedStr, String priceUnit, int type, String expectationTonnage, String invoiceFlag, String loadingTimeText) {
        Intent intent = new Intent(this, ReportPricesDialogActivity.class);

        Bundle reportParamBundle = new Bundle();
        reportParamBundle.putString("submitText", submittedStr);
        reportParamBundle.putString("MoneyUnit", priceUnit);
        reportParamBundle.putInt("unitPrice", type);
        reportParamBundle.putString("defaultTonnage", expectationTonnage); // 装货吨数
        reportParamBundle.putString("isIncludeTax", invoiceFlag);// 含税状态
        reportParamBundle.putString("arriveTime", loadingTimeText); // 到库时间

        intent.putExtra("ReportParam", reportParamBundle);

        startActivityForResult(intent, 100);
    }

    @Override
    public void onSubmit(String price, String time, String totalPrice) {
        String timetamp;

        // If parsing fails for any reason, the raw time string is sent instead, so this path
        // always submits, unlike onActivityResult.
        try {
            timetamp = TimeUtils.parseDateTimeToSeconds(time);
        } catch (Exception e) {
            e.printStackTrace();
            timetamp = time;
        }

        mPresenter.submitQuote(biddingId, quotedPriceType, price, timetamp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-phone request is handled here. A grant dials and a denial shows a toast;
        // any other request code goes to the superclass.
        if (requestCode == UiHelper.REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                UiHelper.dialPhone(this.mContext);  // 拨打电话
            } else {
                showMessage(getString(R.string.toast_author_fail_str));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        reportPackagePricesButton.setOnClickListener(this);
        reportUnitPricesButton.setOnClickListener(this);
        // graborderTypeView is looked up here rather than in initView, so this must run before any
        // showOrderDetail call reaches updateStatusText.
        graborderTypeView = findViewById(R.id.tv_graborder_type);
        remarkTitleView.setOnClickListener(this);
        findViewById(R.id.tv_contacts_title).setOnClickListener(this);
        findViewById(R.id.rl_receipt).setOnClickListener(this);
        findViewById(R.id.rl_ship).setOnClickListener(this);
        findViewById(R.id.tv_requoted).setOnClickListener(this);
        findViewById(R.id.tv_comfire_quoted).setOnClickListener(this);
        scheduledVehicleButton.setOnClickListener(this);
        failTab.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with request code 100 submit a quote. Cancelled dialogs and
        // other codes just reach the superclass call below.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 100:
                    String priceStr = data.getStringExtra("price");
                    String timeStr = data.getStringExtra("time");
                    data.getStringExtra("totalPrice");

                    // On a ParseException the user sees a message and nothing is submitted.
                    try {
                        // Converts the returned date-time text to the seconds value that
                        // submitQuote receives in place of the raw text.
                        timeStr = TimeUtils.parseDateTimeToSeconds(timeStr);
                    } catch (ParseException e) {
                        showMessage("到库时间解析错误");
                        e.printStackTrace();
                        break;
                    }

                    // Uses biddingId and the quotedPriceType set by the report button that opened
                    // the dialog.
                    mPresenter.submitQuote(biddingId, quotedPriceType, priceStr, timeStr);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
