/*
 * Lists proof-photo groups. Each row gets a title from its bill type code and a nested
 * three-column grid of that group's pictures, which PictureEvidencePicAdapter fills.
 */
package com.meltenex.ordersmodule.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.CarrierOrderBillItemsBean;
import com.meltenex.ordersmodule.model.CarrierOrderBillListBean;

import java.util.List;

/**
 * desc    : 图片凭证的适配类
 */

public class PictureEvidenceAdapter extends CommonAdapter<CarrierOrderBillListBean> {
    public PictureEvidenceAdapter(Context context, int layoutId, List<CarrierOrderBillListBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CarrierOrderBillListBean item, int position) {
        TextView typeTitle = holder.getView(R.id.tv_picture_evidence_type);
        // billType must not be null, because a switch on a null String throws
        // NullPointerException.
        String type = item.getBillType();
        String typeStr = "";
        // Maps bill type codes to section titles, as the upload screen names its groups. Any other
        // code leaves the title empty.
        switch (type) {
            case "1":
                typeStr = "到达装货地凭证";
                break;
            case "2":
                typeStr = "出库单";
                break;
            case "3":
                typeStr = "随车油样";
                break;
            case "4":
                typeStr = "铅封照片";
                break;
            case "5":
                typeStr = "卸货点凭证";
                break;
            case "6":
                typeStr = "签收单";
                break;
            case "7":
                typeStr = "入库榜单";
                break;
            case "8":
                typeStr = "取样照片";
                break;
            case "9":
                typeStr = "取样相片";
                break;
        }
        typeTitle.setText(typeStr);
        RecyclerView picList = holder.getView(R.id.rv_picture_evidence_pic);
        // A new GridLayoutManager and adapter are made on every bind, so a reused row always shows
        // the current group's pictures, three per line.
        picList.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Nested scrolling is off, so the inner grid doesn't scroll on its own inside the outer
        // list.
        picList.setNestedScrollingEnabled(false);
        List<CarrierOrderBillItemsBean> data = item.getCarrierOrderBillItems();
        // The nested adapter builds its preview list in its constructor, so it is recreated here
        // from the current item's bill items rather than reused.
        PictureEvidencePicAdapter picEvidenceAdapter = new PictureEvidencePicAdapter(mContext, R.layout.ordersmodul_detail_picture_evidence_recycle_item_item, data);
        picList.setAdapter(picEvidenceAdapter);
    }
}
