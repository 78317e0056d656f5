/*
 * Shows the vehicles picked for a won bid, each with its driver, optional guarder, plate number
 * and tonnage. The user can edit a row's tonnage in place, and all rows are submitted as
 * completion requests through DispatchPresenter. The list arrives as a parcelable extra, and the
 * bid id comes from Hawk storage. When priceType is "1", a toolbar toggle switches to an edit mode
 * where rows can be checked and deleted, with checked rows tracked both by position and by model.
 * Every way back to the caller goes through finishWithResult, which reports an optional car id to
 * edit and the car ids deleted so far.
 */
package com.meltenex.graborder.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.dialog.DialogConfirmListener;
import com.meltenex.basemodule.model.graborder_model.CompleteDispatchRequest;
import com.meltenex.basemodule.model.graborder_model.DispatcherInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.graborder.R;
import com.meltenex.graborder.presenter.CompleteDispatchContract;
import com.meltenex.graborder.presenter.impl.DispatchPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 提交完成后的司机和护送员的信息录入界面
 */

public class CompleteDispatchInfoActivity extends BaseActivity<DispatchPresenter> implements View.OnClickListener, CompleteDispatchContract.CompleteDispatchView {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<DispatcherInfoModel> adapter;
    /**
     * 调度信息集合
     */
    private List<DispatcherInfoModel> dispatcherInfos = new ArrayList<>();
    private String successBiddingId;
    private Button confirmButton;
    private Button addButton;
    private String priceType;

    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // priceType is read here and checked again in initView, so initView relies on this method
        // having run first.
        priceType = getIntent().getStringExtra("priceType");
        toolbarConfig.setTitle(getString(R.string.tv_perfect_vehicle_driver_info_str));
        toolbarConfig.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back also goes through finishWithResult, so deletions made on this screen are
                // reported even without an edit id.
                finishWithResult(null);
            }
        });
        // Only priceType "1" gets the delete toggle, which matches the add button shown in
        // initView.
        if (!TextUtils.isEmpty(priceType) && priceType.equals("1")) {
            toolbarConfig.setRightText(getString(R.string.tv_delete_str))
                    .setOnRightTextClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            toggleEditMode();
                        }
                    });
        }

    }

    private boolean editMode = false;
    /**
     * Holds the checkbox state per adapter position outside the views because rows are recycled.
     * These keys go stale when rows shift, so the map is cleared after deletions and on every
     * toggle.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private List<DispatcherInfoModel> selectedModels = new ArrayList<>();
    /**
     * Car ids of every row deleted while this screen is open. The list is only appended to and is
     * handed back to the caller on finish.
     */
    private ArrayList<String> deletedCarIds = new ArrayList<>();

    /**
     * Each toggle, in either direction, starts with nothing selected, so leaving edit mode
     * discards pending checks. In edit mode the confirm button is hidden and the add button
     * becomes the delete action.
     */
    private void toggleEditMode() {
        selectedModels.clear();
        checkedStates.clear();

        editMode = !editMode;
        mCustomToolbar.setRightText(getString(editMode ? R.string.tv_finish_str : R.string.tv_delete_str));
        // Rebinding every row is what shows or hides the checkboxes, since convert reads editMode.
        adapter.notifyDataSetChanged();
        confirmButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        addButton.setText(getString(editMode ? R.string.tv_delete_str : R.string.tv_add_vehicle_str));
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.rv_delete_vehicle_driver_info);
        confirmButton = findViewById(R.id.btn_confirm);
        addButton = findViewById(R.id.btn_add);
        if (!TextUtils.isEmpty(priceType) && priceType.equals("1")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }
        confirmButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built on dispatcherInfos itself, so rows change by editing that list and
        // then calling notifyDataSetChanged.
        adapter = new CommonAdapter<DispatcherInfoModel>(this, R.layout.select_vehicle_driver_info_item, dispatcherInfos) {
            @Override
            public void convert(ViewHolder helper, DispatcherInfoModel item, int position) {
                TextView driverName = helper.getView(R.id.tv_driver_name);
                TextView driverPhone = helper.getView(R.id.tv_driver_phone);
                TextView guarderName = helper.getView(R.id.tv_guarder_name);
                TextView guarderPhone = helper.getView(R.id.tv_guarder_phone);
                TextView carPlateNum = helper.getView(R.id.tv_car_plate_num);
                TextView tonnage = helper.getView(R.id.tv_tonnage);
                ImageButton tonnageEdit = helper.getView(R.id.iv_tonnage_edit);
                ImageButton driverEdit = helper.getView(R.id.iv_driver_edit);
                View guarderLayout = helper.getView(R.id.ll_guarder);
                CheckBox checkBox = helper.getView(R.id.cb_dispatch);
                checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                driverName.setText(item.getDriver().getDriverName());
                driverPhone.setText(item.getDriver().getDriverPhone());
                if (item.getGuarder() != null) {
                    guarderLayout.setVisibility(View.VISIBLE);
                    guarderName.setText(item.getGuarder().getDriverName());
                    guarderPhone.setText(item.getGuarder().getDriverPhone());
                } else {
                    guarderLayout.setVisibility(View.GONE);
                }
                // A position seen for the first time starts unchecked, so the get call below never
                // unboxes a null.
                if (checkedStates.get(position) == null) {
                    checkedStates.put(position, false);
                }
                // A recycled row still holds its previous row's listener, which setChecked would fire.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(checkedStates.get(position));
                carPlateNum.setText(item.getCarPlateNum());
                tonnage.setText(getString(R.string.tv_tonnage_value_str, item.getTransportTonnage()));

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The listener is replaced on each bind, so position and item refer to the
                        // row last bound to this view.
                        checkedStates.put(position, b);
                        if (b) {
                            // The contains checks keep selectedModels free of duplicates, so its
                            // size can be compared with the row count when deleting.
                            if (!selectedModels.contains(item)) {
                                selectedModels.add(item);
                            }
                        } else {
                            if (selectedModels.contains(item)) {
                                selectedModels.remove(item);
                            }
                        }
                    }
                });
                tonnageEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEditDialog("承载吨位", "请输入承载吨位", item.getTransportTonnage(), new DialogConfirmListener.AlertConfirmListener() {
                            @Override
                            public void onConfirm(DialogConfirmListener dialogFragmentPlus) {
                                String newTonnage = dialogFragmentPlus.getInputText();
                                // On invalid input the dialog stays open and the model is left
                                // unchanged.
                                if (!FormatUtils.isValidTonnage(newTonnage)) {
                                    showMessage("请输入正确的车载吨位");
                                    return;
                                }
                                // The formatted string is what gets stored and later sent by
                                // buildRequests; the Float is only used for display.
                                String tonValue = FormatUtils.formatTonnage(newTonnage);
                                Float value = Float.valueOf(tonValue);
                                tonnage.setText(getString(R.string.tv_tonnage_float_str, value));
                                dispatcherInfos.get(position).setTransportTonnage(tonValue);
                                dialogFragmentPlus.hideSoftInput();
                                dialogFragmentPlus.dismiss();
                            }
                        });
                    }
                });
                driverEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Editing a driver leaves this screen and hands back the row's car id.
                        finishWithResult(item.getCarId());
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_complete_dispatch_info;
    }

    @Override
    protected void initData() {
        super.initData();
        // The bid id is not in the intent; it is read from Hawk storage and sent with every
        // confirm.
        successBiddingId = Hawk.get("successBiddingId");
        ArrayList<DispatcherInfoModel> dispatcherInfoModelList = getIntent().getParcelableArrayListExtra("DISPATCHER_INFO");
        dispatcherInfos.addAll(dispatcherInfoModelList);
        adapter.notifyDataSetChanged();
        mPresenter = new DispatchPresenter(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            // Confirm submits one request per row still in the list, so deleted rows are excluded.
            List<CompleteDispatchRequest> result = buildRequests();
            mPresenter.completeDispatch(successBiddingId, result);
        } else if (view.getId() == R.id.btn_add) {
            if (editMode) {
                // In edit mode the add button acts as delete and needs at least one checked row.
                if (selectedModels == null || selectedModels.size() == 0) {
                    showMessage("请选择需要删除的车辆信息");
                    return;
                }
                // At least one row must remain. With 3 rows, selecting all 3 gives 3 - 3 = 0 and
                // is refused, while selecting 2 leaves 1 and goes ahead.
                if (dispatcherInfos.size() - selectedModels.size() < 1) {
                    showMessage("请至少保留一辆调度车辆");
                    return;
                }
                // Car ids are recorded before the rows are removed, because finishWithResult
                // reports them from deletedCarIds.
                for (DispatcherInfoModel item : selectedModels) {
                    deletedCarIds.add(item.getCarId());
                }
                dispatcherInfos.removeAll(selectedModels);
                selectedModels.clear();
                // Positions shift after removal, so the old per-position checks are dropped
                // instead of being applied to different rows.
                checkedStates.clear();
                adapter.notifyDataSetChanged();
            } else {
                // Outside edit mode, add leaves the screen with no edit id and reports only
                // deletions.
                finishWithResult(null);
            }
        }
    }

    private List<CompleteDispatchRequest> buildRequests() {
        List<CompleteDispatchRequest> result = new ArrayList<>();
        for (int i = 0, size = dispatcherInfos.size(); i < size; i++) {
            CompleteDispatchRequest item = new CompleteDispatchRequest();
            DispatcherInfoModel dispatcherInfo = dispatcherInfos.get(i);
            item.setDriverId(dispatcherInfo.getDriver().getDriverId());
            item.setVehicleId(dispatcherInfo.getCarId());
            item.setTransportTonnage(dispatcherInfo.getTransportTonnage());
            DriverModel guarderInfo = dispatcherInfo.getGuarder();
            // A row without a guarder sends an empty string as the follow vehicle id, not null.
            item.setFollowVehiclesId(guarderInfo != null ? guarderInfo.getDriverId() : "");
            result.add(item);
        }
        return result;
    }

    /**
     * The result code is always 100. editCarId is added only for a non-empty id, and deletedCarIds
     * only when at least one row was deleted, so both extras are optional for the receiver.
     */
    public void finishWithResult(String editId) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(editId))
            intent.putExtra("editCarId", editId);
        if (deletedCarIds.size() > 0) {
            intent.putStringArrayListExtra("deletedCarIds", deletedCarIds);
        }
        setResult(100, intent);
        finish();
    }
}
