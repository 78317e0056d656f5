/*
 * Shows one carrier order in detail, drives its next step and lets the user phone the people
 * involved. configToolbar reads carrierOrderId from the launching intent, and initData builds an
 * OrderDetailPresenter and asks it to load that id. The presenter answers through showOrderDetail,
 * which keeps the parts of the model, fills the address, goods, price, carrier and time views, and
 * rebuilds the tab pager below them. The status fields it sets decide the header text, the bottom
 * buttons and the analytics page names used in onResume and onPause. The two bottom buttons open
 * ObjectionActivity or UploadCertificateActivity for a result, and a RESULT_OK from either one
 * reloads the order.
 */
package com.meltenex.ordersmodule.view;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.utils.NetworkChecker;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.adapter.DtlTabViewPagerAdapter;
import com.meltenex.ordersmodule.constants.IntentKeys;
import com.meltenex.ordersmodule.contract.OrderDetailContract;
import com.meltenex.ordersmodule.dialog.OtherCostDialog;
import com.meltenex.ordersmodule.model.AdjustExpenseItemsBean;
import com.meltenex.ordersmodule.model.AdjustExpenseViewBean;
import com.meltenex.ordersmodule.model.CarrierEnquiryBean;
import com.meltenex.ordersmodule.model.CarrierInfoDtlBean;
import com.meltenex.ordersmodule.model.CarrierObjectionItemsBean;
import com.meltenex.ordersmodule.model.CarrierOrderBillListBean;
import com.meltenex.ordersmodule.model.CarrierQuoteBean;
import com.meltenex.ordersmodule.model.EntrustOrderTransLineBean;
import com.meltenex.ordersmodule.model.OrderDetailModel;
import com.meltenex.ordersmodule.model.TerminatingCarrierOrderInfoBean;
import com.meltenex.ordersmodule.presenter.OrderDetailPresenter;
import com.meltenex.ordersmodule.util.DateUtils;
import com.meltenex.ordersmodule.widget.AutofitViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click handler for its own icons and buttons, the listener for the tab strip and the
 * view side of OrderDetailContract, so the presenter calls back into showOrderDetail.
 */
public class OrderDetailActivity extends BaseActivity<OrderDetailPresenter> implements View.OnClickListener, OnTabSelectListener, OrderDetailContract.OrderDetailView {

    /**
     * Tag for every Log.d call in this activity, built from the class name.
     */
    private final static String logTag = OrderDetailActivity.class.getName();
    /**
     * 主汽运单的ID
     */
    private String carrierOrderId;
    /**
     * Toolbar的主汽运单单号
     */
    private String carrierOrderCode;
    /**
     * 运输状态
     */
    private String status;
    /**
     * 是否终止订单，1：终止
     */
    private String ifTerminating;
    /**
     * 是否正在异议中，1：正在异议中
     */
    private String ifObjection;
    /**
     * 运输状态
     */
    private TextView statusText;
    /**
     * 发货方货站
     */
    private TextView loadingCityText;
    /**
     * 发货方详细地址
     */
    private TextView loadingAddressText;
    /**
     * 发货方对象
     */
    private LinearLayout loadingShipperLayout;
    /**
     * 发货方的名称
     */
    private TextView loadingNameText;
    /**
     * 发货方的联系电话图片
     */
    private ImageView loadingTelephoneIcon;
    /**
     * 发货方的联系电话
     */
    private String consignerMobile;

    /**
     * 包含税图标
     */
    private ImageView includeTaxIcon;
    /**
     * 不含税图标
     */
    private ImageView excludingTaxIcon;
    /**
     * 收货方货站
     */
    private TextView unloadingCityText;
    /**
     * 收货方详细地址
     */
    private TextView unloadingAddressText;
    /**
     * 收货方对象
     */
    private LinearLayout receiverLayout;
    /**
     * 收货方的名称
     */
    private TextView receiverNameText;
    /**
     * 收货方的联系电话图片
     */
    private ImageView unloadingTelephoneIcon;
    /**
     * 收货方的联系电话
     */
    private String receiverMobile;

