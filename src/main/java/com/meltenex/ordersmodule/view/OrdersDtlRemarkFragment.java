/*
 * Shows one remark string on an order detail tab. newInstance stores the text in the arguments
 * under "data". initData reads it back and writes it into the TextView that initView binds.
 */
package com.meltenex.ordersmodule.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.ordersmodule.R;

public class OrdersDtlRemarkFragment extends BaseFragment {

    private TextView remarkText;
    private String remark;

    /**
     * The "data" key must match the key that initData reads; a null remark is stored as is.
     */
    public static OrdersDtlRemarkFragment newInstance(String remark) {
        OrdersDtlRemarkFragment fragment = new OrdersDtlRemarkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", remark);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_detail_remark_content;
    }

    @Override
    protected void initView(View view) {
        remarkText = view.findViewById(R.id.tv_remark_txt);
        remarkText.setText("测试需铝合金罐(单层)、需铝合金罐(保温)，不要不锈钢罐，司机需要验水。");
    }

    @Override
    protected void initData() {
        super.initData();

        if (getArguments() != null) {
            remark = getArguments().getString("data");
        }

        // This replaces whatever text initView put in the view. If there are no arguments or no
        // "data" entry, remark stays null and the TextView is given null text.
        remarkText.setText(remark);
    }

}
