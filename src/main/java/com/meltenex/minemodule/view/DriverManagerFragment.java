/*
 * Shows a paged list of drivers or escorts loaded through DriverListPresenter, inside a
 * pull-to-refresh layout and an adapter wrapped by LoadMoreWrapper. A fragment is made either for
 * one role ("1" or "2") or for search, which uses role "3" plus a keyword. Page 1 loads on resume
 * and on pull-to-refresh, and the load-more footer asks for further pages while page * 15 is below
 * total. The presenter answers through showDriverList, onDriverDeleted, onDriverInvited and
 * onDriverEnabledSwitched, which change the shared drivers list and notify the wrapper. Each row
 * has delete, enable-toggle, invite, edit and expand-tools buttons.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.LoadMoreWrapper;
import com.meltenex.basemodule.adapter.MultiItemTypeAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.ScreenUtils;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.DriverListContract.DriverListView;
import com.meltenex.minemodule.presenter.DriverListPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机/押车员列表
 */
public class DriverManagerFragment extends BaseFragment<DriverListPresenter> implements DriverListView {
    private RecyclerView driverRecyclerView;
    private LoadMoreWrapper loadMoreAdapter;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Count reported by the server with page 1, lowered by one on each local delete. It is
     * compared with page * 15 to decide whether more pages exist, so 15 is taken as the page size.
     */
    private int total;
    /**
     * Role code sent with every load: "1" for drivers, "2" for escorts and "3" for search results.
     * It also picks the header text.
     */
    private String role;
    /**
     * Search keyword; only newSearchInstance stores it, so role instances load with null.
     */
    private String keyword;
    private boolean isSearch;
    private ImageView tipImage;
    /**
     * Footer views of the load-more row. They stay null until the first load-more request binds
     * them, hence the null checks before some uses.
     */
    private LinearLayout loadedLayout;
    private ProgressBar loadingBar;
    /**
     * Shared by the delete and invite handlers and set on each click just before the dialog text
     * is built.
     */
    private String roleText;
    /**
     * Backing list shared by the row adapter and the presenter callbacks. The positions passed to
     * the presenter are indexes into it.
     */
    private List<DriverModel> drivers = new ArrayList<>();
    /**
     * Last page requested: reset to 1 by refresh and resume, and raised by one before each
     * load-more request.
     */
    private int page = 1;

