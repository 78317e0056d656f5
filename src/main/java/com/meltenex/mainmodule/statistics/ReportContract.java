/*
 * Pairs the report screen's presenter and view: the presenter is bound to a ReportView through
 * BasePresenter and must implement refresh and loadData.
 */
package com.meltenex.mainmodule.statistics;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;

public interface ReportContract {

    abstract class ReportPresenter extends BasePresenter<ReportContract.ReportView> {

        public ReportPresenter(ReportView view) {
            super(view);
        }

        public abstract void refresh();

        public abstract void loadData();

    }

    /**
     * Adds nothing beyond BaseView.
     */
    interface ReportView extends BaseView {
    }

}
