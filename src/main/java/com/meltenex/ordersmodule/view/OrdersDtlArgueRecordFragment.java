/*
 * Shows a carrier order's objection records as a vertical list: newInstance stores the records in
 * the arguments under "datas", and initView reads them back and hands them to an
 * ArgueRecordAdapter.
 */
package com.meltenex.ordersmodule.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.adapter.ArgueRecordAdapter;
import com.meltenex.ordersmodule.model.CarrierObjectionItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单详情--异议记录
 *
 */

public class OrdersDtlArgueRecordFragment extends BaseFragment {
    private LinearLayout argueRecordLayout;
    private RecyclerView argueRecordList;
    private ArgueRecordAdapter argueRecordAdapter;
    /**
     * Starts as an empty list, so without arguments the adapter gets an empty list rather than
     * null.
     */
    private List<CarrierObjectionItemsBean> records = new ArrayList<>();

    public static OrdersDtlArgueRecordFragment newInstance(ArrayList<CarrierObjectionItemsBean> records) {
        OrdersDtlArgueRecordFragment fragment = new OrdersDtlArgueRecordFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("datas",records);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // Without arguments the empty default list stays in place.
        if (getArguments() != null) {
            records=getArguments().getParcelableArrayList("datas");
        }
        argueRecordLayout = view.findViewById(R.id.ll_argue_record);
        argueRecordList = view.findViewById(R.id.rv_argue_record);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        argueRecordList.setLayoutManager(linearLayoutManager);
        argueRecordAdapter = new ArgueRecordAdapter(mContext, R.layout.ordersmodul_detail_argue_record_recycle_item, records);
        argueRecordList.setAdapter(argueRecordAdapter);
    }

    @Override
    protected void loadData() {
        // Adds nothing to the base loading, because the records are already bound in initView.
        super.loadData();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_detail_argue_record_content;
    }
}
