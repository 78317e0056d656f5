/*
 * Fills the vehicle tab of an order detail screen from the OrderDetailModel held by the host
 * activity. It shows the vehicle number, an optional trailer number, the driver's name and phone,
 * and the escort's name and phone. Rows whose values are empty are hidden. Non-empty phone values
 * become link spans built by FormatUtils. The model is read only once, in initView, so the tab
 * shows the data as it was when the view was created.
 */
package com.meltenex.ordersmodule.view;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.OrderDetailModel;

public class OrdersDtlVehiclesFragment extends BaseFragment {

    private LinearLayout vehiclesLayout;
    private LinearLayout trailerLayout;
    private LinearLayout escortLayout;
    private TextView vehicleNumberText;
    private TextView trailerNumberText;
    private TextView driverNameText;
    private TextView driverPhoneText;
    private TextView escortNameText;
    private TextView escortPhoneText;
    private OrderDetailModel orderDetail;

    public static OrdersDtlVehiclesFragment newInstance() {
        return new OrdersDtlVehiclesFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_detail_vehicles_content;
    }

    @Override
    protected void initView(View view) {

        // The host must be an OrderDetailActivity or this cast throws. getOrderDetail must return
        // a model, since every later line dereferences orderDetail.
        orderDetail = ((OrderDetailActivity) getActivity()).getOrderDetail();

        vehiclesLayout = view.findViewById(R.id.ll_vehicles);
        vehicleNumberText = view.findViewById(R.id.tv_vehicles_number_txt);
        vehicleNumberText.setText(orderDetail.getVehicleNumber());

        trailerLayout = view.findViewById(R.id.ll_vehicles_trailer_umber);
        trailerNumberText = view.findViewById(R.id.tv_vehicles_trailer_umber_txt);
        // The trailer row is only ever switched to VISIBLE here. When the number is empty, its
        // visibility stays as the inflated layout set it.
        if (!StringUtils.isEmpty(orderDetail.getTrailerNumber())) {
            trailerLayout.setVisibility(View.VISIBLE);
            trailerNumberText.setText(orderDetail.getTrailerNumber());
        }

        String driverName = orderDetail.getDriverName();
        driverNameText = view.findViewById(R.id.tv_vehicles_driver_name_txt);
        if (!TextUtils.isEmpty(driverName)) {
            driverNameText.setText(driverName);
        } else {
            driverNameText.setVisibility(View.GONE);
        }


        driverPhoneText = view.findViewById(R.id.tv_vehicles_driver_telephone_txt);
        String driverAccount = orderDetail.getDriverAccount();
        // The raw account is shown first. When it is non-empty, it is replaced by a phone span.
        // LinkMovementMethod is what lets taps reach that span's click handler.
        driverPhoneText.setText(driverAccount);
        if (!TextUtils.isEmpty(driverAccount)) {
            SpannableString sp = FormatUtils.createPhoneSpan(mContext, driverAccount, R.color.dark_green);
            driverPhoneText.setText(sp);
            driverPhoneText.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // 跟车
        escortLayout = view.findViewById(R.id.ll_vehicles_escort);
        escortNameText = view.findViewById(R.id.tv_vehicles_escort_name_txt);

        String followVehiclesName = orderDetail.getFollowVehiclesName();
        if (!StringUtils.isEmpty(followVehiclesName)) {
            escortNameText.setText(followVehiclesName);
        } else {
            escortNameText.setVisibility(View.GONE);
        }
        escortPhoneText = view.findViewById(R.id.tv_vehicles_escort_telephone_txt);
        String followVehiclesAccount = orderDetail.getFollowVehiclesAccount();
        // The escort block is hidden only when both name and account are empty. With just the name
        // missing, only the name view is hidden and the phone still shows.
        if (StringUtils.isEmpty(followVehiclesName) && StringUtils.isEmpty(followVehiclesAccount)) {
            escortLayout.setVisibility(View.GONE);
        }
        // Unlike the driver phone, the escort phone view is given no text at all when the account
        // is empty.
        if (!StringUtils.isEmpty(followVehiclesAccount)) {
            SpannableString sp = FormatUtils.createPhoneSpan(mContext, followVehiclesAccount, R.color.dark_green);
            escortPhoneText.setText(sp);
            escortPhoneText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

}
