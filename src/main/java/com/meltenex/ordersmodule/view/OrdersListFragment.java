/*
 * Shows one paged list of orders, filtered by a status code or by search values in its arguments,
 * and queries OrderListPresenter for 15 rows per page. A page 1 response replaces the list and
 * sets total. Later pages are appended when the LoadMoreWrapper footer asks for more and earlier
 * pages have not yet reached total. Each response posts a "refreshCount" bus event carrying the
 * counts, which OrdersFragment turns into badges and this fragment ignores. Resume, swipe refresh
 * and other bus events (for the -1 and 1100 tabs only) restart from page 1.
 */
package com.meltenex.ordersmodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.utils.DateUtils;
import com.meltenex.basemodule.utils.ScreenUtils;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.contract.OrderListContract;
import com.meltenex.ordersmodule.model.OrderListModel;
import com.meltenex.ordersmodule.model.OrderModel;
import com.meltenex.ordersmodule.model.OrderQueryRequest;
import com.meltenex.ordersmodule.presenter.OrderListPresenter;
import com.meltenex.ordersmodule.widget.SpaceItemDecoration;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class OrdersListFragment extends BaseFragment<OrderListPresenter> implements OrderListContract.OrderListView {

    private LoadMoreWrapper loadMoreAdapter;
    private List<OrderModel> orders = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * This is the 1-based page last requested. It is reset to 1 on every reload and raised only by
     * the load-more listener.
     */
    private int pageIndex = 1;
    private OrderQueryRequest queryRequest;
    private LinearLayout loadedLayout;
    /**
     * Set only from a page 1 response, it bounds the load-more paging.
     */
    private int total;
    /**
     * loadedLayout and loadingProgress are bound only in onLoadMoreRequested, so they are null
     * until the footer first asks for more.
     */
    private ProgressBar loadingProgress;
    private ImageView noDataImage;
    private Disposable busSubscription;
    /**
     * -1 means all orders and -2 means the arguments had no "status" entry. It stays 0 when there
     * are no arguments at all.
     */
    private int status;

    public static OrdersListFragment newInstance(int status) {
        OrdersListFragment fragment = new OrdersListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * This is for search use. A bundle without "status" leaves status at -2, which sends no status
     * filter and uses the no-search-result image. The keys read are startDate, endDate, number and
     * carrierUserId.
     */
    public static OrdersListFragment newInstance(Bundle bundle) {
        OrdersListFragment fragment = new OrdersListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_orders_list;
    }

    @Override
    protected void initView(View view) {
        noDataImage = view.findViewById(R.id.iv_no_data);
        queryRequest = new OrderQueryRequest();
        // The 15 rows per page must agree with the 15 used in the paging checks in
        // onLoadMoreRequested and showOrderList.
        queryRequest.setPage(String.valueOf(pageIndex));
        queryRequest.setRows(String.valueOf(15));

        String startDate = null;
        String endDate = null;
        String number = null;
        String carrierUserId = null;
        Bundle args;
        if ((args = getArguments()) != null) {
            status = args.getInt("status", -2);
             startDate = args.getString("startDate");
             endDate = args.getString("endDate");
             number = args.getString("number");
             carrierUserId = args.getString("carrierUserId");
        }

        // Both -1 and -2 send an empty status; any other value is sent as text. For example, 1150
        // becomes "1150", and no arguments at all sends "0".
        queryRequest.setCarrierOrderStatus(status == -1 || status == -2 ? "" : String.valueOf(status));

        // A start date takes precedence: the keyword is used only when startDate is empty. endDate
        // is passed along as is, even if null.
        if (!TextUtils.isEmpty(startDate)) {
            queryRequest.setStartTime(startDate);
            queryRequest.setEndTime(endDate);
        } else if (!TextUtils.isEmpty(number)) {
            queryRequest.setKeyWord(number);
        }

        if (!TextUtils.isEmpty(carrierUserId)) {
            queryRequest.setCarrierUserId(carrierUserId);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rv_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, ScreenUtils.dpToPx(8f)));
        refreshLayout = view.findViewById(R.id.srl_orders);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_yellow);
        // The spinner is shown at once. showLoading is what turns it off again.
        refreshLayout.setRefreshing(true);

        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        CommonAdapter adapter = new CommonAdapter<OrderModel>(mContext, R.layout.ordersmodule_item_order, orders) {

            @Override
            public void convert(ViewHolder holder, OrderModel model, int position) {

                // Each bind sets every field through setTextOrHide, so a recycled row never keeps
                // a value or visibility left from its previous order.
                setTextOrHide(holder.itemView, model.getCarrierOrderCode(), R.id.tv_carrier_order_code);

                setTextOrHide(holder.itemView, model.getStatusName(), R.id.tv_status);

                String loadingAddress = String.format(getResources().getString(R.string.ordersmodule_address),
                        model.getLoadingCityName(), model.getLoadingAreaName());
                setTextOrHide(holder.itemView, loadingAddress, R.id.tv_loading_address);

                String unloadingAddress = String.format(getResources().getString(R.string.ordersmodule_address),
                        model.getUnloadingCityName(), model.getUnloadingAreaName());
                setTextOrHide(holder.itemView, unloadingAddress, R.id.tv_unloading_address);

                setTextOrHide(holder.itemView, DateUtils.formatTime(model.getArriveTime()), R.id.tv_loading_time);

                setTextOrHide(holder.itemView, DateUtils.formatTime(model.getUnloadingTime()), R.id.tv_unloading_time);

                // The string always ends in 吨, so this view is never hidden; a null name or weight
                // shows up as the text "null".
                String goodsDesc = model.getGoodsName() + model.getLoadingWeight() + "吨";
                setTextOrHide(holder.itemView, goodsDesc, R.id.tv_goods);

                // Only a price type of "1" uses the unit-price label and the per-tonnage suffix.
                // Any other value, including null, uses the total-price label and the other
                // suffix. Both branches read getUnitPrice, and an empty price hides the price
                // view.
                if (!TextUtils.isEmpty(model.getPriceType()) && model.getPriceType().equals("1")) {
                    setTextOrHide(holder.itemView, getResources().getString(R.string.ordersmodule_tv_unit_price_label),
                            R.id.tv_price_label);
                    if (TextUtils.isEmpty(model.getUnitPrice())) {
                        setTextOrHide(holder.itemView, model.getUnitPrice(), R.id.tv_price);

                    } else {
                        setTextOrHide(holder.itemView, model.getUnitPrice() +
                                getResources().getString(R.string.ordersmodule_tv_unit_prices_tonnage_str), R.id.tv_price);
                    }
                } else {
                    setTextOrHide(holder.itemView, getResources().getString(R.string.ordersmodule_tv_total_price_label),
                            R.id.tv_price_label);
                    if (TextUtils.isEmpty(model.getUnitPrice())) {
                        setTextOrHide(holder.itemView, model.getUnitPrice(), R.id.tv_price);
                    } else {
                        setTextOrHide(holder.itemView, model
                                .getUnitPrice() +
                                getResources().getString(R.string.ordersmodule_tv_unit_prices_str), R.id.tv_price);
                    }
                }

                // Only a value of "1" wraps the vehicle number in the follow-vehicles format; any
                // other value shows the bare number.
                if (!TextUtils.isEmpty(model.getIfFollowVehicles()) && model.getIfFollowVehicles().equals("1")) {
                    String vehicleNumber = String.format(getResources().getString(R.string.ordersmodule_vehicle_number_follow_vehicles), model.getVehicleNumber());
                    setTextOrHide(holder.itemView, vehicleNumber, R.id.tv_vehicle);
                } else {
                    setTextOrHide(holder.itemView, model.getVehicleNumber(), R.id.tv_vehicle);
                }

                TextView carrierView = holder.itemView.findViewById(R.id.tv_name);
                // Carrier accounts never see the owner line. For other accounts, a null company
                // name leaves only the label text.
                if (RoleChecker.isCarrierAccount()) {
                    carrierView.setVisibility(View.GONE);
                } else {
                    carrierView.setVisibility(View.VISIBLE);
                    carrierView.setText("车主：" + (model.getCarrierCompanyName() == null ? "" : model.getCarrierCompanyName()));
                }

                ImageView carrierLabelView = holder.itemView.findViewById(R.id.iv_carrier_label);
                if (model.getIsSamePerson().equals("1")) {
                    carrierLabelView.setVisibility(View.VISIBLE);
                } else {
                    carrierLabelView.setVisibility(View.GONE);
                }

                // An empty remark stays "", so setTextOrHide hides the remark view.
                String remark = "";
                if (!TextUtils.isEmpty(model.getRemark())) {
                    remark = "备注：" + model.getRemark();
                }
                setTextOrHide(holder.itemView, remark, R.id.tv_remark);

                Button operate = holder.itemView.findViewById(R.id.bt_operate);
                if (TextUtils.isEmpty(model.getOperateName())) {
                    operate.setVisibility(View.GONE);
                } else {
                    operate.setVisibility(View.VISIBLE);
                    operate.setText(model.getOperateName());
                }

                // The intent is rebuilt on every bind, so both listeners open the detail for this
                // row's id even after the row view is recycled.
                Intent intent = new Intent(mContext, OrderDetailActivity.class)
                        .putExtra("carrierOrderId", model.getId());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationTo(intent);
                    }
                });

                holder.itemView.findViewById(R.id.bt_operate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationTo(intent);
                    }
                });
            }
        };
        loadMoreAdapter = new LoadMoreWrapper<>(adapter);
        loadMoreAdapter.setLoadMoreView(R.layout.default_loading);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested(ViewHolder holder) {
                // The footer views are fetched from the holder on each request and kept in fields
                // for showOrderList to update.
                loadedLayout = holder.getView(R.id.ll_loaded);
                loadingProgress = holder.getView(R.id.pb_loading);
                loadingProgress.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                // For example, with total 40: after page 1, 15 < 40 requests page 2; after page 2,
                // 30 < 40 requests page 3; after page 3, 45 >= 40 shows the loaded footer. A total
                // of 0 or less hides both footer parts.
                if (pageIndex * 15 < total) {
                    // The page number is incremented before the query, so queryRequest always
                    // names the page being fetched.
                    queryRequest.setPage(String.valueOf(++pageIndex));
                    mPresenter.queryOrders(queryRequest);
                } else {
                    if (total <= 0) {
                        loadedLayout.setVisibility(View.GONE);
                        loadingProgress.setVisibility(View.GONE);

                    } else {
                        loadedLayout.setVisibility(View.VISIBLE);
                        loadingProgress.setVisibility(View.GONE);
                    }
                }
            }
        });
        recyclerView.setAdapter(loadMoreAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Does what loadData does, but without checking whether the presenter exists yet.
                pageIndex = 1;
                queryRequest.setPage(String.valueOf(pageIndex));
                mPresenter.queryOrders(queryRequest);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter exists only from this point on. The load-more and refresh listeners call
        // it without a null check.
        mPresenter = new OrderListPresenter(this);
        busSubscription = RxBus.getInstance().subscribeEvent(TagHolder.class, new Consumer<TagHolder>() {
            @Override
            public void accept(TagHolder event) throws Exception {
                // "refreshCount" must be skipped because this fragment posts it after every
                // response; reacting to it would re-query endlessly. Other events reload only the
                // all-orders and 1100 tabs, from page 1 so that no page is appended twice.
                if (!"refreshCount".equals(event.getKey())) {
                    if (status == -1 || status == 1100) {
                        loadData();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(throwable.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume re-queries from page 1, so returning from the detail screen shows current
        // data and appends no page twice.
        loadData();
    }

    @Override
    public void showOrderList(int pageIndex, OrderListModel listModel) {
        if (listModel == null) {
            return;
        }

        // The event is posted before the page check, so appended pages refresh the badges too.
        TagHolder tagHolder = new TagHolder("refreshCount");
        tagHolder.setValue(listModel.getCountItems());
        RxBus.getInstance().post(tagHolder);

        if (pageIndex == 1) {
            // total is parsed from a string, and only page 1 sets it.
            total = Integer.valueOf(listModel.getTotal());
            if (total <= 0) {
                if (status == -2) {
                    noDataImage.setImageResource(R.drawable.no_search_result_img);
                } else {
                    noDataImage.setImageResource(R.drawable.no_data_img);
                }
                noDataImage.setVisibility(View.VISIBLE);
            } else {
                noDataImage.setVisibility(View.GONE);
            }

            // The list is cleared and refilled in place because the adapter holds this same list
            // instance; assigning a new list would leave the adapter showing the old one.
            orders.clear();
            orders.addAll(listModel.getRows());
            loadMoreAdapter.notifyDataSetChanged();
        } else {
            // An empty later page is ignored and the footer is left as it was.
            if (listModel.getRows() == null || listModel.getRows().size() <= 0) {
                return;
            }

            // For example, with 15 rows held and 15 new ones, index is 14 and the insert is
            // reported at position 15 with a count of 15.
            int index = orders.size() - 1;
            int count = listModel.getRows().size();
            orders.addAll(listModel.getRows());
            loadMoreAdapter.notifyItemRangeInserted(index + 1, count);

            // This pageIndex is the parameter, not the field. The footer fields are already bound
            // here, because pages above 1 are requested only from onLoadMoreRequested.
            if (pageIndex * 15 < total) {
                loadedLayout.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        // Only the swipe spinner is touched, and only while it is running.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * A null or empty text hides the view. Otherwise the view is filled and set visible again,
     * undoing a hide from an earlier bind of a recycled row.
     */
    private void setTextOrHide(View parent, String text, int resId) {
        TextView textView = parent.findViewById(resId);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads from page 1. presenter is created in initData; before that, this call does nothing.
     */
    public void loadData() {
        if (mPresenter != null) {
            pageIndex = 1;
            queryRequest.setPage(String.valueOf(pageIndex));
            mPresenter.queryOrders(queryRequest);
        }
    }


    @Override
    public void onDestroy() {
        // Disposing stops bus events from reloading this list after it is destroyed.
        if (busSubscription != null) {
            busSubscription.dispose();
        }
        super.onDestroy();
    }
}
