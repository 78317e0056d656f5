/*
 * Binds bidding-order rows into list items whose content depends on the page type ("1" to "4")
 * fixed at construction. Types "1" to "4" share one layout. convert hands each row to
 * bindTypeSpecific, which first sets up views used only by that type: action buttons and a
 * countdown for "1", an elapsed timer for "2", a dispatch button for "3", and nothing for "4". It
 * then fills the shared route, time, goods, price, vehicle, remark and status fields. Price labels
 * are read from resources once in the constructor and reused for every row. Clicks go to the
 * adapter's onItemClickListener with the holder and position, and an expiring countdown makes the
 * owning fragment reload its list.
 */
package com.meltenex.graborder.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.graborder.GrabOrderFragment;
import com.meltenex.graborder.R;
import com.meltenex.graborder.util.TimeUtils;
import com.meltenex.graborder.util.ValueUtils;
import com.meltenex.graborder.widget.DistanceTimeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implements TimeCallback so the countdowns started in bindCountdown can report back here when
 * they finish.
 */
public class GrabOrderAdapter extends CommonAdapter<BiddingOrderModel.RowsBean> implements DistanceTimeTextView.TimeCallback {
    /**
     * Page type, fixed for the adapter's life; it selects both the item layout and the per-row
     * branch in bindTypeSpecific.
     */
    private final String type; // 标识页面类型
    private final GrabOrderFragment fragment;
    private Context context;
    /**
     * Label and unit-suffix strings filled once by initPriceLabels, so binding a row does not look
     * them up again.
     */
    private String expectationPriceLabel;
    private String quotedLabel;
    private String includeTaxLabel;
    private String excludingTaxLabel;
    private String packagePriceUnit;
    private String unitPriceUnit;
    private String packageUnitSuffix;
    private String unitPriceSuffix;

    /**
     * The layout id is resolved from type inside the super call, which is why getLayoutResId must
     * be static; context is assigned before initPriceLabels, which needs it.
     */
    public GrabOrderAdapter(GrabOrderFragment fragment, List<BiddingOrderModel.RowsBean> list, String type) {
        super(fragment.getContext(), getLayoutResId(type), list);
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.type = type;
        initPriceLabels();
    }

    /**
     * The four known types all map to item_rv_graborder. Any other value returns 0, and a null
     * type throws NullPointerException from the String switch.
     */
    private static int getLayoutResId(String type) {

        switch (type) {
            case "1": // 待抢单
                return R.layout.item_rv_graborder;
            case "2": // 已报价
                return R.layout.item_rv_graborder;
            case "3": // 待调度车辆
                return R.layout.item_rv_graborder;
            case "4": // 竞价失败
                return R.layout.item_rv_graborder;
            default:
                return 0;
        }
    }

    @Override
    public void convert(ViewHolder holder, BiddingOrderModel.RowsBean model, int position) {

        // Only the four known types are bound; for any other type the item keeps whatever content
        // it already had.
        switch (type) {
            case "1":
            case "2":
            case "4":
            case "3":
                bindTypeSpecific(holder, model, position);
                break;
        }

    }

    /**
     * Type-specific views are set up before the shared fields, and the shared bindings below run
     * for every known type.
     */
    private void bindTypeSpecific(ViewHolder holder, BiddingOrderModel.RowsBean model, int position) {
        switch (type) {
            case "1":
                bindQuotedCount(holder, model);
                bindActionButtons(holder, model, position);
                holder.getView(R.id.rl_buttons).setVisibility(View.VISIBLE);
                break;
            case "2":
                // Type "2" shows an elapsed-time counter driven by the row's server-supplied
                // current time and bidding time.
                holder.getView(R.id.tv_graborder_time_label).setVisibility(View.VISIBLE);
                DistanceTimeTextView distanceTimeTextView = holder.getView(R.id.tv_graborder_distance_time);
                distanceTimeTextView.setVisibility(View.VISIBLE);
                distanceTimeTextView.startElapsed(ValueUtils.parseLong(model.getCurrentTime()), ValueUtils.parseLong(model.getBiddingTime()));
                distanceTimeTextView.setmQuotedTimeRemark("");
                break;
            case "3":
                // Type "3" turns the confirm button into a dispatch-vehicles button and hides the
                // ignore button. Its click records an analytics event and then goes to the shared
                // item click listener.
                holder.getView(R.id.rl_buttons).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_ignore_requoted).setVisibility(View.GONE);
                Button tv_confirm_graborder_quoted = holder.getView(R.id.tv_confirm_graborder_quoted);
                tv_confirm_graborder_quoted.setVisibility(View.VISIBLE);
                tv_confirm_graborder_quoted.setText("调度车辆");
                tv_confirm_graborder_quoted.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "1102", "调度车辆按键");
                        onItemClickListener.onItemClick(v, holder, position);
                    }
                });
                break;
            // Type "4" needs nothing beyond the shared fields.
            case "4":
