/*
 * Fills the user's profile tab and handles its menu entries, with the layout depending on whether
 * RoleChecker reports a carrier or a driver. UserInfoPresenter.loadUserInfo runs on every resume,
 * after the success dialog closes and on the RxBus keys "refreshMine" and "104". Its result
 * reaches showUserInfo, which sets names, counts and role items. For a carrier it also records the
 * two qualification statuses that the qualification click reads later. A driver can add a carrier
 * role in steps: an input dialog, addCarrierRole, onAddCarrierRoleSuccess, then a success dialog
 * that opens authentication or reloads. The RxBus subscription made in initEvent also drives the
 * message badge and is disposed in onDestroy.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.common.WebViewActivity;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.dialog.MessageDialog;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.model.mine_model.UserInfoModel;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.widget.MineItem;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.UserInfoContract;
import com.meltenex.minemodule.presenter.UserInfoPresenter;
import com.meltenex.routermodule.ReflectUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

/**
 * 用户个人界面
 */
public class MineFragment extends BaseFragment<UserInfoPresenter> implements View.OnClickListener, UserInfoContract.UserInfoView {
    private TextView orderCountText;
    private TextView logoutText;
    private MineItem lineItem;
    private MineItem driverItem;
    private MineItem carNumItem;
    private ImageView avatarView;
    private MineItem addCarrierRoleItem;
    private MineItem relateCarrierItem;

    private TextView phoneText;
    private MineItem settingItem;
    private MineItem invoiceItem;
    private MineItem addressItem;
    private TextView nameText;
    private TextView roleText;
    private TextView switchText;
    private View arrowView;

    /**
     * -2 matches no status that the code compares against. Before the first showUserInfo, the
     * qualification click therefore fails on this operand and never unboxes roadLicenseStatus,
     * which is still null.
     */
    private Integer qualificationStatus = -2;
    /**
     * Null until showUserInfo runs for a carrier. It is unboxed in every comparison, so it has to
     * be set before any comparison reaches it.
     */
    private Integer roadLicenseStatus;
    //认证相关dialog
    private MessageDialog carrierDialog;
    /**
     * Built in showAddSuccessDialog after the carrier role is added; each of its three buttons
     * dismisses it.
     */
    private MessageDialog successDialog;
    /**
     * Company name typed into the carrier dialog, kept so onGotoAuth can put it in the
     * qualification request.
     */
    private String carrierName;
    private Disposable eventDisposable;
    /**
     * Unread-message badge, shown for a positive total from a "refresh" event and hidden when the
     * inform icon is tapped.
     */
    private TextView messageNumText;
    private MineItem qualificationItem;
    private ImageView informIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Override
    protected void initView(View viewInflated) {
        avatarView = viewInflated.findViewById(R.id.iv_head);  //头像
        nameText = viewInflated.findViewById(R.id.name);                 //名字
        phoneText = viewInflated.findViewById(R.id.tv_phone_num);        //手机号码
        orderCountText = viewInflated.findViewById(R.id.tv_order_num);   //订单数量
        logoutText = viewInflated.findViewById(R.id.tv_exit);            //退出
        lineItem = viewInflated.findViewById(R.id.mineitem_line);        //我的线路
        carNumItem = viewInflated.findViewById(R.id.mineitem_carnum);    //车辆资料
        driverItem = viewInflated.findViewById(R.id.mineitem_driver);    //司机管理
        settingItem = viewInflated.findViewById(R.id.mineitem_setting);           //设置
        addressItem = viewInflated.findViewById(R.id.mineitem_address_info);      //地址信息
        invoiceItem = viewInflated.findViewById(R.id.mineitem_invoice_info);      //发票信息
        qualificationItem = viewInflated.findViewById(R.id.mineitem_qualification);   //资质认证
        addCarrierRoleItem = viewInflated.findViewById(R.id.mineitem_add_carrier_role);   //添加承运商角色
        relateCarrierItem = viewInflated.findViewById(R.id.mineitem_relate_carrier);   //关联承运商
        roleText = viewInflated.findViewById(R.id.tv_role);    //当前角色
        switchText = viewInflated.findViewById(R.id.tv_switch);  //切换角色
        arrowView = viewInflated.findViewById(R.id.tv_right_arrow);  //切换角色旁边的箭头
        messageNumText = viewInflated.findViewById(R.id.tv_message_num);
        informIcon = viewInflated.findViewById(R.id.iv_inform);
    }

