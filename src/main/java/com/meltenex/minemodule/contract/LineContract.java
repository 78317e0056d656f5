/*
 * Defines the route list's view and presenter base. Loads and searches both end in showLineList
 * with a page number, a batch delete ends in onDeleteSuccess, and failures go to hideRefreshing,
 * showNoSearchDataImgTip or showLoadError.
 */
package com.meltenex.minemodule.contract;

import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.model.mine_model.LineListModel;
import com.meltenex.basemodule.model.mine_model.LineModel;
import com.meltenex.minemodule.model.LineRequest;

import java.util.List;

/**
 * The route list: pages, search, delete several.
 */
public interface LineContract {

    interface LineView extends BaseView {
        /**
         * requestPage tells the view whether to replace its rows (page 1) or append them.
         */
        void showLineList(int requestPage, LineListModel lineListModel);

        void hideRefreshing();

        void onDeleteSuccess();

        void showNoSearchDataImgTip();

        void showLoadError(String errorMessage);
    }

    abstract class BaseLinePresenter extends BasePresenter<LineView> {
        public BaseLinePresenter(LineView view) {
            super(view);
        }

        public abstract void loadLineList(int page);

        public abstract void searchLines(LineRequest request);

        /**
         * It takes full models, and LineListPresenter reduces them to their ids before sending one
         * request.
         */
        public abstract void deleteLines(List<LineModel> lines);
    }
}
