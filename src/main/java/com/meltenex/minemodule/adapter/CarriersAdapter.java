/*
 * Binds each CarrierInfoBean to one row of a carrier list through CommonAdapter, which supplies
 * the ViewHolder and the context in mContext. Each row shows the company name, a masked phone, an
 * order-count link and a label icon. It also has two status rules: one sets the text colours, the
 * other sets whether the label icon is shown.
 */
package com.meltenex.minemodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.model.mine_model.CarrierInfoBean;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.minemodule.R;

import java.util.List;

public class CarriersAdapter extends CommonAdapter<CarrierInfoBean> {

    public CarriersAdapter(Context context, int layoutId, List<CarrierInfoBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CarrierInfoBean carrier, int position) {
        // All four view ids must exist in the layout passed to the constructor, or getView has
        // nothing to return for them.
        TextView tvUserName = holder.getView(R.id.tv_carrier_username);
        ImageView labelIcon = holder.getView(R.id.iv_carrier_label_icon);
        TextView tvPhoneNumber = holder.getView(R.id.tv_carrier_mobilephone);
        TextView tvPublishNumber = holder.getView(R.id.tv_carrier_count);

        tvUserName.setText(carrier.getCarrierCompanyName());
        // The phone is shown only in the masked form FormatUtils produces, not as stored in the
        // bean.
        tvPhoneNumber.setText(FormatUtils.maskPhoneNumber(carrier.getMobilePhone()));
        // The order count is followed by a fixed "单 >>" suffix, so for a count of 3 the text reads
        // "3单 >>".
        tvPublishNumber.setText(carrier.getCarrierOrderCount() + "单 >>");


        // Only a valid value of "0" greys the name and phone. Any other value, including null,
        // gives a recycled row back the layout's colours.
        if ("0".equals(carrier.getValid())) {
            tvUserName.setTextColor(mContext.getResources().getColor(R.color.text_gray_carrier));
            tvPhoneNumber.setTextColor(mContext.getResources().getColor(R.color.text_gray_carrier));
        } else {
            tvUserName.setTextColor(mContext.getResources().getColor(R.color.text_black));
            tvPhoneNumber.setTextColor(mContext.getResources().getColor(R.color.text_deep_gray));
        }
        // The icon is set in both branches so that a recycled row cannot keep the previous
        // carrier's icon. Only an ifDriver of exactly "1" shows it, and anything else, including
        // null, hides it with GONE so it takes no space.
        if ("1".equals(carrier.getIfDriver())) {
            labelIcon.setVisibility(View.VISIBLE);
        } else {
            labelIcon.setVisibility(View.GONE);
        }
    }

}
