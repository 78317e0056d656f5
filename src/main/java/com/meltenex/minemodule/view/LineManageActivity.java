/*
 * Shows the user's lines in one of two modes chosen from the launching intent. With no LineRequest
 * extra it is the full list: pages of 15 come from LineListPresenter, with pull-to-refresh and a
 * load-more footer. With a LineRequest it shows one set of search results, with no paging and no
 * refresh. In both modes edit mode adds a checkbox to each row, collects checked rows in
 * selectedLines and turns the single-line button into a delete button. The presenter reports back
 * through showLineList, onDeleteSuccess, showLoadError and hideRefreshing.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.model.mine_model.LineListModel;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.LineContract;
import com.meltenex.minemodule.presenter.LineListPresenter;
import com.meltenex.minemodule.model.LineRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线路管理界面
 */
public class LineManageActivity extends BaseActivity<LineListPresenter>
        implements View.OnClickListener, LineContract.LineView {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView countText;
    private Button singleLineButton;
    private Button doubleLineButton;
    private LinearLayout loadedLayout;
    private ProgressBar loadingBar;
    private TextView errorText;
    /**
     * Total from the last showLineList response, lowered by one for each deleted line; it decides
     * whether edit mode can start and whether another page is requested.
     */
    private int lineCount;
    // 加载更多
    private LoadMoreWrapper loadMoreWrapper;
    // 当前是否删除状态
    private boolean editMode = false;
    // 当前是否是搜索结果
    private boolean isSearchMode;
    // 搜索结果页面删除状态下显示的底部布局
    private LinearLayout bottomLayout;
    // 需要删除的线路
    private List<LineModel> selectedLines = new ArrayList<>();
    // 选中状态
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    // 线路列表
    private List<LineModel> lineList = new ArrayList<>();
    // 搜索条件
    private LineRequest lineRequest;
    // 当前页码
    private int pageIndex = 1;

    @Override
    public int getContentView() {
        return R.layout.activity_line;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // A non-null LineRequest marks search mode; initView, initData, onResume and the delete
        // flow all read the isSearchMode flag set from it here.
        lineRequest = getIntent().getParcelableExtra("INTENT_TO_LINE_MANAGE");
        if (lineRequest != null) { // 来自搜索
            toolbarConfig.setTitle(getString(R.string.title_search_result_common))
                    .setRightText(getString(R.string.delete))
                    .setOnRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleEditMode();
                        }
                    });
            isSearchMode = true;
        } else {
            toolbarConfig.setTitle(getString(R.string.line_title)).setRightIconVisible(true)
                    .setRightText(getString(R.string.delete))
                    .setRightIcon(R.drawable.icon_search)
                    .setOnRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleEditMode();
                        }
                    });
            // The search icon and its listener exist only in full-list mode.
            toolbarConfig.setOnRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(mContext, "1105", "线路搜索功能");
                    navigationTo(SearchLineActivity.class);
                }
            });
        }
    }

    /**
     * Refuses to enter edit mode while lineCount is zero or below, but leaving it always works.
     * Notifying the adapter rebinds every row so its checkbox appears or hides. Checked states and
     * selectedLines are not cleared when edit mode ends.
     */
    private void toggleEditMode() {
        // 当前不是删除状态，但是列表为空, 不能进入删除状态
        if (!editMode && lineCount <= 0) {
            showMessage("暂时没有可删除线路");
            return;
        }
        editMode = !editMode;
        mCustomToolbar.setRightText(getString(editMode ? R.string.finish : R.string.delete));
        loadMoreWrapper.notifyDataSetChanged();
        // 搜索页面, 删除状态下显示底部布局
        if (isSearchMode) {
            bottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }
        // In edit mode the single-line button acts as the delete button, and onClick chooses its
        // action from editMode.
        doubleLineButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        singleLineButton.setText(getString(editMode ? R.string.delete : R.string.add_single_line));
    }

    @Override
    protected void initView() {
        MobclickAgent.openActivityDurationTrack(false);
        countText = findViewById(R.id.tv_driver_num);
        recyclerView = findViewById(R.id.rv_lines);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        singleLineButton = findViewById(R.id.btn_add_single_line);
        doubleLineButton = findViewById(R.id.btn_add_double_line);
        bottomLayout = findViewById(R.id.ll_bottom);

        // 搜索结果页隐藏某些布局
        if (isSearchMode) {
            countText.setVisibility(View.GONE);
            swipeRefresh.setEnabled(false);
            bottomLayout.setVisibility(View.GONE);
        }

        singleLineButton.setOnClickListener(this);
        doubleLineButton.setOnClickListener(this);

        recyclerView.setHasFixedSize(true);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_yellow);
        // The spinner shows until the first load ends and hideRefreshing stops it.
        swipeRefresh.setRefreshing(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        CommonAdapter<LineModel> commonAdapter = new CommonAdapter<LineModel>(this,
                R.layout.item_line, lineList) {

            @Override
            public void convert(ViewHolder viewHolder, final LineModel model,
                                  final int position) {
                final CheckBox checkBox = viewHolder.getView(R.id.cb_line);
                TextView start = viewHolder.getView(R.id.tv_start);
                TextView end = viewHolder.getView(R.id.tv_end);
                start.setText(model.getStartCityName());
                end.setText(model.getEndCityName());
                if (editMode) {
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }
                // The listener is attached before setChecked below, so restoring the stored state
                // also runs this listener and keeps selectedLines in step for this row; a recycled
                // checkbox gets its listener replaced first, so it cannot write to its previous
                // row.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // States are keyed by adapter position rather than by line, which is why
                        // onDeleteSuccess clears the whole map once rows are removed.
                        checkedStates.put(position, isChecked);
                        if (isChecked) {
                            if (!selectedLines.contains(model))
                                selectedLines.add(model);
                        } else {
                            if (selectedLines.contains(model))
                                selectedLines.remove(model);
                        }
                    }
                });
                // A row seen for the first time starts unchecked; without this entry setChecked
                // would unbox a null Boolean and throw.
                if (checkedStates.get(position) == null) {
                    checkedStates.put(position, false);
                }
                checkBox.setChecked(checkedStates.get(position));
            }
        };
        // 可以添加loadingView的RecyclerView适配器
        loadMoreWrapper = new LoadMoreWrapper<>(commonAdapter);
        if (!isSearchMode) { // 搜索结果需要屏蔽加载更多的布局
            loadMoreWrapper.setLoadMoreView(R.layout.default_loading);
            loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
                @Override
                public void onLoadMoreRequested(ViewHolder holder) {
                    loadedLayout = holder.getView(R.id.ll_loaded);
                    loadingBar = holder.getView(R.id.pb_loading);
                    // The end-of-list text, which showLoadError replaces with an error.
                    errorText = holder.getView(R.id.tv_loaded);
                    errorText.setText(R.string.ui_load_no_more);
                    loadingBar.setVisibility(View.VISIBLE);
                    loadedLayout.setVisibility(View.GONE);
                    // Pages hold 15 lines: with lineCount 40 and page 2 loaded, 30 < 40, so page 3
                    // is requested; with page 3 loaded, 45 >= 40, so the end-of-list layout shows
                    // instead.
                    if ((pageIndex * 15) < lineCount) {
                        pageIndex++;
                        mPresenter.loadLineList(pageIndex);
                    } else {
                        // With no lines the footer shows neither the spinner nor the end text.
                        if (lineCount <= 0) { // 没有数据
                            loadedLayout.setVisibility(View.GONE);
                            loadingBar.setVisibility(View.GONE);
                        } else {
                            loadedLayout.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        recyclerView.setAdapter(loadMoreWrapper);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which showLineList treats as a replace rather than
                // an append.
                pageIndex = 1;
                mPresenter.loadLineList(pageIndex);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full list reloads page 1 on every resume, including a return from AddLineActivity;
        // search results keep what searchLines returned.
        if (!isSearchMode) { // 非搜索结果
            pageIndex = 1;
            mPresenter.loadLineList(pageIndex);
        }
        if (isSearchMode) {
            MobclickAgent.onPageStart("线路搜索结果界面");
        } else {
            MobclickAgent.onPageStart("线路列表界面");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isSearchMode) {
            MobclickAgent.onPageEnd("线路搜索结果界面");
        } else {
            MobclickAgent.onPageEnd("线路列表界面");
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mPresenter = new LineListPresenter(this);
        // Search mode sends one searchLines request with the intent's LineRequest; the full list
        // starts at page 1.
        if (isSearchMode) { // 来自搜索结果
            mPresenter.searchLines(lineRequest);
        } else {
            mPresenter.loadLineList(pageIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_add_single_line) { // 添加单程线路按钮
            if (editMode) {
                if (isSearchMode) {
                    MobclickAgent.onEvent(mContext, "1106", "删除线路功能");
                } else {
                    MobclickAgent.onEvent(mContext, "1105", "删除线路功能");
                }
                // 删除功能
                if (selectedLines == null || selectedLines.size() == 0) {
                    showMessage("请选择需要删除的线路");
                    return;
                }
                mPresenter.deleteLines(selectedLines);
            } else {
                MobclickAgent.onEvent(mContext, "1105", "添加单程线路");
                Intent addLineIntent = new Intent(this, AddLineActivity.class);
                // The single or round trip choice goes through the Hawk key IS_ADD_SINGLE_LINE
                // rather than the intent; the double-line branch stores false.
                Hawk.put("IS_ADD_SINGLE_LINE", true);
                startActivity(addLineIntent);
            }
        } else if (viewId == R.id.btn_add_double_line) { // 添加往返线路按钮
            MobclickAgent.onEvent(mContext, "1105", "添加往返线路");
            Intent addLineIntent = new Intent(this, AddLineActivity.class);
            Hawk.put("IS_ADD_SINGLE_LINE", false);
            startActivity(addLineIntent);
        }
    }

    @Override
    public void showLineList(int requestPage, LineListModel lineListModel) {
        // Integer.valueOf throws NumberFormatException if total is not a numeric string.
        lineCount = Integer.valueOf(lineListModel.getTotal());
        countText.setText(getString(R.string.tips_added_line_count, "" + lineCount));
        // Page 1 replaces the whole list and sets the empty tip. Later pages only append, and an
        // empty or null later page changes nothing.
        if (requestPage == 1) {
            if (lineCount == 0) {
                if (isSearchMode)
                    showNoSearchDataImgTip();
                else
                    showNoDataImgTip();
                // 搜索结果页没有加载更多的布局
                if (loadedLayout != null) {
                    loadedLayout.setVisibility(View.GONE);
                }
            } else {
                hideImgTip();
            }
            lineList.clear();
            lineList.addAll(lineListModel.getLineListModel());
            loadMoreWrapper.notifyDataSetChanged();
        } else {
            if (lineListModel.getLineListModel() != null
                    && lineListModel.getLineListModel().size() > 0) {
                int startPosition = lineList.size();
                int itemCount = lineListModel.getLineListModel().size();
                lineList.addAll(lineListModel.getLineListModel());
                // Only the appended range is notified, so rows already shown are not rebound.
                loadMoreWrapper.notifyItemRangeInserted(startPosition, itemCount);
                // Same 15-per-page rule as the load-more listener: page 3 of 40 lines gives 45 >=
                // 40, so the end text replaces the spinner. loadedLayout is set here because later
                // pages are requested from that listener.
                if ((requestPage * 15) >= lineCount) {
                    loadedLayout.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDeleteSuccess() {
        for (LineModel lineModel: selectedLines) {
            // 该位置的选中状态也需要删除
            int position = lineList.indexOf(lineModel);
            checkedStates.remove(position);
            lineList.remove(lineModel);
            lineCount--;
        }
        checkedStates.clear();
        selectedLines.clear();
        loadMoreWrapper.notifyDataSetChanged();
        showMessage("删除线路成功");
        // After deleting from the first page of the whole list, page 1 is loaded again to refill
        // it while the server holds more lines than are shown, as the server's pages moved up. For
        // example, 20 lines minus 3 deleted leaves 17 there and 12 here, so page 1 is requested.
        if (!isSearchMode && pageIndex == 1 && lineList.size() < lineCount) {
            // 如果是第一页, 并且还有更多线路, 重新加载第一页
            mPresenter.loadLineList(pageIndex);
        } else {
            // Otherwise the count is updated locally with no reload. When it reaches zero in
            // full-list mode, the user manager's line total is also set to 0.
            countText.setText(getString(R.string.tips_added_line_count, "" + lineCount));
            if (lineCount == 0) {
                if (!isSearchMode) {
                    if (loadedLayout != null) loadedLayout.setVisibility(View.GONE);
                    TankerApp.getInstance().getUserManager().updateLines(lineCount + "");
                }
                showNoDataImgTip();
            }
        }
    }

    @Override
    public void hideRefreshing() {
        if (swipeRefresh.isRefreshing())
            swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showLoadError(String errorMessage) {
        // Before the footer is first shown, and in search results, which have none, the error is
        // shown as a message.
        if (loadedLayout == null) {
            showMessage(errorMessage);
            return;
        }
        loadedLayout.setVisibility(View.VISIBLE);
        // errorText is the footer's end-of-list text, which the load-more listener resets to its
        // usual text on the next request.
        errorText.setText(errorMessage);
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and a second press closes the screen.
        if (editMode) {
            toggleEditMode();
            return;
        }
        super.onBackPressed();
    }
}