    /**
     * 货物的名称
     */
    private TextView goodsNameText;
    /**
     * 货物的吨数
     */
    private TextView tonnageText;
    /**
     * 报价类型
     */
    private TextView priceTypeText;
    /**
     * 报价内容
     */
    private TextView quotedText;
    /**
     * 其他费用
     */
    private LinearLayout otherFeeLayout;
    /**
     * 其他费用
     */
    private TextView otherFeeText;
    /***
     * 其他费用查看详情
     */
    private TextView otherFeeSeeText;
    /**
     * 承运信息的布局
     */
    private RelativeLayout carCard;
    /**
     * 承运公司名称
     */
    private TextView carrierCompanyNameText;
    /**
     * 车主信息的父LinearLayout布局
     */
    private LinearLayout carrierInfoLayout;
    /**
     * 车主姓名
     */
    private TextView carrierUserNameText;
    /**
     * 车主姓名
     */
    private String carrierUserName;
    /**
     * 车主电话图标
     */
    private ImageView carrierMobileIcon;
    /**
     * 车主电话
     */
    private String carrierMobile;
    /**
     * 要求到达提货地时间
     */
    private TextView loadingTimeText;
    /**
     * 要求到达收货地时间的父LinearLayout布局
     */
    private LinearLayout unloadingTimeLayout;
    /**
     * 要求到达收货地时间
     */
    private TextView unloadingTimeText;
    /**
     * 电话
     */
    private String transportPhone;
    private final String pageName = "OrderDetailActivity";
    /**
     * 装卸货等状态
     */
    private int operationStatusCode;
    /**
     * Holds "1" to "4", set in showOrderDetail for status 1050, 1100, 1130 and 1150 in turn. It
     * picks the analytics event id for the objection button and is passed as the "type" extra to
     * ObjectionActivity. It stays null until one of those four states has been shown.
     */
    private String operationCode;
    /**
     * 吨数
     */
    private String tonnage;
    /**
     * 终止订单数据源
     */
    private TerminatingCarrierOrderInfoBean terminatingOrderInfo;
    /***
     * tab选项卡
     ***/
    private SlidingTabLayout tabLayout;
    /**
     * Array form of tabNames, given to the adapter as page titles. Index i here must match index i
     * in fragments.
     */
    private String[] tabTitles;
    /**
     * Rebuilt from scratch on each showOrderDetail call, in the order the tabs appear.
     */
    private List<String> tabNames;
    /**
     * Replaced by a new adapter on each showOrderDetail call, so a reload rebuilds every tab page.
     */
    private DtlTabViewPagerAdapter tabAdapter;
    /**
     * Pager under the tab strip. tabLayout.setViewPager ties the two together once the adapter is
     * set.
     */
    private AutofitViewPager tabViewPager;

    /**
     * 底部Button和竖线的LinearLayout
     */
    private LinearLayout bottomLayout;
    /**
     * 提交异议按钮
     */
    private Button submitObjectionButton;
    /**
     * 到达提货地按钮
     */
    private Button arriveButton;
    /***
     * 关闭状态
     */
    private String closeStatus;

    /**
     * 订单详情的主要ScrollView布局
     */
    private ScrollView detailScrollView;

    /**
     * 运单详情Model
     */
    private OrderDetailModel orderDetail = new OrderDetailModel();
    /**
     * 图片凭证Model
     */
    private ArrayList<CarrierOrderBillListBean> billList = new ArrayList<>();
    /**
     * 异议记录的Model
     */
    private ArrayList<CarrierObjectionItemsBean> objectionItems = new ArrayList<>();
    /**
     * 费用调整信息Model
     */
    private AdjustExpenseViewBean adjustExpenseView = new AdjustExpenseViewBean();

    /**
     * 其他费用的Model
     */
    private List<AdjustExpenseItemsBean> adjustExpenseItems = new ArrayList<>();
    /**
     * 运输信息的Bean
     */
    private CarrierEnquiryBean carrierEnquiry = new CarrierEnquiryBean();
    /**
     * 承运信息的Bean
     */
    private CarrierInfoDtlBean carrierInfo = new CarrierInfoDtlBean();
    /**
     * 承运报价信息的Bean
     */
    private CarrierQuoteBean carrierQuote = new CarrierQuoteBean();
    /**
     * 承运运输信息的Bean
     */
    private EntrustOrderTransLineBean transLine = new EntrustOrderTransLineBean();

    /**
     * 中间Fragment的List
     **/
    private ArrayList<Fragment> fragments = new ArrayList();

    @Override
    public int getContentView() {
        // Layout that holds every view id looked up in initView.
        return R.layout.ordersmodule_activity_order_detail;
    }

