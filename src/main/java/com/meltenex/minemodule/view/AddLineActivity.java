/*
 * Lets the user pick a route's start city and then one or more end cities from a two-tab grid of
 * provinces and cities, and hands the resulting routes to the presenter to save. An intent flag
 * picks one of two modes. Start mode keeps a single selected city and relaunches this activity in
 * end mode, carrying the chosen start city and province. End mode allows many end cities and
 * builds one LineModel per end city on confirm. Province data is loaded in initData. Choosing a
 * province copies its children into cities and, in end mode, asks the presenter for
 * already-followed cities, which come back through disableFollowedCities and are greyed out. The
 * adapter, the tab listener and the selection indexes all share the provinces and cities lists, so
 * an index stays valid only while its list keeps its order.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.meltenex.basemodule.adapter.CommonAdapter;
import com.meltenex.basemodule.adapter.ViewHolder;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.model.mine_model.CityBean;
import com.meltenex.basemodule.model.mine_model.CityInterface;
import com.meltenex.basemodule.model.mine_model.FollowedCities;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.basemodule.model.mine_model.ProvinceModel;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.AddLineContract.AddLineView;
import com.meltenex.minemodule.presenter.LinePresenter;

import java.util.ArrayList;
import java.util.List;

public class AddLineActivity extends BaseActivity<LinePresenter> implements AddLineView {
    /**
     * Tab positions: 0 is the province tab and 1 the city tab, matching the order of the tab
     * entries built in initView; refreshList uses the same values to pick which list to show.
     */
    public static final int START_TYPE_PROVINCE = 0;
    public static final int START_TYPE_CITY = 1;
    /**
     * Intent extra that selects the mode: true or absent means start mode, false means end mode.
     */
    public static final String ADDRESS_STYLE_KEY = "addressStyle";
    private static final String START_CITY_KEY = "startCity";
    private static final String START_PROVINCE_KEY = "startProvince";

    /**
     * -1 means no province chosen, otherwise an index into provinces; nothing sets it back to -1
     * once a province is chosen.
     */
    private int selectedProvinceIndex = -1;
    /**
     * Start-mode city choice as an index into cities, reset to -1 whenever a different province is
     * picked.
     */
    private int selectedCityIndex = -1;
    private boolean isStartMode = true;
    private CityInterface startCity;
    private CityInterface startProvince;
    List<CityInterface> provinces;
    List<CityInterface> cities;
    /**
     * End-mode choices as indexes into cities, with no duplicates because onClick adds an index
     * only when absent; the list is created only in end mode, in configToolbar.
     */
    private List<Integer> selectedEndCityIndexes;
    private ArrayList<CustomTabEntity> tabEntities;
    private View alertView;
    private List<ProvinceModel> provinceModels;
    private RecyclerView recyclerView;
    private CommonTabLayout tabLayout;
    private CommonAdapter<CityInterface> cityAdapter;
    private LinearLayout bottomLayout;
    private Button confirmButton;

    @Override
    public int getContentView() {
        return R.layout.activity_add_line;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbar) {
        // The mode must be known here because end-mode state, including selectedEndCityIndexes, is
        // set up in this method.
        isStartMode = getIntent().getBooleanExtra(ADDRESS_STYLE_KEY, true);
        if (isStartMode) {
            toolbar.setTitle(getString(R.string.start_address));
        } else {
            selectedEndCityIndexes = new ArrayList<>();
            // End mode needs the start city and province passed from the start-mode screen; both
            // are copied into every LineModel on confirm.
            startCity = getIntent().getParcelableExtra(START_CITY_KEY);
            startProvince = getIntent().getParcelableExtra(START_PROVINCE_KEY);
            if (startCity == null) {
                finish();
            }
            toolbar.setTitle(getString(R.string.end_address));
        }
    }

    @Override
    protected void initView() {
        tabLayout = findViewById(R.id.tab);
        recyclerView = findViewById(R.id.rv_data);
        bottomLayout = findViewById(R.id.ll_btn);
        confirmButton = findViewById(R.id.btn_confirm);
        alertView = findViewById(R.id.ll_alert);

        ImageView deleteAlertView = findViewById(R.id.iv_delete);
        deleteAlertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertView.setVisibility(View.GONE);

            }
        });

        // Three columns of province or city buttons.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

        tabEntities = new ArrayList<>();
        // The tab order must match START_TYPE_PROVINCE and START_TYPE_CITY, since tab positions
        // are compared against them.
        tabEntities.add(new TabEntity("省份"));
        tabEntities.add(new TabEntity("城市"));
        recyclerView.setLayoutManager(gridLayoutManager);
        tabLayout.setTabData(tabEntities);

        provinces = new ArrayList<>();
        cities = new ArrayList<>();

        // One adapter serves both tabs; refreshList swaps its data between provinces and cities,
        // so the position in convert indexes whichever list is showing.
        cityAdapter = new CommonAdapter<CityInterface>(this, R.layout.item_city, provinces) {
            @Override
            public void convert(ViewHolder holder, final CityInterface cityInterface, final int position) {
                final TextView textView = holder.getView(R.id.tv_item_city);
                textView.setText(cityInterface.getName());
                // Disabled items are cities already followed from the start city, marked by
                // disableFollowedCities; selected enabled items get white text on the selector
                // background.
                if (cityInterface.isEnabled()) {
                    textView.setEnabled(true);
                    textView.setSelected(cityInterface.isSelected());
                    textView.setTextColor(getmColor(R.color.text_black));
                    if (cityInterface.isSelected()) {
                        textView.setTextColor(getmColor(R.color.white));
                    }
                    textView.setBackground(getmDrawable(R.drawable.selector_btn_bg_r3));
                } else {
                    textView.setEnabled(false);
                    textView.setTextColor(getmColor(R.color.text_deep_gray));
                    textView.setBackground(getmDrawable(R.drawable.btn_bg_not_enabled));
                }


                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current tab decides whether position refers to provinces or to
                        // cities.
                        if (tabLayout.getCurrentTab() == START_TYPE_PROVINCE) {
                            // Clears the old province's highlight before the new one is marked, so
                            // only one province is ever shown selected.
                            if (selectedProvinceIndex != -1) {
                                provinces.get(selectedProvinceIndex).setSelected(false);
                                notifyItemChanged(selectedProvinceIndex);
                            }
                            selectedProvinceIndex = position;
                            provinces.get(selectedProvinceIndex).setSelected(true);
                            tabLayout.setCurrentTab(START_TYPE_CITY);
                            // A new province invalidates city selections because cities is about
                            // to be rebuilt from that province's children, and the stored indexes
                            // would point at different cities.
                            if (!isStartMode) {
                                for (Integer index : selectedEndCityIndexes) {
                                    cities.get(index).setSelected(false);
                                }
                                selectedEndCityIndexes.clear();
                            } else if (selectedCityIndex != -1) {
                                cities.get(selectedCityIndex).setSelected(false);
                                selectedCityIndex = -1;
                            }
                            // loadCities reads selectedProvinceIndex, so it must run after the
                            // index is updated; refreshList then shows the rebuilt list.
                            loadCities();
                            refreshList(START_TYPE_CITY);
                        } else {
                            if (isStartMode) {
                                // In start mode a tap on the current selection confirms it and
                                // opens end mode; a selected item at any other position shows the
                                // followed-line tip instead.
                                if (cityInterface.isSelected()) {
                                    if (selectedCityIndex == position) {
                                        // Relaunches this activity in end mode with the chosen
                                        // start city and province as parcelable extras.
                                        Intent intent = new Intent(AddLineActivity.this, AddLineActivity.class);
                                        intent.putExtra(START_CITY_KEY, cities.get(selectedCityIndex));
                                        intent.putExtra(START_PROVINCE_KEY, provinces.get(selectedProvinceIndex));
                                        intent.putExtra(ADDRESS_STYLE_KEY, false);
                                        startActivity(intent);
                                        return;
                                    } else {
                                        showMessage(getString(R.string.tips_followed_line, startCity.getName(), cityInterface.getName()));
                                        return;
                                    }
                                } else {
                                    // A city already at the selected index is not selected again.
                                    if (selectedCityIndex == position) {
                                        return;
                                    }
                                    // Only one start city may be highlighted, so the previous one
                                    // is cleared and redrawn first.
                                    if (selectedCityIndex != -1) {
                                        cities.get(selectedCityIndex).setSelected(false);
                                        notifyItemChanged(selectedCityIndex);
                                    }
                                    selectedCityIndex = position;
                                    cityInterface.setSelected(true);
                                    textView.setSelected(true);
                                    if (selectedProvinceIndex == -1 || selectedCityIndex == -1) {
                                        showMessage(getString(R.string.tips_select_start_city));
                                        return;
                                    } else {
                                        // Picking a start city moves straight to end-city
                                        // selection, the same launch the confirm button does.
                                        Intent intent = new Intent(AddLineActivity.this, AddLineActivity.class);
                                        intent.putExtra(START_CITY_KEY, cities.get(selectedCityIndex));
                                        intent.putExtra(START_PROVINCE_KEY, provinces.get(selectedProvinceIndex));
                                        intent.putExtra(ADDRESS_STYLE_KEY, false);
                                        startActivity(intent);

                                    }
                                }
                            } else {
                                // End mode toggles membership; the Integer cast makes contains and
                                // remove work on the value rather than the index, e.g. with the
                                // list [5, 2], remove((Integer) 2) drops the element 2 where
                                // remove(2) would look for index 2.
                                if (selectedEndCityIndexes.contains((Integer) position)) {
                                    selectedEndCityIndexes.remove((Integer) position);
                                    cityInterface.setSelected(false);
                                    textView.setSelected(false);
                                } else {
                                    selectedEndCityIndexes.add((Integer) position);
                                    cityInterface.setSelected(true);
                                    textView.setSelected(true);
                                }
                            }

                            // Redraws only the tapped item so its colors match its new selected
                            // state.
                            notifyItemChanged(position);
                            Logger.d("已选择" + cityInterface.getName());

                        }
                    }
                });

            }
        };

        recyclerView.setAdapter(cityAdapter);
        // Switching to the city tab is refused until a province is chosen, because cities stays
        // empty before that.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == START_TYPE_CITY && selectedProvinceIndex == -1) {
                    showMessage(getString(R.string.tips_select_province_first));
                    tabLayout.setCurrentTab(START_TYPE_PROVINCE);
                } else {
                    refreshList(position);
                }
            }


            @Override
            public void onTabReselect(int position) {
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In start mode, confirm does the same launch as tapping a city, once both a
                // province and a city are chosen.
                if (isStartMode) {
                    if (selectedProvinceIndex == -1 || selectedCityIndex == -1) {
                        showMessage(getString(R.string.tips_select_start_city));
                    } else {
                        Intent intent = new Intent(AddLineActivity.this, AddLineActivity.class);
                        intent.putExtra(START_CITY_KEY, cities.get(selectedCityIndex));
                        intent.putExtra(START_PROVINCE_KEY, provinces.get(selectedProvinceIndex));
                        intent.putExtra(ADDRESS_STYLE_KEY, false);
                        startActivity(intent);
                    }
                } else {
                    if (selectedProvinceIndex == -1 || selectedEndCityIndexes.size() == 0) {
                        showMessage(getString(R.string.tips_select_end_city));
                    } else {
                        // One LineModel per selected end city: the start fields come from the
                        // intent extras, the end province is the selected province, and each end
                        // city is looked up by its stored index. For example, start city A with
                        // indexes 0 and 3 chosen in province P gives two models, A to cities[0]
                        // and A to cities[3], both in P.
                        List<LineModel> models = new ArrayList<>();
                        for (int i = 0; i < selectedEndCityIndexes.size(); i++) {
                            Integer selectCityIndex = selectedEndCityIndexes.get(i);
                            LineModel lineModel = new LineModel();
                            lineModel.setStartCityId(startCity.getId());
                            lineModel.setStartCityName(startCity.getName());
                            lineModel.setStartProvinceId(startProvince.getId());
                            lineModel.setStartProvinceName(startProvince.getName());

                            CityInterface province = provinces.get(selectedProvinceIndex);
                            CityInterface model = cities.get(selectCityIndex);
                            lineModel.setEndCityId(model.getId());
                            lineModel.setEndCityName(model.getName());
                            lineModel.setEndProvinceId(province.getId());
                            lineModel.setEndProvinceName(province.getName());
                            models.add(lineModel);
                        }
                        // The whole batch goes to the presenter in one call.
                        mPresenter.saveLines(models);
                    }
                }
            }
        });
    }

    /**
     * Points the adapter at the list for the given tab; the bottom bar and the alert appear only
     * on the city tab in end mode, where multi-select and confirm apply.
     */
    public void refreshList(int position) {
        if (position == START_TYPE_PROVINCE) {
            cityAdapter.setData(provinces);
            bottomLayout.setVisibility(View.GONE);
            alertView.setVisibility(View.GONE);
        } else {
            cityAdapter.setData(cities);
            bottomLayout.setVisibility(isStartMode ? View.GONE : View.VISIBLE);
            alertView.setVisibility(isStartMode ? View.GONE : View.VISIBLE);
        }
        // A full refresh is needed because the adapter's backing list itself may have changed.
        cityAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds cities in place rather than replacing it, so the list refreshList hands to the
     * adapter and the one the click handlers index stay the same object.
     */
    public void loadCities() {
        cities.clear();
        // Precondition: selectedProvinceIndex is a valid index into provinces.
        for (CityBean model : provinces.get(selectedProvinceIndex).getChildren()) {
            cities.add(model);
        }
        if (!isStartMode) { //获取已经存在的线路，变为不可用
            // The reply arrives through disableFollowedCities, which matches its ids against the
            // list just filled here.
            mPresenter.loadFollowedCities(provinces.get(selectedProvinceIndex).getId(), startCity.getId());
        }
    }

    @Override
    protected void initData() {
        // Creates the presenter that loadCities and the confirm button later call.
        mPresenter = new LinePresenter(this);
        // Provinces are copied into the same list the adapter was built with in initView, so that
        // list must already exist.
        provinceModels = FileUtils.loadProvinces(this);
        for (ProvinceModel model : provinceModels) {
            provinces.add(model);
        }
        cityAdapter.notifyDataSetChanged();
    }

    @Override
    public void disableFollowedCities(FollowedCities followedCities) {
        // Each followed id is compared by string equality with every city, and each match is
        // disabled; a null or empty list disables nothing, and a repeated id just disables the
        // same city again.
        List<String> ids = followedCities.getCityId();
        if (ids != null && ids.size() > 0) {
            for (String key : ids) {
                for (CityInterface city : cities) {
                    if (city.getId().equals(key)) {
                        city.setEnabled(false);
                    }
                }
            }
        }
        // Redraws only while the city tab is showing; otherwise the flags take effect at the next
        // refreshList.
        if (tabLayout.getCurrentTab() == START_TYPE_CITY) {
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tab entry holding only a title; both icons are 0.
     */
    class TabEntity implements CustomTabEntity {
        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public TabEntity(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }
}
