/*
 * Lets the user assign a driver and a guard to each of several vehicles from a shared pool of
 * people, then passes the assignments on to the dispatch completion screen. Three presenter loads
 * fill carList, availableDriverList and lastVehicleId. Once all three have answered, the last-used
 * vehicle is moved to the top and the car list is drawn. Each car row embeds a nested list; for
 * the single expanded row tracked by currOpenPosition, it shows the shared driverList filtered to
 * people not already assigned to other cars. Button taps in that nested list write to
 * dispatcherStore, which the confirm button reads back and onActivityResult updates with added
 * cars, added people and edits from other screens.
 */
package com.meltenex.graborder.view;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.model.graborder_model.DispatcherInfoModel;
import com.meltenex.basemodule.model.graborder_model.LastVehicleDriverModel;
import com.meltenex.basemodule.model.mine_model.CarInfoModel;
import com.meltenex.basemodule.model.mine_model.CarListModel;
import com.meltenex.basemodule.model.mine_model.CarModel;
import com.meltenex.basemodule.model.mine_model.DriverInfoModel;
import com.meltenex.basemodule.model.mine_model.DriverListModel;
import com.meltenex.basemodule.model.mine_model.DriverModel;
import com.meltenex.basemodule.utils.PhotoPopupHelper;
import com.meltenex.basemodule.utils.ScreenUtils;
import com.meltenex.graborder.R;
import com.meltenex.graborder.presenter.impl.DriverCarPresenter;
import com.meltenex.graborder.model.DriverGuarderStore;
import com.meltenex.graborder.presenter.VehicleDriverSelectContract;
import com.meltenex.graborder.util.UiHelper;
import com.meltenex.graborder.util.ValueUtils;
import com.meltenex.routermodule.ReflectUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the view of VehicleDriverSelectContract: the presenter calls showCarList, showDriverList
 * and showLastVehicleDriver, and this class also handles clicks on its own buttons and on the add
 * dialog's texts.
 */
public class DispatcherCarActivity extends BaseActivity<DriverCarPresenter> implements View.OnClickListener, VehicleDriverSelectContract.VehicleDriverSelectView {

    protected Button addVehicleDriverButton;

    protected Button confirmButton;

    /**
     * Confirm dialog built by UiHelper; its add-vehicle and add-driver texts are looked up in
     * initView.
     */
    protected Dialog addDialog;

    protected TextView addVehicleText;

    protected TextView addDriverText;

    /**
     * Backing list shared by the nested driver adapter of every car row. It is rebuilt whenever a
     * row expands, so that it holds the available people minus those assigned to other vehicles.
     */
    List<DriverModel> driverList = new ArrayList<>();
    /**
     * Everyone from the driver load who may act as driver or guard, plus people added later;
     * driverList is rebuilt from this unfiltered source.
     */
    List<DriverModel> availableDriverList = new ArrayList<>();

    List<CarModel> carList = new ArrayList<>();
    /**
     * Number of presenter responses still awaited: cars, drivers and last vehicle. onDataLoaded
     * counts it down and finishes setup at zero.
     */
    private int loadCount = 3;
    protected RecyclerView vehicleRecyclerView;
    private CommonAdapter carAdapter;
    /**
     * Adapter position of the expanded car row, or -1 when no row is expanded; the click handlers
     * keep at most one row open.
     */
    private int currOpenPosition = -1;
    /**
     * Positions in the nested driver list whose rows are hidden when bound.
     */
    private List<Integer> tacitCheckState = new ArrayList<>();
    /**
     * Driver and guard assignments keyed by vehicle id; the source for selection highlights, the
     * clear buttons and the confirm step.
     */
    private DriverGuarderStore dispatcherStore = new DriverGuarderStore();
    /**
     * Read from the launching intent; the value "2" limits dispatch to one vehicle.
     */
    private String quotedPriceType;
    private LinearLayoutManager layoutManager;
    /**
     * Vehicle id from the last-vehicle load, used in onDataLoaded to move that car to the top of
     * the list.
     */
    private String lastVehicleId;