    /**
     * Stores no "role"; initView replaces the role with "3" whenever isSearch is true, and with
     * isSearch false it falls back to "1".
     */
    public static DriverManagerFragment newSearchInstance(boolean isSearch, String key) {
        DriverManagerFragment fragment = new DriverManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSearch", isSearch);
        bundle.putString("keyword", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores no keyword, so the list loads with a null keyword.
     */
    public static DriverManagerFragment newRoleInstance(String role) {
        DriverManagerFragment fragment = new DriverManagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("role", role);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView) {
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("isSearch");
            // Search mode overrides any role with "3"; a role instance without the key falls back
            // to "1".
            if (isSearch) {
                role = "3";
            } else {
                role = getArguments().getString("role", "1");
            }
            keyword = getArguments().getString("keyword");
        }

        titleView = rootView.findViewById(R.id.tv_title);
        driverRecyclerView = rootView.findViewById(R.id.rv_driver);
        refreshLayout = rootView.findViewById(R.id.swipe_refresh);
        tipImage = rootView.findViewById(R.id.iv_show_tips);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        driverRecyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.text_red, R.color.text_orange);
        // The spinner shows at once because onResume starts the first load, and stopRefreshing
        // hides it.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment inside the call resets page to 1 before the request, so later
                // load-more steps count from the first page.
                mPresenter.loadDriverList(role, keyword, page = 1);
            }
        });
    }

    /**
     * 刷新界面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so changes made on other screens show on return; this
        // also replaces the whole list and restarts paging.
        mPresenter.loadDriverList(role, keyword, page = 1);
    }

    @Override
    protected void initData() {
        // onResume and the refresh listener both call mPresenter, so it has to exist before either
        // runs.
        mPresenter = new DriverListPresenter(this);
        final CommonAdapter driverAdapter = new CommonAdapter<DriverModel>(mContext, R.layout.item_driver, drivers) {
            @Override
            public void convert(ViewHolder holder, final DriverModel model, final int position) {
                // Called on every bind, before the invitation text, colour and background are read
                // below.
                model.initInvitation();
                TextView tvPhoneNum = holder.getView(R.id.tv_phone_num);
                TextView tvDriverRole = holder.getView(R.id.tv_driver_role);
                TextView tvDriverName = holder.getView(R.id.tv_driver_name);
                TextView tvState = holder.getView(R.id.tv_state);
                TextView tvStateWork = holder.getView(R.id.tv_state_work);
                final TextView tvStateInvite = holder.getView(R.id.tv_state_invite);

                TextView tvNote = holder.getView(R.id.tv_note);
                TextView tvEdit = holder.getView(R.id.tv_edit);
                TextView tvDelete = holder.getView(R.id.tv_delete);

                TextView tvInvite = holder.getView(R.id.tv_invite);
                final TextView tvWorkStateSwitch = holder.getView(R.id.tv_work_state_switch);
                final ImageView ivSetting = holder.getView(R.id.iv_setting);
                View flSetting = holder.getView(R.id.fl_setting);
                final View toolsLayout = holder.getView(R.id.ll_tools);

                tvPhoneNum.setText(model.getDriverPhone());
                tvDriverRole.setText(model.getRoleText());
                tvDriverName.setText(model.getDriverName());
                tvState.setText(model.getAuditStatusText());
                tvStateWork.setText(model.getEnabledText());
                tvStateInvite.setText(model.getInvitationText());
                // The label names the action rather than the state: an enabled row offers 禁用
                // (disable), a disabled row offers 启用 (enable).
                tvWorkStateSwitch.setText(model.getEnabledBoolean() ? "禁用" : "启用");
                tvWorkStateSwitch.setTextColor(getmColor(R.color.text_green));
                ivSetting.setSelected(model.isOpenTools());

                // Params are built fresh on each bind. The settings button sits at the right with
                // an 8dp right margin, aligned to the bottom of the phone number when there is no
                // remark, or to the bottom of the remark when there is one.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (TextUtils.isEmpty(model.getRemark())) {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_phone_num);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvNote.setVisibility(View.GONE);
                } else {
                    layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.tv_note);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    tvNote.setText(model.getRemark());
                    tvNote.setVisibility(View.VISIBLE);
                }
                layoutParams.setMargins(0, 0, ScreenUtils.dpToPx(8.0F), 0);
                flSetting.setLayoutParams(layoutParams);
                // Visibility comes from the model's isOpenTools flag, so the expanded state of a
                // row survives view recycling.
                toolsLayout.setVisibility(model.isOpenTools() ? View.VISIBLE : View.GONE);

                // 工作状态
                if (model.getEnabledBoolean()) {
                    tvStateWork.setTextColor(getmColor(R.color.colorAccent));
                    tvStateWork.setBackground(getmDrawable(R.drawable.btn_bg_4rd_line_normal_green));
                } else {
                    tvStateWork.setTextColor(getmColor(R.color.text_orange));
                    tvStateWork.setBackground(getmDrawable(R.drawable.btn_bg_4rd_line_normal_orange));
                }

                // 邀请状态
                tvStateInvite.setTextColor(ContextCompat.getColor(mContext, model.getInvitationTextColor()));
                tvStateInvite.setBackgroundResource(model.getInvitationBg());

                // 审核状态
                switch (model.getAuditStatus()) {
                    case "0":
                        tvState.setTextColor(getmColor(R.color.text_orange));
                        tvEdit.setVisibility(View.GONE);
                        break;
                    case "1":
                        tvState.setTextColor(getmColor(R.color.text_green));
                        tvEdit.setVisibility(View.GONE);
                        break;
                    case "2":
                        tvState.setTextColor(getmColor(R.color.text_red));
                        tvEdit.setVisibility(View.VISIBLE);
                        break;
                }


                // 邀请按钮
                final int inviteStateDisBind = 3;
                if (!(model.getInvitationState() == null) && model.getInvitationState().equals(inviteStateDisBind + "")) {
                    tvInvite.setVisibility(View.GONE);
                } else {
                    tvInvite.setVisibility(View.VISIBLE);
                }

                // 删除按钮
                tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Role "1" gives 司机; any other non-empty role gives 押车员; an empty or null
                        // role gives an empty string.
                        roleText = TextUtils.isEmpty(model.getRole()) ? "" :
                                model.getRole().equals("1") ? "司机" : "押车员";
                        MobclickAgent.onEvent(mContext, "1108", "删除功能");
                        // 不允许删除时给出提示
                        if (!model.isAllowDelete()) {
                            showMessage(getString(R.string.tips_not_allow_delete_driver_escort, roleText));
                            return;
                        }
                        // 确认后删除
                        String message = getString(R.string.tips_alert_delete_driver_escort,
                                roleText, model.getDriverName());
                        showAlertDialog(message, new DialogConfirmListener.AlertConfirmListener() {

                            @Override
                            public void onConfirm(DialogConfirmListener dialog) {
                                // Passes the position captured when the row was bound;
                                // onDriverDeleted removes that index from drivers.
                                mPresenter.deleteDriver(model.getDriverId(), position);
                            }
                        });
                    }
                });

                // 工作状态切换按钮
                tvWorkStateSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (model.getEnabledBoolean()) {
                            MobclickAgent.onEvent(mContext, "1108", "禁用功能");
                        } else {
                            MobclickAgent.onEvent(mContext, "1108", "启用功能");
                        }
                        // The presenter gets the model itself; onDriverEnabledSwitched later flips
                        // the flag and rebinds the row.
                        mPresenter.toggleDriverEnabled(model, position);
                    }
                });

                // 邀请
                tvInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        roleText = TextUtils.isEmpty(model.getRole()) ? "" :
                                model.getRole().equals("1") ? "司机" : "押车员";
                        String message = getString(R.string.driver_escort_invite_tip,
                                roleText, model.getDriverPhone());
                        showAlertDialog(message, new DialogConfirmListener.AlertConfirmListener() {
                            @Override
                            public void onConfirm(DialogConfirmListener dialog) {
                                mPresenter.unbindDriver(model.getDriverId(), position);
                            }
                        });
                    }
                });

                // 设置展开按钮
                flSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rotation and visibility read the flag before the next line flips it, so
                        // the order matters: a closed row (false) shows its tools, then the flag
                        // becomes true.
                        ImageViewUtils.rotateArrow(view, model.isOpenTools());
                        toolsLayout.setVisibility(model.isOpenTools() ? View.GONE : View.VISIBLE);
                        model.setOpenTools(!model.isOpenTools());
                        ivSetting.setSelected(model.isOpenTools());
                    }
                });

                tvEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MobclickAgent.onEvent(mContext, "1108", "修改司机功能");
                        // An empty or null invitation state stops the edit. canEdit is true only
                        // for states "0" and "2", the same test the item click uses for
                        // canModifyPhone.
                        if (TextUtils.isEmpty(model.getInvitationState())) {
                            showMessage("邀请状态不合法");
                            return;
                        }
                        boolean canEdit = model.getInvitationState().equals("0") ||
                                model.getInvitationState().equals("2");
                        mPresenter.openDriverEditor(drivers.get(position).getDriverId(), model.getRole(), canEdit);
                    }
                });
            }
        };
        driverAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Calling equals on the literal makes a null invitation state give false instead
                // of throwing.
                boolean canModifyPhone = "0".equals(drivers.get(position).getInvitationState()) ||
                        "2".equals(drivers.get(position).getInvitationState());
                Intent intent = new Intent(mContext, DriverDetailActivity.class);
                intent.putExtra("driverId", drivers.get(position).getDriverId());
                intent.putExtra("driverAuditState", drivers.get(position).getAuditStatus());
                intent.putExtra("driverRole", drivers.get(position).getRole());
                intent.putExtra("canModifyPhone", canModifyPhone);
                navigationTo(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Long clicks are not consumed.
                return false;
            }
        });
        // All later notify calls go through this wrapper, because it is the adapter set on the
        // RecyclerView.
        loadMoreAdapter = new LoadMoreWrapper<>(driverAdapter);
        loadMoreAdapter.setLoadMoreView(R.layout.default_loading);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested(ViewHolder holder) {
                // Footer views are looked up again on each request; this is the only place
                // loadedLayout and loadingBar get assigned.
                loadedLayout = holder.getView(R.id.ll_loaded);
                loadingBar = holder.getView(R.id.pb_loading);
                loadingBar.setVisibility(View.VISIBLE);
                loadedLayout.setVisibility(View.GONE);

                // With 15 rows per page and total 40: at page 1 (15 < 40) and page 2 (30 < 40) the
                // next page is requested; at page 3 (45 >= 40) the footer shows the loaded marker
                // instead.
                if ((page * 15 < total)) {
                    mPresenter.loadDriverList(role, keyword, ++page);
                } else {
                    // With no rows at all, both footer parts are hidden.
                    if (total <= 0) {
                        loadedLayout.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.GONE);
                    } else {
                        loadedLayout.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        driverRecyclerView.setAdapter(loadMoreAdapter);
    }

    /**
     * 设置界面布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.minemodule_fragment_driver_escort_manager;
    }

    @Override
    public void showDriverList(int currentPage, DriverListModel model) {
        // Total and header are taken only from page 1 replies; later pages keep the earlier total.
        if (currentPage == 1) {
            // 设置总数
            total = Integer.valueOf(model.getTotal());
            if (total == 0) {
                showNoDataImgTip();
                if (loadedLayout != null) loadedLayout.setVisibility(View.GONE);
            } else hideImgTip();
            // 设置头部
            switch (role) {
                case "1":
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.added_driver_count, total + ""));
                    break;
                case "2":
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(getString(R.string.added_escort_count, total + ""));
                    break;
                // Search role "3" hides the title, though its text is still filled.
                default:
                    titleView.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.added_driver_escort_count, total + ""));
                    break;
            }
        }

        // A page 1 reply replaces the whole list.
        if (currentPage == 1) {
            // 设置内容
            drivers.clear();
            drivers.addAll(model.getDriverList());
            loadMoreAdapter.notifyDataSetChanged();
        }

        // 添加数据
        if (model.getDriverList() != null && model.getDriverList().size() > 0 && page > 1) {
            int posStart = drivers.size();
            int posItemCount = model.getDriverList().size();
            drivers.addAll(model.getDriverList());

            // 通知新增条目
            loadMoreAdapter.notifyItemRangeInserted(posStart, posItemCount);
            // 显示结果
            if ((page * 15 >= total)) {
                loadedLayout.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDriverDeleted(int pos) {
        // Removes at the position captured at bind time. notifyItemRangeChanged then rebinds the
        // rows below, so their click handlers get the shifted positions.
        drivers.remove(pos);
        total--;
        loadMoreAdapter.notifyItemRemoved(pos);
        loadMoreAdapter.notifyItemRangeChanged(pos, drivers.size() - pos);

        // 第一页删除后仍有更多数据时，重新加载第一页
        // The server's pages moved up by one, and the reply brings the new total for the title.
        if (page == 1 && drivers.size() < total) {
            // Example: with total 20 and 15 rows shown, deleting one leaves 14 < 19, so page 1 is
            // fetched again and refills to 15 rows.
            mPresenter.loadDriverList(role, keyword, page);
        } else {
            // 设置总数
            switch (role) {
                // Otherwise the title is updated locally from the lowered total.
                case "1":
                    titleView.setText(getString(R.string.added_driver_count, total + ""));
                    titleView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    titleView.setText(getString(R.string.added_escort_count, total + ""));
                    titleView.setVisibility(View.VISIBLE);
                    break;
                default:
                    titleView.setText(getString(R.string.added_driver_escort_count, total + ""));
                    titleView.setVisibility(View.GONE);
                    break;
            }
            // 如果删除后无数据，提示tips
            if (total == 0) {
                if (loadedLayout != null) loadedLayout.setVisibility(View.GONE);
                showNoDataImgTip();
            }
        }
    }

    @Override
    public void onDriverInvited(int pos) {
        // Marks the row as invitation state "1" locally and rebinds it, without reloading.
        drivers.get(pos).setInvitationState("1");
        loadMoreAdapter.notifyItemChanged(pos);
    }

    // 切换启用禁用状态的回调方法
    @Override
    public void onDriverEnabledSwitched(int pos) {
        // Flips the enabled flag on the model; rebinding refreshes the state text, its colours and
        // the 禁用/启用 label.
        drivers.get(pos).switchEnabled();
        loadMoreAdapter.notifyItemChanged(pos);
    }

    @Override
    public void stopRefreshing() {
        //停止刷新动画
        if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoDataImgTip() {
        // Search mode shows a no-result image; list mode shows a no-data image.
        if (isSearch) tipImage.setImageResource(R.drawable.no_search_result_img);
        else tipImage.setImageResource(R.drawable.no_data_img);
        tipImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideImgTip() {
        tipImage.setVisibility(View.GONE);
    }


}
