/*
 * Shows each bill picture with its uploader's name. A tap opens a full-screen preview of the whole
 * group, starting at the tapped picture.
 */
package com.meltenex.ordersmodule.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.CarrierOrderBillItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * desc    : 图片资源的适配类
 */

public class PictureEvidencePicAdapter extends CommonAdapter<CarrierOrderBillItemsBean> {

    /**
     * Built once in the constructor, in the same order as datas, so a row's position is also its
     * index here. It is not rebuilt if the adapter's data changes later.
     */
    private ArrayList<ImageBean> imageList = new ArrayList<>();
    private Activity activity;

    public PictureEvidencePicAdapter(Context context, int layoutId, List<CarrierOrderBillItemsBean> datas) {
        super(context, layoutId, datas);
        // The context must be an Activity, or this cast throws ClassCastException. It is also the
        // activity the preview is started from.
        this.activity = (Activity) context;
        // 收集全部图片，用于预览
        if (datas != null) {
            for (CarrierOrderBillItemsBean data : datas) {
                ImageBean imgBean = new ImageBean(2);
                imgBean.setNetPath(data.getBillPath());
                imageList.add(imgBean);
            }
        }
    }

    @Override
    public void convert(ViewHolder holder, CarrierOrderBillItemsBean item, final int position) {
        ImageView img = holder.getView(R.id.iv_picture_evidence_img);
        // Loads the picture without the image cache, so a replaced picture at the same path shows
        // its new content.
        ImageLoader.loadWithoutCache(mContext, item.getBillPath(), img);

        TextView name = holder.getView(R.id.tv_picture_evidence_name);
        name.setText(item.getUplodUserName());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreview.newBuilder().setImages(imageList).setCurrentIndex(position).start(activity);
            }
        });
    }
}
