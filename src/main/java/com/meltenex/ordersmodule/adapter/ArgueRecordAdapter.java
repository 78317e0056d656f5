/*
 * Binds each objection record to a list row, showing who raised it, when and what was said. The
 * resolution block appears only when a resolution text exists. The shared CommonAdapter supplies
 * the ViewHolder, the item and its position for each bind.
 */
package com.meltenex.ordersmodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.CarrierObjectionItemsBean;

import java.util.List;

/**
 * desc    : 争议记录的适配类
 */
public class ArgueRecordAdapter extends CommonAdapter<CarrierObjectionItemsBean> {
    public ArgueRecordAdapter(Context context, int layoutId, List<CarrierObjectionItemsBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, CarrierObjectionItemsBean item, int position) {
        TextView argueRecordName = holder.getView(R.id.tv_argue_record_people_txt);
        TextView argueRecordTime = holder.getView(R.id.tv_argue_record_time_txt);
        TextView argueRecordContent = holder.getView(R.id.tv_argue_record_content_txt);
        TextView argueRecordSolveContent = holder.getView(R.id.tv_argue_record_solve_txt);
        LinearLayout argueRecordSolve = holder.getView(R.id.ll_argue_record_solve);
        // Name, time and content are set on every bind, so a reused row never keeps text from an
        // earlier item.
        argueRecordName.setText(item.getObjectionUserName());
        argueRecordTime.setText(item.getObjectionTime());
        argueRecordContent.setText(item.getObjectionContent());
        String objectionSolveWay = item.getObjectionSolveWay();
        // An empty or missing resolution hides the whole block with GONE, so no stale text is left
        // visible. A present resolution is passed through FormatUtils.formatText before it is
        // shown.
        if (StringUtils.isEmpty(objectionSolveWay) == false) {
            argueRecordSolveContent.setText(FormatUtils.formatText(objectionSolveWay));
            argueRecordSolve.setVisibility(View.VISIBLE);
        } else {
            argueRecordSolve.setVisibility(View.GONE);
        }
        // The last row gets no divider line below it; a recycled row gets it back.
        if (getItemCount() - 1 == position) {
            holder.getView(R.id.v_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }
    }
}
