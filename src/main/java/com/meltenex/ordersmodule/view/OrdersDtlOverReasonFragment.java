/*
 * Shows why a carrier order was terminated: the responsible person, the compensation amount and
 * the reason, each in its own row. newInstance puts the bean in the arguments under "data", and
 * initView reads it back and binds the views. loadData then fills them, so it relies on initView
 * having run first. A row with an empty value is hidden rather than left blank, and without a bean
 * no row is filled.
 */
package com.meltenex.ordersmodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.TerminatingCarrierOrderInfoBean;

/**
 * 运单详情--运单终止原因
 *
 */

public class OrdersDtlOverReasonFragment extends BaseFragment {
    private TextView responsiblePersonText;
    private LinearLayout responsiblePersonLayout;
    private TextView compensateMoneyText;
    private LinearLayout compensateMoneyLayout;
    private TextView overReasonText;
    private LinearLayout overReasonLayout;
    /**
     * Stays null when there are no arguments, and loadData then leaves every row as laid out.
     */
    private TerminatingCarrierOrderInfoBean overReasonBean;

    public static OrdersDtlOverReasonFragment newInstance(TerminatingCarrierOrderInfoBean data) {
        OrdersDtlOverReasonFragment fragment = new OrdersDtlOverReasonFragment();
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            overReasonBean = getArguments().getParcelable("data");
        }
        responsiblePersonText = view.findViewById(R.id.tv_person_liable_txt);
        responsiblePersonLayout = view.findViewById(R.id.ll_person_liable);
        compensateMoneyText = view.findViewById(R.id.tv_compensate_money_txt);
        compensateMoneyLayout = view.findViewById(R.id.ll_compensate_money);
        overReasonText = view.findViewById(R.id.tv_over_reason_txt);
        overReasonLayout = view.findViewById(R.id.ll_over_reason);
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (!StringUtils.isNull(overReasonBean)) {
            String responsiblePerson = overReasonBean.getResponsiblePerson();
            String feeAmount = overReasonBean.getFeeAmount();
            String terminatingReason = overReasonBean.getTerminatingReason();
            String terminatingTime = overReasonBean.getTerminatingTime();
            if (!StringUtils.isEmpty(responsiblePerson)) {
                responsiblePersonText.setText(responsiblePerson);
            } else {
                // The whole row layout is hidden, not only its value, and GONE gives up its space
                // in the layout.
                responsiblePersonLayout.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(feeAmount)) {
                // The amount is shown as given with the unit string appended, so "120" is shown as
                // 120 followed by the unit.
                compensateMoneyText.setText(feeAmount+getString(R.string.ordersmodule_tv_unit_prices_str));
            } else {
                compensateMoneyLayout.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(terminatingReason)) {
                // The reason text goes through FormatUtils.formatText before it is displayed.
                overReasonText.setText(FormatUtils.formatText(terminatingReason));
            } else {
                overReasonLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_detail_over_reason_content;
    }

}