    @Override
    protected void initView() {
        // Every view used by showOrderDetail and onClick is looked up here, so this must run
        // before the presenter delivers data or those calls would hit null fields.
        detailScrollView = findViewById(R.id.sl_detail);
        statusText = findViewById(R.id.tv_order_dtl_type_text);
        //发货方
        loadingShipperLayout = findViewById(R.id.ll_loadingDetail_shipper);
        loadingCityText = findViewById(R.id.tv_startCityName);
        loadingAddressText = findViewById(R.id.tv_loadingDetailAddress);
        loadingNameText = findViewById(R.id.tv_loadingDetail_name);
        loadingTelephoneIcon = findViewById(R.id.iv_loadingDetail_telephone);
        // The three phone icons, the other-fee link and both bottom buttons all send clicks to
        // onClick, which tells them apart by view id.
        loadingTelephoneIcon.setOnClickListener(this);
        //包含税
        includeTaxIcon = findViewById(R.id.iv_include_tax);
        excludingTaxIcon = findViewById(R.id.iv_excluding_tax);
        //收货方
        receiverLayout = findViewById(R.id.ll_loadingDetail_recepter);
        unloadingCityText = findViewById(R.id.tv_endCityName);
        unloadingAddressText = findViewById(R.id.tv_unloadingDetailAddress);
        receiverNameText = findViewById(R.id.tv_unloadingDetail_name);
        unloadingTelephoneIcon = findViewById(R.id.iv_unloadingDetail_telephone);
        unloadingTelephoneIcon.setOnClickListener(this);
        //货物名称，吨位
        goodsNameText = findViewById(R.id.tv_goodsName);
        tonnageText = findViewById(R.id.tv_tonnage);
        //报价
        priceTypeText = findViewById(R.id.tv_priceType);
        quotedText = findViewById(R.id.tv_quoted_txt);
        otherFeeLayout = findViewById(R.id.ll_detail_other_fee_content);
        otherFeeText = findViewById(R.id.tv_detail_other_fee_txt);
        otherFeeSeeText = findViewById(R.id.tv_detail_other_fee_see);
        otherFeeSeeText.setOnClickListener(this);
        //承运信息
        carCard = findViewById(R.id.rl_detail_car);
        carrierCompanyNameText = findViewById(R.id.tv_carrierCompanyName);
        carrierInfoLayout = findViewById(R.id.ll_detail_carrier_info_content);
        carrierUserNameText = findViewById(R.id.tv_carrierUserName);
        carrierMobileIcon = findViewById(R.id.iv_carrierMobile);
        carrierMobileIcon.setOnClickListener(this);
        //要求到达提货地时间
        loadingTimeText = findViewById(R.id.tv_loading_time_txt);
        //要求到达收货地时间
        unloadingTimeLayout = findViewById(R.id.ll_unloading_time);
        unloadingTimeText = findViewById(R.id.tv_unloading_time_txt);
        //分割线以下的部分
        tabLayout = this.findViewById(R.id.st_tab);
        // Tab changes only reach onTabSelect and onTabReselect, which just log.
        tabLayout.setOnTabSelectListener(this);
        tabViewPager = this.findViewById(R.id.vp_tab);
        //全部通的部分(包括竖线)
        bottomLayout = findViewById(R.id.ll_bottom);
        //全部通的部分(提交异议)
        submitObjectionButton = findViewById(R.id.btn_submit_objection);
        submitObjectionButton.setOnClickListener(this);
        //全部通的部分(到达提货地)
        arriveButton = findViewById(R.id.btn_arrive_place);
        arriveButton.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        // Starts an analytics page only for the four active states 1050, 1100, 1130 and 1150, and
        // only when the order is neither terminated nor under objection. States 1200 and 1250
        // record nothing. The fields checked here are set by showOrderDetail, so they are null
        // until the first load has arrived.
        super.onResume();
        Log.d(logTag, "来到了onResume");
        if (!("1".equals(ifTerminating))) {
            if (!("1".equals(ifObjection))) {
                if ("1050".equals(status)) {
                    MobclickAgent.onPageStart("待提货-待到达提货地");
                } else if ("1100".equals(status)) {
                    MobclickAgent.onPageStart("待提货-提货");
                } else if ("1130".equals(status)) {
                    MobclickAgent.onPageStart("待卸货-待到达卸货地");
                } else if ("1150".equals(status)) {
                    MobclickAgent.onPageStart("待卸货-卸货");
                } else if ("1200".equals(status)) {

                } else if ("1250".equals(status)) {

                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Repeats the checks in onResume so each onPageStart call has a matching onPageEnd with
        // the same page name. Changing a name in one method means changing it in the other.
        if (!("1".equals(ifTerminating))) {
            if (!("1".equals(ifObjection))) {
                if ("1050".equals(status)) {
                    MobclickAgent.onPageEnd("待提货-待到达提货地");
                } else if ("1100".equals(status)) {
                    MobclickAgent.onPageEnd("待提货-提货");
                } else if ("1130".equals(status)) {
                    MobclickAgent.onPageEnd("待卸货-待到达卸货地");
                } else if ("1150".equals(status)) {
                    MobclickAgent.onPageEnd("待卸货-卸货");
                } else if ("1200".equals(status)) {

                } else if ("1250".equals(status)) {

                }
            }
        }
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // The only place carrierOrderId is read. initData and the reloads in onActivityResult use
        // it, so it must be set before initData runs.
        carrierOrderId = getIntent().getStringExtra("carrierOrderId");
        toolbarConfig
                .setRightIcon(R.drawable.ordersmodule_detail_call_phone_icon)
                .setOnRightIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the phone number from the loaded order when it has one, and
                        // otherwise the service phone from AppConfig. This also covers taps that
                        // come before any data has loaded.
                        if (orderDetail != null && !StringUtils.isEmpty(orderDetail.getTransportPhone())) {
                            transportPhone = orderDetail.getTransportPhone();
                        } else {
                            transportPhone = AppConfig.getServicePhone();
                        }
                        // The dialog body is the work-time label followed by the working hours
                        // from AppConfig.
                        String message = getString(R.string.ordersmodule_detail_work_time_str)
                                + AppConfig.getWorkTime();
                        String userName = getString(R.string.ordersmodule_detail_call_phone_username_str);
                        showCallDialog(message, userName, transportPhone);
                    }
                });
    }

