/*
 * Pairs the statistics screen's presenter and view: the presenter must implement loadStatistics
 * and refresh, and the view receives the loaded header model through showStatistics.
 */
package com.meltenex.mainmodule.statistics;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;

public interface StatisticsContract {

    abstract class StatisticsPresenter extends BasePresenter<StatisticsView> {

        public StatisticsPresenter(StatisticsView view) {
            super(view);
        }

        public abstract void loadStatistics();

        public abstract void refresh();
    }

    interface StatisticsView extends BaseView {

        /**
         * Receives the header model the presenter loaded.
         */
        void showStatistics(StatisticalHeadModel headModel);
    }
}
