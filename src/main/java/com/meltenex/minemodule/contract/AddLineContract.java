/*
 * Declares the route-adding screen's view and presenter base. The presenter loads the followed
 * cities for a province and start city and saves a batch of routes, and the view receives the
 * result through disableFollowedCities.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.FollowedCities;
import com.meltenex.basemodule.model.mine_model.LineModel;

import java.util.List;

/**
 * Adding single or round-trip routes.
 */
public interface AddLineContract {

    interface AddLineView extends BaseView {
        void disableFollowedCities(FollowedCities followedCities);
    }

    abstract class LinePresenterBase extends BasePresenter<AddLineView> {
        public LinePresenterBase(AddLineView view) {
            super(view);
        }

        /**
         * Both ids narrow the lookup, so it is called again whenever the chosen province or start
         * city changes.
         */
        public abstract void loadFollowedCities(String provinceId, String startCityId);

        public abstract void saveLines(List<LineModel> lines);
    }
}
