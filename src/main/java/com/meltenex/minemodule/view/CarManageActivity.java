/*
 * Lists the user's vehicles page by page, or shows the results of a keyword search, with edit,
 * delete and detail actions on each row. configToolbar reads the INTENT_TO_CAR_MANAGE extra and
 * sets isSearchMode. initView and initData read that flag, so it is only right there if
 * configToolbar has already run. In list mode, onResume, pull-to-refresh and the LoadMoreWrapper
 * footer call loadCarList with pageNum. CarListPresenter answers through showCarList, hideRefresh
 * and onCarRemoved, which keep carList, totalCount and pageNum in step with the adapter. In search
 * mode searchCars is issued once, and both refresh and paging are turned off.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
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
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.CarModel;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.CarManageContract;
import com.meltenex.minemodule.presenter.CarListPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarManageActivity extends BaseActivity<CarListPresenter> implements CarManageContract.CarListView {
    private TextView carNumText;
    private RecyclerView carRecyclerView;
    private Button addCarButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Footer views, captured only by the load-more callback; null until the footer has been bound
     * once.
     */
    private LinearLayout loadedLayout;
    private ProgressBar loadingProgress;

    /**
     * The same list object is handed to the adapter, so every change here must be followed by a
     * notify call on loadMoreAdapter.
     */
    private List<CarModel> carList = new ArrayList<>();
    private String searchKeyword;
    /**
     * Set in configToolbar when a keyword extra is present.
     */
    private boolean isSearchMode;
    /**
     * The 1-based number of the page last requested, with 15 cars per page.
     */
    private int pageNum = 1;
    /**
     * All change notifications go through this wrapper rather than the inner adapter.
     */
    private LoadMoreWrapper loadMoreAdapter;
    /**
     * The server's total, taken from each page-1 reply and used to decide whether more pages
     * exist.
     */
    private int totalCount;

    @Override
    public int getContentView() {
        return R.layout.activity_car_manage;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        // An empty or missing keyword means the full list, with the search icon in the toolbar.
        searchKeyword = getIntent().getStringExtra("INTENT_TO_CAR_MANAGE");
        if (!TextUtils.isEmpty(searchKeyword)) {
            config.setTitle(getString(R.string.title_search_result_common));
            isSearchMode = true;
        } else {
            config.setTitle(getString(R.string.car_manage))
                    .setRightIcon(R.drawable.icon_search)
                    .setOnRightIconClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mContext, "1107", "车辆搜索功能");
                            navigationTo(CarSearchActivity.class);
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        MobclickAgent.openActivityDurationTrack(false);//禁用默认统计
        carNumText = findViewById(R.id.tv_car_num);
        carRecyclerView = findViewById(R.id.rc_car);
        addCarButton = findViewById(R.id.btn_add_car);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        View addCarLayout = findViewById(R.id.ll_add_car);
        if (isSearchMode) {
            addCarLayout.setVisibility(View.GONE);
            carNumText.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);//禁用SwipeRefreshLayout
        }
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_yellow);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The spinner shows from the start; hideRefresh stops it once the presenter replies.
        swipeRefresh.setRefreshing(true);
        carRecyclerView.setLayoutManager(layoutManager);
        addCarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "1107", "添加车辆功能");
                navigationTo(AddCarActivity.class);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The assignment inside the argument resets the field to 1 before the request, so
                // later load-more pages count up from there.
                mPresenter.loadCarList(pageNum = 1);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        if (!isSearchMode) {
            // Reloading page 1 on every resume makes a return from the add, edit or detail screens
            // show the current list.
            mPresenter.loadCarList(pageNum = 1);
        }
        MobclickAgent.onPageStart("车辆列表界面");
    }


    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("车辆列表界面");
    }

    @Override
    protected void initData() {
        mPresenter = new CarListPresenter(this);
        if (isSearchMode) {
            // Search results are requested once here; no paging or refresh follows in this mode.
            mPresenter.searchCars(searchKeyword);
        }
        CommonAdapter adapter = new CommonAdapter<CarModel>(this, R.layout.item_car, carList) {
            @Override
            public void convert(ViewHolder holder, final CarModel car, final int position) {
                TextView plateNumText = holder.getView(R.id.tv_plate_num),
                        semitrailerNumText = holder.getView(R.id.tv_small_plate_num),
                        tonnageText = holder.getView(R.id.tv_tonnage),
                        stateText = holder.getView(R.id.tv_state);
                ImageView carEditImage = holder.getView(R.id.ibtn_edit),
                        carDeleteImage = holder.getView(R.id.ibtn_delete);
                plateNumText.setText(car.getVehicleNumber());
                semitrailerNumText.setText(car.getTrailerNumber());
                tonnageText.setText(car.getLoadingTonnage() + "吨");
                // Rows are recycled, so the edit icon is hidden on every bind and shown again only
                // for the rejected text below.
                carEditImage.setVisibility(View.GONE);
                // The state colour is chosen by the display text the server sends, not by a status
                // code.
                if (car.getAuditText().equals("已认证")) {
                    stateText.setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (car.getAuditText().equals("待认证")) {
                    stateText.setTextColor(getResources().getColor(R.color.text_yellow));
                } else if (car.getAuditText().equals("已驳回")) {
                    stateText.setTextColor(getResources().getColor(R.color.text_red));
                    carEditImage.setVisibility(View.VISIBLE);
                }
                stateText.setText(car.getAuditText());
                carEditImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "1107", "修改车辆功能");
                        // Editing is left to the presenter, which gets only the vehicle id.
                        mPresenter.openCarEditor(carList.get(position).getVehicleId());
                    }
                });
                carDeleteImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobclickAgent.onEvent(mContext, "1107", "删除功能");
                        //判断车辆是否可以删除
                        if (car.isAllowDelete()) {
                            String tips = getString(R.string.tips_alert_delete_car, carList.get(position).getVehicleNumber());
                            showAlertDialog(tips, new DialogConfirmListener.AlertConfirmListener() {
                                public void onConfirm(DialogConfirmListener dialog) {
                                    mPresenter.removeCars(position, carList.get(position).getVehicleId());
                                }
                            });
                        } else {
                            showMessage(getString(R.string.tip_not_allow_delete_car));
                        }
                    }
                });
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // VEHICLE_ID is the extra CarDetailActivity reads to load the car;
                // vehicleAuditState is sent along with it.
                Intent intent = new Intent(CarManageActivity.this, CarDetailActivity.class);
                intent.putExtra("VEHICLE_ID", carList.get(position).getVehicleId());
                intent.putExtra("vehicleAuditState", carList.get(position).getAuditStatus());
                navigationTo(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadMoreAdapter = new LoadMoreWrapper(adapter);
        if (!isSearchMode) {
            // The loading footer and load-more listener exist only in list mode.
            loadMoreAdapter.setLoadMoreView(R.layout.default_loading);
            loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested(ViewHolder holder) {
                    loadedLayout = holder.getView(R.id.ll_loaded);
                    loadingProgress = holder.getView(R.id.pb_loading);
                    loadingProgress.setVisibility(View.VISIBLE);
                    loadedLayout.setVisibility(View.GONE);
                    // 15 cars per page
                    if (pageNum * 15 < totalCount) {
                        // Example with totalCount 40: on page 1, 15 < 40 requests page 2; on page
                        // 2, 30 < 40 requests page 3; on page 3, 45 >= 40 shows the loaded footer.
                        mPresenter.loadCarList(++pageNum);
                    } else {
                        if (totalCount <= 0) {
                            // With a total of 0 or less, both footer parts are hidden, so no
                            // footer text shows under an empty list.
                            loadedLayout.setVisibility(View.GONE);
                            loadingProgress.setVisibility(View.GONE);
                        } else {
                            loadedLayout.setVisibility(View.VISIBLE);
                            loadingProgress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        carRecyclerView.setAdapter(loadMoreAdapter);
    }

    @Override
    public void showCarList(int pageNum, CarListModel carList) {
        if (pageNum == 1) {
            // getTotal must be a decimal string, or Integer.valueOf throws NumberFormatException.
            totalCount = Integer.valueOf(carList.getTotal());
            if (totalCount == 0) {
                showNoDataImgTip();
                if (loadedLayout != null) {
                    loadedLayout.setVisibility(View.GONE);
                }
            } else {
                hideImgTip();
            }
            // The "" + totalCount concatenation passes the count to the format string as a String.
            carNumText.setText(getString(R.string.tips_added_cars_num, "" + totalCount));
            // Page 1 replaces the whole list, which is how refresh and resume drop stale rows.
            this.carList.clear();
            this.carList.addAll(carList.getVehicleDtoList());
            loadMoreAdapter.notifyDataSetChanged();

        } else {
            // The parameter pageNum shadows the field, so this.pageNum is the page last requested.
            // Empty or null pages are ignored.
            if (carList.getVehicleDtoList() != null && carList.getVehicleDtoList().size() > 0 &&
                    this.pageNum > 1) {
                int beforeCount = this.carList.size();
                int afterCount = carList.getVehicleDtoList().size();
                this.carList.addAll(carList.getVehicleDtoList());
                // Inserting at the old size leaves existing rows bound. For example, 15 rows plus
                // 15 new ones give an insertion at 15 with a count of 15.
                loadMoreAdapter.notifyItemRangeInserted(beforeCount, afterCount);
                // Once the pages requested cover the total, the footer switches to its loaded
                // state instead of spinning.
                if (this.pageNum * 15 >= totalCount) {
                    loadedLayout.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void hideRefresh() {
        // Only clears a spinner that is showing; in search mode this is how the spinner set in
        // initView goes away.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onCarRemoved(int position) {
        carList.remove(position);
        // The range-changed call rebinds the rows below, because each row's click listeners hold
        // the position they were bound with.
        loadMoreAdapter.notifyItemRemoved(position);
        loadMoreAdapter.notifyItemRangeChanged(position, carList.size() - position);
        carNumText.setText(getString(R.string.tips_added_cars_num, "" + carList.size()));
        // From page 1 of the whole list with more vehicles on the server, page 1 is loaded again:
        // the server's pages moved up by one, and the reply brings the new total.
        if (!isSearchMode && pageNum == 1 && pageNum * 15 < totalCount) {
            mPresenter.loadCarList(pageNum);
        } else {
            // Otherwise the total is lowered locally; for example, 3 becomes 2 and the label shows
            // 2.
            carNumText.setText(getString(R.string.tips_added_cars_num, "" + --totalCount));
            if (totalCount == 0) {
                if (loadedLayout != null) {
                    // loadedLayout is only assigned by the load-more callback, which exists only
                    // outside search mode and once the footer has been shown.
                    loadedLayout.setVisibility(View.GONE);
                }
                // When the last car is removed, the empty-data tip is shown, as for an empty first
                // page.
                showNoDataImgTip();

            }
        }
    }
}
