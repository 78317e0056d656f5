/*
 * Supports adding transport routes. It loads the cities already followed for an end province and
 * start city so the view can disable them. It also saves a batch of lines and then returns to the
 * line management screen. The save type sent to the server is "1" or "2", taken from a flag stored
 * in Hawk under "IS_ADD_SINGLE_LINE".
 */
package com.meltenex.minemodule.presenter;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.mine_model.FollowedCities;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.minemodule.api.MineApi;
import com.meltenex.minemodule.contract.AddLineContract.AddLineView;
import com.meltenex.minemodule.contract.AddLineContract.LinePresenterBase;
import com.meltenex.minemodule.view.LineManageActivity;

import java.util.List;

public class LinePresenter extends LinePresenterBase {
    public LinePresenter(AddLineView view) {
        super(view);
    }

    @Override
    public void loadFollowedCities(String provinceId, String startCityId) {
        // The followed cities are filtered by the end province and the start city passed in.
        execute(MineApi.getInstance().getFollowedCities(provinceId, startCityId), new CommonObserver(view.getContext(), false) {
            @Override
            public void onNext(Object o) {
                FollowedCities cities = (FollowedCities) o;
                handleCities(cities);
            }

            public void handleCities(FollowedCities cities) {
                // The result is used only to disable those cities in the view.
                view.disableFollowedCities(cities);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }

    @Override
    public void saveLines(List<LineModel> lines) {
        // The flag must already be stored in Hawk, since the cast unboxes it. For example, true
        // sends "1" and false sends "2".
        String type = (boolean) Hawk.get("IS_ADD_SINGLE_LINE") ? "1" : "2";

        execute(MineApi.getInstance().saveLines(type, lines), new CommonObserver(view.getContext()) {
            @Override
            public void onNext(Object o) {
                String results = (String) o;
                handleLinesSaved(results);
            }

            // The server's result string is not used; success alone triggers navigation.
            public void handleLinesSaved(String results) {
                Intent intent = new Intent(view.getContext(), LineManageActivity.class);
                // The current screen is not finished here, but CLEAR_TOP removes it if a
                // LineManageActivity sits below it in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.navigationTo(intent);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable throwable) {
                view.showMessage(throwable.message);
            }
        });
    }
}
