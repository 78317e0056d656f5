/*
 * Shows one paged list of bidding orders for the state code given to newInstance, with
 * pull-to-refresh and a load-more footer. Each resume, pull, refresh request or matching bus event
 * sets page to 1 and asks the BiddingPresenter for that page. The presenter answers through
 * showData, which replaces the list on page 1 and appends on later pages. The footer callback asks
 * for the next page only while page*15 is below the total from the last page-1 response. Row taps
 * route by state: pending rows grab, confirm, ignore or requote, and other states open the detail
 * screen.
 */
package com.meltenex.graborder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.StatusEvent;
import com.meltenex.basemodule.model.graborder_model.BiddingOrderModel;
import com.meltenex.graborder.adapter.GrabOrderAdapter;
import com.meltenex.graborder.presenter.impl.BiddingPresenter;
import com.meltenex.graborder.presenter.OrderListContract;
import com.meltenex.graborder.util.ValueUtils;
import com.meltenex.graborder.view.TankerGrabOrderDetailActivity;
import com.meltenex.graborder.widget.DistanceTimeTextView;
import com.meltenex.routermodule.ReflectUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GrabOrderFragment extends BaseFragment<BiddingPresenter> implements OrderListContract.OrderListView<BiddingOrderModel> {

    private static final String TAG = GrabOrderFragment.class.getName();

    /**
     * Pages are numbered from 1. The page goes back to 1 on every resume, pull-to-refresh and
     * matching bus event, so showData treats page 1 as a full replacement.
     */
    private int page = 1;
    /**
     * handleIgnoreOrRequote uses this to find the tapped row's view so it can change that row in
     * place.
     */
    protected LinearLayoutManager layoutManager;
    private CommonAdapter<BiddingOrderModel.RowsBean> adapter;
    /**
     * Row count from the last page-1 response, compared with page*15 to decide whether more pages
     * exist; it is 0 until the first response.
     */
    private int total;
    /**
     * Passed to GrabOrderAdapter; showData changes this list in place and then notifies the
     * wrapper, not the adapter.
     */
    private List<BiddingOrderModel.RowsBean> orders = new ArrayList<>();
    /**
     * Wraps adapter to add a footer row; every change notice goes to this wrapper because it is
     * the adapter set on the RecyclerView.
     */
    private LoadMoreWrapper<Object> loadMoreWrapper;
    private String keyword = "";
    /**
     * One of the OrderStateType codes; each branch on state in this class reads it.
     */
    protected String orderStateType;
    private ImageView tipImage;
    private Button addLineButton;
    private LinearLayout loadedLayout;
    private ProgressBar loadingBar;
    protected RecyclerView recyclerView;
    /**
     * Bus subscription made in initData and disposed in onDestroy.
     */
    private Disposable subscription;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the state code under the "orderStateType" key that onCreateView reads back.
     */
    public static GrabOrderFragment newInstance(String type) {
        GrabOrderFragment fragment = new GrabOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderStateType", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A value already set is kept; only an empty one is filled from the arguments.
        if (TextUtils.isEmpty(orderStateType))
            orderStateType = getArguments().getString("orderStateType");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each of the four states opens its own analytics page name here, and onPause closes the
        // same name, so the two chains must match.
        if (OrderStateType.STATE_PENDING.equals(orderStateType)) {
            MobclickAgent.onPageStart("待抢单列表界面");
        } else if (OrderStateType.STATE_QUOTED.equals(orderStateType)) {
            MobclickAgent.onPageStart("已报价列表界面");
        } else if (OrderStateType.STATE_WON.equals(orderStateType)) {
            MobclickAgent.onPageStart("竞价成功列表界面");
        } else if (OrderStateType.STATE_LOST.equals(orderStateType)) {
            MobclickAgent.onPageStart("竞价失败列表界面");
        }
        Log.d(TAG, "onResume: 来了onResume");
        Logger.d(GrabOrderFragment.class.getSimpleName(), "Type=" + orderStateType + "onResume refreshing");
        // Returning to the screen always reloads from page 1 and drops earlier pages, but no
        // request is made while the host activity is finishing.
        page = 1;
        if (!mContext.isFinishing()) {
            mPresenter.loadOrderPage(orderStateType, page);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (OrderStateType.STATE_PENDING.equals(orderStateType)) {
            MobclickAgent.onPageEnd("待抢单列表界面");
        } else if (OrderStateType.STATE_QUOTED.equals(orderStateType)) {
            MobclickAgent.onPageEnd("已报价列表界面");
        } else if (OrderStateType.STATE_WON.equals(orderStateType)) {
            MobclickAgent.onPageEnd("竞价成功列表界面");
        } else if (OrderStateType.STATE_LOST.equals(orderStateType)) {
            MobclickAgent.onPageEnd("竞价失败列表界面");
        }
        Log.d(TAG, "onPause: 来了onPause");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_grab_order;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        tipImage = view.findViewById(R.id.iv_show_tips);
        addLineButton = view.findViewById(R.id.btn_to_add_line);

        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_yellow);
        // Opens the line-management screen by a class-name string rather than a class reference.
        addLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReflectUtils.startActivityWithName(mContext, "com.meltenex.minemodule.view.LineManageActivity");
            }
        });

        // The adapter gets this fragment, the shared orders list and the state code.
        adapter = new GrabOrderAdapter(this, orders, orderStateType);
        loadMoreWrapper = new LoadMoreWrapper<>(adapter);
        loadMoreWrapper.setLoadMoreView(R.layout.default_loading);

        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested(ViewHolder holder) {
                // The footer views are captured only when the footer first asks for more. Until
                // then loadedLayout and loadingBar are null, which is why showData null-checks
                // loadedLayout.
                loadedLayout = holder.getView(R.id.ll_loaded);
                loadingBar = holder.getView(R.id.pb_loading);
                loadingBar.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);
                // 15 orders per page
                if (page * 15 < total) {
                    // Pre-increment, so page already holds the requested page when showData runs;
                    // showData picks append over replace from it.
                    mPresenter.loadOrderPage(orderStateType, ++page);
                } else if (total <= 0) {
                    loadedLayout.setVisibility(View.GONE);
                    loadingBar.setVisibility(View.GONE);
                } else {
                    // All pages are in; for a total of 40, after page 3, 3*15=45 is not below 40,
                    // so the loaded layout shows and the spinner hides.
                    loadedLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            }
        });

        // The wrapper is attached rather than the inner adapter, so the footer row appears.
        recyclerView.setAdapter(loadMoreWrapper);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(GrabOrderFragment.class.getSimpleName(), "Type=" + orderStateType + "Pull refreshing");
                refreshOrderList();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here; onResume, the footer callback and the bus handler all
        // call it.
        mPresenter = new BiddingPresenter(this);

        // Reloads page 1 when a StatusEvent's message is "101" while this list shows pending
        // orders, or "102" while it shows quoted orders; any other message or state is ignored,
        // and the second consumer only logs errors.
        subscription = RxBus.getInstance().subscribeEvent(StatusEvent.class,
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        StatusEvent message = (StatusEvent) o;
                        if ("101".equals(message.getMessage()) && orderStateType.equals(OrderStateType.STATE_PENDING)) {
                            page = 1;
                            mPresenter.loadOrderPage(orderStateType, page);
                        } else if ("102".equals(message.getMessage()) && orderStateType.equals(OrderStateType.STATE_QUOTED)) {
                            page = 1;
                            mPresenter.loadOrderPage(orderStateType, page);
                        }
                    }
                },
                new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable throwable = (Throwable) o;
                        Logger.e(throwable.getMessage());
                    }
                });
    }

    /**
     * Only this tip makes the add-line button visible and clickable; the other two tips hide it
     * and disable it.
     */
    @Override
    public void showNoLinesTip() {
        addLineButton.setClickable(true);
        addLineButton.setVisibility(View.VISIBLE);
        tipImage.setImageResource(R.drawable.no_lines_img);
        tipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoDataImgTip() {
        addLineButton.setClickable(false);
        addLineButton.setVisibility(View.GONE);
        tipImage.setImageResource(R.drawable.no_data_img);
        tipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoSearchDataImgTip() {
        addLineButton.setClickable(false);
        addLineButton.setVisibility(View.GONE);
        tipImage.setImageResource(R.drawable.no_search_result_img);
        tipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImgTip() {
        // Hides the picture and button but leaves the clickable flag as the last tip set it.
        tipImage.setVisibility(View.GONE);
        addLineButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Null when initData has not run, so the check avoids disposing nothing.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    protected void initListeners() {

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions outside the orders list are ignored, which keeps the get below in
                // range.
                if (position >= orders.size()) {
                    return;
                }

                final BiddingOrderModel.RowsBean order = orders.get(position);
                switch (orderStateType) {
                    case OrderStateType.STATE_PENDING:
                        // Pending rows route by the id of the tapped view: the grab/confirm
                        // button, the ignore/requote button, or the row itself; any other view
                        // falls to the break and does nothing.
                        int viewId = view.getId();
                        if (viewId == R.id.tv_confirm_graborder_quoted) {
                            handleGrabOrConfirm(order.getStatus(), order, position);
                            return;
                        }
                        if (viewId == R.id.tv_ignore_requoted) {
                            handleIgnoreOrRequote(getStatusText(order), order, position);
                            return;
                        }
                        if (viewId == R.id.rl_wait_graborder) {
                            openOrderDetail(order);
                            return;
                        }

                        break;
                    case OrderStateType.STATE_QUOTED:
                    case OrderStateType.STATE_WON: {
                        // Quoted and won rows store their bidding id in Hawk under
                        // "successBiddingId" before the detail page opens.
                        Hawk.put("successBiddingId", orders.get(position).getBiddingId());
                    }
                    // falls through to open the detail page
                    case OrderStateType.STATE_LOST:
                        openOrderDetail(order);
                        break;

                    default:

                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Casts the row and turns its status into a string with String.valueOf, then passes it through
     * ValueUtils.nullToEmpty; handleIgnoreOrRequote compares the result with STATE_PENDING.
     */
    private String getStatusText(Object order) {
        return ValueUtils.nullToEmpty(String.valueOf(((BiddingOrderModel.RowsBean)order).getStatus()));
    }

    /**
     * A status equal to STATE_PENDING asks for confirmation and then calls ignoreOrder. Any
     * other status deletes the quote and resets the visible row in place without reloading the
     * list.
     */
    private void handleIgnoreOrRequote(String statusText, BiddingOrderModel.RowsBean order, int position) {
        if (OrderStateType.STATE_PENDING.equals(statusText)) {
            MobclickAgent.onEvent(mContext, "1101", "忽略按键");
            showAlertDialog(getString(R.string.alert_ignore_orders), R.drawable.warning, new DialogConfirmListener.AlertConfirmListener() {
                @Override
                public void onConfirm(DialogConfirmListener dialog) {
                    // Runs only once the user confirms the dialog; the list is not changed here.
                    mPresenter.ignoreOrder(order.getBiddingId());
                }
            });
        } else {
            MobclickAgent.onEvent(mContext, "1101", "重新报价按键");
            // The row is reset right after the request is sent, without waiting for its result.
            mPresenter.withdrawQuote(order.getBiddingId());
            // findViewByPosition returns null for a row that is not laid out; the row was just
            // tapped, so it is expected on screen.
            View itemView = layoutManager.findViewByPosition(position);
            TextView ignoreText = itemView.findViewById(R.id.tv_ignore_requoted);
            TextView confirmText = itemView.findViewById(R.id.tv_confirm_graborder_quoted);
            DistanceTimeTextView pendingTime = itemView.findViewById(R.id.tv_graborder_distance_time);
            // With status set back to pending, the next tap on either button takes the pending
            // branches, ignore and grab, and both buttons get the updated row as their tag.
            order.setStatus(OrderStateType.STATE_PENDING);
            ignoreText.setTag(order);
            confirmText.setTag(order);
            ignoreText.setText(getString(R.string.tv_ignore_str));
            confirmText.setText(getString(R.string.tv_graborder_quoted));
            pendingTime.stopPendingCountdown();
        }
    }

    /**
     * A pending status opens the detail page to quote. Any other status confirms through
     * confirmQuote with the row position.
     */
    private void handleGrabOrConfirm(String statusText, BiddingOrderModel.RowsBean order, int position) {
        if (OrderStateType.STATE_PENDING.equals(statusText)) {
            MobclickAgent.onEvent(mContext, "1101", "抢单报价按键");
            openOrderDetail(order);
        } else {
            MobclickAgent.onEvent(mContext, "1101", "确认报价按键");
            mPresenter.confirmQuote(position, order.getBiddingId());
        }
        
    }

    /**
     * Only the bidding id is passed to the detail screen, as the "biddingId" extra.
     */
    private void openOrderDetail(BiddingOrderModel.RowsBean order) {
        Intent intent = new Intent(mContext, TankerGrabOrderDetailActivity.class);
        intent.putExtra("biddingId", order.getBiddingId());
        navigationTo(intent);
    }

    @Override
    public void showData(BiddingOrderModel orderPage) {
        // Ends the refresh spinner before any branch, the early returns included.
        hideLoading();
        int lastIndex;
        if (page == 1) {
            // The total is read only from page-1 responses; later pages compare against this
            // stored value.
            total =  Integer.valueOf(orderPage.getTotal());
            // Empty result: if the user's lines count is the string "0", the list is cleared,
            // pending shows the no-lines tip and other states show the no-data tip, then it
            // returns; otherwise the no-data tip shows and the empty rows still replace the list
            // below.
            if (total == 0) {
                if (loadedLayout != null)
                    loadedLayout.setVisibility(View.GONE);
                if ("0".equals(TankerApp.getInstance().getUserManager().getUser().getLinesCount())) {
                    orders.clear();
                    loadMoreWrapper.notifyDataSetChanged();
                    if (OrderStateType.STATE_PENDING.equals(orderStateType)) {
                        showNoLinesTip();
                    } else {
                        showNoDataImgTip();
                    }
                    return;
                } else {
                    showNoDataImgTip();
                }
            } else {
                hideImgTip();
            }
            // Page 1 replaces the whole list, then the whole wrapper is redrawn.
            orders.clear();
            orders.addAll(orderPage.getRows());
            loadMoreWrapper.notifyDataSetChanged();
        } else {

            // A later page with no rows leaves the list and footer as they are.
            if (orderPage.getRows() == null || orderPage.getRows().size() <= 0) {
                return;
            }
            // With 15 rows held and 15 arriving, lastIndex is 14 and the insert is reported at 15
            // for 15 items, where addAll put them.
            lastIndex = orders.size() - 1;
            int count = orderPage.getRows().size();
            orders.addAll(orderPage.getRows());
            loadMoreWrapper.notifyItemRangeInserted(lastIndex + 1, count);
            // Footer views are set here, since page goes above 1 only in the footer callback that
            // captures them; while more pages remain, the loaded layout shows and the spinner
            // hides.
            if (page * 15 < total) {
                loadedLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showLoading() {
        // A loading request from the presenter becomes a full page-1 reload plus the delayed bus
        // event.
        refreshOrderList();
    }

    @Override
    public void showErrorCode(int code) {
        // Every error code gets the same page-1 reload; the code itself is not read.
        refreshOrderList();
    }

    public void refreshOrderList() {
        startRefresh();
        // One second after the reload starts, a StatusEvent(true) is posted on RxBus; the handler
        // in initData acts only when an event's message is "101" or "102".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxBus.getInstance().post(new StatusEvent(true));
            }
        }, 1000);
    }

    public void startRefresh() {
        // Before initView the layout is null and nothing is loaded.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
            // page is reset together with the load so that showData replaces the list rather than
            // appending.
            page = 1;
            mPresenter.loadOrderPage(orderStateType, page);
        }
    }

    @Override
    public void hideLoading() {
        // showData calls this first, so every response ends the pull-to-refresh spinner.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
