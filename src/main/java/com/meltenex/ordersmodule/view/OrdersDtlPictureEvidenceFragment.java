/*
 * Lists a carrier order's photo evidence bills in a vertical RecyclerView. newInstance stores the
 * bills in the arguments under "datas" and logs them. initView reads them back, sets up the list
 * and hands the bills to a PictureEvidenceAdapter.
 */
package com.meltenex.ordersmodule.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.adapter.PictureEvidenceAdapter;
import com.meltenex.ordersmodule.model.CarrierOrderBillListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单详情--照片证据
 *
 */

public class OrdersDtlPictureEvidenceFragment extends BaseFragment {
    private static final String TAG = OrdersDtlPictureEvidenceFragment.class.getName();
    private RelativeLayout pictureEvidenceLayout;
    private RecyclerView pictureEvidenceList;
    private PictureEvidenceAdapter pictureEvidenceAdapter;
    /**
     * Set only from the arguments in initView; unlike the other detail fragments, it has no
     * default list.
     */
    private List<CarrierOrderBillListBean> evidenceBills;

    public static OrdersDtlPictureEvidenceFragment newInstance(ArrayList<CarrierOrderBillListBean> evidenceBills) {
        OrdersDtlPictureEvidenceFragment fragment = new OrdersDtlPictureEvidenceFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("datas", evidenceBills);
        Log.d(TAG, "getInstance: " + evidenceBills.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            evidenceBills = getArguments().getParcelableArrayList("datas");
        }
        Log.d(TAG, "initView: " + evidenceBills.toString());
        pictureEvidenceLayout = view.findViewById(R.id.ll_picture_evidence);
        pictureEvidenceList = view.findViewById(R.id.rv_picture_evidence);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // measuring itself again.
        pictureEvidenceList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        pictureEvidenceList.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, the list does not share its scroll gestures with a scrolling
        // parent.
        pictureEvidenceList.setNestedScrollingEnabled(false);
        pictureEvidenceAdapter = new PictureEvidenceAdapter(mContext, R.layout.ordersmodul_detail_picture_evidence_recycle_item, evidenceBills);
        pictureEvidenceList.setAdapter(pictureEvidenceAdapter);
    }

    @Override
    protected void loadData() {
        super.loadData();

    }


    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_detail_picture_evidence_content;
    }
}
