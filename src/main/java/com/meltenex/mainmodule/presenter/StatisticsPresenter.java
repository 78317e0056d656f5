/*
 * Two independent requests feed one statistics view: loadStatistics sends the fetched header model
 * to showStatistics, and refresh fetches statistical text. On a refresh success the view gets null
 * rather than a model. Both report failures by passing the error message to showMessage.
 */
package com.meltenex.mainmodule.presenter;

import com.meltenex.basemodule.http.CommonObserver;
import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.model.app_model.StatisticalHeadModel;
import com.meltenex.mainmodule.notice.NoticeRepository;
import com.meltenex.mainmodule.statistics.StatisticsContract;

public class StatisticsPresenter extends StatisticsContract.StatisticsPresenter {

    public StatisticsPresenter(StatisticsContract.StatisticsView view) {
        super(view);
    }

    @Override
    public void loadStatistics() {
        execute(NoticeRepository.getInstance().getStatisticalHead(),
                new CommonObserver<StatisticalHeadModel>(view.getContext(), false) {
                    @Override
                    public void onNext(StatisticalHeadModel model) {
                        view.showStatistics(model);
                    }

                    @Override
                    public void onError(ExceptionEngine.ResponseThrowable e) {
                        view.showMessage(e.message);
                    }
                });
    }

    @Override
    public void refresh() {
        execute(NoticeRepository.getInstance().getStatisticalText(), new CommonObserver<String>(view.getContext(), false) {
            @Override
            public void onNext(String s) {
                // The string result is not passed on; showStatistics must handle a null model.
                view.showStatistics(null);
            }

            @Override
            public void onError(ExceptionEngine.ResponseThrowable e) {
                view.showMessage(e.message);
            }
        });
    }
}