    @Override
    protected void initView() {
        // Turns off automatic activity duration tracking, since onResume and onPause report page
        // start and end by hand.
        MobclickAgent.openActivityDurationTrack(false);
        addVehicleDriverButton = findViewById(R.id.tv_added_vehicle_drivers);
        confirmButton = findViewById(R.id.tv_comfire_vehicle_driver);
        vehicleRecyclerView = findViewById(R.id.rv_vehicle);
        addDialog = UiHelper.createConfirmDialog(mContext);
        addVehicleText = addDialog.findViewById(R.id.tv_add_vehicle);
        addDriverText = addDialog.findViewById(R.id.tv_add_driver_amateur);
        ((SwipeRefreshLayout) findViewById(R.id.srl_vehicle_info)).setEnabled(false);
        // initEvent must run after the dialog texts are found, because it sets listeners on them.
        initEvent();
        setupCarList();
        // Reading this after setupCarList is enough, because the adapter reads it only when a
        // header is tapped.
        quotedPriceType = getIntent().getStringExtra("quotedPriceType");
    }


    @Override
    public void configToolbar(ToolbarConfig toolbar) {
        toolbar.setTitle("车辆管理");
    }

    @Override
    public void initEvent() {
        super.initEvent();
        addVehicleDriverButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        addDriverText.setOnClickListener(this);
        addVehicleText.setOnClickListener(this);
    }