    /**
     * 提供给外界的订单详情的公共方法
     */
    @Override
    public void showOrderDetail(OrderDetailModel model) {
        // A null model is ignored and nothing on screen changes. Each sub-bean is replaced only
        // when the model carries a non-null one, so a missing part keeps its default or the value
        // from the last load.
        if (!(StringUtils.isNull(model))) {
            orderDetail = model;
            // 终止订单信息
            TerminatingCarrierOrderInfoBean terminatingCarrierOrderInfo = model.getTerminatingCarrierOrderInfo();
            if (!(StringUtils.isNull(terminatingCarrierOrderInfo))) {
                terminatingOrderInfo = terminatingCarrierOrderInfo;
            }
            //==============================================================================================================
            ArrayList<CarrierOrderBillListBean> carrierOrderBillList = model.getCarrierOrderBillList();
            // The list is replaced only when the new one is non-empty. An empty or null list from
            // the server keeps the old entries.
            if (carrierOrderBillList != null && !carrierOrderBillList.isEmpty()) {
                billList.clear();
                billList.addAll(carrierOrderBillList);
            }
            //==============================================================================================================
            List<CarrierObjectionItemsBean> carrierObjectionItems = model.getCarrierObjectionItems();
            if (carrierObjectionItems != null && !carrierObjectionItems.isEmpty()) {
                objectionItems.clear();
                objectionItems.addAll(carrierObjectionItems);
            }
            //==============================================================================================================
            if (!(StringUtils.isNull(model.getAdjustExpenseView()))) {
                adjustExpenseView = model.getAdjustExpenseView();
            }
            List<AdjustExpenseItemsBean> expenseItems = adjustExpenseView.getAdjustExpenseItems();
            if (expenseItems != null && !expenseItems.isEmpty()) {
                adjustExpenseItems.clear();
                // A copy: a kept expense view hands back the list already held, which clear() empties.
                adjustExpenseItems = new ArrayList<>(expenseItems);
            }
            //==============================================================================================================
            CarrierEnquiryBean enquiry = model.getCarrierEnquiry();
            if (!(StringUtils.isNull(enquiry))) {
                carrierEnquiry = enquiry;
            }
            //==============================================================================================================
            CarrierInfoDtlBean carrierInfo = model.getCarrierInfo();
            if (!(StringUtils.isNull(carrierInfo))) {
                this.carrierInfo = carrierInfo;
            }
            //==============================================================================================================
            CarrierQuoteBean quote = model.getCarrierQuote();
            if (!(StringUtils.isNull(quote))) {
                carrierQuote = quote;
            }
            //==============================================================================================================
            EntrustOrderTransLineBean entrustOrderTransLine = model.getEntrustOrderTransLine();
            if (!(StringUtils.isNull(entrustOrderTransLine))) {
                transLine = entrustOrderTransLine;
            }
            //==============================================================================================================
            closeStatus = model.getCloseStatus();
            carrierOrderCode = model.getCarrierOrderCode();
            // The toolbar title is the carrier order code, so it changes on every load.
            mCustomToolbar.setTitle(carrierOrderCode);
            transportPhone = model.getTransportPhone();
            // status, ifTerminating and ifObjection are read here, before the tonnage, status
            // header, tab and button logic below that branches on them.
            status = model.getStatus();
            ifTerminating = model.getIfTerminating();
            ifObjection = model.getIfObjection();
            //==============================================================================================================
            tabNames = new ArrayList<>();
            //货物的名称，吨位
            String goodsName = carrierEnquiry.getGoodsName();
            // goodsName is set as-is, even when it is null or empty.
            goodsNameText.setText(goodsName);
            String expectedTonnage = carrierEnquiry.getExpectedTonnage();
            String loadingWeight = model.getLoadingWeight();
            String unloadedWeight = model.getUnloadedWeight();
            // Picks the weight that fits the stage: expected tonnage for 1050 and 1100, loading
            // weight for 1130 and 1150, unloaded weight for 1200 and 1250. For example, status
            // "1130" with loadingWeight "32.5" sets tonnage to "32.5" and the text to "32.5" plus
            // the tonnage unit string. An empty weight keeps both the old text and the old
            // tonnage, and tonnage is later sent to UploadCertificateActivity.
            if (("1050".equals(status) || "1100".equals(status))) {
                if (!(StringUtils.isEmpty(expectedTonnage))) {
                    tonnage = expectedTonnage;
                    tonnageText.setText(expectedTonnage + getString(R.string.ordersmodule_tv_tonnages_str));
                }
            }
            if (("1130".equals(status) || "1150".equals(status))) {
                if (!(StringUtils.isEmpty(loadingWeight))) {
                    tonnage = loadingWeight;
                    tonnageText.setText(loadingWeight + getString(R.string.ordersmodule_tv_tonnages_str));
                }
            }
            if (("1200".equals(status) || "1250".equals(status))) {
                if (!(StringUtils.isEmpty(unloadedWeight))) {
                    tonnage = unloadedWeight;
                    tonnageText.setText(unloadedWeight + getString(R.string.ordersmodule_tv_tonnages_str));
                }
            }
            //报价
            String unitPrice = carrierQuote.getUnitPrice();
            // A priceType of "1" shows the unit-price label with the per-tonnage suffix. Any other
            // value, including null, shows the total-price label with the plain price suffix. Both
            // cases show the same unitPrice field.
            if ("1".equals(carrierQuote.getPriceType())) {
                priceTypeText.setText(getString(R.string.ordersmodule_tv_unit_price_label));
                quotedText.setText(unitPrice + getString(R.string.ordersmodule_tv_unit_prices_tonnage_str));
            } else {
                priceTypeText.setText(getString(R.string.ordersmodule_tv_total_price_label));
                quotedText.setText(unitPrice + getString(R.string.ordersmodule_tv_unit_prices_str));
            }
            //其他费用查看
            String otherFee = adjustExpenseView.getOtherFee();
            // The other-fee row is shown only when the fee is present and parses to a non-zero
            // float. For example, "0.00" parses to 0 and hides the row, while "150" shows "150"
            // plus the price suffix.
            if (!(StringUtils.isEmpty(otherFee))) {
                float otherFeeValue = Float.parseFloat(otherFee);
                if (otherFeeValue != 0) {
                    otherFeeText.setText(otherFee + getString(R.string.ordersmodule_tv_unit_prices_str));
                    otherFeeLayout.setVisibility(View.VISIBLE);
                } else {
                    otherFeeLayout.setVisibility(View.GONE);
                }
            } else {
                otherFeeLayout.setVisibility(View.GONE);
            }
            //承运信息
            if (RoleChecker.canViewCarrierInfo()) {
                carCard.setVisibility(View.VISIBLE);
                String carrierCompanyName = this.carrierInfo.getCarrierCompanyName();
                carrierCompanyNameText.setText(carrierCompanyName);
                carrierUserName = this.carrierInfo.getCarrierUserName();
                carrierUserNameText.setText(carrierUserName);
                carrierMobile = this.carrierInfo.getCarrierMobile();
                // These checks only hide views. Nothing here makes them visible again, so a view
                // hidden on one load stays hidden on later reloads.
                if (StringUtils.isEmpty(carrierMobile)) {
                    carrierMobileIcon.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(carrierUserName)) {
                    carrierUserNameText.setVisibility(View.GONE);
                }
                //假如车主姓名和车主电话都为空，那么就将linearLayout隐藏
                if (StringUtils.isEmpty(carrierUserName) && StringUtils.isEmpty(carrierMobile)) {
                    // The whole owner row is hidden only when both the name and the mobile are
                    // empty. If only one is missing, the other stays visible.
                    carrierInfoLayout.setVisibility(View.GONE);
                }
            } else {
                carCard.setVisibility(View.GONE);
            }
            //要求到达提货地时间
            String arriveTime = transLine.getArriveTime();
            // DateUtils.formatRelativeDay turns the raw time into display text. An empty time
            // leaves the text as it was and the row visible.
            if (!(StringUtils.isEmpty(arriveTime))) {
                String arriveDisplay = DateUtils.formatRelativeDay(arriveTime);
                loadingTimeText.setText(arriveDisplay);
            }
            //要求到达收货地时间
            String unloadingTime = transLine.getUnloadingTime();
            // Unlike the pick-up time above, the unloading-time row is hidden outright when there
            // is no time.
            if ((StringUtils.isEmpty(unloadingTime))) {
                unloadingTimeLayout.setVisibility(View.GONE);
            } else {
                unloadingTimeLayout.setVisibility(View.VISIBLE);
                String unloadDisplay = DateUtils.formatRelativeDay(unloadingTime);
                unloadingTimeText.setText(unloadDisplay);
            }
            //待提货-待到达提货地
            //待提货-提货
            //待卸货-待到达卸货地
            //待卸货-卸货
            tabNames.clear();
            // Termination wins over objection, and objection wins over status, so a terminated
            // order under objection shows only as terminated. Only termination adds the reason
            // tab, and since it is added first it is always the first tab. Both of these branches
            // hide the bottom buttons.
            if ("1".equals(ifTerminating)) {
                statusText.setText(getString(R.string.ordersmodule_finish));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_no_normal_text));
                tabNames.add("终止原因");
                bottomLayout.setVisibility(View.GONE);
            } else if ("1".equals(ifObjection)) {
                statusText.setText(getString(R.string.ordersmodule_suggestion));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_objection_text));
                bottomLayout.setVisibility(View.GONE);
            } else if ("1050".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_no_pullgoods));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_normal_text));
                bottomLayout.setVisibility(View.VISIBLE);
                arriveButton.setText(getString(R.string.ordersmodule_arrive_loading));
                // Each of the four active states sets the button label, the string code sent to
                // ObjectionActivity and the int code sent to UploadCertificateActivity. Other
                // states leave both codes as they were from any earlier load.
                operationCode = "1";
                operationStatusCode = 1050;
            } else if ("1100".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_no_pullgoods));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_normal_text));
                bottomLayout.setVisibility(View.VISIBLE);
                arriveButton.setText(getString(R.string.ordersmodule_loading));
                operationCode = "2";
                operationStatusCode = 1100;
            } else if ("1130".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_yes_pushgoods));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_normal_text));
                bottomLayout.setVisibility(View.VISIBLE);
                arriveButton.setText(getString(R.string.ordersmodule_arrive_unloading));
                operationCode = "3";
                operationStatusCode = 1130;
            } else if ("1150".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_yes_pushgoods));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_normal_text));
                bottomLayout.setVisibility(View.VISIBLE);
                arriveButton.setText(getString(R.string.ordersmodule_unloading));
                operationCode = "4";
                operationStatusCode = 1150;
            } else if ("1200".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_no_confirm));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_normal_text));
                // Once status reaches 1200 or 1250, the bottom buttons are hidden and no more
                // actions are offered.
                bottomLayout.setVisibility(View.GONE);
            } else if ("1250".equals(status)) {
                statusText.setText(getString(R.string.ordersmodule_Signed));
                statusText.setTextColor(getResources().getColor(R.color.ordersmodule_dtl_status_signed_text));
                bottomLayout.setVisibility(View.GONE);
            }
            // The remark and vehicle tabs are always present. The picture and objection tabs
            // appear only when their lists hold items. For example, a terminated order with
            // follow-vehicles "1", two bills and no objections gives "终止原因", "备注", "车辆(押车)",
            // "图片凭证".
            tabNames.add("备注");
            if ("1".equals(carrierEnquiry.getIfFollowVehicles())) {
                tabNames.add("车辆(押车)");
            } else {
                tabNames.add("车辆");
            }
            if (billList.size() != 0) {
                tabNames.add("图片凭证");
            }
            if (objectionItems.size() != 0) {
                tabNames.add("异议记录");
            }
            // toArray fills the pre-sized array, so tabTitles holds exactly tabNames.size()
            // entries.
            tabTitles = new String[tabNames.size()];//定义要适配的数据
            tabTitles = tabNames.toArray(tabTitles);
            fragments.clear();
            //终止原因：0 ;备注：1；车辆：2或者车辆(押车)：3；图片凭证：4；异议记录：5
            for (String tabName : tabTitles) {
                int switchCode;
                // Turns each title into a code and then into a fragment. A title that is not
                // matched here gets -1 and adds no fragment, which would leave fragments shorter
                // than tabTitles. So the strings here must match the ones added above exactly.
                switch (tabName) {
                    case "终止原因":
                        switchCode = 0;
                        break;
                    case "备注":
                        switchCode = 1;
                        break;
                    case "车辆":
                        switchCode = 2;
                        break;
                    case "车辆(押车)":
                        switchCode = 3;
                        break;
                    case "图片凭证":
                        switchCode = 4;
                        break;
                    case "异议记录":
                        switchCode = 5;
                        break;
                    default:
                        switchCode = -1;
                }
                switch (switchCode) {
                    case 0:
                        // terminatingOrderInfo can come from an earlier load when the current
                        // model has no termination info.
                        fragments.add(OrdersDtlOverReasonFragment.newInstance(terminatingOrderInfo));
                        break;
                    case 1:
                        String remark = model.getRemark();
                        fragments.add(OrdersDtlRemarkFragment.newInstance(remark));
                        break;
                    case 2:
                        // Both vehicle tabs, with and without escort, get the same fragment and no
                        // arguments. Only the title differs.
                        fragments.add(OrdersDtlVehiclesFragment.newInstance());
                        break;
                    case 3:
                        fragments.add(OrdersDtlVehiclesFragment.newInstance());
                        break;
                    case 4:
                        // Gets billList itself, the list that is also sent to
                        // UploadCertificateActivity.
                        fragments.add(OrdersDtlPictureEvidenceFragment.newInstance(billList));
                        break;
                    case 5:
                        fragments.add(OrdersDtlArgueRecordFragment.newInstance(objectionItems));
                        break;
                    default:
                }
            }
            // Fragments and titles go to the adapter side by side. The support fragment manager
            // hosts the pages.
            tabAdapter = new DtlTabViewPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
            tabViewPager.setAdapter(tabAdapter);
            tabLayout.setViewPager(tabViewPager);
            // Reads the strip's current tab after setViewPager and moves the pager to it, so the
            // strip and the pager start on the same page.
            int currentTab = tabLayout.getCurrentTab();
            tabViewPager.setCurrentItem(currentTab);
            //设置ViewPager中间缓冲的页面数（供5个Frangment使用）
            tabViewPager.setOffscreenPageLimit(5);
            Log.d(logTag, "code: " + currentTab);
            //==============================================================================================================
            //将发货方和收货方中空布局隐藏
            //==============================================================================================================
            StringBuffer loadingBuffer = new StringBuffer();
            String loadingCityName = transLine.getLoadingCityName();
            String loadingAreaName = transLine.getLoadingAreaName();
            String loadingCompanyName = transLine.getLoadingCompanyName();
            if (!StringUtils.isEmpty(loadingCityName)) {
                loadingBuffer.append(loadingCityName);
            }
            if (!StringUtils.isEmpty(loadingAreaName)) {
                loadingBuffer.append("-" + loadingAreaName);
            }
            if (!StringUtils.isEmpty(loadingCompanyName)) {
                loadingBuffer.append("-" + loadingCompanyName);
            }
            loadingCityText.setText(loadingBuffer.toString());

            String loadingDetailedAddress = transLine.getLoadingDetailedAddress();
            // An empty detailed address hides the line. A non-empty one sets the text but does not
            // make a hidden line visible again.
            if (StringUtils.isEmpty(loadingDetailedAddress)) {
                loadingAddressText.setVisibility(View.GONE);
            } else {
                loadingAddressText.setText(loadingDetailedAddress);
            }
            String consignerName = carrierEnquiry.getConsignerName();
            loadingNameText.setText(consignerName);
            consignerMobile = carrierEnquiry.getConsignerMobilePhone();
            // Same rules as the carrier row: each part is hidden when empty, and the whole row
            // only when both are empty.
            if (StringUtils.isEmpty(consignerMobile)) {
                loadingTelephoneIcon.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(consignerName)) {
                loadingNameText.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(consignerMobile) && StringUtils.isEmpty(consignerName)) {
                loadingShipperLayout.setVisibility(View.GONE);
            }

            // ifInvoice "1" shows the tax-included icon. Any other value, null included, shows the
            // tax-excluded icon. Exactly one of the two is visible after this.
            if ("1".equals(carrierQuote.getIfInvoice())) {
                includeTaxIcon.setVisibility(View.VISIBLE);
                excludingTaxIcon.setVisibility(View.GONE);
            } else {
                includeTaxIcon.setVisibility(View.GONE);
                excludingTaxIcon.setVisibility(View.VISIBLE);
            }

            // Builds the receiver location with the same joining rules as the loading side above.
            StringBuffer unloadingBuffer = new StringBuffer();
            String unloadingCityName = transLine.getUnloadingCityName();
            String unloadingAreaName = transLine.getUnloadingAreaName();
            String unloadingCompanyName = transLine.getUnloadingCompanyName();
            if (!StringUtils.isEmpty(unloadingCityName)) {
                unloadingBuffer.append(unloadingCityName);
            }
            if (!StringUtils.isEmpty(unloadingAreaName)) {
                unloadingBuffer.append("-" + unloadingAreaName);
            }
            if (!StringUtils.isEmpty(unloadingCompanyName)) {
                unloadingBuffer.append("-" + unloadingCompanyName);
            }
            unloadingCityText.setText(unloadingBuffer.toString());
            String unloadingDetailedAddress = transLine.getUnloadingDetailedAddress();
            if (StringUtils.isEmpty(unloadingDetailedAddress)) {
                unloadingAddressText.setVisibility(View.GONE);
            } else {
                unloadingAddressText.setText(unloadingDetailedAddress);
            }
            String receiverName = carrierEnquiry.getReceiverName();
            receiverNameText.setText(receiverName);
            receiverMobile = carrierEnquiry.getReceiverMobilePhone();
            //收货方电话
            if (StringUtils.isEmpty(receiverMobile)) {
                unloadingTelephoneIcon.setVisibility(View.GONE);
            }

            if (StringUtils.isEmpty(receiverName)) {
                receiverNameText.setVisibility(View.GONE);
            }

            // The receiver row is hidden only when both the name and the mobile are empty.
            if (StringUtils.isEmpty(receiverMobile) && StringUtils.isEmpty(receiverName)) {
                receiverLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Loading is asynchronous. The result comes back through showOrderDetail, which is what
        // fills the screen.
        mPresenter = new OrderDetailPresenter(this);
        mPresenter.loadOrderDetail(carrierOrderId);
        Log.d(logTag, "来到了initData");
    }

    private void showCallDialog(String message, final String userName, final String mobile) {
        // The dialog shows the name, a line break, then the number. The message argument is passed
        // as a separate text. Confirming builds an ACTION_CALL intent for "tel:" plus the number
        // and hands it to onCallPermission instead of starting it directly.
        StringBuffer buffer = new StringBuffer();
        String msg = buffer.append(userName).append("\n").toString();
        String phoneNum = msg + mobile;
        showPhoneDialog(phoneNum, message, new DialogConfirmListener.AlertConfirmListener() {
            @Override
            public void onConfirm(DialogConfirmListener dialog) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                onCallPermission(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tells the registered views apart by id. Each phone icon calls showCallDialog with its
        // own label, name and number.
        if (v.getId() == R.id.iv_loadingDetail_telephone) {
            // The shipper and receiver names are read back from their TextViews, so they show
            // whatever the last load put there.
            this.showCallDialog("发货方电话", loadingNameText.getText().toString(), consignerMobile);
        } else if (v.getId() == R.id.iv_unloadingDetail_telephone) {
            this.showCallDialog("收货方电话", receiverNameText.getText().toString(), receiverMobile);
        } else if (v.getId() == R.id.iv_carrierMobile) {
            this.showCallDialog("车主电话", carrierUserName, carrierMobile);
        } else if (v.getId() == R.id.tv_detail_other_fee_see) {
            // With no adjustment items the link does nothing, even when the fee row is visible.
            if (adjustExpenseItems == null || adjustExpenseItems.size() == 0) {
                return;
            }
            new OtherCostDialog(this, adjustExpenseItems).show();
        } else if (v.getId() == R.id.btn_submit_objection) {
            //提交异议：待提货-待到达提货地  1114 提交异议
            //提交异议：待提货-提货  1115  提交异议
            //提交异议：待卸货-待到达卸货地 1116  提交异议
            //提交异议：待卸货-卸货 1117  提交异议
            if ("1".equals(operationCode)) {
                // The event id follows operationCode: "1" to "4" give 1114 to 1117. With no code
                // set, no event is sent, but the button still goes on to the network check.
                MobclickAgent.onEvent(mContext, "1114", "提异议");
            } else if ("2".equals(operationCode)) {
                MobclickAgent.onEvent(mContext, "1115", "提异议");
            } else if ("3".equals(operationCode)) {
                MobclickAgent.onEvent(mContext, "1116", "提异议");
            } else if ("4".equals(operationCode)) {
                MobclickAgent.onEvent(mContext, "1117", "提异议");
            }
            // The network check comes first, then closeStatus. A closeStatus of "1" shows a
            // message instead of opening the next screen.
            if (NetworkChecker.isNetworkAvailable(OrderDetailActivity.this)) {
                if ("1".equals(closeStatus)) {
                    OrderDetailActivity.this.showMessage(getResources().getString(R.string.ordersmodule_detail_closeStatus_msg));
                } else {
                    // ObjectionActivity gets the string operation code, the order id and the code.
                    // Its RESULT_OK triggers a reload in onActivityResult.
                    Intent intent = new Intent(OrderDetailActivity.this, ObjectionActivity.class);
                    intent.putExtra("type", operationCode);
                    intent.putExtra("carrierOrderId", carrierOrderId);
                    intent.putExtra("carrierOrderCode", carrierOrderCode);
                    startActivityForResult(intent, IntentKeys.objectionRequestCode);
                }
            } else {
                OrderDetailActivity.this.showMessage(getString(com.meltenex.basemodule.R.string.error_net));
            }

        } else if (v.getId() == R.id.btn_arrive_place) {
            //待提货-待到达提货地-到达提货地 1114
            //待提货-提货 1115
            //待卸货-待到达卸货地 1116 到达卸货地
            //待卸货-卸货 1117 卸货
            if (1050 == operationStatusCode) {
                // The event is chosen from the int status code, not the string operation code,
                // with the same ids 1114 to 1117 as the objection branch.
                MobclickAgent.onEvent(mContext, "1114", "到达提货地");
            } else if (1100 == operationStatusCode) {
                MobclickAgent.onEvent(mContext, "1115", "提货");
            } else if (1130 == operationStatusCode) {
                MobclickAgent.onEvent(mContext, "1116", "到达卸货地");
            } else if (1150 == operationStatusCode) {
                MobclickAgent.onEvent(mContext, "1117", "卸货");
            }
            if (NetworkChecker.isNetworkAvailable(OrderDetailActivity.this)) {
                if ("1".equals(closeStatus)) {
                    OrderDetailActivity.this.showMessage(getResources().getString(R.string.ordersmodule_detail_closeStatus_msg));
                } else {
                    // UploadCertificateActivity gets the id, the int status code as "type", the
                    // tonnage chosen in showOrderDetail, the order code and the current bill list
                    // as parcelables.
                    Intent intent = new Intent(OrderDetailActivity.this, UploadCertificateActivity.class);
                    intent.putExtra("id", carrierOrderId);
                    intent.putExtra("type", operationStatusCode);
                    intent.putExtra("tonnage", tonnage);
                    intent.putExtra("carrierOrderCode", carrierOrderCode);
                    intent.putParcelableArrayListExtra("carrierOrderBillList", billList);
                    startActivityForResult(intent, IntentKeys.uploadCertificateRequestCode);
                }
            } else {
                OrderDetailActivity.this.showMessage(getString(com.meltenex.basemodule.R.string.error_net));
            }
        }

    }

    @Override
    public void onTabSelect(int position) {
        // Tab selection does not change any state. Paging is handled by the strip and pager
        // themselves.
        Log.d(logTag, "onTabSelect position = " + position);
    }

    @Override
    public void onTabReselect(int position) {
        Log.d(logTag, "onTabReselect position = " + position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the objection screen or the upload screen reloads the order, which
        // runs showOrderDetail again. Cancelled results and other request codes leave the page
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 这里的resultCode是RESULT_OK
        if ((requestCode == IntentKeys.objectionRequestCode) && (resultCode == RESULT_OK)) {
            // 成功处理
            mPresenter.loadOrderDetail(carrierOrderId);
            Log.d(logTag, "onActivityResult: 提交异议返回码");
        } else if ((requestCode == IntentKeys.uploadCertificateRequestCode) && (resultCode == RESULT_OK)) {
            // 成功处理
            mPresenter.loadOrderDetail(carrierOrderId);
            Log.d(logTag, "onActivityResult: 图片凭证上传界面返回码");
        }
    }

    public OrderDetailModel getOrderDetail() {
        // Returns the model stored by the last non-null showOrderDetail call, or the empty model
        // the field starts with.
        return orderDetail;
    }

    public void setOrderDetail(OrderDetailModel orderDetail) {
        // Swaps the stored model without redrawing any views. Only the toolbar phone lookup reads
        // it afterwards.
        this.orderDetail = orderDetail;
    }
}
