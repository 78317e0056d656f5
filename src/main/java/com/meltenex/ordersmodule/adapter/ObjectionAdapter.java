/*
 * Shows each objection reason as a button and keeps at most one selected. A tap clears every
 * item's flag, then sets the tapped one unless it was already selected, and redraws the list.
 */
package com.meltenex.ordersmodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.ObjectionModel;

import java.util.List;

/**
 * desc  : 拒绝理由的列表界面，只允许单选
 */

public class ObjectionAdapter extends CommonAdapter<ObjectionModel> {
    public ObjectionAdapter(Context context, int layoutId, List<ObjectionModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, final ObjectionModel item, int position) {
        final Button type = holder.getView(R.id.btn_object_type);
        type.setText(item.getValue());
        // Selected buttons get white text and others dark green. Both branches set the selection
        // state, so a reused row doesn't keep the look of the previous item.
        final boolean isselected = item.isIsselected();
        if (isselected) {
            type.setSelected(isselected);
            type.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            type.setSelected(isselected);
            type.setTextColor(mContext.getResources().getColor(R.color.dark_green));
        }
        type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //每次重置这些state为false
                for (ObjectionModel model : getDatas()) {
                    model.setIsselected(false);
                }

                // type.isSelected() still holds the state from the last bind, so tapping the
                // chosen reason leaves no reason selected at all.
                if (type.isSelected()) {
                    item.setIsselected(false);
                } else {
                    item.setIsselected(true);
                }
                //更新UI
                notifyDataSetChanged();
            }
        });
    }
}
