/*
 * Shows a cancelable, untitled dialog that lists extra expense items, each row giving a fee type
 * name and its amount. The caller passes the item list to the constructor. onCreate then sets up
 * the window, inflates the layout, binds the list to a RecyclerView adapter and wires the cancel
 * button, which dismisses the dialog. The title feature has to be requested before the content
 * view is set, which is why initWindow runs first.
 */
package com.meltenex.ordersmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.AdjustExpenseItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他费用弹窗
 */

public class OtherCostDialog extends Dialog implements View.OnClickListener {
    /**
     * The initial empty list is replaced by whatever the constructor receives, and the adapter is
     * built on that same list in onCreate.
     */
    private List<AdjustExpenseItemsBean> costItems = new ArrayList<>();
    private RecyclerView costRecycler;
    private CommonAdapter<AdjustExpenseItemsBean> costAdapter;
    private ImageButton cancelButton;

    public OtherCostDialog(@NonNull Context context, List<AdjustExpenseItemsBean> costItems) {
        super(context);
        this.costItems = costItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initContentView, because Window.requestFeature throws once content
        // has been added.
        initWindow();
        initContentView();
        initCostList();
        initListeners();
    }

    /**
     * This needs the content view already set, since findViewById finds nothing before that. It
     * also hooks up the cancel button, which is why initListeners stays empty.
     */
    private void initCostList() {
        costRecycler = findViewById(R.id.rv_cost);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        costRecycler.setLayoutManager(manager);
        costAdapter = new CommonAdapter<AdjustExpenseItemsBean>(getContext(), R.layout.ordersmodul_dialog_other_cost_recycle_item,
                costItems) {
            @Override
            public void convert(ViewHolder holder, AdjustExpenseItemsBean adjustExpenseItemsBean, int position) {
                TextView costTypeText = holder.getView(R.id.tv_cost_type);
                TextView costMoneyText = holder.getView(R.id.tv_cost_money);
                String feeType = adjustExpenseItemsBean.getFeeType();
                String typeName = "";
                // Maps the fee type code to its label; for example "30" gives 延时费. Any code not
                // listed, such as "110", leaves the label empty. A null feeType throws a
                // NullPointerException, because a switch on a String calls hashCode.
                switch (feeType) {
                    case "0":
                        typeName = "未设置";
                        break;
                    case "10":
                        typeName = "压车费";
                        break;
                    case "20":
                        typeName = "放空费";
                        break;
                    case "30":
                        typeName = "延时费";
                        break;
                    case "40":
                        typeName = "处理罐子费用";
                        break;
                    case "50":
                        typeName = "领车费";
                        break;
                    case "60":
                        typeName = "染货费";
                        break;
                    case "70":
                        typeName = "信息费";
                        break;
                    case "80":
                        typeName = "其他";
                        break;
                    case "90":
                        typeName = "返利";
                        break;
                    case "100":
                        typeName = "退款";
                        break;
                }
                costTypeText.setText(typeName);
                costMoneyText.setText(adjustExpenseItemsBean.getFeeAmount());

            }
        };
        costRecycler.setAdapter(costAdapter);
        cancelButton = findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(this);

    }

    private void initListeners() {
    }

    private void initContentView() {
        setContentView(R.layout.ordersmodul_dialog_other_cost_list);
    }

    /**
     * 初始化窗口外观效果，子类可以覆写本方法修改窗口
     */
    protected void initWindow() {
        Window win = getWindow();
        win.requestFeature(Window.FEATURE_NO_TITLE);
        // With these two settings, both the back key and a touch outside the dialog close it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

    }

    @Override
    public void onClick(View v) {
        // Dismissing the dialog is the only click action this listener handles.
        if (v.getId() == R.id.btn_cancle) {

            dismiss();
        }

    }
}