    /**
     * Builds the outer car adapter. Each bound row gets its own nested driver adapter over the
     * shared driverList, plus listeners that expand the row, clear its assignment or assign
     * people.
     */
    private void setupCarList() {
        layoutManager = new LinearLayoutManager(mContext);
        vehicleRecyclerView.setLayoutManager(layoutManager);
        carAdapter = new CommonAdapter<CarModel>(mContext, R.layout.vehicle_driver_info_item, carList) {
            @Override
            public void convert(ViewHolder holder, final CarModel car, final int position) {
                // Clear button for this car's assignment; it is shown only while dispatcherStore
                // holds a driver for the car.
                final ImageButton carToggle = holder.getView(R.id.ibtn_car);
                LinearLayout vehicleInfoLayout = holder.getView(R.id.ll_vehicle_info);
                TextView plateNumView = holder.getView(R.id.tv_vehicles_plate_num);
                TextView trailerPlateView = holder.getView(R.id.tv_tailer_plate_num);
                TextView carTypeView = holder.getView(R.id.tv_car_type);
                TextView tonnageView = holder.getView(R.id.tv_tonnage);
                View carLine = holder.getView(R.id.v_car_line);
                RecyclerView driverRecyclerView = holder.getView(R.id.rc_driver);
                // A new layout manager and adapter are created on every bind, so the nested list
                // always reflects the current contents of driverList.
                driverRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                CommonAdapter driverAdapter = new CommonAdapter<DriverModel>(mContext, R.layout.driver_guard_info_item, driverList) {
                    @Override
                    public void convert(ViewHolder holder, final DriverModel model, final int position) {
                        if (tacitCheckState.contains(position)) {
                            holder.getRootView().setVisibility(View.GONE);
                        }
                        TextView nameView = holder.getView(R.id.tv_driver_name);
                        nameView.setText(model.getDriverName());
                        TextView telView = holder.getView(R.id.tv_driver_phonenum);
                        telView.setText(model.getDriverPhone());
                        telView = holder.getView(R.id.tv_driver_phonenum);
                        telView.setText(model.getDriverPhone());

                        final Button driverButton = holder.getView(R.id.btn_driver);
                        final Button guardButton = holder.getView(R.id.btn_guard);

                        // Role "1" can only drive and "2" can only guard, while "3" enables each
                        // button by its own flag. Null is turned into an empty string and, like
                        // any other value, leaves the buttons as they are.
                        switch (ValueUtils.nullToEmpty(model.getRole())) {
                            case "1":
                                driverButton.setEnabled(true);
                                guardButton.setEnabled(false);
                                guardButton.setTextColor(getmColor(R.color.text_gray));
                                guardButton.setBackground(getmDrawable(R.drawable.icon_driver_guard_disable));
                                driverButton.setBackground(getmDrawable(R.drawable.icon_driver_guard));
                                driverButton.setTextColor(getmColor(R.color.text_green));
                                break;
                            case "2":
                                guardButton.setEnabled(true);
                                driverButton.setEnabled(false);
                                driverButton.setTextColor(getmColor(R.color.text_gray));
                                driverButton.setBackground(getmDrawable(R.drawable.icon_driver_guard_disable));
                                guardButton.setBackground(getmDrawable(R.drawable.icon_driver_guard));
                                guardButton.setTextColor(getmColor(R.color.text_green));
                                break;
                            case "3":
                                // For example, a role-3 person with getEnabledBoolean true and
                                // getFollowerEnabled false gets a green, clickable driver button
                                // and a gray, disabled guard button.
                                driverButton.setEnabled(model.getEnabledBoolean());
                                guardButton.setEnabled(model.getFollowerEnabled());
                                driverButton.setBackground(getmDrawable(model.getEnabledBoolean() ? R.drawable.icon_driver_guard : R.drawable.icon_driver_guard_disable));
                                guardButton.setBackground(getmDrawable(model.getFollowerEnabled() ? R.drawable.icon_driver_guard : R.drawable.icon_driver_guard_disable));
                                guardButton.setTextColor(getmColor(model.getFollowerEnabled() ? R.color.text_green : R.color.text_gray));
                                driverButton.setTextColor(getmColor(model.getEnabledBoolean() ? R.color.text_green : R.color.text_gray));
                                break;
                        }

                        // Highlights apply only while a car is open, since the store is queried by
                        // that car's id.
                        if (currOpenPosition != -1) {
                            if (currOpenPosition >= carList.size()) {
                                return;
                            }
                            // Only the row whose position equals the stored driver's index in
                            // driverList is highlighted. Other enabled buttons are reset because
                            // the view may be recycled from another row.
                            if (dispatcherStore.hasDriver(carList.get(currOpenPosition).getVehicleId())
                                    && driverList.indexOf(dispatcherStore.getDriver(carList.get(currOpenPosition).getVehicleId())) == position) {
                                driverButton.setSelected(true);
                                driverButton.setTextColor(getmColor(R.color.white));
                            } else if (driverButton.isEnabled()) {
                                driverButton.setSelected(false);
                                driverButton.setTextColor(getmColor(R.color.text_green));
                            }

                            // Same check, for the open car's guard.
                            if (dispatcherStore.hasGuarder(carList.get(currOpenPosition).getVehicleId())
                                    && driverList.indexOf(dispatcherStore.getGuarder(carList.get(currOpenPosition).getVehicleId())) == position) {
                                guardButton.setSelected(true);
                                guardButton.setTextColor(getmColor(R.color.white));
                            } else if (guardButton.isEnabled()) {
                                guardButton.setSelected(false);
                                guardButton.setTextColor(getmColor(R.color.text_green));
                            }
                        }

                        driverButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps are ignored if the open position no longer points into
                                // carList.
                                if (currOpenPosition >= carList.size()) {
                                    return;
                                }
                                // A second tap on a selected driver button unassigns the driver;
                                // with no driver left, the car's clear button is hidden.
                                if (driverButton.isSelected()) {
                                    driverButton.setSelected(false);
                                    driverButton.setTextColor(getmColor(R.color.text_green));
                                    dispatcherStore.removeDriver(carList.get(currOpenPosition).getVehicleId());
                                    carToggle.setVisibility(View.GONE);
                                } else {
                                    String vehicleId = carList.get(currOpenPosition).getVehicleId();
                                    driverButton.setTextColor(getmColor(R.color.white));
                                    driverButton.setSelected(true);
                                    //同时在一辆车上做司机与跟车员，如果跟车员是自己就清空自己
                                    if (guardButton.isEnabled()) {
                                        guardButton.setSelected(false);
                                        guardButton.setTextColor(getmColor(R.color.text_green));
                                    }
                                    // When the car already had a driver, the model returned by
                                    // replaceDriver is looked up in driverList and that nested row
                                    // is redrawn, so its highlight follows the stored state. Any
                                    // exception from the notify is only logged.
                                    if (dispatcherStore.hasDriver(vehicleId)) {
                                        // If the person being made driver is this car's guard, the
                                        // guard slot is emptied so one person never holds both
                                        // roles on the same car.
                                        if (dispatcherStore.hasGuarder(vehicleId) && dispatcherStore.isGuarderOf(carList.get(currOpenPosition).getVehicleId(), model.getDriverId())) {
                                            dispatcherStore.removeGuarder(vehicleId);
                                        }
                                        DriverModel driverModel = dispatcherStore.replaceDriver(vehicleId, model);
                                        int index = driverList.indexOf(driverModel);
                                        try {
                                            // This notifyItemChanged resolves to the nested driver
                                            // adapter, not the car adapter.
                                            notifyItemChanged(index);
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    } else {
                                        if (dispatcherStore.hasGuarder(vehicleId) && dispatcherStore.isGuarderOf(carList.get(currOpenPosition).getVehicleId(), model.getDriverId())) {
                                            dispatcherStore.removeGuarder(vehicleId);
                                        }
                                        // First driver for this car: store it and show the clear
                                        // button, which only cars with a driver have.
                                        dispatcherStore.replaceDriver(vehicleId, model);
                                        carToggle.setVisibility(View.VISIBLE);
                                    }

                                }
                            }
                        });

                        guardButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (currOpenPosition >= carList.size()) {
                                    return;
                                }
                                // Unassigning a guard leaves the clear button alone, because the
                                // button tracks only the driver.
                                if (guardButton.isSelected()) {
                                    guardButton.setSelected(false);
                                    guardButton.setTextColor(getmColor(R.color.text_green));
                                    dispatcherStore.removeGuarder(carList.get(currOpenPosition).getVehicleId());
                                } else {
                                    String vehicleId = carList.get(currOpenPosition).getVehicleId();
                                    guardButton.setTextColor(getmColor(R.color.white));
                                    guardButton.setSelected(true);
                                    //同时在一辆车上做司机与跟车员，如果司机是自己就清空自己
                                    if (driverButton.isEnabled()) {
                                        driverButton.setSelected(false);
                                        driverButton.setTextColor(getmColor(R.color.text_green));
                                    }

                                    if (dispatcherStore.hasGuarder(vehicleId)) {
                                        // Mirror of the driver case: if this person is the car's
                                        // driver, the driver is removed and the clear button
                                        // hidden before they become guard.
                                        if (dispatcherStore.hasDriver(vehicleId) && dispatcherStore.isDriverOf(carList.get(currOpenPosition).getVehicleId(), model.getDriverId())) {
                                            dispatcherStore.removeDriver(vehicleId);
                                            carToggle.setVisibility(View.GONE);
                                        }
                                        // As for drivers, the row of the model returned by
                                        // replaceGuarder is redrawn so its highlight matches the
                                        // store.
                                        DriverModel guarderModel = dispatcherStore.replaceGuarder(vehicleId, model);
                                        int index = driverList.indexOf(guarderModel);
                                        try {
                                            notifyItemChanged(index);
                                        } catch (Exception e) {
                                            Logger.e(e.toString());
                                        }
                                    } else {
                                        if (dispatcherStore.hasDriver(vehicleId) && dispatcherStore.isDriverOf(carList.get(currOpenPosition).getVehicleId(), model.getDriverId())) {
                                            dispatcherStore.removeDriver(vehicleId);
                                            carToggle.setVisibility(View.GONE);
                                        }
                                        // First guard for this car. The clear button is not shown,
                                        // so a car that has only a guard has no clear button.
                                        dispatcherStore.replaceGuarder(vehicleId, model);
                                    }

                                }
                            }
                        });
                    }
                };
                driverRecyclerView.setAdapter(driverAdapter);

                plateNumView.setText(car.getVehicleNumber());
                // Tonnage is formatted through a string resource with one argument.
                tonnageView.setText(getString(R.string.tv_tonnage_value_str, car.getLoadingTonnage()));
                trailerPlateView.setText(car.getTrailerNumber());

                if (dispatcherStore.hasDriver(car.getVehicleId())) {
                    carToggle.setVisibility(View.VISIBLE);
                } else {
                    carToggle.setVisibility(View.GONE);
                }

                // The open flag on the model decides whether the driver list is shown, so the
                // expanded state survives rebinding.
                if (car.isOpenList()) {
                    carLine.setVisibility(View.VISIBLE);
                    driverRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    driverRecyclerView.setVisibility(View.GONE);
                    carLine.setVisibility(View.GONE);
                }

                carToggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing another car puts its people back into driverList so the open
                        // car can pick them. For the open car itself, they were never removed from
                        // the list.
                        if (position != currOpenPosition) {
                            driverList.addAll(dispatcherStore.listDispatch(car.getVehicleId()));
                        }
                        // Here notifyItemChanged belongs to the car adapter and redraws the open
                        // row, so its highlights drop the cleared people.
                        dispatcherStore.removeDispatch(car.getVehicleId());
                        notifyItemChanged(currOpenPosition);
                        carToggle.setVisibility(View.GONE);
                    }
                });


                vehicleInfoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored if the open position no longer points into carList.
                        if (currOpenPosition >= carList.size()) {
                            return;
                        }
                        // With quotedPriceType "2", every header tap is refused once
                        // dispatcherStore holds one entry.
                        if ("2".equals(quotedPriceType) && dispatcherStore.countEntries() == 1) {
                            showMessage("包车价只能调度一辆车");
                            return;
                        }

                        // Tapping the open row collapses it and leaves no row open.
                        if (currOpenPosition == position) {
                            carLine.setVisibility(View.GONE);
                            driverRecyclerView.setVisibility(View.GONE);
                            carList.get(currOpenPosition).setOpenList(false);
                            currOpenPosition = -1;
                        } else if (availableDriverList.size() == dispatcherStore.countAll()
                                && !dispatcherStore.hasAnyMember(carList.get(position).getVehicleId())
                                ) {
                            // Reached when every available person is assigned and this car holds
                            // none of them, so opening it would show nothing. For example: 3
                            // available people, all assigned to other cars, make countAll 3.
                            showMessage("已无司机和押车员可供选择，点击新增添加司机/押车员");
                        } else {
                            // Collapse the previously open row first so only one stays open.
                            if (currOpenPosition != -1) {
                                carList.get(currOpenPosition).setOpenList(false);
                                notifyItemChanged(currOpenPosition);
                            }
                            // Rebuild driverList as the available people minus those assigned to
                            // other cars. With 5 available and 2 assigned elsewhere, the new row
                            // lists 3, including anyone already assigned to this car.
                            driverList.clear();
                            driverList.addAll(availableDriverList);
                            List<DriverModel> driverModels = dispatcherStore.listAllExcept(carList.get(position).getVehicleId());
                            driverList.removeAll(driverModels);
                            currOpenPosition = position;
                            // Scrolls the opened row to 20 dp below the top so its nested list
                            // comes into view.
                            layoutManager.scrollToPositionWithOffset(position, ScreenUtils.dpToPx(20f));
                            car.setOpenList(true);
                            notifyItemChanged(position);
                        }
                    }
                });
            }
        };
        vehicleRecyclerView.setAdapter(carAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // The progress shown here is dismissed in onDataLoaded once all three loads have answered.
        showProgress();
        mPresenter = new DriverCarPresenter(this);
        // The three requests may answer in any order; each answer calls onDataLoaded.
        mPresenter.loadCarList("1", "999");
        mPresenter.loadDriverList("1", "999");
        mPresenter.loadLastVehicleDriver();
    }

    /**
     * Runs after each presenter response; only the third call does any work.
     */
    private void onDataLoaded() {
        loadCount--;
        if (loadCount == 0) {
            dismissProgress();
            // If lastVehicleId is null or matches no car, tempPos stays 0 and the first car is
            // moved to index 0, leaving the order unchanged. If it matches the car at index 3,
            // that car moves to the front and the cars at 0 to 2 shift down by one.
            int tempPos = 0;
            for (CarModel carModel : carList) {
                if (carModel.getVehicleId().equals(lastVehicleId)) {
                    tempPos = carList.indexOf(carModel);
                    break;
                }
            }
            if (carList != null && carList.size() != 0) {
                CarModel lastVehicleModel = carList.get(tempPos);
                carList.remove(tempPos);
                carList.add(0, lastVehicleModel);
                carAdapter.notifyDataSetChanged();
            } else {
                // With no cars, the empty-state image is shown instead of the list.
                showNoDataImgTip();
            }
        }
    }

    @Override
    public void showCarList(CarListModel carListModel) {
        // Appends rather than replaces, then counts this load as done.
        carList.addAll(carListModel.getVehicleDtoList());
        onDataLoaded();
    }

    @Override
    public void showLastVehicleDriver(LastVehicleDriverModel lastVehicleModel) {
        lastVehicleId = lastVehicleModel.getVehicleId();
        onDataLoaded();
    }

    @Override
    public void showDriverList(DriverListModel driverListModel) {
        // Keeps only people who can act as driver or guard; driverList starts as a copy of that
        // filtered list.
        for (DriverModel driverModel : driverListModel.getDriverList()) {
            if (driverModel.getEnabledBoolean() || driverModel.getFollowerEnabled()) {
                availableDriverList.add(driverModel);
            }
        }
        driverList.addAll(availableDriverList);
        onDataLoaded();
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_vehicle_driver_info;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_comfire_vehicle_driver) {
            // The store's keys are the vehicles that have any assignment.
            Set<String> checkedCars = dispatcherStore.getDispatchers().keySet();
            if (checkedCars.size() == 0) {
                showMessage("请至少选择一辆车");
                return;
            }
            ArrayList<DispatcherInfoModel> dispatcherInfoModelList = new ArrayList<>();
            // Each vehicle needs a driver; the guard is passed on as getGuarder returns it. The
            // first vehicle found without a driver shows a message naming its plate and aborts
            // before the next screen opens.
            for (String vehicleId : checkedCars) {
                DispatcherInfoModel dispatcherInfoModel = new DispatcherInfoModel();
                if (dispatcherStore.hasDriver(vehicleId)) {
                    dispatcherInfoModel.setCarId(vehicleId);
                    // Plate and tonnage come from carList. The loop does not break, so a later car
                    // with the same id would overwrite them.
                    for (CarModel carModel : carList) {
                        if (carModel.getVehicleId().equals(vehicleId)) {
                            dispatcherInfoModel.setCarPlateNum(carModel.getVehicleNumber());
                            dispatcherInfoModel.setTransportTonnage(carModel.getLoadingTonnage());
                        }
                    }
                    dispatcherInfoModel.setDriver(dispatcherStore.getDriver(vehicleId));
                    dispatcherInfoModel.setGuarder(dispatcherStore.getGuarder(vehicleId));
                    dispatcherInfoModelList.add(dispatcherInfoModel);
                } else {
                    for (CarModel carModel : carList) {
                        if (carModel.getVehicleId().equals(vehicleId)) {
                            showMessage("请为" + carModel.getVehicleNumber() + "车辆添加司机");
                            break;
                        }
                    }
                    return;
                }
            }

            // Starts the completion screen with request code 200; its answer comes back through
            // onActivityResult.
            Intent intent = new Intent(DispatcherCarActivity.this, CompleteDispatchInfoActivity.class);
            intent.putParcelableArrayListExtra("DISPATCHER_INFO", dispatcherInfoModelList);
            intent.putExtra("priceType", quotedPriceType);
            startActivityForResult(intent, 200);
        } else if (v.getId() == R.id.tv_added_vehicle_drivers) {
            // The popup's camera slot adds a vehicle and its album slot adds a driver or guard.
            // Both target activities are started by class name through ReflectUtils with request
            // code 200.
            PhotoPopupHelper.showVehiclePopup(mContext, new PhotoPopupHelper.PopupCallback() {
                @Override
                public void onCameraClick() {
                    MobclickAgent.onEvent(mContext, "1103", "新增车辆");
                    Intent intent = ReflectUtils.getIntent(mContext, "com.meltenex.minemodule.view.AddCarActivity");
                    intent.putExtra("START", 102);
                    ReflectUtils.startActivityForResult(mContext, intent, 200);
                }

                @Override
                public void onAlbumClick() {
                    MobclickAgent.onEvent(mContext, "1103", "新增司机/押车员");
                    Intent intent = ReflectUtils.getIntent(mContext, "com.meltenex.minemodule.view.AddDriverActivity");
                    intent.putExtra("START", 102);
                    ReflectUtils.startActivityForResult(mContext, intent, 200);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 100 may carry deleted car ids and a car id to open. Deleted ids are dropped from
        // the store, which frees their people.
        if (resultCode == 100) {
            ArrayList<String> removeCarIds = data.getStringArrayListExtra("deletedCarIds");
            String curClickCarId = data.getStringExtra("editCarId");
            if (removeCarIds != null && removeCarIds.size() > 0) {
                dispatcherStore.removeKeys(removeCarIds);
            }
            // preClickId names the car whose own assignments stay in driverList when it is
            // rebuilt. It starts as the open car's id and is replaced by the id to open.
            String preClickId = "";
            if (currOpenPosition != -1 && currOpenPosition < carList.size()) {
                preClickId = carList.get(currOpenPosition).getVehicleId();
            }
            if (!TextUtils.isEmpty(curClickCarId)) {
                if (currOpenPosition != -1) {
                    carList.get(currOpenPosition).setOpenList(false);
                }
                carAdapter.notifyItemChanged(currOpenPosition);
                // Opens the car whose id matches editCarId; if none matches, currOpenPosition
                // keeps its earlier value.
                for (CarModel carModel : carList) {
                    if (carModel.getVehicleId().equals(curClickCarId)) {
                        currOpenPosition = carList.indexOf(carModel);
                        carList.get(currOpenPosition).setOpenList(true);
                        break;
                    }
                }
                preClickId = curClickCarId;
            }

            // With a car open, driverList is rebuilt for it the same way as when a header is
            // tapped.
            if (currOpenPosition != -1) {
                driverList.clear();
                driverList.addAll(availableDriverList);
                layoutManager.scrollToPositionWithOffset(currOpenPosition, ScreenUtils.dpToPx(20f));
                List<DriverModel> driverModels = dispatcherStore.listAllExcept(preClickId);
                driverList.removeAll(driverModels);
                carAdapter.notifyItemChanged(currOpenPosition);
            } else if (removeCarIds != null && removeCarIds.size() > 0) {
                List<DriverModel> driverModels = dispatcherStore.listAll();
                driverList.removeAll(driverModels);
                carAdapter.notifyDataSetChanged();
            }
        } else if (resultCode == 202) {
            CarInfoModel carInfoModel = data.getParcelableExtra("data");
            CarModel carModel = new CarModel(carInfoModel);
            carList.add(carModel);
            carAdapter.notifyDataSetChanged();
        } else if (resultCode == 203) {
            DriverInfoModel driverInfoModel = data.getParcelableExtra("data");
            DriverModel driverModel = new DriverModel(driverInfoModel);
            driverList.add(driverModel);
            availableDriverList.add(driverModel);
            if (currOpenPosition != -1 && currOpenPosition < carList.size()) {
                String preClickId = carList.get(currOpenPosition).getVehicleId();
                driverList.clear();
                driverList.addAll(availableDriverList);
                layoutManager.scrollToPositionWithOffset(currOpenPosition, ScreenUtils.dpToPx(20f));
                List<DriverModel> driverModels = dispatcherStore.listAllExcept(preClickId);
                driverList.removeAll(driverModels);
                carAdapter.notifyItemChanged(currOpenPosition);
            }
        }
        // Any result that leaves at least one car hides the empty-state image.
        if (carList != null && carList.size() > 0) {
            hideImgTip();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause; this manual page tracking replaces the activity
        // tracking turned off in initView.
        MobclickAgent.onPageStart("调度车辆-车辆列表界面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("调度车辆-车辆列表界面");
    }
}