    //根据角色更新布局
    private void updateRoleViews() {
        // The carrier check comes first, so a user reported as both gets the carrier layout. For
        // neither role, visibility stays as the layout set it.
        if (RoleChecker.isCarrier()) {
            qualificationItem.setVisibility(View.VISIBLE);
            lineItem.setVisibility(View.VISIBLE);
            carNumItem.setVisibility(View.VISIBLE);
            driverItem.setVisibility(View.VISIBLE);
            addCarrierRoleItem.setVisibility(View.GONE);
            relateCarrierItem.setVisibility(View.GONE);

        } else if (RoleChecker.isDriver()) {
            qualificationItem.setVisibility(View.GONE);
            lineItem.setVisibility(View.GONE);
            carNumItem.setVisibility(View.GONE);
            driverItem.setVisibility(View.GONE);

            // The add-carrier entry appears only when the driver cannot already switch to a
            // carrier role.
            if (!RoleChecker.canSwitchToCarrier()) {
                addCarrierRoleItem.setVisibility(View.VISIBLE);

            } else {
                addCarrierRoleItem.setVisibility(View.GONE);
            }
            relateCarrierItem.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void initListeners() {
        //设置需要点击的监听事件
        logoutText.setOnClickListener(this);
        addressItem.setOnClickListener(this);
        invoiceItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        carNumItem.setOnClickListener(this);
        lineItem.setOnClickListener(this);
        driverItem.setOnClickListener(this);
        invoiceItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        qualificationItem.setOnClickListener(this);
        addCarrierRoleItem.setOnClickListener(this);
        relateCarrierItem.setOnClickListener(this);
        switchText.setOnClickListener(this);
        informIcon.setOnClickListener(this);
    }

    @Override
    protected void initEvent() {
        // The presenter is created before subscribing because handleEvent calls
        // mPresenter.loadUserInfo for refresh keys.
        mPresenter = new UserInfoPresenter(this);

        //接收更新订阅消息
        eventDisposable = RxBus.getInstance().subscribeEvent(TagEvent.class, this::handleEvent, MineFragment::handleEventError);
    }

    /**
     * A "refresh" event carries a StatisticalHeadModel whose total sets the badge. "refreshMine"
     * and "104" reload user info, and other keys are ignored.
     */
    private void handleEvent(TagEvent tagEvent) throws Exception {
        if ("refresh".equals(tagEvent.getKey())) { //更新消息数量
            StatisticalHeadModel headModel = (StatisticalHeadModel) tagEvent.getValue();
            if (headModel != null && !TextUtils.isEmpty(headModel.getAllTotal())) {
                // Integer.valueOf throws on a non-numeric total. "3" shows the badge with 3, while
                // "0", a negative total, an empty total or a null model hides it.
                int value = Integer.valueOf(headModel.getAllTotal());
                if (value > 0) {
                    messageNumText.setVisibility(View.VISIBLE);
                    messageNumText.setText(headModel.getAllTotal());
                } else
                    messageNumText.setVisibility(View.GONE);
            } else
                messageNumText.setVisibility(View.GONE);
        } else if ("refreshMine".equals(tagEvent.getKey()) || "104".equals(tagEvent.getKey())) { //更新线路,司机等数量
            mPresenter.loadUserInfo();
        }
    }

    /**
     * Static, so the method reference holds no fragment; it only logs the error.
     */
    private static void handleEventError(Throwable throwable) throws Exception {
        Logger.e(throwable.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新用户信息
        mPresenter.loadUserInfo();
        MobclickAgent.onPageStart("我的界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的界面");
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_exit) { //exit
            MobclickAgent.onEvent(mContext, "1104", "退出按键");
            // logout runs only when the user confirms the alert.
            showAlertDialog("确认退出当前账号吗？", R.drawable.warning, this::logout);
        } else if (viewId == R.id.mineitem_address_info) { //mineitem_address_info
            Intent addressIntent = new Intent(mContext, WebViewActivity.class);
            // The address and invoice screens are the same WebViewActivity, told apart by the
            // "Action" extra.
            addressIntent.putExtra("Action", WebViewActivity.ACTION_ADDRESS);
            navigationTo(addressIntent);
        } else if (viewId == R.id.mineitem_setting) { //mineitem_setting
            navigationTo(SettingActivity.class);
        } else if (viewId == R.id.mineitem_invoice_info) { //mineitem_invoice_info
            Intent invoiceIntent = new Intent(mContext, WebViewActivity.class);
            invoiceIntent.putExtra("Action", WebViewActivity.ACTION_INVOICE);
            navigationTo(invoiceIntent);
        } else if (viewId == R.id.mineitem_line) { //mineitem_line
            navigationTo(LineManageActivity.class);
        } else if (viewId == R.id.mineitem_carnum) { //mineitem_carnum
            navigationTo(CarManageActivity.class);
        } else if (viewId == R.id.mineitem_qualification) { //mineitem_qualification
            // Both Integer fields unbox here. BasicAuthActivity opens only when both statuses are
            // -1; any other pair, such as -1 and 0, opens CertificateInfoActivity.
            if (qualificationStatus == -1 && roadLicenseStatus == -1) //未认证过
                navigationTo(BasicAuthActivity.class);
            else
                navigationTo(CertificateInfoActivity.class);
        } else if (viewId == R.id.mineitem_driver) { //mineitem_driver
            navigationTo(DriverManagerActivity.class);
        } else if (viewId == R.id.mineitem_add_carrier_role) {
            showAddCarrierDialog();
        } else if (viewId == R.id.mineitem_relate_carrier) {  //关联承运商
            navigationTo(CarriersActivity.class);
        } else if (viewId == R.id.tv_switch) {    //切换角色
            navigationTo(SwitchRoleActivity.class);
        } else if (viewId == R.id.iv_inform) {
            // The badge hides at once and a "clear" event is posted on RxBus; the list screen is
            // then started by class name through ReflectUtils.
            messageNumText.setVisibility(View.GONE);
            RxBus.getInstance().post(new TagEvent("clear"));
            ReflectUtils.startActivityWithName(mContext, "com.zhaoguanche.inform.view.InformListActivity");
        }
    }

    private void logout(DialogConfirmListener l) {
        // Opens the login screen, calls exit on the app instance and finishes the host activity;
        // the dialog listener argument is not read.
        ReflectUtils.navigationToLogin(mContext);
        TankerApp.getInstance().exit();
        mContext.finish();
    }


    //显示userInfo
    @Override
    public void showUserInfo(UserInfoModel model) {
        //是否显示切换角色
        if (RoleChecker.canSwitchToCarrier()) {
            // canSwitchToCarrier is checked first, so when both switches are possible the text
            // offers the carrier role.
            switchText.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            switchText.setText(R.string.switch_to_carrier);
        } else if (RoleChecker.canSwitchToDriver()) {
            switchText.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            switchText.setText(R.string.switch_to_driver);
        } else {
            switchText.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        }

        // Role item visibility is recomputed on every user info load, so it follows any role
        // change from the last load.
        updateRoleViews();

        if (RoleChecker.isCarrier()) {
            roleText.setText(R.string.i_am_carrier);

            nameText.setText(model.getUserName());
            phoneText.setText(FormatUtils.maskPhoneNumber(model.getMobilePhone()));
            //加载头像
            ImageLoader.loadWithPlaceholder(mContext, R.drawable.icon_header, model.getAvatorsrc(), avatarView);

            //获取订单总数
            orderCountText.setText(model.getOrderTotal() + "单");
            //资质状态
            String qualification = model.getQualification();
            // Integer.valueOf throws if either status string is missing or non-numeric. Both
            // values are kept for the qualification click.
            roadLicenseStatus = Integer.valueOf(model.getRoadLicenseStatus());
            qualificationStatus = Integer.valueOf(qualification);

            // Once both were submitted, reject wins over waiting and waiting wins over pass: road
            // 1 with qualification 0 shows waiting, road 2 with qualification 0 shows reject. If
            // either is -1, the not-submitted text shows.
            String strQualification; //字符串描述
            int color;   //字体颜色
            Drawable backgroundDrawable;    //背景
            //两项都提交过认证
            if (roadLicenseStatus != -1 && qualificationStatus != -1) {
                //有一种被拒绝就算被拒绝
                if (roadLicenseStatus == 2 || qualificationStatus == 2) {
                    strQualification = getString(R.string.qualification_state_reject);
                    color = getResources().getColor(R.color.text_red);
                    backgroundDrawable = getResources().getDrawable(R.drawable.btn_line_shape_red);
                } else if (roadLicenseStatus == 0 || qualificationStatus == 0) {    //有一种审核中就算审核中
                    strQualification = getString(R.string.qualification_state_waiting);
                    color = getResources().getColor(R.color.text_yellow);
                    backgroundDrawable = getResources().getDrawable(R.drawable.btn_line_shape_yellow);
                } else {
                    strQualification = getString(R.string.qualification_state_pass);    //都认证通过
                    color = getResources().getColor(R.color.colorAccent);
                    backgroundDrawable = getResources().getDrawable(R.drawable.btn_line_shape_green);
                }
            } else { //未认证
                strQualification = getString(R.string.qualification_state_none);
                color = getResources().getColor(R.color.text_red);
                backgroundDrawable = getResources().getDrawable(R.drawable.btn_line_shape_red);
            }
            // The qualification item's right button takes text, color and background from the
            // branch chosen above.
            qualificationItem.setRightBtnTextColor(color);
            qualificationItem.setRightBtnText(strQualification);
            qualificationItem.setRightBtnBackground(backgroundDrawable);

            //我的线路数量，车辆数量，司机数量
            lineItem.setRightBtnText(model.getLineTotal() + "条");
            carNumItem.setRightBtnText(model.getVehicleTotal() + "辆");
            driverItem.setRightBtnText(model.getDriverTotal() + "位");
        } else if (RoleChecker.isDriver()) {
            // Driver counts come from other fields than the carrier's, and an empty value shows as
            // 0.
            roleText.setText(R.string.i_am_driver);

            nameText.setText(model.getUserName());
            phoneText.setText(FormatUtils.maskPhoneNumber(model.getMobilePhone()));
            //加载头像
            ImageLoader.loadWithPlaceholder(mContext, R.drawable.icon_header, model.getAvatorsrc(), avatarView);

            //获取订单总数
            orderCountText.setText((TextUtils.isEmpty(model.getCarrierOrderCount()) ? "0" : model.getCarrierOrderCount()) + "单");
            //关联承运商数量
            relateCarrierItem.setRightBtnText((TextUtils.isEmpty(model.getCarrierUserCount()) ? "0" : model.getCarrierUserCount()) + "家");

        }
    }

    @Override
    public void onAddCarrierRoleSuccess() {
        // addCarrierRole is sent from the confirm button of carrierDialog, so that dialog exists
        // by the time this succeeds.
        carrierDialog.dismiss();
        RoleChecker.setCarrierRoleStatus("1");
        //显示添加成功后的提示dialog
        showAddSuccessDialog();
    }

    //显示添加承运商角色的dialog
    private void showAddCarrierDialog() {
        // A new dialog is built on each tap. Its input field is made visible for the company name,
        // and its confirm button is rewired to onAddCarrierConfirm.
        carrierDialog = new MessageDialog(mContext, getString(R.string.minemodule_carriers_add_title), "", true);
        carrierDialog.getInputLayout().setVisibility(View.VISIBLE);
        carrierDialog.getConfirmButton().setText(getString(R.string.minemodule_carriers_confirm));
        carrierDialog.getConfirmButton().setOnClickListener(this::onAddCarrierConfirm);
    }

    //输入承运商公司名称并提交后
    private void onAddCarrierConfirm(View confirmView) {

        // checkCompanyName returns an empty tip for an accepted name; any other tip is shown and
        // no request is sent.
        carrierName = carrierDialog.getInputEdit().getText().toString();
        String tip = FormatUtils.checkCompanyName(carrierName);
        if (!TextUtils.isEmpty(tip)) {
            showMessage(tip);
            return;
        }
        //提交承运商公司名称
        mPresenter.addCarrierRole(carrierName);

    }

    //显示提示去设置更多资料dialog
    private void showAddSuccessDialog() {
        successDialog = new MessageDialog(mContext, getString(R.string.minemodule_carriers_add_success_title),
                getString(R.string.minemodule_carriers_wait_authen_tip), false);
        // Unlike the input dialog, this one shows a cancel button, and its close view also gets a
        // listener.
        successDialog.getCancelLayout().setVisibility(View.VISIBLE);
        successDialog.getCancelButton().setText(getString(R.string.minemodule_carriers_wait));
        successDialog.getConfirmButton().setText(getString(R.string.minemodule_carriers_goto));
        successDialog.getConfirmButton().setOnClickListener(this::onGotoAuth);
        successDialog.getCancelButton().setOnClickListener(this::onWaitClick);
        successDialog.getCloseView().setOnClickListener(this::onDismissClick);
    }

    //去认证
    private void onGotoAuth(View confirmView) {
        successDialog.dismiss();

        //跳转到认证界面
        QualificationInfoModel requestBean = new QualificationInfoModel();
        //保存用户输入的公司名称
        requestBean.setCarrierCompanyName(carrierName);
        // An old qualificationKey entry is removed before the new request is stored; the request
        // holds only the company name entered earlier.
        if (Hawk.contains("qualificationKey")) {
            Hawk.delete("qualificationKey");
        }
        Hawk.put("qualificationKey", requestBean);
        navigationTo(BasicAuthActivity.class);
    }

    //等待认证
    private void onWaitClick(View cancelView) {
        // Waiting reloads user info, so the role items and the qualification status reflect the
        // newly added role.
        successDialog.dismiss();
        //刷新
        mPresenter.loadUserInfo();
    }

    //以后再说
    private void onDismissClick(View cancelView) {
        // The close view acts like the wait button: it dismisses the dialog and reloads user info.
        successDialog.dismiss();
        //刷新
        mPresenter.loadUserInfo();
    }

    @Override
    public void onDestroy() {
        // eventDisposable is null if initEvent never ran. Disposing stops RxBus events from
        // reaching this fragment after it is destroyed.
        if (eventDisposable != null) {
            eventDisposable.dispose();
        }
        super.onDestroy();
    }
}