// 竞价失败
                break;

        }
        bindCityNames(holder, model);
        bindTimes(holder, model);
        bindGoodsName(holder, model);
        bindPriceSection(holder, model);
        bindVehicles(holder, model);
        bindRemark(holder, model);
        // The label comes from the row's own status, not from the page type, so it follows the
        // server's status. The same text goes into both the time label and the waiting label.
        setTextSafely(holder.getView(R.id.tv_graborder_time_label), getStatusText(model));
        setTextSafely(holder.getView(R.id.tv_wait_graborder_label), getStatusText(model));
    }


    private void initPriceLabels() {
        expectationPriceLabel = ValueUtils.getResString(context, R.string.expectationPrice);
        quotedLabel = ValueUtils.getResString(context, R.string.tv_quoted_str);
        includeTaxLabel = ValueUtils.getResString(context, R.string.tv_include_tax_str);
        excludingTaxLabel = ValueUtils.getResString(context, R.string.excluding_tax);
        packagePriceUnit = ValueUtils.getResString(context, R.string.package_price);
        unitPriceUnit = ValueUtils.getResString(context, R.string.unitPrice);
        packageUnitSuffix = ValueUtils.getResString(context, R.string.tv_unit_packageprices_type_str);
        unitPriceSuffix = ValueUtils.getResString(context, R.string.tv_unit_prices_type_str);
    }

    /**
     * Each end of the route is shown as city-area using joinCityArea.
     */
    private void bindCityNames(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String startCityName = joinCityArea(model.getLoadingCityName(), model.getLoadingAreaName());
        setTextSafely(holder.getView(R.id.tv_startCityName), startCityName);
        String endCityName = joinCityArea(model.getUnloadingCityName(), model.getUnloadingAreaName());
        setTextSafely(holder.getView(R.id.tv_endCityName), endCityName);
    }

    /**
     * Unloading time reuses the loading-time formatter, so both appear as yyyy-MM-dd HH:mm.
     */
    private void bindTimes(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String loadingTimeText = formatLoadingTime(model.getLoadingTime());
        setTextSafely(holder.getView(R.id.tv_loadingTime), loadingTimeText);

        String unloadingTimeText = formatLoadingTime(model.getUnloadingTime());
        setTextSafely(holder.getView(R.id.tv_unloadingTime), unloadingTimeText);
    }

    /**
     * Goods name, expected tonnage and the tonnage unit are joined with no separator; for example
     * "Steel" and "30" become "Steel30" plus the unit. A missing field becomes empty, but the unit
     * is still appended.
     */
    private void bindGoodsName(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String goodsName = ValueUtils.nullToEmpty(model.getGoodsName())
                + ValueUtils.nullToEmpty(model.getExpectationTonnage())
                + context.getResources().getString(R.string.tv_tonnages_str)
        ;
        setTextSafely(holder.getView(R.id.tv_goodsName), goodsName);
    }

    private void bindPriceSection(ViewHolder holder, BiddingOrderModel.RowsBean model) {


        bindPriceText(holder, model);

    }

    /**
     * Builds need-string + count + car-string, and adds the follow-vehicle suffix only when
     * ifFollowVehicles is exactly "1". For example, count "3" with follow "0" gives need + "3" +
     * car.
     */
    private void bindVehicles(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String vehicleCount = ValueUtils.nullToEmpty(model.getVehiclesCount());
        String followVehicle = ValueUtils.nullToEmpty(model.getIfFollowVehicles());
        String str_need = context.getString(R.string.tv_need_str);
        String str_car = context.getString(R.string.tv_vehicles_car_str);
        String str_follow_car = context.getString(R.string.followVehicleCar);
        String requiredVehicles = str_need + vehicleCount + str_car
                + (!"1".equals(followVehicle) ? "" : str_follow_car);
        setTextSafely(holder.getView(R.id.tv_vehicles), requiredVehicles);
    }

    private void bindRemark(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String remark = ValueUtils.nullToEmpty(model.getRemark());
        setTextSafely(holder.getView(R.id.tv_remark), remark);
    }

    /**
     * Used only for type "1". The ignore button, the confirm button and the whole waiting row all
     * report to the same item click listener. The row gets the model as its tag here, and
     * bindButtonText tags both buttons, so a listener can read the order from the clicked view.
     */
    private void bindActionButtons(ViewHolder holder, BiddingOrderModel.RowsBean model, final int position) {
        setClickListener(holder.getView(R.id.tv_ignore_requoted), holder, position);

        setClickListener(holder.getView(R.id.tv_confirm_graborder_quoted), holder, position);
        setClickListener(holder.getView(R.id.rl_wait_graborder), holder, position);
        holder.getView(R.id.rl_wait_graborder).setTag(model);
        Button btn_ignore_requoted = holder.getView(R.id.tv_ignore_requoted);
        Button btn_confirm_requoted = holder.getView(R.id.tv_confirm_graborder_quoted);

        bindButtonText(holder, model, btn_ignore_requoted, btn_confirm_requoted, position);

    }

    /**
     * Visibility is set to visible on every bind and hidden again when the count is empty. This
     * keeps a reused item view from holding the GONE state of an earlier row.
     */
    private void bindQuotedCount(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String quotedCount = ValueUtils.nullToEmpty(model.getQuotedCount());
        RelativeLayout rl_quoted = holder.getView(R.id.rl_quoted);
        rl_quoted.setVisibility(View.VISIBLE);
        if (ValueUtils.isEmpty(quotedCount)) {
            rl_quoted.setVisibility(View.GONE);
        }
        rl_quoted.setTag(model);
        setTextSafely(holder.getView(R.id.tv_quoted_vehiclesCount), quotedCount);
    }


    /**
     * Picks the price text and its label. Quoted type "1" with price "200" gives "200" + unit
     * suffix under the quoted label. With no quote type, expected price "5000" and expectation
     * type "2" give "5000" + package suffix under the expectation label. With no quote type and no
     * expected price, the price row is hidden.
     */
    private void bindPriceText(ViewHolder holder, BiddingOrderModel.RowsBean model) {
        String priceText = "";
        String label;
        String quotedPriceType = ValueUtils.nullToEmpty(model.getQuotedPriceType());
        String expectationPrice = ValueUtils.nullToEmpty(model.getExpectationPrice());
        String quotedPrice = ValueUtils.nullToEmpty(model.getQuotedPrice());

        // Quoted type "2" takes the package suffix and "1" takes the unit suffix. A non-empty type
        // that is neither leaves the price text empty while still using the quoted label.
        if ("2".equals(quotedPriceType)) {
            priceText = packagePriceUnit;
            priceText = quotedPrice + packageUnitSuffix;
        }
        if ("1".equals(quotedPriceType)) {
            priceText = unitPriceUnit;
            priceText = quotedPrice + unitPriceSuffix;
        }

        String ifInvoice = "1".equals(ValueUtils.nullToEmpty(model.getIfInvoice()))
                ? includeTaxLabel
                : excludingTaxLabel;
        // 报价类型
        boolean quotedPriceTypeEmpty = ValueUtils.isEmpty(quotedPriceType);

        // The price row is made visible on every bind so a view hidden for an earlier row shows
        // again.
        holder.getView(R.id.rl_expectationPrice).setVisibility(View.VISIBLE);
        if (quotedPriceTypeEmpty) {
            if (TextUtils.isEmpty(expectationPrice)) {
                holder.getView(R.id.rl_expectationPrice).setVisibility(View.GONE);
            } else {
                // An expectation price type other than "1" or "2" leaves the text empty, although
                // the row stays visible.
                if ("1".equals(model.getExpectationPriceType())) {
                    priceText = expectationPrice + unitPriceSuffix;
                } else if ("2".equals(model.getExpectationPriceType())) {
                    priceText = expectationPrice + packageUnitSuffix;
                }
            }
            label = expectationPriceLabel;
        } else {
            label = quotedLabel;
        }
        setTextSafely(holder.getView(R.id.tv_expectationPrice_label), label);
        setTextSafely(holder.getView(R.id.tv_expectationPrice), priceText);
    }

    /**
     * Status "1" to "3" get their own text. Any other value, including null or empty, falls back
     * to the bidding-failed string.
     */
    private String getStatusText(BiddingOrderModel.RowsBean model) {
        String statusText;
        switch (ValueUtils.nullToEmpty(model.getStatus())) {
            case "1":
                statusText = ValueUtils.getResString(context, R.string.tb_wait_graborder);
                break;
            case "2":
                statusText = ValueUtils.getResString(context, R.string.tb_quoted_order);
                break;
            case "3": // 待调度车辆
                statusText = "待调度车辆";
                break;
            default:
                statusText = ValueUtils.getResString(context, R.string.tb_bidding_fail_order);
                break;
        }
        return statusText;
    }

    /**
     * Null text becomes empty. A view that is not a TextView, or is null, is skipped, so a missing
     * or different view never stops the bind. Buttons count because Button extends TextView.
     */
    private void setTextSafely(View view, String text) {
        String output = ValueUtils.nullToEmpty(text);
        if (view instanceof TextView) {
            ((TextView) view).setText(output);
        }
    }

    /**
     * Parses the string timestamp with ValueUtils.parseLong and formats it with the pattern
     * yyyy-MM-dd HH:mm.
     */
    private String formatLoadingTime(String time) {
        return TimeUtils.formatTimestamp("yyyy-MM-dd HH:mm", ValueUtils.parseLong(time));
    }

    /**
     * A missing part becomes empty but the dash is always kept; for example, city "A" with a null
     * area gives "A-".
     */
    private String joinCityArea(String city, String area) {
        return new StringBuffer()
                .append(ValueUtils.nullToEmpty(city))
                .append("-")
                .append(ValueUtils.nullToEmpty(area))
                .toString();
    }

    /**
     * The local type here is the row's quoted price type and hides the page-type field. An empty
     * type gives ignore/quote labels, and "1" or "2" gives re-quote/confirm labels. Any other
     * value leaves the button text unchanged.
     */
    private void bindButtonText(final ViewHolder holder,
                                BiddingOrderModel.RowsBean model,
                                Button btn_ignore_requoted,
                                Button btn_confirm_requoted,
                                final int position) {

        btn_confirm_requoted.setTag(model);
        btn_ignore_requoted.setTag(model);
        String type = ValueUtils.nullToEmpty(model.getQuotedPriceType());

        // 类型为空显示初始报价
        boolean isEmpty = ValueUtils.isEmpty(type);
        if (isEmpty) {
            btn_ignore_requoted.setText(context.getString(R.string.tv_ignore_str));
            btn_confirm_requoted.setText(context.getString(R.string.tv_graborder_quoted));
        }
        boolean hasQuotedPriceType = "1".equals(type) || "2".equals(type);
        if (hasQuotedPriceType) {
            btn_ignore_requoted.setText(context.getString(R.string.tv_requoted_str));
            btn_confirm_requoted.setText(context.getString(R.string.tv_confirm_quoted));
        }
        bindCountdown(holder, model, position, hasQuotedPriceType);
    }

    /**
     * Starts the countdown from the server's current time to the row's end time and registers this
     * adapter, so the countdown's finish triggers onCountdownFinished.
     */
    private void bindCountdown(final ViewHolder holder,
                               BiddingOrderModel.RowsBean model,
                               final int position,
                               boolean hasQuotedPriceType) {
        DistanceTimeTextView tv_timing = holder.getView(R.id.tv_graborder_distance_time);
        tv_timing.setmTimeRemark(context.getString(R.string.tv_graborder_time_str));
        tv_timing.setTimeTvCallBack(this);
        tv_timing.startCountdown(ValueUtils.parseLong(model.getCurrentTime()), ValueUtils.parseLong(model.getEndTime()));
    }

    /**
     * The listener captures the holder and the position from the current bind and passes them on
     * with the clicked view.
     */
    private void setClickListener(View view, final ViewHolder holder, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v, holder, position);
            }
        });
    }

    /**
     * Ignores the timer type and reloads the whole list through the fragment.
     */
    @Override
    public void onPendingFinished(int type) {
// 更新页面
        fragment.refreshOrderList();
    }

    @Override
    public void onCountdownFinished() {
        fragment.refreshOrderList();
    }
}
