/*
 * Shows a paged list of carriers with pull-to-refresh and a load-more footer, fed by a presenter
 * that calls `onCarriersLoaded` with the requested page and its model. The `page` and `totalCount`
 * fields are shared by the refresh listener, the load-more listener and that callback. Refresh
 * resets `page` to 1, and load-more increments it only while `page * 15 < totalCount`. A page-1
 * response replaces the list, while later pages are appended. Tapping a carrier opens an order
 * query screen by class name, unless its order count is "0".
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.mine_model.CarrierInfoBean;
import com.meltenex.basemodule.model.mine_model.CarrierListModel;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.adapter.CarriersAdapter;
import com.meltenex.minemodule.contract.CarrierListContract;
import com.meltenex.minemodule.presenter.CarrierListPresenter;
import com.meltenex.routermodule.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 承运商
 */
public class CarriersActivity extends BaseActivity<CarrierListPresenter> implements CarrierListContract.CarrierListView {

   private SwipeRefreshLayout refreshLayout;
   private RecyclerView carriersList;
   /**
    * The same list instance is handed to the adapter and is changed in place by
    * `onCarriersLoaded`.
    */
   private List<CarrierInfoBean> carriers = new ArrayList<>();
   private CarriersAdapter adapter;
   private LoadMoreWrapper loadMoreWrapper;
   /**
    * These footer views stay null until the load-more footer first asks for data, because they are
    * taken from its holder.
    */
   private LinearLayout loadedLayout;
   private ProgressBar loadingBar;

   /**
    * Set only from a page-1 response, so it stays 0 until the first load arrives.
    */
   private int totalCount;  // 总条数
   private int page = 1;    // 默认请求第一页

   @Override
   protected void initView() {
      refreshLayout = findViewById(R.id.srl_carriers);
      refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_yellow);
      refreshLayout.setRefreshing(true);
      refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            // `page` is reset before the request so the append branch in `onCarriersLoaded`, which
            // checks `this.page > 1`, does not fire for the refreshed data.
            page = 1;
            mPresenter.loadCarrierList(1);
         }
      });
      carriersList = findViewById(R.id.rv_carriers);
      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      carriersList.setLayoutManager(layoutManager);
      adapter = new CarriersAdapter(mContext, R.layout.minemodule_carriers_recycle_item, carriers);
      loadMoreWrapper = new LoadMoreWrapper<>(adapter);
      loadMoreWrapper.setLoadMoreView(R.layout.default_loading);
      loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
         @Override
         public void onLoadMoreRequested(ViewHolder holder) {
            // The footer views are looked up from the holder passed in and kept in fields so
            // `onCarriersLoaded` can switch them after a later page arrives.
            loadedLayout = holder.getView(R.id.ll_loaded);
            loadingBar = holder.getView(R.id.pb_loading);
            loadingBar.setVisibility(View.VISIBLE);
            loadedLayout.setVisibility(View.GONE);
            // 每页 15 条
            if (page * 15 < totalCount) {
               // 有更多数据，继续加载
               page++;
               // Example with `totalCount` 40: page 1 gives 15 < 40 and requests page 2; page 2
               // gives 30 < 40 and requests page 3; then 45 >= 40 stops requesting.
               mPresenter.loadCarrierList(page);
            } else {
               // No further pages: a zero total hides the whole footer, otherwise the end-of-list
               // layout replaces the spinner.
               if (totalCount <= 0) {
                  loadedLayout.setVisibility(View.GONE);
                  loadingBar.setVisibility(View.GONE);
               } else {
                  loadedLayout.setVisibility(View.VISIBLE);
                  loadingBar.setVisibility(View.GONE);
               }
            }
         }
      });
      carriersList.setAdapter(loadMoreWrapper);
      adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
         @Override
         public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            // The order count is compared as the string "0"; such carriers get a tip and no
            // navigation.
            if ("0".equals(carriers.get(position).getCarrierOrderCount())) {
               showMessage(getString(R.string.minemodule_carriers_tip));
            } else {
               // The target activity is resolved by class name through `ReflectUtils`, and the
               // carrier id travels inside a Bundle stored under the "data" extra.
               Intent intent = ReflectUtils.getIntent(mContext, "com.meltenex.ordersmodule.view.QueryResultActivity");
               String carrierUserId = carriers.get(position).getCarrierUserId();
               Bundle bundle = new Bundle();
               bundle.putString("carrierUserId", carrierUserId);
               intent.putExtra("data", bundle);
               ReflectUtils.startActivity(mContext, intent);
            }
         }

         @Override
         public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            // Long clicks are not consumed.
            return false;
         }
      });
   }


   @Override
   public int getContentView() {
      return R.layout.activity_carriers;
   }

   @Override
   public void configToolbar(ToolbarConfig config) {
      config.setTitle(getString(R.string.minemodule_carriers_title));
   }


   /**
    * 首次请求，在界面初始化时初始化
    */
   @Override
   protected void initData() {
      super.initData();
      // The presenter is created only here, so the refresh and load-more listeners depend on
      // `initData` having run before they fire.
      mPresenter = new CarrierListPresenter(this);
      mPresenter.loadCarrierList(page);
   }

   /**
    * 刷新结束
    */
   @Override
   public void hideRefreshing() {
      // `initView` starts the spinner, and this stops it only if it is still running.
      if (refreshLayout.isRefreshing()) {
         refreshLayout.setRefreshing(false);
      }
   }


   @Override
   public void onCarriersLoaded(int page, CarrierListModel model) {
      // The `page` parameter is the page this response belongs to, while `this.page` is the
      // activity's counter. On page 1 the total is parsed with `Integer.valueOf`, which throws
      // `NumberFormatException` on a non-numeric string.
      if (page == 1) {
         totalCount = Integer.valueOf(model.getTotal());
         if (totalCount == 0) {
            showNoDataImgTip();
            // `loadedLayout` is null when the footer has never requested more, hence the guard.
            if (loadedLayout != null) loadedLayout.setVisibility(View.GONE);
         } else {
            hideImgTip();
         }
         // 刷新或首次请求时先移除旧数据
         carriers.clear();
         carriers.addAll(model.getCarrierInfoList());
         loadMoreWrapper.notifyDataSetChanged();
      }

      // 如果是加载更多
      if (model.getCarrierInfoList() != null && model.getCarrierInfoList().size() > 0 && this.page > 1) {
         int rangeStart = carriers.size();
         int itemCount = model.getCarrierInfoList().size();
         carriers.addAll(model.getCarrierInfoList());
         loadMoreWrapper.notifyItemRangeInserted(rangeStart, itemCount);

         // The last page is in, so the footer shows the end of the list.
         if (this.page * 15 >= totalCount) {
            loadedLayout.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
         }
      }
   }
}
